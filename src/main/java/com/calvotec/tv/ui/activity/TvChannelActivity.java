/*
 * Hosts the TV channel screen: a channel list, a category list, a programme guide and a player
 * area that can grow to fullscreen. Views are bound in onCreate, and then a ChannelPlayerPresenter
 * drives the screen through the ChannelPlayerView callbacks this activity implements. A channel
 * plays either in the stream PlayerView or, when its internal-link marker is "Y", in an embedded
 * YouTube player placed in youtubeLayout. The fullscreen flag is shared by layout sizing, key
 * routing and the controller info. While fullscreen is on, key events go to the player presenter
 * instead of the normal activity key handling.
 */
package com.calvotec.tv.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.calvotec.domain.intercept.GlideManager;
import com.calvotec.entity.Channel;
import com.calvotec.entity.GuideTv;
import com.calvotec.tv.R;
import com.calvotec.tv.player.PlayerView;
import com.calvotec.tv.player.presenter.PlayerPresenterListener;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialog;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialogCallback;
import com.calvotec.tv.ui.fragment.GridLayoutManagerCustom;
import com.calvotec.tv.ui.presenter.ChannelPlayerPresenter;
import com.calvotec.tv.ui.view.ChannelPlayerView;
import com.calvotec.tv.util.youtube.YouTubeData;

import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * Activity que se implementa para montar en un reproductor la información de los canales TV
 */
