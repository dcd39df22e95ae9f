/*
 * UI tests of the main screen, which each test opens through the splash screen with Screens. They
 * cover a touch on a string playing its sample and vibrating, and a grip being given a chord from
 * the chord list that then plays that chord and keeps it after the screen is recreated. They also
 * cover the back key's exit popup and its delayed finish, the options menu items, the volume keys,
 * and the instructions dialog shown only on the first run. Two helpers fetch the latest popup and
 * send a key-down event straight to the activity.
 */
package pl.weldevo.guitars;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.bestfuzzguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static PopupWindow latestPopup() {
        // A fresh lookup each time: every key press that opens a popup makes a new latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void pressKey(MainActivity main, int keyCode) {
        // Calls onKeyDown directly, so only the activity's own key handling runs, with no up
        // event.
        main.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void touchOnAStringPlaysItsSampleAndVibrates() {
        MainActivity main = Screens.openMainScreen().get();
        View board = main.findViewById(R.id.guitarView);

        // String 2 plays G3 from its own pool, its neighbour string 1 stays silent, and the touch
        // vibrates for 30 ms.
        Screens.touch(board, ACTION_DOWN, 100, Screens.stringY(board, 2));

        assertTrue(shadowOf(AppPrefs.mainPools[2]).wasResourcePlayed(R.raw.el_g3));
        assertFalse(shadowOf(AppPrefs.mainPools[1]).wasResourcePlayed(R.raw.el_b3));
        assertEquals(30, shadowOf(AppPrefs.vibrator).getMilliseconds());
    }

    @Test
    public void checkedGripPlaysTheChordTappedForIt_andGripsAreRestored() {
        ActivityController<MainActivity> controller = Screens.openMainScreen();
        MainActivity main = controller.get();
        View board = main.findViewById(R.id.guitarView);
        ToggleButton grip0 = main.findViewById(R.id.grip0);
        ListView chords = main.findViewById(R.id.lista);

        // The grip setter is clicked once before the grip and once again before the board is
        // touched; in between, a grip click shows the chord image.
        main.findViewById(R.id.gripSetter).performClick();
        grip0.performClick();
        // Idling runs posted work before the chord image's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.chord_image).getVisibility());
        // List item 5 is expected to assign d-moll to grip 0, seen in its label.
        shadowOf(chords).performItemClick(5);
        assertEquals("d-moll", grip0.getText().toString());
        main.findViewById(R.id.gripSetter).performClick();

        // d-moll: string 0 plays its chord sample, string 3 (-1) its open string, string 5 (0) nothing
        for (int string : new int[] {0, 3, 5}) {
            Screens.touch(board, ACTION_DOWN, 100, Screens.stringY(board, string));
            Screens.touch(board, ACTION_UP, 100, Screens.stringY(board, string));
        }
        assertTrue(shadowOf(AppPrefs.chordPools[0]).wasResourcePlayed(R.raw.el_f4));
        assertTrue(shadowOf(AppPrefs.mainPools[3]).wasResourcePlayed(R.raw.el_d3));
        assertFalse(shadowOf(AppPrefs.mainPools[5]).wasResourcePlayed(R.raw.el_e2));

        // The whole lifecycle is torn down, so the label on the new screen can only come from
        // state saved by the first one.
        controller.pause().stop().destroy();
        ToggleButton restored = Screens.openMainScreen().get().findViewById(R.id.grip0);
        assertEquals("d-moll", restored.getText().toString());
    }

    @Test
    public void backOpensExitPopup_whoseYesFinishesAfterOneSecond() {
        MainActivity main = Screens.openMainScreen().get();

        // Each back press opens a new exit popup: "no" only closes it, and "rate" opens the app's
        // market page.
        pressKey(main, KeyEvent.KEYCODE_BACK);
        latestPopup().getContentView().findViewById(R.id.e_no).performClick();
        assertFalse(latestPopup().isShowing());

        pressKey(main, KeyEvent.KEYCODE_BACK);
        latestPopup().getContentView().findViewById(R.id.e_rate).performClick();
        assertEquals("market://details?id=com.bestfuzzguitar",
                shadowOf(main).getNextStartedActivity().getDataString());

        pressKey(main, KeyEvent.KEYCODE_BACK);
        latestPopup().getContentView().findViewById(R.id.e_yes).performClick();
        // Finishing waits about a second: not yet at 900 ms, done by 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsMenuOpensItsScreensAndLinks() {
        MainActivity main = Screens.openMainScreen().get();

        // Menu items are passed straight to onOptionsItemSelected, with no menu inflated.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.enter_pref));
        assertEquals(Preferences.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.other_apps));
        assertEquals(main.getString(R.string.link), shadowOf(main).getNextStartedActivity().getDataString());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(main.getString(R.string.about),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // no app takes the link: a toast says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, the link resolves to no activity, and the screen shows the
        // install_market toast.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.our_add));
        assertEquals(main.getString(R.string.install_market), ShadowToast.getTextOfLatestToast());

        // The view item restarts through SplashActivity with the FretActivity extra set to true,
        // and finishes this screen.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.view));
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("FretActivity", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void volumeKeysChangeTheMusicStreamAndPlaybackVolume() {
        MainActivity main = Screens.openMainScreen().get();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting at 5 means one press down gives 4 and one press up gives 5 again;
        // AppPrefs.volume follows as stream volume over max, so 4f / max, then 5f / max.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        pressKey(main, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(4f / max, AppPrefs.volume, 1e-6);

        pressKey(main, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(5f / max, AppPrefs.volume, 1e-6);
    }

    @Test
    public void instructionsShowOnTheFirstRunOnly() {
        // The first open shows the instructions dialog; after the dialog record is cleared, a
        // second open shows no dialog.
        Screens.openMainScreen();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(first);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_title),
                shadowOf(first).getTitle().toString());

        ShadowAlertDialog.reset();
        Screens.openMainScreen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
