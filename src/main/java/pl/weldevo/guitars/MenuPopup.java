/*
 * Shows full-screen popup dialogs (main menu, settings, about and exit) over the hosting activity,
 * one at a time, through the single shared popup field. Each show method inflates a layout and
 * wraps it with setupPopup. It then wires the buttons and a dismiss listener that clears the
 * field, and shows the popup centred on the activity's root_lay view. Menu handlers dismiss and
 * clear the field before acting, so they can open a second popup that reuses the field. Settings
 * changes are written to shared preferences at once, and the play mode is also pushed to
 * FretboardController.
 */
package pl.weldevo.guitars;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bestfuzzguitar.R;

import app.common.utils.market.MarketLinks;

class MenuPopup
{
    private final Activity activity;
    /**
     * Decides which activity class onResetAdsClick casts to, and whether onSplashClick adds the
     * FretActivity extra.
     */
    private final boolean fretMode;
    /**
     * Holds the popup being shown, or null once it is dismissed. Handlers call popup.dismiss()
     * without a null check, so they must only be reached from buttons of a popup that is showing.
     */
    PopupWindow popup = null;

    public MenuPopup(final Activity activity, final boolean fretMode)
    {
        this.activity = activity;
        this.fretMode = fretMode;
    }

    private void onVibrationToggled(final CompoundButton buttonView, final boolean isChecked)
    {
        // Unchecking is stored too, as false; commit writes synchronously before returning.
        AppPrefs.getPrefs(activity).edit().putBoolean("vibration_enable", isChecked).commit();
    }

