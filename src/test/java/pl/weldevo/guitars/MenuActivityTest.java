/*
 * Tests MenuActivity, the start screen. Its electric button opens MainActivity. The go-pro item
 * asks before opening the market, and shows a toast when no app takes the link. The about item
 * shows a dialog, and back asks before exiting. answerYes clicks the latest dialog's positive
 * button and then runs the main looper, so anything the button posts has run before the
 * assertions.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bestfuzzguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void electricButtonOpensTheMainScreen() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.electricButton).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Compared with equals, so REORDER_TO_FRONT must be the only flag on the intent.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
    }

    @Test
    public void goProOpensTheMarket_aboutShows_backAsksBeforeExiting() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.go_pro));
        AlertDialog goPro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.go_pro_title), shadowOf(goPro).getTitle().toString());
        // Yes opens the go_to_market link.
        answerYes();
        assertEquals(menu.getString(R.string.go_to_market), shadowOf(menu).getNextStartedActivity().getDataString());

        // no app takes the market link: a toast says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Activity checking is now on, so the same yes finds no app for the link and the screen
        // shows the install_market toast.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.go_pro));
        answerYes();
        assertEquals(menu.getString(R.string.install_market), ShadowToast.getTextOfLatestToast());

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        assertEquals(menu.getString(R.string.about),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Back does not finish at once: it shows the exit dialog, and only its yes finishes the
        // screen.
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.exit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answerYes();
        assertTrue(menu.isFinishing());
    }
}
