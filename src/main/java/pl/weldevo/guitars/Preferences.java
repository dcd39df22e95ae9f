/*
 * Settings screen that loads one of two preference layouts, depending on DeviceUtils.isSamsung.
 * For the non-Samsung layout, it forwards changes of the play_mode list to FretboardController as
 * a sound mode.
 */
package pl.weldevo.guitars;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.bestfuzzguitar.R;

public class Preferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!DeviceUtils.isSamsung()){
			addPreferencesFromResource(R.xml.preferences);
			
			// The cast and the listener call require that preferences.xml holds a ListPreference
			// with key play_mode.
			ListPreference playModePref = (ListPreference) findPreference("play_mode");
			
			playModePref.setOnPreferenceChangeListener(this);
			
			
		}else{
			addPreferencesFromResource(R.xml.preferences_samsung);
		}
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Values other than MODE_DOWN and MODE_UP leave the mode unchanged; returning true still
		// lets the new value be saved.
		if(newValue.toString().equals("MODE_DOWN")){
			FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_DOWN);
			
		}else if(newValue.toString().equals("MODE_UP")){
			FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_UP);
		}
		return true;
	}
	 
}
