/*
 * Drives SearchActivity's search fragment against a mock server that answers per catalogue kind,
 * checking which matches appear in which row and which screen a click opens. Each movie, series
 * and music request gets a fixed list whatever the query. The movie row ends up holding only The
 * Matrix, which shows that matches are picked from the returned titles.
 */
package com.calvotec.tv.ui;

import static com.calvotec.tv.TestSupport.await;
import static com.calvotec.tv.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.leanback.widget.ListRow;

import com.calvotec.entity.Music;
import com.calvotec.tv.TestSupport;
import com.calvotec.tv.ui.activity.DetailsActivity;
import com.calvotec.tv.ui.activity.PlayerActivity;
import com.calvotec.tv.ui.activity.SearchActivity;
import com.calvotec.tv.ui.fragment.SearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MockWebServer server;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Routing is by path prefix; anything that is neither movies nor series gets the
                // music list.
                String path = request.getPath();
                if (path.startsWith("/api/movies")) return json(200, "{\"movies\":[{\"id\":\"m1\",\"title\":\"The Matrix\"},{\"id\":\"m2\",\"title\":\"Up\"}]}");
                if (path.startsWith("/api/series")) return json(200, "{\"series\":[{\"id\":\"s1\",\"title\":\"MATADOR\"}]}");
                return json(200, "{\"musics\":[{\"id\":\"u1\",\"title\":\"Mambo\",\"link\":\"http://h/mambo.mp3\"}]}");
            }
        });
        // Granted before setup, so the activity already has the microphone permission when it
        // first starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void queryListsMatchesPerKindAndOpensThem() {
        SearchFragment search = activity.searchFragment;
        search.setSearchQuery("ma", true);
        // Waits for one row per kind: movies, series and music, in that order.
        await(() -> search.getResultsAdapter().size() == 3);
        ListRow movies = (ListRow) search.getResultsAdapter().get(0);
        // Of The Matrix and Up, only the first contains ma; MATADOR in the series row also
        // matches, so matching ignores case.
        assertEquals(1, movies.getAdapter().size());
        assertEquals("m1", ((com.calvotec.entity.Movie) movies.getAdapter().get(0)).getId());
        assertEquals("s1", ((com.calvotec.entity.Serie) ((ListRow) search.getResultsAdapter().get(1)).getAdapter().get(0)).getId());
        Music music = (Music) ((ListRow) search.getResultsAdapter().get(2)).getAdapter().get(0);

        // A movie opens DetailsActivity; a music item opens PlayerActivity even with a null row.
        search.onItemClicked(null, movies.getAdapter().get(0), null, movies);
        assertEquals(DetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        search.onItemClicked(null, music, null, null);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An empty query clears every row.
        search.setSearchQuery("", true);
        assertFalse(search.hasResults());
    }

    @Test
    public void queryWithNoMatchShowsNoRowsAndSearchKeyDoesNotRestart() {
        activity.searchFragment.setSearchQuery("zzz", true);
        // One request per kind, then a further 300 ms so that any late response can still arrive
        // before the check.
        await(() -> server.getRequestCount() == 3);
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
        assertFalse(activity.searchFragment.hasResults());
        // A search key press while already on this screen starts no other activity.
        activity.onSearchRequested();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
