/*
 * Tests GripFretMapper with plain toggle buttons as the grips. The constructor rejects tables
 * whose sizes do not fit. Grips are labelled from the chord names, and at most one grip stays
 * checked. The checked grip drives the static AppPrefs.chordMode and chordIndex. The click helper
 * toggles the button before reporting it, so the mapper sees the new checked state.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GripFretMapperTest {
    private static final String[] NAMES = {"E-dur", "e-moll", "A-dur"};
    private static final int[][] CHORDS = {{1, 1}, {2, 2}, {3, 3}};
    /**
     * Two rows, one per grip in the valid case; a third row makes the constructor throw.
     */
    private static final int[][] STRINGS = {{10}, {20}};

    private static ToggleButton[] grips(int count) {
        ToggleButton[] grips = new ToggleButton[count];
        for (int i = 0; i < count; i++) {
            grips[i] = new ToggleButton(RuntimeEnvironment.getApplication());
            // Ids start at 100 so that the bare index 1 passed in the last test matches no grip.
            grips[i].setId(100 + i);
        }
        return grips;
    }

    /** As a grip's own click does: it toggles, then reports the click. */
    private static void click(GripFretMapper mapper, ToggleButton grip) {
        grip.toggle();
        mapper.handleGripClick(grip.getId());
    }

    @Test
    public void tablesThatDoNotFitThrow() {
        // Two names against three chords throws, as do three string rows against two grips.
        assertThrows(IllegalArgumentException.class,
                () -> new GripFretMapper(grips(2), CHORDS, new String[] {"E-dur", "e-moll"}, STRINGS));
        assertThrows(IllegalArgumentException.class,
                () -> new GripFretMapper(grips(2), CHORDS, NAMES, new int[][] {{10}, {20}, {30}}));
    }

    @Test
    public void theCheckedGripIsTheOnlyOne_andChordModeFollowsIt() {
        ToggleButton[] grips = grips(2);
        GripFretMapper mapper = new GripFretMapper(grips, CHORDS, NAMES, STRINGS);
        // Before any click, grip 1 already carries the second chord's name.
        assertEquals("e-moll", grips[1].getText().toString());

        click(mapper, grips[0]);
        // Checking grip 1 unchecks grip 0, turns chord mode on and selects chord index 1, the
        // chord tied to grip 1.
        click(mapper, grips[1]);
        assertFalse(grips[0].isChecked());
        assertTrue(AppPrefs.chordMode);
        assertEquals(1, AppPrefs.chordIndex);

        // Assigning chord 2 to the checked grip by its id updates both the selected index and the
        // button's label.
        mapper.setChord(grips[1].getId(), 2);
        assertEquals(2, AppPrefs.chordIndex);
        assertEquals("A-dur", grips[1].getText().toString());

        // 1 is not a grip id, so this click changes nothing and chord mode stays on.
        mapper.handleGripClick(1);
        assertTrue(AppPrefs.chordMode);
        // Unchecking the only checked grip turns chord mode off.
        click(mapper, grips[1]);
        assertFalse(AppPrefs.chordMode);
    }
}
