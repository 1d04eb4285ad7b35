/*
 * Provides leanback search over the catalogue by loading all movies, series and music once on
 * creation and then filtering them locally as the query changes. Each of the three provider
 * callbacks appends to its own list and reruns the current query, so results fill in as lists
 * arrive. search rebuilds rowsAdapter with up to three rows, one per media type, holding the items
 * whose title contains the query, ignoring case. Clicking a music item opens the player directly;
 * any other item opens the details screen.
 */
package com.calvotec.tv.ui.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.calvotec.api.provider.MovieProvider;
import com.calvotec.api.provider.MusicProvider;
import com.calvotec.api.provider.SerieProvider;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.Movie;
import com.calvotec.entity.Music;
import com.calvotec.entity.Serie;
import com.calvotec.entity.User;
import com.calvotec.tv.R;
import com.calvotec.tv.ui.activity.DetailsActivity;
import com.calvotec.tv.ui.activity.PlayerActivity;
import com.calvotec.tv.ui.presenter.CardPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends androidx.leanback.app.SearchFragment
    implements androidx.leanback.app.SearchFragment.SearchResultProvider, OnItemViewClickedListener {
  /**
   * This single results adapter is handed to the framework by getResultsAdapter; search clears and
   * refills it rather than replacing it.
   */
  private final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
  private final List<Movie> movies = new ArrayList<>();
  private final List<Serie> series = new ArrayList<>();
  private final List<Music> musics = new ArrayList<>();
  /**
   * The last query seen, kept so lists that arrive late can be filtered with it; an empty value
   * means no results are shown.
   */
  private String query = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSearchResultProvider(this);
    setOnItemViewClickedListener(this);
    User user = new UserPrefs(getActivity()).getUser();
    // The three requests run independently and may finish in any order; each success goes through
    // loaded, and each failure or exception goes through showError.
    new MovieProvider(getActivity()).get(user.isAdult(), true, user.isSubscribed(), new MovieProvider.OnMovieProviderCallback() {
      public void onProviderSuccess(List<Movie> list, User u) { loaded(movies, list); }
      public void onProviderFailure(String error) { showError(error); }
      public void onProviderException(Throwable error) { showError(error.getMessage()); }
    });
    new SerieProvider(getActivity()).get(user.isAdult(), user.isSubscribed(), new SerieProvider.OnSerieProviderCallback() {
      public void onProviderSuccess(List<Serie> list, User u) { loaded(series, list); }
      public void onProviderFailure(String error) { showError(error); }
      public void onProviderException(Throwable error) { showError(error.getMessage()); }
    });
    new MusicProvider(getActivity()).get(user.isSubscribed(), new MusicProvider.OnMusicProviderCallback() {
      public void onProviderSuccess(List<Music> list, User u) { loaded(musics, list); }
      public void onProviderFailure(String error) { showError(error); }
      public void onProviderException(Throwable error) { showError(error.getMessage()); }
    });
  }

  private <T> void loaded(List<T> target, List<T> list) {
    // A null list still triggers a refilter, so the rows reflect whatever has arrived so far.
    if (list != null) target.addAll(list);
    // A query typed before the lists arrived is filtered again with them.
    search(query);
  }

  private void showError(String error) {
    // Falls back to the generic connection message when the provider gives no text; nothing is
    // shown once the fragment has no activity.
    if (getActivity() != null) Toast.makeText(getActivity(), error != null ? error : getString(R.string.error_api_connect), Toast.LENGTH_SHORT).show();
  }

  private void search(String text) {
    query = text == null ? "" : text;
    rowsAdapter.clear();
    // A null or empty query leaves the results empty instead of listing every item.
    if (query.isEmpty()) return;
    addRow(0, R.string.search_movies, movies);
    addRow(1, R.string.search_series, series);
    addRow(2, R.string.search_music, musics);
  }

  /**
   * Rows without matches are skipped, so rowsAdapter holds zero to three rows, and ids 0 to 2 stay
   * fixed per type whichever rows are present. Example: the query "Star" matches "star wars" and
   * "Lone Star" but not "Stella".
   */
  private void addRow(long id, int title, List<?> items) {
    ArrayObjectAdapter adapter = new ArrayObjectAdapter(new CardPresenter());
    String text = query.toLowerCase();
    for (Object item : items) {
      // Any item that is neither a Movie nor a Serie is treated as Music.
      String name = item instanceof Movie ? ((Movie) item).getTitle() : item instanceof Serie ? ((Serie) item).getTitle() : ((Music) item).getTitle();
      if (name != null && name.toLowerCase().contains(text)) adapter.add(item);
    }
    if (adapter.size() > 0) rowsAdapter.add(new ListRow(new HeaderItem(id, getString(title)), adapter));
  }

  public boolean hasResults() {
    return rowsAdapter.size() > 0;
  }

  @Override
  public ObjectAdapter getResultsAdapter() {
    return rowsAdapter;
  }

  @Override
  public boolean onQueryTextChange(String newQuery) {
    search(newQuery);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    search(query);
    return true;
  }

  @Override
  public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
    if (item instanceof Music) {
      startActivity(PlayerActivity.intent(getActivity(), (Music) item));
    } else {
      startActivity(DetailsActivity.intent(getActivity(), (Serializable) item));
    }
  }
}
