/*
 * Tests the popup menu that the menu key opens on the main screen. The settings item opens a popup
 * that turns vibration off and sets play-on-release, stored as MODE_UP. The about item opens a
 * popup closed by OK. The drums and apps items open links, and the view item restarts through the
 * splash screen on the fret board. openMenu returns whichever popup is latest after the item's
 * click, which for settings and about is the popup that item opened.
 */
package pl.weldevo.guitars;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.bestfuzzguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupTest {

    /**
     * For link items the returned view may still be the menu popup's content; those callers ignore
     * it.
     */
    private static View openMenu(MainActivity main, int item) {
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        latestPopup().getContentView().findViewById(item).performClick();
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void settingsTurnVibrationOffAndPlayOnRelease() {
        MainActivity main = Screens.openMainScreen().get();
        View board = main.findViewById(R.id.guitarView);
        View settings = openMenu(main, R.id.m_setts);

        CheckBox vibration = settings.findViewById(R.id.vibrates);
        // Vibration starts checked, so one click turns it off.
        assertTrue(vibration.isChecked());
        vibration.performClick();
        settings.findViewById(R.id.p_onrelease).performClick();
        // The on-release choice is stored as "MODE_UP" under play_mode.
        assertEquals("MODE_UP", AppPrefs.getPrefs(main).getString("play_mode", null));

        // Now the press is silent and the release plays B3 on string 1, and the vibrator records 0
        // ms because vibration is off.
        Screens.touch(board, ACTION_DOWN, 100, Screens.stringY(board, 1));
        assertFalse(shadowOf(AppPrefs.mainPools[1]).wasResourcePlayed(R.raw.el_b3));
        Screens.touch(board, ACTION_UP, 100, Screens.stringY(board, 1));
        assertTrue(shadowOf(AppPrefs.mainPools[1]).wasResourcePlayed(R.raw.el_b3));
        assertEquals(0, shadowOf(AppPrefs.vibrator).getMilliseconds());
    }

    @Test
    public void aboutSwitchViewAndLinks() {
        MainActivity main = Screens.openMainScreen().get();

        View about = openMenu(main, R.id.m_about);
        // The about popup stays open until its OK button closes it.
        assertTrue(latestPopup().isShowing());
        about.findViewById(R.id.buttonOK).performClick();
        assertFalse(latestPopup().isShowing());

        openMenu(main, R.id.m_drums);
        assertEquals(main.getString(R.string.link_adds), shadowOf(main).getNextStartedActivity().getDataString());
        openMenu(main, R.id.m_apps);
        assertEquals(main.getString(R.string.allaps_url), shadowOf(main).getNextStartedActivity().getDataString());

        // Like the options menu's view item, this starts SplashActivity with FretActivity set to
        // true and finishes the main screen.
        openMenu(main, R.id.m_view);
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("FretActivity", false));
        assertTrue(main.isFinishing());
    }
}
