/*
 * Splash screen that asks GuitarApplication to load sounds for either the fret screen or the main
 * screen. It shows each status message the loader sends through the Callback interface, and on
 * completion it starts the chosen activity and finishes itself. The FretActivity intent extra
 * picks the target unless SoundTables.fretScreenOnly forces the fret screen.
 */
package pl.weldevo.guitars;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bestfuzzguitar.R;

public class SplashActivity extends AppCompatActivity implements Callback {

    private TextView statusText;

    private boolean fromFretActivity = false;

    private void initApp() {
        // When SoundTables.fretScreenOnly is set, loading always targets the fret screen, whatever
        // the intent extra says.
        if (SoundTables.fretScreenOnly) fromFretActivity = true;
        else
            fromFretActivity = getIntent().getBooleanExtra("FretActivity", false);

        GuitarApplication app = (GuitarApplication) getApplication();
        app.startLoading(fromFretActivity, this);
    }

    @Override
    public void onCompleted() {
        if (fromFretActivity) startActivity(new Intent(this, FretActivity.class));
        else startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so Back does not return to it.
        finish();
    }

    @Override
    public void onMessage(String message) {
        statusText.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        fromFretActivity = getIntent().getBooleanExtra("FretActivity", false);

        // statusText must be set before initApp starts loading, since onMessage writes to it.
        statusText = findViewById(R.id.info_text);
        initApp();
    }

}
