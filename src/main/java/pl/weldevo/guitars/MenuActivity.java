/*
 * Menu screen loaded from R.layout.menu: its onGuitarChoose handler opens MainActivity, the
 * options menu offers the pro dialog and the about dialog, and Back asks for confirmation before
 * finishing. The pro dialog is built on first use and cached in proDialog, while the exit and
 * about dialogs are rebuilt on every request.
 */
package pl.weldevo.guitars;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bestfuzzguitar.R;

/*
 * User-interface.
 * 
 */
public class MenuActivity extends AppCompatActivity {

	/**
	 * Cached after its first creation in showProDialog, so repeated menu selections reuse one
	 * dialog.
	 */
	private AlertDialog proDialog = null;

	/**
	 * Yes handler of the exit dialog; finishing here is the only way Back leaves this screen,
	 * because onBackPressed does not call super.
	 */
	private void exitActivity(DialogInterface dialog,int id){

		finish();

	}

	private void openMarket(DialogInterface dialog,int id){

		Intent wyszukaj = new Intent(Intent.ACTION_VIEW);
		wyszukaj.setData(Uri
				.parse(getString(R.string.go_to_market)));
		// When no app can open the market link, a toast says so instead of the screen crashing.
		try {
			startActivity(wyszukaj);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(), getString(R.string.install_market), Toast.LENGTH_SHORT).show();
		}

	}

	private void showProDialog(){

		if(proDialog == null){
			LayoutInflater li = LayoutInflater.from(this);
			final View view_info = li.inflate(R.layout.go_pro, null);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MenuActivity.this);

			alertDialog.setTitle(getString(R.string.go_pro_title));
			alertDialog.setView(view_info);

			// set positive button: Yes message

			alertDialog.setPositiveButton(getString(R.string.yes), (dialog,id) -> openMarket(dialog, id));
			alertDialog.setNegativeButton(getString(R.string.no), (dialog,id) -> { });

			//create alert dialog
			proDialog = alertDialog.create();
		}

		proDialog.show();

	}


	@Override
	public void onBackPressed() {
		LayoutInflater li = LayoutInflater.from(this);
		final View view_info = li.inflate(R.layout.exit, null);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MenuActivity.this);

		alertDialog.setTitle(getString(R.string.exit));
		alertDialog.setView(view_info);

		// set positive button: Yes message

		alertDialog.setPositiveButton(getString(R.string.yes), (dialog,id) -> exitActivity(dialog, id));
		alertDialog.setNegativeButton(getString(R.string.no), (dialog,id) -> { });

		//create alert dialog
		AlertDialog alertD = alertDialog.create();

		alertD.show();

	}


	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		// Load layout from xml-resource
		setContentView(R.layout.menu);

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) //tutaj tworzymy glowne menu
    {

    	getMenuInflater().inflate(R.menu.menu, menu);
        return true;
        
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The superclass result is ignored, and every item is reported as handled.
    	super.onOptionsItemSelected(item);
    	switch (item.getItemId()) {
			case R.id.go_pro:
				showProDialog();
				break;

		case R.id.about:

			LayoutInflater li = LayoutInflater.from(this);
			final View view_info = li.inflate(R.layout.about, null);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MenuActivity.this);

			alertDialog.setTitle(getString(R.string.about));
			alertDialog.setView(view_info);

			// set positive button: OK

			alertDialog.setPositiveButton("OK", (dialog,id) -> { });

			//create alert dialog
			AlertDialog alertD = alertDialog.create();

			//show alert
			alertD.show();

			break;
		}

    	return true;
    }

    /**
     * Marks the pressed button selected; only electricButton starts MainActivity. REORDER_TO_FRONT
     * brings an existing MainActivity in the task to the front instead of creating another.
     */
    public void onGuitarChoose(View button) 
    {
    	button.setSelected(true);
    	
    	if (button.getId() == R.id.electricButton) {
			// Electrical guitar (main) activity
			final Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		}
        
        
    }

}
