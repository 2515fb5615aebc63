/*
 * Runs the app on the JVM as a single Robolectric test, wrapped by main so it can be started as a
 * program. The test follows activity starts for up to eight hops, printing each class it starts.
 * It then dumps the reached screen's visible view tree, draws its decor view into a PNG, and lists
 * the backend calls answered. host() must run before anything is started.
 */
package com.selsario.digit.launch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selsario.digit.host.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this host: starts the backend replacement, then the manifest's launcher activity under
 * Robolectric with the real Application, follows the activities that start, prints the view tree of the screen it
 * reaches and writes target/screenshots/run-app.png. Run with `mvn -q test-compile exec:exec@run-app`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * Runs inside Robolectric's sandbox before the Application starts, as the tests' JVM set-up does: Retrofit
     * checks the VM name once to hand its answers to the main thread as on a device (on the java command line the
     * JVM overwrites that property), and the backend replacement is started in the class loader the app uses, on a
     * free port unless selsario.api.base names one.
     */
    @BeforeClass
    public static void host() {
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer.start();
    }

    public static void main(String[] args) {
        // Each failure's stack trace goes to stderr, and the exit status is 0 only when the run
        // succeeded, so a calling build step can fail on it.
        Result result = new JUnitCore().run(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity from the manifest, and
        // returns null when the package declares none.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        // The eight-hop bound means a screen that keeps starting others cannot loop forever. Each
        // hop first runs ten looper seconds, and the loop ends as soon as no start was recorded.
        for (int hop = 0; hop < 8; hop++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            // A start made through the activity's own context is recorded on the activity's
            // shadow, not on the Application's, so both are checked.
            if (next == null) next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = start(next);
        }
        idle();
        System.out.println("Screen reached: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The screenshot.dir system property overrides the output folder, and mkdirs creates the
        // folder when it is missing.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"), "run-app.png");
        out.getParentFile().mkdirs();
        // Width and height are clamped to at least 1, because createBitmap rejects a zero size,
        // which a decor view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
        System.out.println("Backend calls: " + BackendServer.start().served());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Ten one-second steps, which is longer than the 6 s splash wait the start chain may contain.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Depth-first print of the view tree, indenting two spaces per level. An invisible or gone
     * view hides its whole subtree, and TextViews show their text in quotes.
     */
    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // An id is printed only when set and positive. idName falls back to the number when the id
        // has no resource entry, for example one made by View.generateViewId.
        String id = v.getId() != View.NO_ID && v.getId() > 0 ? " #" + idName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }
}
