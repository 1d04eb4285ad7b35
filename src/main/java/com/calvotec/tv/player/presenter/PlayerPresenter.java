/*
 * Drives a MediaPlayer behind a PlayerView and reports to a PlayerPresenterListener.
 * initializePlayerManual releases any previous player and prepares a new one asynchronously;
 * onPrepared then applies the volume, starts playback and shows the controller. Errors release the
 * player and ask for a reload until MAX_RECONNECTIONS is reached, and resetChannelConnectionIntent
 * restarts that count. Key events map onto play and pause, channel changes, seeking and the
 * auto-hiding control bar. A listener must be set before clicks, keys or playback callbacks
 * arrive, since they call it directly.
 */
package com.calvotec.tv.player.presenter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.calvotec.tv.R;
import com.calvotec.tv.player.PlayerView;

public class PlayerPresenter implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    /**
     * With 3, the first three errors each request a reload, and a fourth error in a row is only
     * reported.
     */
    public static final int MAX_RECONNECTIONS = 3;
    private static final int VOLUME_STEP = 10;
    private static final int SEEK_MS = 10000;
    private static final long CONTROLLER_TIMEOUT_MS = 5000;

    private final PlayerView view;
    /**
     * Kept as one Runnable instance so removeCallbacks can cancel exactly the hide that
     * showController posted.
     */
    private final Runnable hideController = () -> setControllerVisibility(false);
    private PlayerPresenterListener listener;
    private MediaPlayer player;
    private boolean prepared;
    private boolean surfaceReady;
    private boolean noShowController;
    private boolean neverShowController;
    private boolean tvMode;
    private boolean forwardAndRewind;
    private int volume = 100;
    private int reconnections;
    /**
     * Saved on release, so getCurrentPosition still answers after the player is gone.
     */
    private int lastPosition;

    public PlayerPresenter(PlayerView view) {
        this.view = view;
        view.surface.getHolder().addCallback(this);
        view.previous.setOnClickListener(v -> listener.onClickPreviousListener());
        view.playPause.setOnClickListener(v -> playOrPause());
        view.next.setOnClickListener(v -> listener.onClickNextListener());
    }

    public void setPlayerPresenterListener(PlayerPresenterListener listener) {
        this.listener = listener;
    }

    public void setNoShowController(boolean noShow) {
        noShowController = noShow;
        if (noShow) setControllerVisibility(false);
    }

    public void setNeverShowController(boolean never) {
        neverShowController = never;
        if (never) setControllerVisibility(false);
    }

    public void setTvMode(boolean tvMode) {
        this.tvMode = tvMode;
    }

    public void initializePlayerManual(String title, String link, String image, String id, String type) {
        view.title.setText(title);
        initializePlayerManual(link);
    }

    public void initializePlayerManual(String link) {
        // Releasing saves the old stream's position first, but it is then reset because the new
        // stream starts from the beginning.
        releasePlayer();
        lastPosition = 0;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            // If the surface does not exist yet, surfaceCreated attaches the player to it later.
            if (surfaceReady) player.setDisplay(view.surface.getHolder());
            player.setDataSource(link);
            player.prepareAsync();
        } catch (Exception e) {
            // Failures in setDataSource or prepareAsync take the same path as player errors, so
            // they also count toward reconnection attempts.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setTitlesText(String title, String number, boolean visible) {
        view.title.setText(title);
        view.number.setText(number);
        setTitleTextViewVisibility(visible);
    }

    public void setTitleTextViewVisibility(boolean visible) {
        view.title.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.number.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageFlag(Drawable drawable) {
        view.flag.setImageDrawable(drawable);
    }

    public void setInfoManual(String start, String stop, String title, String next) {
        if (title == null) return;
        // A null title leaves the previous text. Only the part after the last space of each time
        // is shown: times ending in 20:00 and 21:30 with title News and next Film give "20:00 -
        // 21:30 News / Film", and a null next drops the " / " part.
        view.info.setText(String.format("%s - %s %s%s", time(start), time(stop), title, next == null ? "" : " / " + next));
    }

    private static String time(String date) {
        // With no space, lastIndexOf returns -1 and the whole string is kept.
        return date == null ? "" : date.substring(date.lastIndexOf(' ') + 1);
    }

    public void resetControllerInfo() {
        view.info.setText("");
    }

    public void resetChannelConnectionIntent() {
        reconnections = 0;
    }

    public boolean isControllerVisible() {
        return view.controller.getVisibility() == View.VISIBLE;
    }

    public boolean mediaKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        int code = event.getKeyCode();
        // Read before any change, so BACK can report whether the bar was showing before it hid it.
        boolean visible = isControllerVisible();
        switch (code) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playOrPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Toggles only when the state differs: PAUSE acts only while playing, and PLAY
                // only while not playing; either key is consumed.
                if (isPlaying() == (code == KeyEvent.KEYCODE_MEDIA_PAUSE)) playOrPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                listener.onClickNextListener();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                listener.onClickPreviousListener();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (!forwardAndRewind || !prepared) return false;
                // Moves ten seconds from the current position; the key is left unconsumed when
                // seeking is off or nothing is prepared.
                player.seekTo(player.getCurrentPosition() + (code == KeyEvent.KEYCODE_MEDIA_REWIND ? -SEEK_MS : SEEK_MS));
                return true;
            case KeyEvent.KEYCODE_BACK:
                setControllerVisibility(false);
                // Consumed only when the bar was showing, so with no bar the back press passes on
                // to the activity.
                return visible;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Outside TV mode, or while the bar shows, up and down only show the bar; in TV
                // mode with the bar hidden they change channel, with up meaning next.
                if (!tvMode || visible) return showController();
                if (code == KeyEvent.KEYCODE_DPAD_UP) listener.onClickNextListener();
                else listener.onClickPreviousListener();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With the bar visible, left and right change item while center and enter toggle
                // playback; in every case the bar is then shown or its hide timer restarted.
                if (visible && code == KeyEvent.KEYCODE_DPAD_LEFT) listener.onClickPreviousListener();
                else if (visible && code == KeyEvent.KEYCODE_DPAD_RIGHT) listener.onClickNextListener();
                else if (visible) playOrPause();
                return showController();
        }
        return false;
    }

    private boolean showController() {
        if (noShowController || neverShowController) return false;
        // Cancelling before posting again restarts the five-second hide timer on each key press
        // instead of stacking pending hides.
        view.removeCallbacks(hideController);
        if (!isControllerVisible()) {
            setControllerVisibility(true);
            // Fires only when the bar goes from hidden to visible, not when the timer is merely
            // restarted.
            listener.onShowController();
        }
        view.postDelayed(hideController, CONTROLLER_TIMEOUT_MS);
        return true;
    }

    private void setControllerVisibility(boolean visible) {
        view.controller.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVolume(boolean increase) {
        // Clamped to 0 to 100 in steps of 10: 100 plus a step stays 100, 0 minus a step stays 0,
        // and 70 reaches MediaPlayer as 0.7 on both channels.
        volume = Math.max(0, Math.min(100, volume + (increase ? VOLUME_STEP : -VOLUME_STEP)));
        if (player != null) player.setVolume(volume / 100f, volume / 100f);
    }

    public int getVolume() {
        return volume;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : lastPosition;
    }

    public void playOrPause() {
        if (!prepared) return;
        if (player.isPlaying()) player.pause();
        else player.start();
        updatePlayButton();
        listener.onPlayerStateReady();
    }

    private void updatePlayButton() {
        view.playPause.setImageResource(isPlaying() ? R.drawable.ic_pause_circle_outline : R.drawable.ic_play_circle_outline);
    }

    public void showForwardAndRewind(boolean show) {
        forwardAndRewind = show;
    }

    public void onRequestPermissionsResult(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(view.getContext(), R.string.app_need_permissions, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    public void onPause() {
        // Guarded because playOrPause toggles and would otherwise start a paused player.
        if (isPlaying()) playOrPause();
    }

    public void onStop() {
        releasePlayer();
    }

    public void releasePlayer() {
        view.removeCallbacks(hideController);
        setControllerVisibility(false);
        if (player == null) return;
        // Read before prepared is cleared, because getCurrentPosition only asks the player while
        // prepared is true.
        lastPosition = getCurrentPosition();
        player.release();
        player = null;
        prepared = false;
    }

    public void finishActivity(boolean finish) {
        releasePlayer();
        if (finish && view.getContext() instanceof Activity) ((Activity) view.getContext()).finish();
    }

    /** Ready is told before the start, so the listener may release the player instead. */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        mediaPlayer.setVolume(volume / 100f, volume / 100f);
        listener.onPlayerStateReady();
        if (player != mediaPlayer) return;
        mediaPlayer.start();
        updatePlayButton();
        listener.onPlayerStart();
        showController();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The listener is always told with finish set to true.
        updatePlayButton();
        listener.onHideStateReady(true);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Releasing first leaves the player field null, so a reload requested below starts from a
        // fresh player.
        releasePlayer();
        listener.onPlayerErrorListener("MediaPlayer error " + what + " (" + extra + ")");
        if (reconnections++ < MAX_RECONNECTIONS) listener.onReloadStream();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Detaches the player so it stops rendering into a surface that is being destroyed.
        if (player != null) player.setDisplay(null);
    }
}
