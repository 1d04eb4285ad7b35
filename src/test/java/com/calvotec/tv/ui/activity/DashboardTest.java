/*
 * Checks the dashboard screen against a mock server that serves one movie, one series and one
 * music item, or fails the series request on demand. One test waits for the catalogue titles and
 * the row and option labels to appear anywhere in the view tree. It then clicks each tile, checks
 * which activity it starts and ends with a detach result from settings that sends the user to
 * login. The other test checks that a failed load shows an error fragment whose button replaces
 * the dashboard with a new one in a cleared task. dashboard() must run first, since it starts the
 * server that tearDown shuts down.
 */
package com.calvotec.tv.ui.activity;

import static com.calvotec.tv.TestSupport.await;
import static com.calvotec.tv.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvotec.tv.TestSupport;
import com.calvotec.tv.ui.fragment.ErrorFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The dashboard against a test server; the tall screen lets every row lay out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1600dp")
public class DashboardTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * With fail set, only series requests get a 500 with a message; movies and music still load.
     */
    private DashboardActivity dashboard(boolean fail) throws Exception {
        server = TestSupport.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (fail && path.startsWith("/api/series")) return json(500, "{\"message\":\"Servidor caído\"}");
                if (path.startsWith("/api/movies")) return json(200, "{\"movies\":[{\"id\":\"m1\",\"title\":\"Matrix\"}]}");
                if (path.startsWith("/api/series")) return json(200, "{\"series\":[{\"id\":\"s1\",\"title\":\"Dark\"}]}");
                return json(200, "{\"musics\":[{\"id\":\"a1\",\"title\":\"Bolero\",\"link\":\"http://x/a.mp3\"}]}");
            }
        });
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void rowsShowCatalogueAndTilesOpenTheirScreens() throws Exception {
        DashboardActivity activity = dashboard(false);
        View root = activity.findViewById(android.R.id.content);
        // Loading is asynchronous, so the test polls the text of every TextView until all
        // catalogue titles and labels are present.
        await(() -> texts(root).containsAll(List.of("Matrix", "Dark", "Bolero", "Películas", "Series", "Música", "TV en vivo", "Ajustes")));

        // Pairs each item, by index, with the screen it must open: a movie, a music item and the
        // first four options, in that order.
        Object[] items = {activity.movies.get(0), activity.musics.get(0), activity.options.get(0), activity.options.get(1), activity.options.get(2), activity.options.get(3)};
        String[] screens = {"DetailsActivity", "PlayerActivity", "TvChannelActivity", "RadioActivity", "SearchActivity", "SettingActivity"};
        for (int i = 0; i < screens.length; i++) {
            activity.onItemClicked(items[i]);
            assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith(screens[i]));
        }
        // Settings is started for a result; feeding back RESULT_OK with detachDevices true must
        // open LoginActivity and finish the dashboard.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("detachDevices", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void providerFailureShowsErrorWhoseOkOpensFreshDashboard() throws Exception {
        DashboardActivity activity = dashboard(true);
        await(() -> activity.getFragmentManager().findFragmentByTag(DashboardActivity.ERROR_TAG) != null);
        ErrorFragment error = (ErrorFragment) activity.getFragmentManager().findFragmentByTag(DashboardActivity.ERROR_TAG);
        assertEquals("Servidor caído", error.getMessage());
        // Pressing the error's button removes the fragment and restarts the dashboard with
        // CLEAR_TASK set; the mask lets other flags appear alongside it.
        error.getButtonClickListener().onClick(null);
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag(DashboardActivity.ERROR_TAG));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Collects, depth first, the text of every TextView under view, including view itself.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