    private void onPlayModeDownChecked(final CompoundButton buttonView, final boolean isChecked)
    {
        // Only the button that becomes checked writes anything. When the radio group unchecks the
        // other button, that call gets false and is ignored, so one mode change gives one
        // preference write.
        if(isChecked)
        {
            AppPrefs.getPrefs(activity).edit().putString("play_mode", "MODE_DOWN").commit();
            FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_DOWN);
        }
    }

    private void onPlayModeUpChecked(final CompoundButton buttonView, final boolean isChecked)
    {
        if(isChecked)
        {
            AppPrefs.getPrefs(activity).edit().putString("play_mode", "MODE_UP").commit();
            FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_UP);
        }
    }

    private void onAboutDismissed()
    {
        popup = null;
    }

    private void onSettingsDismissed()
    {
        popup = null;
    }

    private void onMenuDismissed()
    {
        popup = null;
    }

    /**
     * Treats the string resource as a URL and opens it with ACTION_VIEW. If no installed app can
     * handle it, a short toast is shown instead of the exception propagating.
     */
    private void openLink(final int resid)
    {
        final String url = activity.getString(resid);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try
        {
            activity.startActivity(i);
        }
        catch(ActivityNotFoundException ex)
        {
            Toast.makeText(activity.getBaseContext(), activity.getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSplashClick(final View view)
    {
        // Dismissing already triggers the menu's dismiss listener, which clears the field;
        // clearing it here as well leaves it null even if the listener is replaced.
        popup.dismiss();
        popup = null;
        // Both branches restart SplashActivity with CLEAR_TOP and finish this activity; only the
        // non-fret branch adds the FretActivity extra set to true.
        if(fretMode == false)
        {
            Intent startActivity = new Intent(activity, SplashActivity.class);
            startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity.putExtra("FretActivity", true);
            activity.startActivity(startActivity);
            activity.finish();
        }
        else
        {
            Intent startActivity = new Intent(activity, SplashActivity.class);
            startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(startActivity);
            activity.finish();
        }
    }

    private void onDrumsClick(final View view)
    {
        popup.dismiss();
        popup = null;
        openLink(R.string.link_adds);
    }

    private void onAppsClick(final View view)
    {
        popup.dismiss();
        popup = null;
        openLink(R.string.allaps_url);
    }

    /**
     * Used for taps on the popup background. The field is cleared by each popup's dismiss
     * listener, not here.
     */
    private void onDismissClick(final View view)
    {
        popup.dismiss();
    }

    private void onAboutMenuClick(final View view)
    {
        popup.dismiss();
        // Clearing the field first lets showAboutPopup store its new window in it.
        popup = null;
        showAboutPopup();
    }

    private void onSettingsClick(final View view)
    {
        popup.dismiss();
        popup = null;
        showSettingsPopup();
    }

    private void onAboutOkClick(final View view)
    {
        popup.dismiss();
        popup = null;
    }

    private void onExitYesClick(final View view)
    {
        popup.dismiss();
        popup = null;
        // Defers exitApp by 1000 ms on a Handler bound to the calling thread's looper, so the
        // popup closes before the activity finishes.
        new Handler().postDelayed(() -> exitApp(), 1000);
    }

    private void exitApp()
    {
        // The static flag is set before finish(), so it is already true while the activity shuts
        // down.
        AppPrefs.exitRequested = true;
        activity.finish();
    }

    private void onRateClick(final View view)
    {
        popup.dismiss();
        popup = null;
        MarketLinks.openStorePage(activity, activity.getPackageName());
    }

    private void onExitDismissed()
    {
        popup = null;
    }

    private void onExitNoClick(final View view)
    {
        popup.dismiss();
        popup = null;
    }

    private void onResetAdsClick(final View view)
    {
        // The cast relies on fretMode matching the activity actually passed to the constructor; a
        // mismatch throws ClassCastException.
        if(fretMode)
            ((FretActivity) activity).refreshAds();
        else ((MainActivity) activity).refreshAds();
    }

    private void setupPopup(final View layout)
    {
        // Both dimensions are MATCH_PARENT, so the popup covers the whole window and its root view
        // catches taps outside the dialog content.
        popup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps on child views that handle clicks themselves do not reach this listener; any other
        // tap on the layout dismisses the popup.
        layout.setOnClickListener(view -> onDismissClick(view));
    }

    private void showSettingsPopup()
    {
        LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.settings2, null);

        setupPopup(layout);

        final CheckBox vibrCheck = layout.findViewById(R.id.vibrates);
        final RadioButton onDown = layout.findViewById(R.id.p_ontap);
        final RadioButton onUp = layout.findViewById(R.id.p_onrelease);

        // With nothing stored, vibration defaults to on and play mode defaults to MODE_DOWN.
        final boolean vibr = AppPrefs.getPrefs(activity).getBoolean("vibration_enable", true);
        final String playMode = (AppPrefs.getPrefs(activity).getString("play_mode", "MODE_DOWN"));

        vibrCheck.setChecked(vibr);
        // The saved state is restored before the listeners are attached, so it is not written back
        // and setSoundMode is not called. A stored value other than the two known modes leaves
        // both buttons unchecked.
        if(playMode.compareTo("MODE_DOWN") == 0)
            onDown.setChecked(true);
        else if(playMode.compareTo("MODE_UP") == 0)
            onUp.setChecked(true);

        vibrCheck.setOnCheckedChangeListener((button, isChecked) -> onVibrationToggled(button, isChecked));
        onDown.setOnCheckedChangeListener((button, isChecked) -> onPlayModeDownChecked(button, isChecked));
        onUp.setOnCheckedChangeListener((button, isChecked) -> onPlayModeUpChecked(button, isChecked));

        popup.setOnDismissListener(() -> onSettingsDismissed());

        // The reset-ads entry is forced visible whatever its visibility in the layout.
        layout.findViewById(R.id.resetAds).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.resetAds).setOnClickListener(view -> onResetAdsClick(view));

        // The activity's root_lay view supplies the window token; Gravity.CENTER with zero offsets
        // centres the popup.
        popup.showAtLocation(activity.<View>findViewById(R.id.root_lay), Gravity.CENTER, 0, 0);
    }

    private void showAboutPopup()
    {
        LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.about2, null);

        setupPopup(layout);

        layout.findViewById(R.id.buttonOK).setOnClickListener(view -> onAboutOkClick(view));
        popup.setOnDismissListener(() -> onAboutDismissed());

        popup.showAtLocation(activity.<View>findViewById(R.id.root_lay), Gravity.CENTER, 0, 0);
    }

    /**
     * Public entry point: shows the exit dialog with yes, no and rate buttons.
     */
    public void showExitPopup()
    {
        LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.exit2, null);

        setupPopup(layout);

        layout.findViewById(R.id.e_yes).setOnClickListener(view -> onExitYesClick(view));
        layout.findViewById(R.id.e_no).setOnClickListener(view -> onExitNoClick(view));
        layout.findViewById(R.id.e_rate).setOnClickListener(view -> onRateClick(view));

        popup.setOnDismissListener(() -> onExitDismissed());

        popup.showAtLocation(activity.<View>findViewById(R.id.root_lay), Gravity.CENTER, 0, 0);
    }

    /**
     * Public entry point: shows the main menu, whose entries lead to the about and settings
     * popups, the splash screen or external links.
     */
    public void showMenuPopup()
    {
        LayoutInflater inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.menu2, null);

        setupPopup(layout);

        layout.findViewById(R.id.m_about).setOnClickListener(view -> onAboutMenuClick(view));
        layout.findViewById(R.id.m_setts).setOnClickListener(view -> onSettingsClick(view));
        // When SoundTables.fretScreenOnly is set, the view entry is hidden and gets no listener.
        if(SoundTables.fretScreenOnly)
            layout.findViewById(R.id.m_view).setVisibility(View.GONE);
        else layout.findViewById(R.id.m_view).setOnClickListener(view -> onSplashClick(view));
        // The drums and apps entries close the menu and open external links through openLink.
        layout.findViewById(R.id.m_drums).setOnClickListener(view -> onDrumsClick(view));
        layout.findViewById(R.id.m_apps).setOnClickListener(view -> onAppsClick(view));

        popup.setOnDismissListener(() -> onMenuDismissed());

        popup.showAtLocation(activity.<View>findViewById(R.id.root_lay), Gravity.CENTER, 0, 0);
    }
}
