/*
 * Drives the player under Robolectric, where ShadowMediaPlayer knows one media URL lasting 600000
 * ms with a 100 ms preparation. The presenter helper registers that media, builds a PlayerView and
 * logs every listener callback as one letter, so each test checks a sequence of events as a
 * string. Tests cover an episode played and recorded on back, key handling, the controller switch
 * and bounded reloads.
 */
package com.calvotec.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.calvotec.entity.Content;
import com.calvotec.entity.DetailCardView;
import com.calvotec.tv.TestSupport;
import com.calvotec.tv.data.dbo.HistoryDbo;
import com.calvotec.tv.player.presenter.PlayerPresenter;
import com.calvotec.tv.player.presenter.PlayerPresenterListener;
import com.calvotec.tv.ui.activity.PlayerActivity;
import com.calvotec.tv.ui.presenter.PlayerViewBehaviorViewPresenter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The only registered source; any other URL has no media info, which the reload test uses as a
     * broken stream.
     */
    private static final String MEDIA = "http://localhost/media/episode.mp4";

    private final StringBuilder log = new StringBuilder();

    private PlayerPresenter presenter(Runnable onReload) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA), new ShadowMediaPlayer.MediaInfo(600000, 100));
        PlayerPresenter presenter = new PlayerView(RuntimeEnvironment.getApplication()).getPresenter();
        presenter.setPlayerPresenterListener(new PlayerPresenterListener() {
            public void onShowController() { log.append('S'); }
            // Besides logging R, runs the test's reload action, so a test can hand the presenter a
            // stream again each time it asks for a reload.
            public void onReloadStream() { log.append('R'); onReload.run(); }
            public void onClickNextListener() { log.append('N'); }
            public void onClickPreviousListener() { log.append('P'); }
            public void onPlayerErrorListener(String error) { log.append('E'); }
            public void onPlayerStateReady() { log.append('Y'); }
            public void onHideStateReady(boolean finish) { log.append('H'); }
        });
        return presenter;
    }

    private static KeyEvent down(int code) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, code);
    }

    @Test
    public void playsAnEpisodeAndRecordsItViewedOnBack() {
        // Called only for its media registration; the listener goes to a separate view, and the
        // activity plays through its own player view.
        presenter(() -> { });
        Content content = new Content();
        content.setLink(MEDIA);
        content.setCdnLink(true);
        // Among the extras is the id e1, which comes back as the result extra "entidad" and keys
        // the history record.
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, PlayerActivity.intent(
                RuntimeEnvironment.getApplication(), content, "e1", "Pilot", "Serie", "s1")).setup().get();
        TestSupport.await(() -> activity.playerView.getPresenter().isPlaying());
        // Five seconds of main-looper time pass while playing, which the saved position must
        // cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Down then up makes a full back press, after which the activity finishes with RESULT_OK.
        activity.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("e1", shadowOf(activity).getResultIntent().getStringExtra("entidad"));
        DetailCardView record = new HistoryDbo().getById("e1");
        assertTrue(record.isCvView());
        assertTrue(record.getCvPosition() >= 5000);
    }

    @Test
    public void mediaKeysPlayPauseStepAndShowTheController() {
        PlayerPresenter presenter = presenter(() -> { });
        presenter.initializePlayerManual(MEDIA);
        TestSupport.await(presenter::isPlaying);
        assertTrue(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertFalse(presenter.isPlaying());
        assertFalse(presenter.mediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_MEDIA_PLAY)));
        assertTrue(presenter.isPlaying());

        // While the no-show flag is set, center is passed through and the controller stays hidden.
        presenter.setNoShowController(true);
        assertFalse(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_DPAD_CENTER)));
        assertFalse(presenter.isControllerVisible());
        presenter.setNoShowController(false);
        assertTrue(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(presenter.isControllerVisible());
        assertTrue(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertTrue(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
        // Back while the controller shows hides it and is consumed; a second back with nothing
        // shown passes through.
        assertTrue(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_BACK)));
        assertFalse(presenter.isControllerVisible());
        assertFalse(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_BACK)));
        presenter.setTvMode(true);
        assertTrue(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_DPAD_DOWN)));
        assertFalse(presenter.mediaKeyEvent(down(KeyEvent.KEYCODE_A)));
        // ready, controller shown at the start, pause, play, controller shown, next, previous, channel down
        assertEquals("YSYYSNPP", log.toString());
    }

    @Test
    public void behaviorShowsTheControllerOnlyWhenAsked() {
        PlayerView view = new PlayerView(RuntimeEnvironment.getApplication());
        PlayerViewBehaviorViewPresenter behavior = new PlayerViewBehaviorViewPresenter();
        // The behaviour starts with the controller disabled, so center is passed through until
        // showController(true).
        behavior.onSetup(null, view);
        assertFalse(view.getPresenter().mediaKeyEvent(down(KeyEvent.KEYCODE_DPAD_CENTER)));
        behavior.showController(true);
        assertTrue(view.getPresenter().mediaKeyEvent(down(KeyEvent.KEYCODE_DPAD_CENTER)));
        assertTrue(view.getPresenter().isControllerVisible());
        behavior.showController(false);
        assertFalse(view.getPresenter().isControllerVisible());
    }

    @Test
    public void aFailingStreamIsReloadedABoundedNumberOfTimes() {
        String broken = "http://localhost/media/unknown.mp4";
        // A one-element array lets the reload lambda reach a presenter assigned after the lambda
        // is built.
        PlayerPresenter[] presenter = new PlayerPresenter[1];
        presenter[0] = presenter(() -> presenter[0].initializePlayerManual(broken));
        // initializePlayerManual runs the whole chain of failures and reloads before returning,
        // since the assertion follows without any wait.
        presenter[0].initializePlayerManual(broken);
        // Four errors with three reloads between them: after the fourth failure the presenter
        // stops asking to reload.
        assertEquals("ERERERE", log.toString());
        // Resetting the connection-intent count grants the same broken stream another three
        // reloads.
        presenter[0].resetChannelConnectionIntent();
        presenter[0].initializePlayerManual(broken);
        assertEquals("ERERERE" + "ERERERE", log.toString());
    }
}
