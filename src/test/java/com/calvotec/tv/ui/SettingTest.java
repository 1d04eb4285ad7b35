/*
 * Walks the guided-step settings screen against a mock server and a saved user: the main step,
 * language, password, detaching devices and reload. Clicks go through the current
 * GuidedStepFragment by action id, so the same id means different actions on different steps.
 * step() idles the main looper first so that any step change has landed. The dispatcher judges
 * password requests: it accepts a body containing the old password old1 and refuses anything else
 * with a server message. Results are read from the finished activity, the stored user prefs and
 * the static reload flag.
 */
package com.calvotec.tv.ui;

import static com.calvotec.tv.TestSupport.await;
import static com.calvotec.tv.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.leanback.app.GuidedStepFragment;

import com.calvotec.domain.preference.LanguagePrefs;
import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.User;
import com.calvotec.tv.MainApplication;
import com.calvotec.tv.R;
import com.calvotec.tv.TestSupport;
import com.calvotec.tv.ui.activity.SettingActivity;
import com.calvotec.tv.ui.fragment.GuidedStepFragment.setting.SettingMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private MockWebServer server;
    private SettingActivity activity;
    private String passwordBody;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The detach call is matched by exact path; every other request is taken for a
                // password change, and its body is kept in passwordBody for the assertions.
                if (request.getPath().equals("/api/users/u1/detach")) return json(200, "{}");
                passwordBody = request.getBody().readUtf8();
                return passwordBody.contains("\"old1\"") ? json(200, "{}") : json(400, "{\"message\":\"Wrong password\"}");
            }
        });
        User user = new User();
        user.setId("u1");
        user.setName("ana");
        user.setPassword("old1");
        // Saved before the activity is built, so the main step can show the name ana.
        new UserPrefs(RuntimeEnvironment.getApplication()).saveUser(user);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The reload flag is static on MainApplication, so it is cleared here; otherwise it would
        // leak into later tests.
        MainApplication.setReload(false);
    }

    private GuidedStepFragment step() {
        // Runs pending main-thread work, such as fragment transactions started by a click, before
        // asking which step is current.
        shadowOf(Looper.getMainLooper()).idle();
        return GuidedStepFragment.getCurrentGuidedStepFragment(activity.getFragmentManager());
    }

    /** Clicks the action with that id on the current step. */
    private void click(long id) {
        GuidedStepFragment step = step();
        step.onGuidedActionClicked(step.findActionById(id));
    }

    /**
     * Passes only if the activity finishes with RESULT_OK and a result intent whose boolean extra
     * for key is true.
     */
    private void finishedWith(String key) {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(key, false));
    }

    @Test
    public void mainStepShowsUserName() {
        assertTrue(step() instanceof SettingMainFragment);
        assertEquals("ana", step().getGuidanceStylist().getDescriptionView().getText().toString());
    }

    @Test
    public void languageChoiceIsSaved() {
        // On the main step, action 1 opens the language step; there action 1 is checked, and
        // action 2 picks eng and returns to the main step.
        click(1);
        assertTrue(step().findActionById(1).isChecked());
        click(2);
        assertEquals("eng", new LanguagePrefs(activity).getLanguageSelect());
        assertTrue(step() instanceof SettingMainFragment);
    }

    /** Fills the password step and sends it. */
    private void changePassword(String old, String newPassword) {
        // Action 2 on the main step opens the password step; there, actions 1 and 2 carry the old
        // and new passwords in their descriptions, and action 3 sends them.
        click(2);
        step().findActionById(1).setDescription(old);
        step().findActionById(2).setDescription(newPassword);
        click(3);
    }

    @Test
    public void passwordChangeIsSentAndSaved() {
        changePassword("old1", "new1");
        // The stored user must end up with the new password, and the request body must carry it.
        await(() -> "new1".equals(new UserPrefs(activity).getUser().getPassword()));
        assertTrue(passwordBody.contains("\"new1\""));
    }

    @Test
    public void passwordStepTellsEmptyFieldAndRefusal() throws Exception {
        // An empty new password is refused with a toast before any request is sent, and the step
        // stays open so it can be filled again.
        changePassword("old1", "");
        assertEquals(activity.getString(R.string.setting_password_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        step().findActionById(1).setDescription("bad");
        step().findActionById(2).setDescription("new1");
        // The old password bad makes the dispatcher answer 400; the server's message appears as a
        // toast, and the stored password stays old1.
        click(3);
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("old1", new UserPrefs(activity).getUser().getPassword());
    }

    @Test
    public void detachFinishesWithDetachResult() throws Exception {
        // Action 3 on the main step detaches devices.
        click(3);
        finishedWith(SettingActivity.SETTING_DETACH_DEVICES);
        assertEquals("/api/users/u1/detach", server.takeRequest().getPath());
    }

    @Test
    public void reloadFinishesWithReloadResult() {
        // Action 4 on the main step asks for a reload, which also sets the static flag.
        click(4);
        finishedWith(SettingActivity.SETTING_RELOAD);
        assertTrue(MainApplication.isReload());
    }
}
