/*
 * Shows a large guitar fretboard image in MyGuitarView together with a small thumbnail that acts
 * as a scrollbar, and routes hardware keys and menu choices to volume, popup and navigation
 * actions. It can only run when the static fretTable has been filled beforehand; otherwise
 * onCreate sends the user back to SplashActivity and finishes. When the table is present,
 * initialize picks the resources, sets the sound trigger mode from the saved play_mode preference,
 * and builds the views on the UI thread, after which a posted step sizes the thumbnail highlight.
 * The MenuPopup controller is shared by the settings button, the menu key and the back key, each
 * of which opens a popup only when none is showing.
 */
package pl.weldevo.guitars;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.bestfuzzguitar.R;

import lib.common.core.main.CoreModule;
import lib.common.core.main.CoreMainActivity;

public class FretActivity extends CoreMainActivity {

    // --- Fields ---
    private Class<?> splashTarget = null;
    /**
     * Set in setupViews; the volume keys in onKeyDown adjust the music stream through it.
     */
    private AudioManager audioManager = null;
    private AlertDialog dialog = null;

    private int coordinatesResId;
    private int guitarDrawableId;
    private int thumbDrawableId;
    private int imageViewId;

    private MyGuitarView guitarView;
    private MyThumbView thumbView;
    /**
     * The key handlers treat a non-null popup field as a popup already open and then show nothing
     * new.
     */
    private MenuPopup controller;

    /**
     * True after onCreate redirects to the splash screen, so onDestroy skips freeing views that
     * were never set up.
     */
    private boolean redirectingToSplash;

    /**
     * Fret data handed to the guitar renderer; it must be filled before this activity starts, or
     * onCreate redirects.
     */
    public static int[][] fretTable;

    // --- Settings button / popup key handling ---

    private void setupSettingsButton() {
        // With a hardware menu key the on-screen settings button is hidden and the key opens the
        // menu instead.
        if (ViewConfiguration.get(this).hasPermanentMenuKey()) {
            findViewById(R.id.settings).setVisibility(View.GONE);
        } else {
            findViewById(R.id.settings).setOnClickListener(v -> onSettingsClicked(v));
        }
    }

    private void onSettingsClicked(View v) {
        // handleMenuKey ignores its arguments, so placeholder values are passed.
        handleMenuKey(0, null);
    }

    private boolean handleMenuKey(int keyCode, KeyEvent event) {
        // True is returned whether or not a popup opens, so the key is always consumed.
        if (controller.popup == null) {
            controller.showMenuPopup();
        }
        return true;
    }

    // --- Views and touch logic ---

    private boolean onThumbTouch(View view, MotionEvent event) {
        MyThumbView thumb = (MyThumbView) view;
        float viewWidth = thumb.getViewWidth();
        // Subtracting half the highlight width centers the highlight on the finger: a 500 px
        // thumbnail, a 100 px highlight and a touch at x = 300 give (300 - 50) / 500 = 0.5.
        float relative = (event.getX() - (thumbView.getHighlightWidth() / 2)) / viewWidth;

        guitarView.scrollTo(relative);
        thumbView.setPosition(relative);
        return true;
    }

    private void setupViews() {
        guitarView = findViewById(imageViewId);

        Resources resources = getResources();
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size in pixels is the target size the fretboard bitmap is sampled to when
        // decoded.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        guitarView.keepAspectRatio();
        guitarView.setImageBitmap(
                SoundHelper.decodeSampledBitmap(resources, guitarDrawableId, screenW, screenH)
        );

        // Requires fretTable to be non-null, which onCreate checks before calling initialize.
        guitarView.initRenderer(this, coordinatesResId, fretTable);

        // The thumbnail is decoded at a tenth of the screen size
        thumbView = findViewById(R.id.miniak);
        thumbView.setImageBitmap(
                SoundHelper.decodeSampledBitmap(resources, thumbDrawableId, screenW / 10, screenH / 10)
        );
        thumbView.setOnTouchListener((view, e) -> onThumbTouch(view, e));

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        guitarView.enableGripMode();
    }

