package pl.weldevo.guitars;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bestfuzzguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void boardViewsLayOutWithoutABitmapOrRenderer_andSizeAHighlightSetBeforeLayout() {
        Context app = RuntimeEnvironment.getApplication();
        // an image that is no bitmap cannot be scaled: the first layout retries once, then goes on
        int[] sizings = {0};
        ScaledImageView plain = new ScaledImageView(app, null) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                assertTrue("size change " + ++sizings[0], sizings[0] <= 2);
                super.onSizeChanged(w, h, oldw, oldh);
            }
        };
        plain.setImageDrawable(new ColorDrawable(Color.GRAY));
        plain.layout(0, 0, 320, 240);
        assertEquals(2, sizings[0]);

        // a renderer that fails to set up (no sound table) leaves the board shown, and touches idle
        MyGuitarView board = new MyGuitarView(app, null);
        board.setImageBitmap(Bitmap.createBitmap(640, 240, Bitmap.Config.ARGB_8888));
        board.initRenderer(app, SoundTables.fretLongDimensionRes, new int[0][]);
        board.enableGripMode();
        board.setTouchable(true);
        board.layout(0, 0, 320, 240);
        Screens.touch(board, ACTION_DOWN, 100, 20);
        assertEquals(320, board.getEndBmWidth());

        MyThumbView thumb = new MyThumbView(app, null);
        thumb.setHighlight(0.25f);
        thumb.layout(0, 0, 320, 40);
        assertEquals(80, thumb.getHighlightWidth());
        assertEquals(40, thumb.getHighlightHeight());
    }
}
