/*
 * Checks the splash screen under Robolectric. After 400 ms of main-looper time it shows a loading
 * percentage, and the intent it starts leads to MainActivity with chord samples and mode "main". A
 * second test checks that Screens.splashTarget(true) picks FretActivity with fret samples and mode
 * "fret".
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bestfuzzguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void reportsLoadingThenOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 400 ms and runs the tasks that fall due, so delayed
        // updates land before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView info = splash.findViewById(R.id.info_text);
        // The pattern needs at least one digit before the percent sign, as in "Sounds loaded in:
        // 42%".
        assertTrue(info.getText().toString().matches("Sounds loaded in: \\d+%"));

        Intent next = Screens.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(SoundTables.chordSamples, MainActivity.chordData);
        assertEquals("main", AppPrefs.activeMode);
    }

    @Test
    public void opensTheFretScreenWhenAskedTo() {
        // No activity is built here, so the static table and mode are read right after this call.
        Intent next = Screens.splashTarget(true);
        assertEquals(FretActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SoundTables.fretSamples, FretActivity.fretTable);
        assertEquals("fret", AppPrefs.activeMode);
    }
}
