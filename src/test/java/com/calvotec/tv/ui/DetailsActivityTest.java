/*
 * Opens DetailsActivity under Robolectric against a test server that serves an info reply naming a
 * backdrop image, a fixed episode list for serie s1 and a PNG for any other path, while noting
 * every requested path without its query. open starts the activity with a movie or serie and waits
 * for the fragment's title view. The tests read the screen back, its text fields, favorite action
 * and badge, season spinner and episode rows, and check favorites and history through
 * FavoriteProvider and HistoryDbo.
 */
package com.calvotec.tv.ui;

import static com.calvotec.tv.TestSupport.await;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;
import android.widget.*;

import androidx.leanback.widget.Action;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.api.model.HistoryResponse;
import com.calvotec.api.provider.FavoriteProvider;
import com.calvotec.domain.preference.LanguagePrefs;
import com.calvotec.entity.*;
import com.calvotec.tv.R;
import com.calvotec.tv.TestSupport;
import com.calvotec.tv.data.dbo.HistoryDbo;
import com.calvotec.tv.data.model.ContentDetail;
import com.calvotec.tv.data.model.enumeration.DetailsAction;
import com.calvotec.tv.ui.activity.DetailsActivity;
import com.calvotec.tv.ui.fragment.DetailsFragmentView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.*;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    /**
     * Seasons 1, 2 and 3 hold two, three and one episodes; each id ends in its episode number, so
     * e22 is episode 2 of season 2.
     */
    private static final String EPISODES = "{\"id\":\"s1\",\"seasons\":[\"1\",\"2\",\"3\"],\"episodes\":["
            + ep("e11", "1") + "," + ep("e12", "1") + "," + ep("e21", "2") + "," + ep("e22", "2") + "," + ep("e23", "2") + "," + ep("e31", "3") + "]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A concurrent set, since the dispatcher adds paths on the server's thread while the test
     * thread reads them.
     */
    private final Set<String> requested = ConcurrentHashMap.newKeySet();
    private MockWebServer server;
    private DetailsFragmentView fragment;

    private static String ep(String id, String season) {
        // Takes the episode number from the id's third character, so e23 gives 3, and uses the id
        // itself as the title.
        return "{\"id\":\"" + id + "\",\"title\":\"" + id + "\",\"number\":\"" + id.charAt(2) + "\",\"season\":\"" + season + "\"}";
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Before
    public void start() throws Exception {
        // A real PNG from the app's resources, read relative to the working directory, answers the
        // image requests with decodable bytes.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_date.png"));
        server = TestSupport.server(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The query is cut off, so waits can name plain paths such as /cover.png.
                requested.add(path.split("\\?")[0]);
                if (path.startsWith("/player_api.php"))
                    return TestSupport.json(200, "{\"info\":{\"backdrop_path\":[\"" + server.url("/backdrop.png") + "\"]}}");
                if (path.startsWith("/api/series/s1/episodes")) return TestSupport.json(200, EPISODES);
                return new MockResponse().setBody(new Buffer().write(png)).setHeader("Content-Type", "image/png");
            }
        });
    }

    private View open(java.io.Serializable content) {
        // Creates, starts and resumes the activity, then looks the details fragment up by its
        // container id.
        fragment = (DetailsFragmentView) Robolectric.buildActivity(DetailsActivity.class, DetailsActivity.intent(app, content))
                .setup().get().getFragmentManager().findFragmentById(R.id.details_fragment);
        await(() -> fragment.getView().findViewById(R.id.tv_title) != null);
        return fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Turns a FavoriteProvider callback into a return value: the list on success or the throwable
     * on failure, once the main looper has delivered one.
     */
    private static Object favorites(Consumer<FavoriteProvider.OnFavoriteGetProviderCallback> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new FavoriteProvider.OnFavoriteGetProviderCallback() {
            public void onProviderSuccess(List<Favorite> list) {
                result.set(list);
            }

            public void onProviderException(Throwable error) {
                result.set(error);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    private static String ids(Object favorites) {
        return ((List<Favorite>) favorites).stream().map(Favorite::getId).collect(Collectors.joining(" "));
    }

    // The episodes as their adapter draws them, "*" marking a viewed one.
    private static String episodes(View root) {
        RecyclerView list = root.findViewById(R.id.rv_episode);
        StringBuilder titles = new StringBuilder();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 per position, bound directly, so rows are read without
            // laying the list out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            // Rows read like "1. e11", with "* " after a viewed one and a single space otherwise;
            // the final trim drops the trailing space.
            titles.append(text(holder.itemView, R.id.tv_episode_title))
                    .append(holder.itemView.findViewById(R.id.tv_episode_viewed).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        return titles.toString().trim();
    }

    @Test
    public void movieShowsItsDetailsAndFavoriteActionAddsThenRemovesIt() {
        // The English language setting picks the English synopsis, so Heist is shown rather than
        // Atraco.
        new LanguagePrefs(app).setLanguageSelect("eng");
        Movie movie = new Movie();
        movie.setId("m1");
        movie.setTitle("Heat");
        movie.setGenre("Crime");
        movie.setYear("1995");
        movie.setRating(8f);
        movie.setSinopsis("Atraco");
        movie.setSinopsisEnglish("Heist");
        movie.setImage(server.url("/cover.png").toString());
        View root = open(movie);
        assertEquals("Heat|Crime|1995|8.0|Heist", text(root, R.id.tv_title) + "|" + text(root, R.id.tv_genres) + "|"
                + text(root, R.id.tv_year) + "|" + text(root, R.id.tv_rating) + "|" + text(root, R.id.tv_sipnosis));
        // Both the movie's cover and the backdrop named by the info reply must be fetched.
        await(() -> requested.containsAll(Arrays.asList("/cover.png", "/backdrop.png")));

        Action favorite = (Action) fragment.getOverviewRow().getActionsAdapter().get(1);
        assertEquals(DetailsAction.FAVORITE.getId(), favorite.getId());
        FavoriteProvider provider = new FavoriteProvider(app);
        // One click adds the favorite: the badge becomes visible, the label switches to the remove
        // text, and the provider lists m1.
        fragment.onItemClicked(null, favorite, null, null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_favorite).getVisibility());
        assertEquals(app.getString(R.string.favorite_remove), favorite.getLabel1());
        assertEquals("m1", ids(favorites(cb -> provider.get("u", cb))));

        // A second click undoes all three: badge invisible, add label, no favorites.
        fragment.onItemClicked(null, favorite, null, null);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.ll_favorite).getVisibility());
        assertEquals(app.getString(R.string.favorite_add), favorite.getLabel1());
        assertEquals("", ids(favorites(cb -> provider.get("u", cb))));
    }

    private static Serie serie() {
        Serie serie = new Serie();
        serie.setId("s1");
        serie.setSeasons(Arrays.asList("1", "2", "3"));
        return serie;
    }

    @Test
    public void serieListsSeasonOneThenTheChosenSeason() {
        View root = open(serie());
        await(() -> episodes(root).equals("1. e11 2. e12"));
        Spinner seasons = root.findViewById(R.id.sp_season);
        assertEquals(3, seasons.getCount());
        // Position 2 is season 3, whose single episode replaces the list.
        seasons.setSelection(2);
        await(() -> episodes(root).equals("1. e31"));
    }

    /**
     * A viewed history entry; for episodes the serie id is stored as its preference.
     */
    private static HistoryResponse record(String id, String mediaType, String serieId) {
        HistoryResponse record = new HistoryResponse();
        record.setId(id);
        record.setMediaType(mediaType);
        record.setPreference(serieId);
        record.setViewed(true);
        return record;
    }

    @Test
    public void serieOpensAtTheLastSeasonWithAViewedEpisode() {
        // Viewed episodes exist in seasons 1 and 2, and the screen must open on the later one.
        new HistoryDbo().saveHistory(record("e11", "Serie", "s1"));
        new HistoryDbo().saveHistory(record("e22", "Serie", "s1"));
        View root = open(serie());
        // Season 2's three episodes, with only e22 marked as viewed.
        await(() -> episodes(root).equals("1. e21 2. e22* 3. e23"));
        assertEquals(1, ((Spinner) root.findViewById(R.id.sp_season)).getSelectedItemPosition());
    }

    @Test
    public void favoritesKeepViewingAndAreListedByMediaType() {
        HistoryDbo history = new HistoryDbo();
        FavoriteProvider provider = new FavoriteProvider(app);
        FavoriteProvider.OnFavoriteProviderCallback ignore = new FavoriteProvider.OnFavoriteProviderCallback() {
            public void onProviderSuccess(String id, Object item, boolean favorite) {}

            public void onProviderException(Throwable error) {}
        };
        history.saveHistory(record("m1", "Movie", null));
        history.saveHistory(record("m2", "Movie", null));
        // Making m1 a favorite must leave its viewed flag set, as asserted below.
        provider.create(new ContentDetail(new Movie() {{ setId("m1"); }}), ignore);
        Episode episode = new Episode();
        episode.setId("e1");
        episode.setSerieId("s1");
        // The episode favorite carries its serie id and is expected under the Serie media type.
        provider.create(episode, ignore);
        history.saveHistory(record("e1", "Serie", "s1"));

        assertTrue(history.getById("m1").isCvView());
        assertEquals("m1", ids(favorites(cb -> provider.getByMedia("Movie", cb))));
        assertEquals("e1", ids(favorites(cb -> provider.getByMedia("Serie", cb))));
        provider.remove("e1", ignore);
        assertEquals("", ids(favorites(cb -> provider.getByMedia("Serie", cb))));

        // With the provider's history store cleared, get reports a NullPointerException through
        // onProviderException rather than throwing to the test.
        provider.historyDbo = null;
        assertTrue(favorites(cb -> provider.get("u", cb)) instanceof NullPointerException);
    }
}
