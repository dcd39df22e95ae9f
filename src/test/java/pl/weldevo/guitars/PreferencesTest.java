/*
 * Tests the Preferences screen's play_mode list. Its change listener switches the sound mode, read
 * back through Screens.pressPlays. On a device whose manufacturer is samsung the list has no
 * listener.
 */
package pl.weldevo.guitars;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private static ListPreference playModeList() {
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        return (ListPreference) screen.findPreference("play_mode");
    }

    @Test
    public void playModeListChangesTheSoundMode() {
        ListPreference playMode = playModeList();
        // as the list's dialog does when a mode is chosen
        playMode.getOnPreferenceChangeListener().onPreferenceChange(playMode, "MODE_UP");
        // MODE_UP means a press alone no longer plays, and MODE_DOWN brings back playing on press.
        assertFalse(Screens.pressPlays());
        playMode.getOnPreferenceChangeListener().onPreferenceChange(playMode, "MODE_DOWN");
        assertTrue(Screens.pressPlays());
    }

    @Test
    public void samsungLoadsItsOwnPreferencesWithoutTheSoundModeListener() {
        // The manufacturer is set before the screen is built, so the screen is created as on a
        // samsung device.
        ShadowBuild.setManufacturer("samsung");
        assertNull(playModeList().getOnPreferenceChangeListener());
    }
}
