/*
 * Screen that lists other apps. onCreate sets the layout and then binds each of the six rows to a
 * handler that passes a fixed package id to AppLinks.openApp. The binding must follow
 * setContentView, since the findViewById lookups return rows from that layout.
 */
package pl.weldevo.guitars;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bestfuzzguitar.R;

import lib.app.common.links.AppLinks;

public class OtherApps extends Activity {

	private void bindButtons() {
		LinearLayout otherAppsButton = findViewById(R.id.other_apps);
		LinearLayout pianoButton = findViewById(R.id.piano);
		LinearLayout classicButton = findViewById(R.id.classic);
		LinearLayout metronomeButton = findViewById(R.id.metronom);
		LinearLayout slapBassButton = findViewById(R.id.slapbass);
		LinearLayout fuzzButton = findViewById(R.id.fuzz);

		// Method references fit View.OnClickListener because each handler takes the clicked View,
		// which it ignores.
		otherAppsButton.setOnClickListener(this::openBestBassGuitar);
		pianoButton.setOnClickListener(this::openPiano);
		classicButton.setOnClickListener(this::openClassicGuitar);
		metronomeButton.setOnClickListener(this::openMetronome);
		slapBassButton.setOnClickListener(this::openSlapBass);
		fuzzButton.setOnClickListener(this::openFuzzGuitar);
	}

	private void openBestBassGuitar(View view) {
		AppLinks.openApp(this, "pl.weldevo.bestbassguitarfree");
	}

	private void openPiano(View view) {
		AppLinks.openApp(this, "com.weldevo.piano");
	}

	private void openClassicGuitar(View view) {
		AppLinks.openApp(this, "pl.weldevo.bestclassicguitarfree");
	}

	private void openMetronome(View view) {
		AppLinks.openApp(this, "com.weldevo.metronomedemo");
	}

	private void openSlapBass(View view) {
		AppLinks.openApp(this, "pl.weldevo.bestslapbass");
	}

	private void openFuzzGuitar(View view) {
		AppLinks.openApp(this, "com.bestfuzzguitar");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.otherapps_layout);
		bindButtons();
	}

}
