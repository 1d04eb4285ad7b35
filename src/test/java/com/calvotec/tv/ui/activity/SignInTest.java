/*
 * Runs the app's splash and login activities under Robolectric against a local MockWebServer whose
 * dispatcher stands in for the sign-in API. The dispatcher logs each request as its path plus body
 * in requests, which the tests count and inspect. While bound is set, the server refuses with 403
 * until a detach call clears it; otherwise any body without password pw gets 401. The helpers
 * chain activities by popping the next started intent, checking its class and building the target
 * activity from that intent, so each test follows the app's own navigation.
 */
package com.calvotec.tv.ui.activity;

import static com.calvotec.tv.TestSupport.await;
import static com.calvotec.tv.TestSupport.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import com.calvotec.domain.preference.UserPrefs;
import com.calvotec.entity.User;
import com.calvotec.tv.R;
import com.calvotec.tv.TestSupport;
import com.calvotec.tv.ui.fragment.Dialog.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Start and sign-in as the app runs them: splash, login, then the dashboard's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The dispatcher runs on MockWebServer's threads while the tests read on the main thread,
     * hence a concurrent list here and volatile on bound.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean bound;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Read access is granted up front so that splash skips its permission dialog; only the
        // permission test revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // This id later shows up in the sign-in body as the device field.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "tv-1");
        server = TestSupport.server(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                requests.add(request.getPath() + " " + body);
                // The detach call only clears the flag and then falls through to the 200 user
                // response; later calls then pass the 403 check.
                if (request.getPath().equals("/api/users/u1/detach")) bound = false;
                else if (bound) return json(403, "{\"message\":\"El usuario está asignado a otro dispositivo\"}");
                else if (!body.contains("\"password\":\"pw\"")) return json(401, "{\"message\":\"Clave incorrecta\"}");
                return json(200, "{\"id\":\"u1\",\"subscribed\":true}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void firstStartSignsInThenNextStartValidatesSavedUser() {
        // With no saved user, splash goes straight to login.
        LoginActivity login = startFrom(splash(), LoginActivity.class);
        assertFalse(login.detachDevices);
        // An empty password is rejected with a toast before any request is sent, so
        // requests.get(0) below is the real sign-in.
        type(login, "ana", "");
        assertEquals(app.getString(R.string.login_empty_field), ShadowToast.getTextOfLatestToast());
        type(login, "ana", "pw");
        started(login, DashboardActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(requests.get(0).contains("\"device\":\"tv-1\""));
        assertEquals("u1", new UserPrefs(app).getUser().getId());
        assertEquals("ana", new UserPrefs(app).getUser().getName());

        // The second start finds the saved user, validates it with one more request (two in total)
        // and reaches the dashboard no sooner than 2000 ms after the start.
        long start = SystemClock.uptimeMillis();
        started(splash(), DashboardActivity.class);
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(2, requests.size());
    }

    @Test
    public void readGrantedWithWriteDeniedGoesOnToLogin() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = splash();
        assertEquals(SplashActivity.LoginResult.PERMISSION, splash.pendingDialogResult);
        splash.onAlertDialogAllow();
        // This discards the intent left by the permission request so that startFrom sees the login
        // intent next.
        shadowOf(splash).getNextStartedActivity(); // the system's permission request
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked[0]);
        // Only the first requested permission is reported granted; splash must still go on to
        // login.
        splash.onRequestPermissionsResult(1212, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        startFrom(splash, LoginActivity.class);
    }

    @Test
    public void wrongSavedPasswordShowsServerMessageAndLoginButton() {
        // A saved password other than pw makes the splash validation get 401.
        save("bad");
        SplashActivity splash = splash();
        assertEquals("Clave incorrecta", allowDialog(splash));
        assertFalse(startFrom(splash, LoginActivity.class).detachDevices);
    }

    @Test
    public void otherDeviceIsDetachedOnLogin() {
        save("pw");
        // The saved user passes the password check but gets 403 until detached.
        bound = true;
        SplashActivity splash = splash();
        assertTrue(allowDialog(splash).startsWith(app.getString(R.string.login_user_devices_dialog)));
        LoginActivity login = startFrom(splash, LoginActivity.class);
        assertTrue(login.detachDevices);
        type(login, "ana", "pw");
        started(login, DashboardActivity.class);
        // Order: the splash validation (403), then the detach, then the successful sign-in.
        assertTrue(requests.get(1).startsWith("/api/users/u1/detach"));
        assertEquals(3, requests.size());
    }

    @Test
    public void stoppedServerShowsConnectionMessage() throws Exception {
        save("pw");
        // With the server down, the validation request fails to connect rather than getting an
        // HTTP status.
        server.shutdown();
        assertEquals(app.getString(R.string.error_api_connect), allowDialog(splash()));
    }

    private void save(String password) {
        User user = new User();
        user.setId("u1");
        user.setName("ana");
        user.setPassword(password);
        new UserPrefs(app).saveUser(user);
    }

    private SplashActivity splash() {
        // setup() runs create, start and resume, so splash begins its checks before this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Intent started(Activity from, Class<?> type) {
        // Navigation may follow a background request, so this polls until an intent is recorded;
        // the next line then removes it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private LoginActivity startFrom(Activity from, Class<LoginActivity> type) {
        // The intent is passed on, so extras such as the detach choice reach the login activity.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private void type(LoginActivity login, String name, String password) {
        ((TextView) login.findViewById(R.id.login_name)).setText(name);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Waits for the splash dialog, presses its Login button and gives the message shown. */
    private String allowDialog(SplashActivity splash) {
        await(() -> splash.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialog));
        // This takes the dialog to be the first fragment, which the wait above only checks
        // loosely.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ((AlertDialog) splash.getSupportFragmentManager().getFragments().get(0)).getDialog();
        assertEquals("Login", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message is read after the click, from the shadow's record of the dialog.
        return shadowOf(dialog).getMessage().toString();
    }
}
