/*
 * Exercises the radio screen two ways: end to end through RadioActivity against a mock server that
 * answers with four stations, and directly through RadioPlayerPresenter with a recording proxy
 * view. The activity tests cover the first load, search, the timed info label, the exit dialog and
 * a connection failure. The presenter tests use loaded() to feed the parsed response into
 * onRadioProviderSuccess. They then drive category, step and previous-station calls and compare
 * the titles the presenter asked the view to play, in order. RADIOS, response, played and shown
 * are shared with these helpers, and JUnit builds a fresh instance per test, so recordings never
 * carry over.
 */
package com.calvotec.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotec.api.model.RadioResponse;
import com.calvotec.entity.Radio;
import com.calvotec.tv.R;
import com.calvotec.tv.TestSupport;
import com.calvotec.tv.ui.activity.RadioActivity;
import com.calvotec.tv.ui.presenter.RadioPlayerPresenter;
import com.calvotec.tv.ui.view.RadioPlayerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    // Pop is split by Rock in the server's order
    private static final String RADIOS = "{\"radios\":[" + radio("1", "Uno", "Pop") + "," + radio("2", "Dos", "Pop") + ","
            + radio("3", "Tres", "Rock") + "," + radio("4", "Cuatro", "Pop") + "]}";
    /**
     * Titles that the proxy view received through setPlayRadio, in call order; tests compare the
     * whole sequence, so one extra or missing play call fails them.
     */
    private final List<String> played = new ArrayList<>();
    /**
     * Last arguments seen by the proxy view: slot 0 holds the adapter from setAdapter, slot 1 the
     * title from setCategoryTitle.
     */
    private final Object[] shown = new Object[2];
    /**
     * Parsed from RADIOS for each test; the stepping test passes get(3), the Cuatro station, to
     * onRadioClick.
     */
    private final RadioResponse response = new Gson().fromJson(RADIOS, RadioResponse.class);

    private static String radio(String n, String title, String category) {
        return "{\"number\":\"" + n + "\",\"title\":\"" + title + "\",\"link\":\"http://h/" + n + ".mp3\",\"category\":\"" + category + "\"}";
    }

    @Test
    public void opensRadioPlaysFirstAndSearches() throws Exception {
        // Every request gets the same four stations, whatever its path.
        MockWebServer server = TestSupport.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return TestSupport.json(200, RADIOS);
            }
        });
        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
        RadioActivity activity = controller.get();
        // The load is asynchronous, so the test waits for an adapter before counting rows.
        TestSupport.await(() -> activity.recycler.getAdapter() != null);
        // Pop is the first category seen and holds Uno, Dos and Cuatro, so there are three rows;
        // Tres sitting between them in server order does not split Pop into two groups.
        assertEquals(3, activity.recycler.getAdapter().getItemCount());
        assertEquals("Pop", activity.tvCategory.getText().toString());
        // The first Pop station, number 1 titled Uno, starts playing on load.
        assertEquals("1 Uno", activity.tvCurrentNumber.getText() + " " + activity.tvCurrentTitle.getText());
        // The search control opens a dialog whose view is an EditText; its positive button applies
        // the typed text.
        activity.searchView.performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("tres");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lower-case tres must still match the title Tres, leaving one row.
        TestSupport.await(() -> activity.recycler.getAdapter().getItemCount() == 1);
        activity.showInfo("Volumen: 5");
        // Three seconds of virtual main-looper time must be enough for the info label to hide
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, activity.tvInfo.getVisibility());
        // Back does not leave at once; it opens a confirmation dialog, and that dialog's positive
        // button finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(activity::isFinishing);
        // closing leaves no hide message behind
        controller.pause().stop().destroy();
        assertFalse(activity.hideInfoHandler.hasMessages(1));
        server.shutdown();
    }

    @Test
    public void connectionFailureShowsMessage() throws Exception {
        // Shutting the new server down before the activity starts leaves the station request with
        // nothing to connect to, and that must put the connection-failure string in the error
        // view.
        TestSupport.server(new QueueDispatcher()).shutdown();
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        TestSupport.await(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.conect_server_failure), activity.tvError.getText().toString());
    }

    /**
     * Builds a presenter whose only view is a dynamic proxy. The proxy records setPlayRadio titles
     * into played and the setAdapter and setCategoryTitle arguments into shown, ignores every
     * other call and returns null. Loading the response plays Uno, so played starts with that
     * title.
     */
    private RadioPlayerPresenter loaded() {
        RadioPlayerPresenter presenter = new RadioPlayerPresenter();
        presenter.addView((RadioPlayerView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{RadioPlayerView.class}, (p, m, a) -> {
            if (m.getName().equals("setPlayRadio")) played.add(((Radio) a[0]).getTitle());
            if (m.getName().equals("setAdapter")) shown[0] = a[0];
            if (m.getName().equals("setCategoryTitle")) shown[1] = a[0];
            return null;
        }));
        presenter.onRadioProviderSuccess(response);
        return presenter;
    }

    @Test
    public void categoriesGroupInServerOrderAndSwitch() {
        RadioPlayerPresenter presenter = loaded();
        // A detached PopupMenu is enough to inspect the items the presenter adds.
        PopupMenu menu = new PopupMenu(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()));
        presenter.createCategoryItems(menu);
        presenter.categorySelection("Rock");
        // Building into the same menu a second time must still give two items, so a rebuild adds
        // no duplicates; Rock is second because Pop appears first in the server's order.
        presenter.createCategoryItems(menu);
        assertEquals(2, menu.getMenu().size());
        assertEquals("Rock", menu.getMenu().getItem(1).getTitle());
        // Items are checkable, and after the switch the selected category is index 1, Rock.
        assertTrue(menu.getMenu().getItem(1).isCheckable());
        assertEquals(1, presenter.getCurrentIndexCategorySelect());
        // Rock holds only Tres, so the adapter handed to the view has one row and the title shown
        // is Rock.
        assertEquals(Arrays.asList(1, "Rock"), Arrays.asList(((RecyclerView.Adapter<?>) shown[0]).getItemCount(), shown[1]));
        // switching lists the category, the station playing goes on
        assertEquals(Arrays.asList("Uno"), played);
    }

    @Test
    public void stepsWrapAndPreviousStationSwitchesBack() {
        RadioPlayerPresenter presenter = loaded();
        // In Pop (Uno, Dos, Cuatro), starting from Uno: next gives Dos, then Cuatro, then wraps to
        // Uno, and previous wraps back to Cuatro.
        for (boolean next : new boolean[]{true, true, true, false}) presenter.getChannelByBehavior(next);
        // channelPrevious swaps with the station played before: Cuatro goes back to Uno, then Uno
        // goes back to Cuatro.
        presenter.channelPrevious();
        presenter.channelPrevious();
        // choosing the current one keeps the previous
        presenter.onRadioClick(response.getRadios().get(3));
        // Still returns to Uno, so re-choosing Cuatro did not overwrite the previous station with
        // itself.
        presenter.channelPrevious();
        presenter.categorySelection("Rock");
        // Uno is not in the Rock list, so the next step starts at that list's first station, Tres;
        // setRadio then replays Tres, and channelPrevious returns to Uno.
        presenter.getChannelByBehavior(true);
        presenter.setRadio();
        presenter.channelPrevious();
        assertEquals(Arrays.asList("Uno", "Dos", "Cuatro", "Uno", "Cuatro", "Uno", "Cuatro", "Cuatro", "Uno", "Tres", "Tres", "Uno"), played);
    }
}
