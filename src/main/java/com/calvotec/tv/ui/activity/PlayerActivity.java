/*
 * Plays one item full screen and records how far playback got. The launch intent carries the
 * content to play plus its id, title, media type and series id. onCreate hands the view to the
 * presenter and starts the link. Keys go to the player presenter first, and the first finish()
 * writes a history entry with the current position and returns the id as the result.
 */
package com.calvotec.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calvotec.api.model.HistoryResponse;
import com.calvotec.entity.Content;
import com.calvotec.entity.Music;
import com.calvotec.tv.R;
import com.calvotec.tv.data.dbo.HistoryDbo;
import com.calvotec.tv.player.PlayerView;
import com.calvotec.tv.ui.presenter.PlayerViewBehaviorViewPresenter;
import com.calvotec.tv.ui.view.PlayerViewAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerActivity extends BaseActivity implements PlayerViewAction {

    public static Intent intent(Context ctx, Content content, String id, String title, String mediaType, String serieId) {
        return new Intent(ctx, PlayerActivity.class).putExtra("content", content).putExtra("id", id)
                .putExtra("title", title).putExtra("mediaType", mediaType).putExtra("serieId", serieId);
    }

    /**
     * A Music item becomes a Content that holds only its link, with media type "Music" and no
     * series id, so its history entry gets a null preference.
     */
    public static Intent intent(Context ctx, Music music) {
        Content content = new Content();
        content.setLink(music.getLink());
        return intent(ctx, content, music.getId(), music.getTitle(), "Music", null);
    }

    public PlayerView playerView;
    private final PlayerViewBehaviorViewPresenter presenter = new PlayerViewBehaviorViewPresenter();
    /**
     * True once the player has been made visible, so showPlayer can tell a hide before start apart
     * from a hide after playback.
     */
    private boolean shown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.playerview);
        presenter.onSetup(this, playerView);
        presenter.playLink((Content) getIntent().getSerializableExtra("content"));
    }

    @Override
    public void showPlayer(boolean show) {
        // Hidden once shown: the playback ended or broke.
        if (!show && shown) {
            finish();
            return;
        }
        shown = show;
        playerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public Context onGetActivityContext() {
        return this;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The presenter's mediaKeyEvent gets the key first; only keys it returns false for reach
        // the normal dispatch.
        return playerView.getPresenter().mediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    /** finish() returns the result, also as task root where the system would move the task back. */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Guard so the history and the result are written once, even if finish() is called again,
        // from back and from showPlayer(false) alike.
        if (!isFinishing()) {
            String id = getIntent().getStringExtra("id");
            HistoryResponse history = new HistoryResponse();
            history.setId(id);
            history.setViewed(true);
            history.setPosition(playerView.getPresenter().getCurrentPosition());
            history.setMediaType(getIntent().getStringExtra("mediaType"));
            // Time of the save in local time, formatted with a US locale so digits stay ASCII
            // whatever the device language.
            history.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            history.setPreference(getIntent().getStringExtra("serieId"));
            new HistoryDbo().saveHistory(history);
            setResult(RESULT_OK, new Intent().putExtra("entidad", id));
        }
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.getPresenter().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        playerView.getPresenter().onStop();
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy(), while the view and its presenter are still in place.
        playerView.getPresenter().releasePlayer();
        super.onDestroy();
    }
}