    private void updateThumbHighlight() {
        guitarView.setTouchable(true);
        // The highlight is the visible width over the full bitmap width, e.g. 1080 / 4320 = 0.25;
        // the float cast avoids integer division, which would give 0.
        thumbView.setHighlight((float) guitarView.getViewWidth() / guitarView.getEndBmWidth());
    }

    private void initViews() {
        setupViews();
        // Posted to the view's queue so it runs after the current UI work, once the view has been
        // laid out and has a width.
        guitarView.post(() -> updateThumbHighlight());
    }

    private void initialize() {
        imageViewId      = R.id.iview;
        coordinatesResId = SoundTables.fretLongDimensionRes;
        guitarDrawableId = R.drawable.guitar_fret_long;
        splashTarget     = SplashActivity.class;
        thumbDrawableId  = R.drawable.miniegryf;

        SharedPreferences prefs = AppPrefs.getPrefs(this);
        // A missing key defaults to MODE_DOWN; every other stored value selects SOUND_ON_UP.
        String playMode = prefs.getString("play_mode", "MODE_DOWN");
        if (playMode.equals("MODE_DOWN")) {
            FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_DOWN);
        } else {
            FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_UP);
        }

        // The views are set up on the UI thread: once the window is attached, changing them from
        // another thread throws.
        runOnUiThread(() -> initViews());

        setupSettingsButton();
    }

    @Override
    public CoreModule createAppConfig() {
        return new AppModule(this);
    }

    // --- Ads visibility ---

    public void refreshAds() {
        getAdsController().refresh();
    }

    @Override
    public void hideAds() {
        findViewById(R.id.adsDivider).setVisibility(View.GONE);
        findViewById(R.id.adsLayout).setVisibility(View.GONE);
    }

    @Override
    public void showAds() {
        findViewById(R.id.adsDivider).setVisibility(View.VISIBLE);
        findViewById(R.id.adsLayout).setVisibility(View.VISIBLE);
    }

    // --- Lifecycle ---

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the main layout used by this activity
        setContentView(R.layout.alternative_scroll_main);

        // Without fret data the views cannot be built, so initialize is skipped entirely.
        if (fretTable != null) {
            initialize();
        } else {
            // Redirect back to splash if the fret data is missing
            redirectingToSplash = true;
            Intent intent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP closes the activities above an existing SplashActivity in the task instead
            // of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("FretActivity", true);
            startActivity(intent);
            finish();
        }

        // Created on both paths, after initialize, so the key handlers and the settings button
        // find it set when they run.
        controller = new MenuPopup(this, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // splashTarget is set only by initialize, so after a redirect the options menu stays
        // empty.
        if (splashTarget != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (!redirectingToSplash) {
            // Frees the fretboard and thumbnail images, which exist only when initialize has run.
            guitarView.recycleBitmap();
            thumbView.clearImage();

            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                );
                SoundHelper.updateVolume();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                );
                SoundHelper.updateVolume();
                return true;
            case KeyEvent.KEYCODE_MENU:
                return handleMenuKey(keyCode, event);
            case KeyEvent.KEYCODE_BACK:
                // Back never leaves directly: it opens the exit popup and is consumed even when a
                // popup is already open.
                if (controller.popup == null) {
                    controller.showExitPopup();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.view:
                Intent i = new Intent(this, SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                break;
            case R.id.enter_pref:
                Intent intent = new Intent(this, Preferences.class);
                startActivity(intent);
                break;
            case R.id.other_apps:
                Intent intentAppsLink = new Intent(Intent.ACTION_VIEW);
                intentAppsLink.setData(Uri.parse(getString(R.string.link)));

                try {
                    startActivity(intentAppsLink);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(),
                            getString(R.string.install_market),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.our_add:
                Intent intentFullLink = new Intent(Intent.ACTION_VIEW);
                intentFullLink.setData(Uri.parse(getString(R.string.link_adds)));

                try {
                    startActivity(intentFullLink);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(),
                            getString(R.string.install_market),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.about:
                View view = LayoutInflater.from(this).inflate(R.layout.about, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.about));
                builder.setView(view);
                builder.create().show();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

}
