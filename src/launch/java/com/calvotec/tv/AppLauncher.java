/*
 * Drives the app under Robolectric the way a user at a television would, one screen at a time, and
 * saves a PNG of each screen. start() points the app at the server, registers fake media and
 * launches the package's launcher activity. It then loops through waitForNextScreen(), which
 * advances the main looper, saves a screenshot, may type the launch.input texts and press a
 * button, and returns the next started activity's intent. The run ends when a screen stays quiet
 * for QUIET_MS or after 20 screens. The input list is shared state: texts are used up across
 * screens in order.
 */
package com.calvotec.tv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The app's start under Robolectric (run by start.sh, not a test); it plays only the system's part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AppLauncher {
    /**
     * Real milliseconds a screen may go without starting another activity before the run stops,
     * set with -Dlaunch.quietMs; the default is 8000.
     */
    private static final long QUIET_MS = Long.getLong("launch.quietMs", 8000);
    /** Texts a user types (-Dlaunch.input=name,password): into the first screen with fields, then its first button. */
    private final List<String> input = new ArrayList<>(Arrays.asList(System.getProperty("launch.input", "").split(",")));

    @Test
    public void start() throws Exception {
        String server = System.getProperty("calvotec.server", "http://localhost:8090/");
        // Writes the value back so the default also reaches ApiHelper.getBaseUrl, which reads this
        // same property inside the app.
        System.setProperty("calvotec.server", server);
        registerMedia(server.replaceAll("/$", ""));
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so storage checks in the first screen already
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Resolves the MAIN/LAUNCHER activity of the app's own package, as a home screen would,
        // and targets the first match.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app, launchers.get(0).activityInfo.name);
        int screen = 0;
        // A null intent from waitForNextScreen ends the loop; the 20-screen cap stops a chain of
        // screens that keep opening one another.
        while (intent != null && screen < 20) {
            // setup() takes the activity through create, start and resume to a visible window
            // before the wait begins.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            screen++;
            System.out.println("SCREEN " + screen + ": " + activity.getClass().getSimpleName());
            intent = waitForNextScreen(app, activity, screen);
        }
        System.out.println("LAUNCHER: no new screen for " + QUIET_MS + " ms, stopping");
    }

    /**
     * Returns the next started activity's intent, or null after QUIET_MS of real time without one.
     * Each screen is saved exactly once on every path out: at 1.5 s, just before leaving early, or
     * on timeout.
     */
    private Intent waitForNextScreen(Application app, Activity activity, int screen) throws Exception {
        long quietUntil = System.currentTimeMillis() + QUIET_MS;
        boolean saved = false;
        while (System.currentTimeMillis() < quietUntil) {
            // Advances simulated main-looper time by 100 ms so posted work and Retrofit callbacks
            // run, then sleeps 50 ms of real time so background requests can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // quietUntil minus QUIET_MS is the time the screen appeared, so this fires once, 1.5 s
            // in. With the default 8000, a screen that does nothing is saved at about 1.5 s and
            // left at about 8 s.
            if (!saved && System.currentTimeMillis() > quietUntil - QUIET_MS + 1500) {
                saved = save(activity, screen);
                // Typing restarts the quiet window in full, so the screen reached by the pressed
                // button has time to open.
                if (type(activity)) quietUntil = System.currentTimeMillis() + QUIET_MS;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only intents that name a component are followed, because start() builds the next
            // activity from that class name.
            if (next != null && next.getComponent() != null) {
                if (!saved) save(activity, screen);
                return next;
            }
        }
        if (!saved) save(activity, screen);
        return null;
    }

    /**
     * Types the queued texts into this screen's fields and clicks its first button. It returns
     * false, and changes nothing, if there are no texts, no fields or no button.
     */
    private boolean type(Activity activity) {
        List<EditText> fields = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), fields, buttons);
        input.remove("");
        if (input.isEmpty() || fields.isEmpty() || buttons.isEmpty()) return false;
        for (EditText field : fields) {
            // Fields are filled in view-tree order, one text each: with [name, password] and three
            // fields, the third stays as it is, and texts left over stay for a later screen.
            if (!input.isEmpty()) field.setText(input.remove(0));
        }
        System.out.println("  typed into " + fields.size() + " fields and pressed " + buttons.get(0).getText());
        buttons.get(0).performClick();
        return true;
    }

    /**
     * Walks the view tree depth first, in child order. Views that are neither an EditText nor a
     * Button are entered only if they are groups.
     */
    private void collect(View view, List<EditText> fields, List<Button> buttons) {
        if (view instanceof EditText) fields.add((EditText) view);
        else if (view instanceof Button) buttons.add((Button) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields, buttons);
        }
    }

    /**
     * Draws the decor view into an ARGB bitmap and writes it as a PNG. If the view has not been
     * laid out, it uses 960x540, which matches the configured w960dp-h540dp at mdpi. Screen 3
     * becomes target/screens/03-<ActivitySimpleName>.png. It always returns true, which the caller
     * stores as its saved flag.
     */
    private boolean save(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 960;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 540;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + String.format("%02d", screen) + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on the first save.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  saved " + out);
        return true;
    }

    /**
     * Registers every media address found in stubs/data.json with the shadow media player, so the
     * app can prepare those addresses. Nothing happens if the file is missing.
     */
    private void registerMedia(String base) throws Exception {
        File data = new File("stubs/data.json");
        if (!data.exists()) return;
        // Group 1 is a quoted string that starts with {base}/media/ and runs up to the closing
        // quote, without the quotes themselves.
        Matcher matcher = Pattern.compile("\"(\\{base\\}/media/[^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get(data.getPath())), StandardCharsets.UTF_8));
        while (matcher.find()) {
            String url = matcher.group(1).replace("{base}", base);
            // MediaInfo(600000, 0) reports a 600000 ms (ten-minute) duration and no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }
}
