package pl.weldevo.guitars;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * App-wide state shared by SoundHelper and the screens: the loaded sound pools and their ids, the
 * chord mode, the load progress, and the application context with its default preferences.
 */
public class AppPrefs {
    private static Context appContext;

    /** "main" or "fret" while that sound set is loaded, null after a release. */
    public static String activeMode;
    /** Fraction of the sound set loaded so far, from 0 to 1. */
    public static double loadProgress;
    public static float volume;
    public static Vibrator vibrator;

    public static SoundPool[] mainPools;
    public static int[][] mainSoundIds;
    public static SoundPool[] chordPools;
    public static int[][] chordSoundIds;
    public static boolean chordsLoaded;
    public static SoundPool[] fretPools;
    public static int[][] fretSoundIds;

    /** Set while a grip is checked; chordIndex is then the row of chordSoundIds that plays. */
    public static boolean chordMode;
    public static int chordIndex;

    public static String currentScreen;
    public static boolean exitRequested;
    public static boolean sessionFlag;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
