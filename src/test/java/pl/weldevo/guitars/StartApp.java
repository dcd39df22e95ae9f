/*
 * Runs the launch path end to end. main runs the single test through JUnitCore. The test builds
 * the launcher activity from the package manager's launch intent, then builds the activity that
 * the launcher started. It lets the main looper run for a second and then draws the window into a
 * PNG.
 */
package pl.weldevo.guitars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app under Robolectric as its launcher would (not a test): the manifest's launcher
 * activity loads the sounds, then prints which screen opened and saves it as target/screen.png.
 * Run: mvn -B -ntp test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        // Prints each failure's full stack trace, since the exit status shows only pass or fail.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // A nonzero exit on any failure lets the calling process see the run as failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = Screens.nextStarted(launcher);
        // Passes the started intent along so the opened screen receives its extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Opened: " + screen.getClass().getSimpleName());

        View root = screen.getWindow().getDecorView();
        // createBitmap throws if the laid-out decor view has zero width or height.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, and the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: target/screen.png");
    }
}