public class TvChannelActivity extends BaseActivity implements
        ChannelPlayerView,
        View.OnClickListener,
        PlayerPresenterListener {

    @BindView(R.id.iv_search)   public View searchView;
    @BindView(R.id.rv_tv_list)  public RecyclerView recycler;
    @BindView(R.id.rv_categories)   public RecyclerView categoryRecyclerView;
    @BindView(R.id.rv_tv_guide) public RecyclerView guideRecycler;
    @BindView(R.id.fragment_player)    public View fragment;
    @BindView(R.id.tv_error_title)  public TextView tvError;
    @BindView(R.id.error_view)  public View errorView;
    @BindView(R.id.loading) public View progressBar;
    @BindView(R.id.tv_category) public TextView tvCategory;

    @BindView(R.id.tv_current_title)    public TextView tvCurrentTitle;
    @BindView(R.id.tv_current_number)   public TextView tvCurrentNumber;

    @BindView(R.id.iv_flag)
    public ImageView flag;

    @BindView(R.id.youtube_player_view)
    public YouTubePlayerView youTubePlayerView;

    @BindView(R.id.youtube_layout)
    public LinearLayout youtubeLayout;

    public PlayerView playerView;

    public ChannelPlayerPresenter channelPresenter;
    /**
     * True while the player views fill the display; setFullscreen sets it and exitFullscreen
     * clears it.
     */
    public boolean fullscreen = false;
    /**
     * Set in the YouTube onReady callback. Once it is true, later YouTube channels reuse the
     * player instead of initializing it again.
     */
    public boolean playerReady = false;

    @Override
    public void adminOptionFocus(boolean focus) {
        findViewById(R.id.iv_search).setFocusable(focus);
        findViewById(R.id.iv_maximize).setFocusable(focus);
        findViewById(R.id.iv_repeat).setFocusable(focus);
        channelPresenter.channelListFocus = focus;
    }

    @Override
    public void callThread() {
        // Loads the channel list off the UI thread.
        new Thread(() -> channelPresenter.loadList()).start();
    }

    public final void handleBackPress() {
        // Back first leaves fullscreen; only in preview mode does it ask the presenter for the
        // exit dialog.
        if ( fullscreen ) {
            exitFullscreen();
        } else {
            channelPresenter.showExitDialog();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Outside fullscreen, keys go through normal dispatch, which reaches onKeyDown.
        if(playerView == null || !fullscreen){
            return super.dispatchKeyEvent(event);
        }

        // Counts only the first key-down, so key-up events and auto-repeats from a held key are
        // ignored.
        boolean isDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

        // Back leaves fullscreen only while the player controller is hidden; with the controller
        // showing, back goes to the player presenter like every other key.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && isDown && fullscreen && !playerView.getPresenter().isControllerVisible() ) {
           handleBackPress();
           return true;
        }

        // super.dispatchKeyEvent is skipped here, so onKeyDown does not run while fullscreen and
        // the presenter's result decides whether the key counts as handled.
        return playerView.getPresenter().mediaKeyEvent(event);
    }

    public final void toggleFullscreen() {
        if ( fullscreen ) {
            exitFullscreen();
        } else {
            setFullscreen();
        }
    }

    public void exitFullscreen() {
        // Also called from setYoutubeVisibility when leaving fullscreen is not in play, to reapply
        // the preview layout.
        try {
            // The player fragment and the YouTube layout get the same preview size and constraints,
            // each in its own params object: ConstraintLayout keeps a child's layout state in its
            // params, so one object shared by two children leaves one of them unplaced.
            for (View view : new View[]{fragment, youtubeLayout}) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // A television UI mode gets the larger preview size; other devices get the mini
                // size.
                if(isTvMode()) {
                    params.height = (int) getResources().getDimension(R.dimen.player_preview_height);
                    params.width = (int) getResources().getDimension(R.dimen.player_preview_width);
                } else {
                    params.height = (int) getResources().getDimension(R.dimen.player_preview_height_mini);
                    params.width = (int) getResources().getDimension(R.dimen.player_preview_width_mini);
                }
                // The preview is anchored between the include2, include3 and include4 views and
                // the parent's right edge, with vertical bias 0 pinning it to the top of that
                // space.
                params.bottomToTop = R.id.include4;
                params.leftToRight = R.id.include2;
                params.rightToRight = R.id.parent;
                params.topToBottom = R.id.include3;
                params.verticalBias = 0f;
                int margin = (int) getResources().getDimension(R.dimen.player_fragment_margin_min);
                params.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(params);
            }
            // Focus moves to the maximize button so the remote can enter fullscreen again.
            fullscreen = false;
            findViewById(R.id.iv_maximize).requestFocus();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

        // In preview mode the player title is hidden and the controller is not shown.
        playerView.getPresenter().setTitleTextViewVisibility(false);
        playerView.getPresenter().setNoShowController(true);

        try {
            // Restores the channel list state: the presenter's selection after a search, the guide
            // for the current channel, and the list scrolled to the current channel.
            channelPresenter.selectDefaultIfHasSearch();
            channelPresenter.setChannelGuide();
            scrollListToPosition(channelPresenter.getChannelIndex(), false);
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    public final boolean isTvMode(){
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Compares the current UI mode type with Configuration.UI_MODE_TYPE_TELEVISION; every
        // other mode counts as not TV.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return false;
    }

    @Override
    public void finishActivity() {
        // Delegates finishing to the player presenter with true.
        playerView.getPresenter().finishActivity(true);
    }

    @Override
    public RecyclerView getCategoryRecyclerView() {
        return categoryRecyclerView;
    }

    public final void setupViews() {

        // Single-column grid; its focus listener re-enables the option buttons when it reports
        // KEYCODE_ENTER.
        GridLayoutManagerCustom gridLayoutManager = new GridLayoutManagerCustom(this, 1);
        gridLayoutManager.setOnFocusListener(new GridLayoutManagerCustom.FocusListener() {
            @Override
            public void onInterceptFocus(int direction) {

                if(direction == KeyEvent.KEYCODE_ENTER){
                    adminOptionFocus(true);
                }
            }
        });

        recycler.setLayoutManager(gridLayoutManager);
        recycler.setHasFixedSize(true);


        guideRecycler.setLayoutManager(new LinearLayoutManager(this));
        guideRecycler.setHasFixedSize(true);
        // The guide starts disabled and unfocusable; setGuideAdapter makes it focusable once it
        // has items.
        guideRecycler.setEnabled(false);
        guideRecycler.setFocusable(false);

        searchView.setOnClickListener(this);

        playerView = findViewById(R.id.playerview);
        // This activity receives player callbacks such as next, previous and reload.
        playerView.getPresenter().setPlayerPresenterListener(this);
        playerView.getPresenter().setNoShowController(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the search view's listener is set in setupViews.
        switch ( v.getId() ) {
            case R.id.iv_search:
                channelPresenter.searchAction();
                break;
            case R.id.iv_repeat:
                channelPresenter.channelPrevious();
                break;
            case R.id.iv_maximize:
                toggleFullscreen();
                break;
        }
    }

    @Override
    public void onClickNextListener() {
        // The player's next and previous buttons are turned into the presenter's channel-step call
        // with true or false.
        channelPresenter.getChannelByBehavior(true);
    }

    @Override
    public void onClickPreviousListener() {
        channelPresenter.getChannelByBehavior(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tv_channel);
        // injectView must run before setupViews, which uses the bound views.
        injectView();
        setupViews();

        // The presenter is created and given this view only after the views are set up.
        channelPresenter = new ChannelPlayerPresenter();
        channelPresenter.addView(this);
    }

    @Override
    public void onDestroy() {
        // Both players are released before super.onDestroy.
        playerView.getPresenter().releasePlayer();

        if(youTubePlayerView != null){
            youTubePlayerView.release();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch ( keyCode ) {
            case KeyEvent.KEYCODE_BACK:
                // The back key acts on its first press only.
                if (event.getRepeatCount() == 0) handleBackPress();
                break;
            //  Activar pantalla completa con la tecla reproducir/pausa.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if(!fullscreen) {
                    setFullscreen();
                }
                break;
        }

        // Returns false for every key, so no key is reported as handled here.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.getPresenter().onPause();
    }

    @Override
    public void onPlayerErrorListener(String error) {
    }

    @Override
    public void onPlayerStateReady() {
    }

    @Override
    public void onReloadStream() {
        // Asks the channel presenter to set the channel again when the player requests a reload.
        channelPresenter.setChannel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results of every request code go to the player presenter.
        playerView.getPresenter().onRequestPermissionsResult(grantResults);
    }

    @Override
    public void onShowController() {
        // Refreshes the controller's programme info whenever the controller appears; the call does
        // nothing outside fullscreen.
        setMediaPlayerManualInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        playerView.getPresenter().onStop();
    }

    @Override
    public void resetChannelIntent() {
        playerView.getPresenter().resetChannelConnectionIntent();
    }

    @Override
    public void scrollListToPosition(int index, boolean smooth) {
        // Scrolls at once, whatever smooth says, and re-enables the option buttons.
        try {
            if ( recycler != null ) {
                recycler.scrollToPosition(index);
                adminOptionFocus(true);
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void searchViewFocus() {
        searchView.requestFocus();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // swapAdapter with true drops the old item views; focus then moves to the channel list.
        recycler.swapAdapter(adapter, true);
        recycler.requestFocus();
    }

    @Override
    public void setCategoryTitle(String title) {
        tvCategory.setText(title);
    }

    @Override
    public void setErrorView(String text) {
        setErrorVisibility(true);
        tvError.setText(text);
    }

    @Override
    public void setErrorVisibility(boolean visible) {
        errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ajusta el tamaño del reproductor en pantalla completa.
     */
    public void setFullscreen() {

        try {
            // Sizes both player containers to the display. For example, a 1920x1080 display gives
            // each of them fresh 1920x1080 params with no constraints, replacing the preview
            // constraints set by exitFullscreen.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            fragment.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));
            youtubeLayout.setLayoutParams(new ConstraintLayout.LayoutParams(width, height));

            fullscreen = true;
            // In fullscreen the controller is allowed, and its programme info is refreshed.
            setMediaPlayerManualInfo();
            playerView.getPresenter().setNoShowController(false);
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setGuideAdapter(RecyclerView.Adapter adapter) {

        // Posted to the guide list, so the swap and the focusable flag run on the UI thread after
        // pending work.
        guideRecycler.post(() -> {
            guideRecycler.swapAdapter(adapter, true);
            guideRecycler.setFocusable(adapter.getItemCount() > 0);
        });
    }


    @Override
    public void setMediaPlayerManualInfo() {

        // Only the fullscreen controller shows programme info.
        if(!fullscreen) return;

        try {

            Timer timer = new Timer();
            // Waits 50 ms on a Timer thread, ends it, then reads the current guide entry on the UI
            // thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(() -> {

                        GuideTv guideTv = channelPresenter.getCurrentProgrammeInfo();

                        // With no current programme the controller info is reset, and an empty
                        // GuideTv supplies the fields passed below.
                        if(guideTv == null){
                            guideTv = new GuideTv();
                            playerView.getPresenter().resetControllerInfo();
                        }

                        playerView.getPresenter().setInfoManual(
                                guideTv.getDateStart(),
                                guideTv.getDateStop(),
                                guideTv.getTitle(),
                                guideTv.getNextChannel());
                    });
                }
            }, 50);

        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setPlayChannel(Channel channel) {

        if ( fragment == null ) return;

        // Used in the player title; for example channel 5 titled "News" gives "5 - News".
        final String channelNumber = String.valueOf(channel.getNumber());

        tvCurrentNumber.setText(channelNumber);
        tvCurrentTitle.setText(channel.getTitle());

        // Validar si es un Youtube video para reproducirlo con YoutubeAPI
        if(channel.getLinkInternal().equals("Y")){
            // For YouTube channels the stream player is released and its controller is kept
            // hidden.
            playerView.getPresenter().setNeverShowController(true);
            playerView.getPresenter().releasePlayer();
            playYoutubeChannel(channel);
            return;
        }

        try {
            // For stream channels the YouTube player is paused and removed, and the stream player
            // gets its controller back.
            setYoutubePlaying(false);
            setYoutubeVisibility(false);
            playerView.getPresenter().setNeverShowController(false);
            playerView.getPresenter().setTvMode(true);
            playerView.getPresenter().initializePlayerManual(channelNumber + " - " + channel.getTitle(), channel.getLink(), channel.getImage(), channel.getId(), "TV");
            playerView.getPresenter().setTitlesText(channel.getTitle(), channel.getNumber().toString(), fullscreen);
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

        // Refreshes the programme info after the channel switch; in preview mode this does
        // nothing.
        setMediaPlayerManualInfo();

        try {
            // The previous channel's flag is cleared first, so a channel without a flag, or one
            // whose flag fails to load, shows none.
            flag.setImageDrawable(null);
            playerView.getPresenter().setImageFlag(null);
            if(channel.getFlag() != null && !channel.getFlag().isEmpty()) {
                // Loads the flag asynchronously and sets it on both the screen and the player
                // controller.
                GlideManager.getDrawable(this, channel.getFlag(), new GlideManager.OnDrawable() {
                    @Override
                    public void onReady(Drawable drawable) {
                        flag.setImageDrawable(drawable);
                        playerView.getPresenter().setImageFlag(drawable);
                    }

                    @Override
                    public void onException(int error) {

                    }
                });
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void setProgressVisibility(boolean visibility) {
        progressBar.setVisibility(visibility ? View.VISIBLE : View.GONE);

        // Any progress change also hides the error view.
        if ( errorView.getVisibility() == View.VISIBLE ) {
            setErrorVisibility(false);
        }
    }

    @Override
    public void showErrorDialog(String message) {
        // Both dialog actions finish the activity, and the dialog cannot be cancelled.
        AlertDialog dialogFragment = AlertDialog.newInstance(new AlertDialogCallback() {
            @Override
            public void onAlertDialogAllow() {
                finish();
            }

            @Override
            public void onAlertDialogCancel() {
                finish();
            }
        }, false);
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialogFragment.setArguments(bundle);
        dialogFragment.setCancelable(false);
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    public final void setYoutubePlaying(boolean play){
        // Runs play or pause once the YouTube player is ready.
        youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
            @Override
            public void onYouTubePlayer(@NonNull @NotNull YouTubePlayer youTubePlayer) {
                if(play){
                    youTubePlayer.play();
                } else {
                    youTubePlayer.pause();
                }
            }
        });
    }

    public final void setYoutubeVisibility(boolean visible){
        try {

            if(!visible){
                // The child-count checks keep youTubePlayerView from being added twice or removed
                // when it is absent.
                if(youtubeLayout.getChildCount() > 0){
                    youtubeLayout.removeView(youTubePlayerView);
                }
            } else {
                if(youtubeLayout.getChildCount() <= 0) {
                    youtubeLayout.addView(youTubePlayerView);
                }
                // Reapplies the current fullscreen or preview sizing to the newly shown YouTube
                // layout.
                if(fullscreen){ setFullscreen(); } else { exitFullscreen(); }

            }

            // The stream fragment becomes INVISIBLE, so it keeps its layout space, while the
            // hidden YouTube layout is GONE.
            fragment.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            youtubeLayout.setVisibility(!visible ? View.GONE : View.VISIBLE);
        } catch (Exception ex){
        }
    }

    public final void playYoutubeChannel(Channel channel){

        try {

            // After the first onReady the existing player loads the new video id at 0 seconds and
            // plays it.
            if(playerReady){

                youTubePlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                    @Override
                    public void onYouTubePlayer(@NonNull @NotNull YouTubePlayer youTubePlayer) {
                        youTubePlayer.loadVideo(YouTubeData.getYouTubeVideoId(channel.getLink()), 0f);
                        youTubePlayer.play();
                        setYoutubeVisibility(true);
                    }
                });

                return;
            }

            // On first use the player is initialized with this listener; onReady loads the video,
            // marks the player ready and shows its layout.
            youTubePlayerView.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onError(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlayerError playerError) {

                    super.onError(youTubePlayer, playerError);
                }
                @Override
                public void onReady(@NotNull YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    youTubePlayer.loadVideo(YouTubeData.getYouTubeVideoId(channel.getLink()), 0f);
                    youTubePlayer.play();
                    playerReady = true;
                    setYoutubeVisibility(true);
                }

                @Override
                public void onStateChange(@NotNull YouTubePlayer youTubePlayer, @NotNull PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                }
            } );

            // Queues a play for when the player becomes ready.
            setYoutubePlaying(true);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        // Both this method and getViewContext hand the activity itself to callers.
        return this;
    }

    public void nextToActivity(@NonNull Class<?> into, boolean destroy) {

    }

    public void nextToActivity(@NonNull Class<?> into, boolean destroy, Bundle bundle) {

    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void onHideStateReady(boolean controllerVisible) {

    }
}
