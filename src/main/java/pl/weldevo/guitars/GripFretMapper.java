package pl.weldevo.guitars;

import android.widget.ToggleButton;

/**
 * Keeps one chord per grip button, shows the chord name on its grip, and points the chord mode in
 * AppPrefs at the chord of the checked grip.
 */
class GripFretMapper {
    private final ToggleButton[] grips;
    private final String[] chordNames;
    /** chords[i] is the chord index (row of chordData) of grip i. */
    private final int[] chords;

    /**
     * Grip i starts on chord i. Throws when chordData does not have one row per chord name, or a
     * row does not have one entry per string of fretData.
     */
    GripFretMapper(ToggleButton[] grips, int[][] chordData, String[] chordNames, int[][] fretData) {
        if (chordData.length != chordNames.length)
            throw new IllegalArgumentException("chordData has " + chordData.length + " rows for "
                    + chordNames.length + " chord names");
        for (int[] row : chordData)
            if (row.length != fretData.length)
                throw new IllegalArgumentException("chordData row of " + row.length + " for "
                        + fretData.length + " strings");
        this.grips = grips;
        this.chordNames = chordNames;
        chords = new int[grips.length];
        for (int i = 0; i < grips.length; i++)
            setChord(grips[i].getId(), i);
    }

    int getChord(int grip) {
        return chords[grip];
    }

    void setChord(int gripViewId, int chord) {
        int grip = indexOf(gripViewId);
        if (grip == -1) return;
        chords[grip] = chord;
        String name = chordNames[chord];
        grips[grip].setTextOn(name);
        grips[grip].setTextOff(name);
        grips[grip].setText(name);
        if (grips[grip].isChecked())
            AppPrefs.chordIndex = chord;
    }

    /**
     * A clicked grip that is now checked becomes the only checked one and turns chord mode on with
     * its chord; a grip clicked off leaves none checked and turns chord mode off. Other views
     * change nothing.
     */
    void handleGripClick(int viewId) {
        int grip = indexOf(viewId);
        if (grip == -1) return;
        if (grips[grip].isChecked()) {
            for (int i = 0; i < grips.length; i++)
                if (i != grip) grips[i].setChecked(false);
            AppPrefs.chordMode = true;
            AppPrefs.chordIndex = chords[grip];
        } else {
            AppPrefs.chordMode = false;
        }
    }

    private int indexOf(int viewId) {
        for (int i = 0; i < grips.length; i++)
            if (grips[i].getId() == viewId) return i;
        return -1;
    }
}
