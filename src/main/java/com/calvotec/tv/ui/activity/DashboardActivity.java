/*
 * Home screen built on a Leanback BrowseFragment with four rows: movies, series, music, and an
 * options row of coloured tiles. Three providers fill the first three rows using the stored user's
 * adult and subscription flags; each success replaces its row's contents, and any failure shows a
 * single shared error fragment. Clicks open details for movies and series, the player for music,
 * and the matching activity for an option tile. Coming back from settings either restarts sign-in
 * or reloads without cache, depending on the returned extras.
 */
package com.calvotec.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.SinglePresenterSelector;

import com.calvotec.api.provider.MovieProvider;
import com.calvotec.api.provider.MusicProvider;
import com.calvotec.api.provider.SerieProvider;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.Movie;
import com.calvotec.entity.Music;
import com.calvotec.entity.Serie;
import com.calvotec.entity.User;
import com.calvotec.tv.R;
import com.calvotec.tv.data.model.HolderObj;
import com.calvotec.tv.ui.fragment.ErrorFragment;
import com.calvotec.tv.ui.presenter.CardPresenter;
import com.calvotec.tv.ui.presenter.GridItemPresenter;
import com.calvotec.tv.ui.presenter.IconHeaderItemPresenter;

import java.io.Serializable;
import java.util.List;

public class DashboardActivity extends BaseActivity {
    public static final String ERROR_TAG = "error";
    /**
     * The three option arrays run in parallel: index i pairs an activity with its label and tile
     * colour, so they must keep the same length and order.
     */
    private static final Class<?>[] OPTIONS = {TvChannelActivity.class, RadioActivity.class, SearchActivity.class, SettingActivity.class};
    private static final int[] OPTION_TEXTS = {R.string.dashboard_tv, R.string.dashboard_radio, R.string.dashboard_search, R.string.dashboard_settings};
    private static final int[] OPTION_COLORS = {R.color.tile_tv, R.color.tile_radio, R.color.tile_search, R.color.tile_settings};

    public BrowseFragment browseFragment;
    public ArrayObjectAdapter movies;
    public ArrayObjectAdapter series;
    public ArrayObjectAdapter musics;
    public ArrayObjectAdapter options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browseFragment = new BrowseFragment();
        browseFragment.setTitle(getString(R.string.app_name));
        browseFragment.setHeaderPresenterSelector(new SinglePresenterSelector(new IconHeaderItemPresenter()));

        CardPresenter cardPresenter = new CardPresenter();
        movies = new ArrayObjectAdapter(cardPresenter);
        series = new ArrayObjectAdapter(cardPresenter);
        musics = new ArrayObjectAdapter(cardPresenter);
        options = new ArrayObjectAdapter(new GridItemPresenter(browseFragment));
        // Tiles are added in OPTIONS order, so a tile's position in the adapter is also its
        // OPTIONS index, which onItemClicked relies on.
        for (int i = 0; i < OPTIONS.length; i++) {
            options.add(new HolderObj(ContextCompat.getColor(this, OPTION_COLORS[i]), getString(OPTION_TEXTS[i]), null));
        }
        ArrayObjectAdapter rows = new ArrayObjectAdapter(new ListRowPresenter());
        rows.add(new ListRow(new HeaderItem(0, getString(R.string.dashboard_movies)), movies));
        rows.add(new ListRow(new HeaderItem(1, getString(R.string.dashboard_series)), series));
        rows.add(new ListRow(new HeaderItem(2, getString(R.string.dashboard_music)), musics));
        rows.add(new ListRow(new HeaderItem(3, getString(R.string.dashboard_options)), options));
        browseFragment.setAdapter(rows);
        browseFragment.setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> onItemClicked(item));

        // The browse fragment replaces whatever fills the content view before the first load
        // begins.
        getFragmentManager().beginTransaction().replace(android.R.id.content, browseFragment).commit();
        // The first load allows cached data; only the movie provider takes this flag.
        load(true);
    }

    public void load(boolean cached) {
        User user = new UserPrefs(this).getUser();
        // Each provider gets its own callback tied to one row, so a failure in one leaves the
        // other rows untouched.
        new MovieProvider(this).get(user.isAdult(), cached, user.isSubscribed(), new MovieProvider.OnMovieProviderCallback() {
            public void onProviderSuccess(List<Movie> list, User u) { fill(movies, list); }
            public void onProviderFailure(String error) { showError(error); }
            public void onProviderException(Throwable error) { showError(error.getMessage()); }
        });
        new SerieProvider(this).get(user.isAdult(), user.isSubscribed(), new SerieProvider.OnSerieProviderCallback() {
            public void onProviderSuccess(List<Serie> list, User u) { fill(series, list); }
            public void onProviderFailure(String error) { showError(error); }
            public void onProviderException(Throwable error) { showError(error.getMessage()); }
        });
        new MusicProvider(this).get(user.isSubscribed(), new MusicProvider.OnMusicProviderCallback() {
            public void onProviderSuccess(List<Music> list, User u) { fill(musics, list); }
            public void onProviderFailure(String error) { showError(error); }
            public void onProviderException(Throwable error) { showError(error.getMessage()); }
        });
    }

    private void fill(ArrayObjectAdapter adapter, List<?> items) {
        // Clearing first makes a reload replace the row instead of appending to it; a null list
        // leaves the row empty.
        adapter.clear();
        if (items != null) adapter.addAll(0, items);
    }

    public void showError(String message) {
        // Skipped while finishing or when an error fragment with this tag already exists, so
        // several failing providers still show only one error.
        if (isFinishing() || getFragmentManager().findFragmentByTag(ERROR_TAG) != null) return;
        ErrorFragment errorFragment = new ErrorFragment();
        // commitAllowingStateLoss lets the error appear even after state was saved, and running
        // pending transactions at once adds the fragment before setErrorContent is called on it.
        getFragmentManager().beginTransaction().add(android.R.id.content, errorFragment, ERROR_TAG).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        errorFragment.setErrorContent(message, true);
    }

    public void onItemClicked(Object item) {
        if (item instanceof Movie || item instanceof Serie) {
            // Movies and series both go to DetailsActivity as Serializable extras; music goes
            // straight to the player.
            startActivity(DetailsActivity.intent(this, (Serializable) item));
        } else if (item instanceof Music) {
            startActivity(PlayerActivity.intent(this, (Music) item));
        } else if (item instanceof HolderObj) {
            // The clicked tile's position in the options adapter, which matches its OPTIONS slot
            // as filled in onCreate.
            int index = options.indexOf(item);
            // Only settings is started for a result, so onActivityResult can react to device
            // detaching or a reload request.
            if (OPTIONS[index] == SettingActivity.class) {
                startActivityForResult(new Intent(this, SettingActivity.class), SettingActivity.SETTING_ACTIVITY);
            } else {
                startActivity(new Intent(this, OPTIONS[index]));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and results that carry no intent, are ignored.
        if (requestCode != SettingActivity.SETTING_ACTIVITY || data == null) return;
        if (data.getBooleanExtra(SettingActivity.SETTING_DETACH_DEVICES, false)) {
            // The settings already freed the devices: sign in again.
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing the dashboard means sign-in does not lead back to this instance.
            finish();
        } else if (data.getBooleanExtra(SettingActivity.SETTING_RELOAD, false)) {
            // Reloads all three rows with the movie cache bypassed.
            load(false);
        }
    }
}
