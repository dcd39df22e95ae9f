/*
 * Robolectric tests of the ad code. They check that the main screen puts a banner in its ads
 * layout, and that an orientation change the activity handles itself swaps that banner for exactly
 * one new view. They check that the settings popup's reset button leads to an interstitial load,
 * seen through a Timber log message, and that a rewarded ad retries a failed load three times. The
 * reset test plants a Timber tree that collects messages, and the @After method uproots it.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bestfuzzguitar.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.gms.ads.AdMobRewarded;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void uprootLogs() {
        // Timber's trees are global, so without this the collecting tree from one test would keep
        // recording messages in the tests after it.
        Timber.uprootAll();
    }

    @Test
    public void bannerStandsInTheAdsLayoutAfterResume() {
        MainActivity main = Screens.openMainScreen().get();
        ViewGroup adsLayout = main.findViewById(R.id.adsLayout);

        assertTrue(adsLayout.getChildAt(0) instanceof AdView);
        // The banner is read as a TextView, and its text is expected to be exactly "Ad".
        assertEquals("Ad", ((TextView) adsLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void aRotationTheScreenHandlesItselfSwapsTheBannerForOneNewView() throws Exception {
        ActivityController<MainActivity> screen = Screens.openMainScreen();
        MainActivity main = screen.get();
        PackageManager packages = main.getPackageManager();
        // Adding CONFIG_ORIENTATION to the activity's configChanges and registering the updated
        // info with the shadow package manager makes the controller deliver the rotation to the
        // same instance, so adsLayout stays the live view checked below.
        ActivityInfo info = packages.getActivityInfo(main.getComponentName(), 0);
        info.configChanges |= ActivityInfo.CONFIG_ORIENTATION;
        shadowOf(packages).addOrUpdateActivity(info);
        ViewGroup adsLayout = main.findViewById(R.id.adsLayout);
        // Kept so the view after rotation can be compared by identity.
        View portraitBanner = adsLayout.getChildAt(0);

        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The assertions need both exactly one child and a different object: a new banner appended
        // beside the old one, or the old one kept, would fail.
        screen.configurationChange(landscape).pause().resume();
        assertEquals(1, adsLayout.getChildCount());
        assertNotSame(portraitBanner, adsLayout.getChildAt(0));
    }

    @Test
    public void resetAdsInTheSettingsLoadsTheInterstitial() {
        // Messages land here from the main thread, since the tree's log method runs wherever
        // Timber is called.
        List<String> logged = new ArrayList<>();
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        });
        MainActivity main = Screens.openMainScreen().get();
        // The menu key opens the popup menu, and its settings item then opens the settings popup,
        // which becomes the latest popup.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.m_setts).performClick();
        // Dropped so that only messages logged after the reset click can satisfy the check.
        logged.clear();

        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.resetAds).performClick();
        // The load may finish after later looper work, so the looper is run until the message
        // shows up or the 20 s cap in idleUntil passes; the assertion then prints the whole log if
        // it never came.
        Screens.idleUntil(() -> logged.stream().anyMatch(message -> message.startsWith("interstitialAd = [")));
        assertTrue(logged.toString(), logged.stream().anyMatch(message -> message.startsWith("interstitialAd = [")));
    }

    @Test
    public void rewardedAdRetriesAFailedLoadThreeTimes() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // A one-element array gives the lambda a counter it can increment while the captured
        // variable stays final.
        int[] requests = {0};

        new AdMobRewarded(activity, () -> {
            requests[0]++;
            return new AdRequest.Builder().build();
        }, "not-an-ad-unit", true);
        // Running the main looper lets the posted retries happen before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        // One initial request plus three retries gives 4 calls to the request supplier.
        assertEquals(4, requests[0]);
    }
}
