/*
 * Loads guitar samples into SoundPool instances held in AppPrefs static fields, plays and pauses
 * them per string, releases them, and also decodes downsampled bitmaps. Two modes share this
 * state. initMainSounds fills per-string pools for open-string samples plus per-string chord
 * pools, and initFretSounds fills pools for the fret table. Each sets AppPrefs.activeMode to main
 * or fret, which playNote and pauseNote use to pick the pools. The release methods set activeMode
 * to null, after which playNote and pauseNote do nothing until an init runs again.
 */
package pl.weldevo.guitars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

public class SoundHelper {
    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only reads the image size into
     * options, which calculateInSampleSize turns into a sampling factor. The second decodes with
     * that factor in RGB_565, two bytes per pixel.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int id, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = null;
        // Retries the decode up to 10 times while it returns null; if every attempt fails, the
        // result is null.
        int attempts = 10;
        for (int i = 0; i < attempts; i++) {
            bitmap = BitmapFactory.decodeResource(res, id, options);
            if (bitmap != null) break;
        }
        return bitmap;
    }

    public static void initFretSounds(Context c) {

        // Row i of the fret table is string i: each string gets its own pool, and row i of
        // fretSoundIds holds the ids that pool returned.
        FretActivity.fretTable = SoundTables.fretSamples;
        AppPrefs.init(c);
        AppPrefs.vibrator = (Vibrator) c
                .getSystemService(Context.VIBRATOR_SERVICE);
        updateVolume();
        AppPrefs.activeMode = "fret";
        int[][] samples = FretActivity.fretTable;
        AppPrefs.fretPools = new SoundPool[samples.length];
        for (int i = 0; i < samples.length; i++) {
            AppPrefs.fretPools[i] = createSoundPool();
        }
        // Sizes every row by row 0, so all rows of the table must have the same length.
        AppPrefs.fretSoundIds = new int[samples.length][samples[0].length];
        int counter = 0;
        double numSounds = samples.length * samples[0].length;
        for (int i = 0; i < samples.length; i++) {
            for (int j = 0; j < samples[0].length; j++) {
                AppPrefs.fretSoundIds[i][j] = AppPrefs.fretPools[i].load(
                        AppPrefs.getAppContext(), samples[i][j], 1);
                counter++;
                // numSounds is a double, so this is not integer division and the progress runs
                // from 0 to 1. Example: 6 strings of 20 samples give 120 sounds, and the 30th load
                // sets 0.25.
                AppPrefs.loadProgress = counter / numSounds;
                Log.d(LogTags.TAG, "Statics.initMainSounds: "
                        + AppPrefs.loadProgress);
            }
        }

    }

    public static void initMainSounds(Context c) {

        int[][] samples = SoundTables.openStringSamples;
        MainActivity.fretData = samples;

        AppPrefs.init(c);
        updateVolume();

        AppPrefs.vibrator = (Vibrator) c
                .getSystemService(Context.VIBRATOR_SERVICE);

        AppPrefs.activeMode = "main";
        AppPrefs.mainPools = new SoundPool[samples.length];
        for (int i = 0; i < samples.length; i++) {
            AppPrefs.mainPools[i] = createSoundPool();
        }
        AppPrefs.mainSoundIds = new int[samples.length][samples[0].length];

        int counter = 0;
        int[][] cSamples = SoundTables.chordSamples;
        MainActivity.chordData = cSamples;
        // The total counts open-string and chord entries, marker entries included, so loadProgress
        // reaches 1 only after both loops.
        double numSounds = samples.length * samples[0].length + cSamples.length
                * cSamples[0].length;

        AppPrefs.chordSoundIds = new int[cSamples.length][cSamples[0].length];
        for (int i = 0; i < samples.length; i++) {
            for (int j = 0; j < samples[0].length; j++) {
                AppPrefs.mainSoundIds[i][j] = AppPrefs.mainPools[i].load(AppPrefs.getAppContext(), samples[i][j],
                        1);
                counter++;
                AppPrefs.loadProgress = counter / numSounds;
                Log.d(LogTags.TAG, "Statics.initMainSounds: " + AppPrefs.loadProgress);
            }
        }

        // one pool per string; -1 and 0 are kept as markers instead of sound ids
        AppPrefs.chordPools = new SoundPool[cSamples[0].length];
        for (int j = 0; j < cSamples[0].length; j++) {
            AppPrefs.chordPools[j] = createSoundPool();
        }
        // Column j is the string and row i one chord, later chosen by AppPrefs.chordIndex, so
        // entry i,j loads into the pool of string j.
        for (int i = 0; i < AppPrefs.chordSoundIds.length; i++) {
            for (int j = 0; j < AppPrefs.chordSoundIds[0].length; j++) {
                if (cSamples[i][j] == -1) {
                    AppPrefs.chordSoundIds[i][j] = -1;
                } else if (cSamples[i][j] == 0) {
                    AppPrefs.chordSoundIds[i][j] = 0;
                } else {
                    AppPrefs.chordSoundIds[i][j] = AppPrefs.chordPools[j].load(AppPrefs.getAppContext(),
                            cSamples[i][j], 1);
                }
                counter++;
                AppPrefs.loadProgress = counter / numSounds;
                Log.d(LogTags.TAG, "Statics.initMainSounds: " + AppPrefs.loadProgress);
            }
        }

        // pauseMainSounds checks this flag before touching the chord pools.
        AppPrefs.chordsLoaded = true;
    }

    /**
     * When the fret pools are gone, it loads them instead of playing, so that touch makes no
     * sound. A 30 ms vibration follows either way while the vibration_enable preference, default
     * true, is on.
     */
    private static void playFretSound(int numOfFret, int stringNum) {
        if (AppPrefs.fretPools != null) {
            AppPrefs.fretPools[stringNum].play(
                    AppPrefs.fretSoundIds[stringNum][numOfFret], AppPrefs.volume, AppPrefs.volume, 1,
                    0, 1);
        } else {
            initFretSounds(AppPrefs.getAppContext());
        }
        if(AppPrefs.getPrefs(AppPrefs.getAppContext()).getBoolean("vibration_enable", true)){
            if(AppPrefs.vibrator != null){
                AppPrefs.vibrator.vibrate(30);
            }
        }

    }

    /**
     * A chord entry of 0 plays nothing; any other entry that is not -1 is a chord sound id, played
     * from that string's chord pool. Exceptions from the lookups are printed and the vibration
     * step still runs.
     */
    private static void playMainSound(int numOfFret, int stringNum) {
        try {
            {
                // outside chord mode, or for a string marked -1, the single note is played
                if (!AppPrefs.chordMode
                        || (AppPrefs.chordMode && AppPrefs.chordSoundIds[AppPrefs.chordIndex][stringNum] == -1)) {
                    AppPrefs.mainPools[stringNum].play(
                            AppPrefs.mainSoundIds[stringNum][numOfFret], AppPrefs.volume, AppPrefs.volume,
                            1, 0, 1);
                } else {
                    if (AppPrefs.chordSoundIds[AppPrefs.chordIndex][stringNum] != 0)
                        AppPrefs.chordPools[stringNum].play(
                                AppPrefs.chordSoundIds[AppPrefs.chordIndex][stringNum], AppPrefs.volume, AppPrefs.volume,
                                1, 0, 1);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if(AppPrefs.getPrefs(AppPrefs.getAppContext()).getBoolean("vibration_enable", true))
            AppPrefs.vibrator.vibrate(30);
    }

    /**
     * numOfFret picks the sample column and stringNum the pool; with no mode loaded, the call is
     * ignored.
     */
    static void playNote(int numOfFret, int stringNum) {
        if (AppPrefs.activeMode != null) {
            if (AppPrefs.activeMode.equals("main")) {
                SoundHelper.playMainSound(numOfFret, stringNum);
            } else {
                SoundHelper.playFretSound(numOfFret, stringNum);
            }
        }
    }

    /**
     * Clears activeMode first so playNote and pauseNote stop using the pools while they are
     * unloaded. Each unload and release has its own try, so one failure does not stop the rest.
     */
    public static void releaseFretSounds() {
        AppPrefs.activeMode = null;
        AppPrefs.loadProgress = 0;
        try {
            if (AppPrefs.fretPools != null && AppPrefs.fretSoundIds != null)
                for (int i = 0; i < AppPrefs.fretPools.length; i++) {

                    for (int j = 0; j < AppPrefs.fretSoundIds[i].length; j++) {
                        try {
                            AppPrefs.fretPools[i].unload(AppPrefs.fretSoundIds[i][j]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        AppPrefs.fretPools[i].release();
                        AppPrefs.fretPools[i] = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPrefs.fretPools = null;
        AppPrefs.fretSoundIds = null;

    }

    /**
     * Also clears chordsLoaded and chordMode, so a later initMainSounds starts outside chord mode.
     */
    public static void releaseMainSounds() {
        AppPrefs.activeMode = null;
        AppPrefs.loadProgress = 0;
        AppPrefs.chordsLoaded = false;
        try {
            if (AppPrefs.mainPools != null && AppPrefs.mainSoundIds != null)
                for (int i = 0; i < AppPrefs.mainPools.length; i++) {

                    for (int j = 0; j < AppPrefs.mainSoundIds[i].length; j++) {
                        try {
                            AppPrefs.mainPools[i].unload(AppPrefs.mainSoundIds[i][j]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        AppPrefs.mainPools[i].release();
                        AppPrefs.mainPools[i] = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (AppPrefs.chordPools != null && AppPrefs.chordSoundIds != null)
                for (int j = 0; j < AppPrefs.chordSoundIds[0].length; j++) {

                    for (int i = 0; i < AppPrefs.chordPools.length; i++) {
                        try {
                            AppPrefs.chordPools[j].unload(AppPrefs.chordSoundIds[i][j]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        AppPrefs.chordPools[j].release();
                        AppPrefs.chordPools[j] = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppPrefs.chordMode = false;
        AppPrefs.chordPools = null;
        AppPrefs.chordSoundIds = null;
        AppPrefs.mainPools = null;
        AppPrefs.mainSoundIds = null;

    }

    /**
     * Uses SoundPool.Builder with media and music attributes from API 21 on, and the older
     * constructor before that; both allow one stream per pool, so a new sound on a string takes
     * that pool's only stream.
     */
    private static SoundPool createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            return new SoundPool.Builder()
                    .setAudioAttributes(attributes).setMaxStreams(1).build();
        } else {
            return new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
    }

    private static void pauseFretSounds(int index) {
        try {
            AppPrefs.fretPools[index].autoPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * autoPause pauses the playing streams of this string's pool, and of its chord pool once
     * chords are loaded; exceptions are printed and ignored.
     */
    private static void pauseMainSounds(int index) {
        try {
            AppPrefs.mainPools[index].autoPause();
            if (AppPrefs.chordsLoaded)
                AppPrefs.chordPools[index].autoPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void pauseNote(int index) {
        if (AppPrefs.activeMode != null) {

            if (AppPrefs.activeMode.equals("main")) {
                pauseMainSounds(index);
            } else {
                pauseFretSounds(index);
            }
        }
    }

    static void updateVolume() {
        AudioManager audioManager = (AudioManager) AppPrefs.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // The volume is the music stream level as a fraction: level 5 of 15 gives about 0.33. It
        // is read only when this runs, so later system volume changes apply after another call.
        AppPrefs.volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so the tighter dimension stays
     * near the requested size. Example: a 2000x1000 source with 500x500 requested gives ratios 2
     * and 4, so the result is 2.
     */
    static private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqHeight),
                    widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
