/*
 * Tests the OtherApps screen's buttons. The fuzz button starts SplashActivity, and the piano
 * button opens that app's market page. When no app takes the market link but a browser resolves
 * the web store link, the piano button opens the web link instead.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bestfuzzguitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    @Test
    public void buttonOpensAnInstalledApp_orTheStorePageOfOneThatIsNot() {
        OtherApps apps = Robolectric.buildActivity(OtherApps.class).setup().get();

        apps.findViewById(R.id.fuzz).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(apps).getNextStartedActivity().getComponent().getClassName());

        apps.findViewById(R.id.piano).performClick();
        // The piano button starts the market details link for com.weldevo.piano.
        assertEquals("market://details?id=com.weldevo.piano", shadowOf(apps).getNextStartedActivity().getDataString());
    }

    @Test
    public void storePageOpensInTheBrowserWhenNoStoreAppTakesIt() {
        String web = "https://play.google.com/store/apps/details?id=com.weldevo.piano";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A fake browser is registered only for the https store link, so once activity checking is
        // on, the market link resolves to nothing and the web link is the one that can start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        OtherApps apps = Robolectric.buildActivity(OtherApps.class).setup().get();

        apps.findViewById(R.id.piano).performClick();
        assertEquals(web, shadowOf(apps).getNextStartedActivity().getDataString());
    }
}
