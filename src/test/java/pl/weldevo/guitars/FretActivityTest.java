package pl.weldevo.guitars;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bestfuzzguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FretActivityTest {

    @Test
    public void touchPlaysTheFretUnderIt_andTheThumbnailScrollsTheBoard() {
        FretActivity fret = Screens.openFretScreen().get();
        MyGuitarView board = fret.findViewById(R.id.iview);
        MyThumbView thumb = fret.findViewById(R.id.miniak);
        float string0 = Screens.stringY(board, 0);
        // the strip's window is the board's share of the whole fretboard bitmap
        assertEquals((int) (thumb.getWidth() * ((float) board.getWidth() / board.getEndBmWidth())),
                thumb.getHighlightWidth());

        Screens.touch(board, ACTION_DOWN, 100, string0);
        Screens.touch(board, ACTION_UP, 100, string0);
        assertTrue(shadowOf(AppPrefs.fretPools[0]).wasResourcePlayed(R.raw.el_e4));
        assertFalse(shadowOf(AppPrefs.fretPools[0]).wasResourcePlayed(R.raw.el_c6));

        // to the end of the board: the same touch now lands on fret 20 of the 22
        Screens.touch(thumb, ACTION_DOWN, thumb.getWidth() - 1, thumb.getHeight() / 2f);
        Screens.touch(board, ACTION_DOWN, 100, string0);
        assertTrue(shadowOf(AppPrefs.fretPools[0]).wasResourcePlayed(R.raw.el_c6));
    }
}
