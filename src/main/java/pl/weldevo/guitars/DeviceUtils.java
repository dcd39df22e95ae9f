/*
 * Checks whether Build.MANUFACTURER equals samsung, ignoring letter case.
 */
package pl.weldevo.guitars;

import android.os.Build;

class DeviceUtils {
    static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
