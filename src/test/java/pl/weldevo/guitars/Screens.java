package pl.weldevo.guitars;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bestfuzzguitar.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.weldevo.gms.payments.LocalBillingDb;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper while background work (sound loading, the database) goes on,
 * and opens the screens the way the app does, through the splash screen.
 */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper, 50 ms of its clock at a time, until done or 20 s have passed. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent the activity starts next, waiting for it. */
    static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    /** The screen the splash screen opens once the sounds are loaded. */
    static Intent splashTarget(boolean fretScreen) {
        Intent launch = new Intent().putExtra("FretActivity", fretScreen);
        return nextStarted(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
    }

    /** Touches the view at (x, y) of its own coordinates. */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where string i crosses a fretboard view: the coordinate files put it at 20 + 40 i of 240. */
    static float stringY(View board, int string) {
        return (20 + 40 * string) * board.getHeight() / 240f;
    }

    /**
     * Whether a press on string 0 of a fresh main fretboard plays it, which tells the sound mode:
     * on press, or on release.
     */
    static boolean pressPlays() {
        Context app = RuntimeEnvironment.getApplication();
        SoundHelper.releaseMainSounds();
        SoundHelper.initMainSounds(app);
        try {
            FretboardController board = new FretboardController(app, SoundTables.fretDimensionRes,
                    SoundTables.openStringSamples);
            board.setSize(240, 400);
            MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0);
            board.handleTouch(press);
            press.recycle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return shadowOf(AppPrefs.mainPools[0]).wasResourcePlayed(R.raw.el_e4);
    }

    /** Every screen starts on an empty purchase cache in its own app's folder. */
    public static void freshBillingDb() {
        try {
            Field instance = LocalBillingDb.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            LocalBillingDb previous = (LocalBillingDb) instance.get(null);
            if (previous != null) previous.close();
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static ActivityController<MainActivity> openMainScreen() {
        freshBillingDb();
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, splashTarget(false)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * FretActivity sets its views up on the UI thread as it is created, so the thumbnail, set
     * after the fretboard's renderer, is there before the window is attached.
     */
    static ActivityController<FretActivity> openFretScreen() {
        freshBillingDb();
        ActivityController<FretActivity> fret =
                Robolectric.buildActivity(FretActivity.class, splashTarget(true)).create();
        MyThumbView thumb = fret.get().findViewById(R.id.miniak);
        assertNotNull("views not set up as the screen is created", thumb.getDrawable());
        fret.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return fret;
    }
}
