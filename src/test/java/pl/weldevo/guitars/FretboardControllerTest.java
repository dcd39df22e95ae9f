/*
 * Tests hit-testing and sound timing in FretboardController by feeding MotionEvents straight to
 * handleTouch, without any view. The board is built from the main coordinate file and the
 * open-string sample table. Each test then reads the shadow SoundPool of a string's main pool to
 * see which sample played. setUp reloads the main sounds and puts the static sound mode back to
 * on-press, so a test that switches to on-release does not change the next one.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;

import com.bestfuzzguitar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FretboardControllerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private FretboardController board;

    /** The main fretboard at its file's own size: strings at y 20, 60 .. 220, one fret up to x 400. */
    @Before
    public void setUp() throws Exception {
        SoundHelper.releaseMainSounds();
        SoundHelper.initMainSounds(app);
        // The sound mode is set through a static method, so it outlives the test that changes it;
        // resetting it here keeps the on-release test from leaking into the others.
        FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_DOWN);
        board = new FretboardController(app, SoundTables.fretDimensionRes, SoundTables.openStringSamples);
        // Uses the file's own size, so the test coordinates below are in the same units as the
        // string and fret positions in the javadoc.
        board.setSize(240, 400);
    }

    private void touch(int action, int x, int y) {
        // Down time, event time and meta state are 0; recycling hands the event back to
        // MotionEvent's pool once the controller is done with it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        board.handleTouch(event);
        event.recycle();
    }

    private boolean played(int string, int sample) {
        return shadowOf(AppPrefs.mainPools[string]).wasResourcePlayed(sample);
    }

    @Test
    public void coordinatesThatDoNotFitTheSoundTableThrow() {
        // 22 frets in the table, one fret line in the file; one fret in the table, 22 lines in the file
        assertThrows(Exception.class,
                () -> new FretboardController(app, SoundTables.fretDimensionRes, SoundTables.fretSamples));
        assertThrows(Exception.class,
                () -> new FretboardController(app, SoundTables.fretLongDimensionRes, SoundTables.openStringSamples));
    }

    @Test
    public void aTouchHitsAStringWithinAThirdOfTheStringGap_andBeforeTheLastFretEdge() {
        // The strings are 40 apart, so a third of the gap is about 13.3; y 72 is 12 below string 1
        // at 60, within reach, so string 1 plays B3.
        touch(MotionEvent.ACTION_DOWN, 100, 60 + 12);
        touch(MotionEvent.ACTION_UP, 100, 60 + 12);
        assertTrue(played(1, R.raw.el_b3));

        // y 114 is 14 below string 2 at 100, past the 13.3 limit, and 26 above string 3 at 140, so
        // it hits neither string.
        touch(MotionEvent.ACTION_DOWN, 100, 100 + 14);
        touch(MotionEvent.ACTION_UP, 100, 100 + 14);
        // x 401 lies just past the last fret edge at 400, so even a touch exactly on string 3
        // plays nothing.
        touch(MotionEvent.ACTION_DOWN, 401, 140);
        assertFalse(played(2, R.raw.el_g3));
        assertFalse(played(3, R.raw.el_d3));
    }

    @Test
    public void onReleaseModePlaysWhenTheFingerLifts() {
        // In on-release mode the down event only records the hit; the sample plays when the up
        // event comes at the same place on string 0.
        FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_UP);
        touch(MotionEvent.ACTION_DOWN, 100, 20);
        assertFalse(played(0, R.raw.el_e4));
        touch(MotionEvent.ACTION_UP, 100, 20);
        assertTrue(played(0, R.raw.el_e4));
    }
}
