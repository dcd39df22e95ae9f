/*
 * Main guitar screen: on creation it checks that the static fretData and chordData tables are
 * filled, and otherwise sends the user to SplashActivity and finishes without setting anything up.
 * With data present, initData fills chord names, images and grip ids, then setupGuitarView builds
 * the fretboard view, the eight grip toggle buttons, the GripFretMapper and the chord list, and
 * restores the saved grip chords. Toggling the grip panel switches the board between touch play
 * and chord editing, where tapping a list row assigns that chord to the checked grip button.
 * onDestroy writes the eight grip chords back to preferences and releases the view's bitmaps.
 */
package pl.weldevo.guitars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.bestfuzzguitar.R;

import lib.common.core.main.CoreMainActivity;
import lib.common.core.main.CoreModule;

public class   MainActivity extends CoreMainActivity {

    /**
     * Created in setupGuitarView; if its constructor throws it stays null, and onGripChange checks
     * for that before use.
     */
    private GripFretMapper gripFretMapper;

    /**
     * Chord list positions below this count can be assigned to a grip; higher positions get the
     * lock icon and open the pro dialog instead.
     */
    private final int unlockedChordCount = 24;
    private int coordinatesResId;
    /**
     * True while the grip panel is open; openGripPanel and closeGripPanel set it, and onKeyDown
     * uses it so Back closes the panel first.
     */
    private boolean gripOn=false;
    /**
     * Set in initData only after setupGuitarView has finished, so onGripChange ignores clicks
     * until the view, buttons and mapper exist; cleared in onDestroy.
     */
    private boolean guitarReady=false;
    private int[] gripIds;
    /**
     * Parallel to chordNames: updateChordView shows chordImages[j] for the name at chordNames[j].
     */
    private int[] chordImages=null;
    private String chordNames[]=null;
    /**
     * Candidate fret drawables; setupGuitarView copies the one whose aspect ratio best fits the
     * screen into fretImageSmall before decoding it.
     */
    private int fretImageSmall;
    private int fretImageMedium;
    private int fretImageLarge;
    private int fretImageXLarge;

    /**
     * Screen width in pixels, refreshed on every onCreate; it is static, so it can be read without
     * an activity reference.
     */
    public static int screenWidth;

    /**
     * Both tables must be non-null when onCreate runs, or the activity redirects to
     * SplashActivity; they are passed to the renderer and to GripFretMapper.
     */
    public static int[][] fretData;
    public static int[][] chordData;

    private MyGuitarView guitarView = null;

    private int guitarViewId;

    private Context activityContext = null;
    /**
     * Filled in setupGuitarView in gripIds order, so index i matches preference key "button"+i and
     * gripFretMapper.getChord(i).
     */
    private static ToggleButton[] gripButtons;
    private AudioManager audioManager;
    /**
     * Set when onCreate redirects to the splash screen, so onDestroy skips saving and freeing
     * state that was never built.
     */
    private boolean redirectToSplash;
    private ListView chordList = null;
    /**
     * Its popup field is null when no popup is showing; the menu key and Back check it so a second
     * popup is not stacked on the first.
     */
    private MenuPopup dialogManager;
    private AlertDialog proDialog = null;

    private ArrayAdapter<String> chordNameAdapter = null;
    private MenuItemAdapter chordItemAdapter = null;
    private ImageView chordImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        redirectToSplash=false;

        // without loaded data go back to the splash screen
        if (chordData == null || fretData == null) {
            redirectToSplash=true;
            Intent actIntent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP closes any activities above an existing SplashActivity in the task instead
            // of stacking a new copy on top.
            actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(actIntent);
            finish();
        }

        else{
            initData();
        }

        dialogManager = new MenuPopup(this, false);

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

    public void refreshAds(){
        getAdsController().refresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records in the shared AppPrefs which screen is in front, each time the activity resumes.
        AppPrefs.currentScreen = "main";



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returns to SplashActivity with the "FretActivity" extra and finishes this activity.
            case R.id.view: {

                Intent actIntent = new Intent(this, SplashActivity.class);
                actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actIntent.putExtra("FretActivity", true);
                startActivity(actIntent);
                finish();
                return true;
            }

            case R.id.about:
                LayoutInflater li = LayoutInflater.from(this);
                final View view_info = li.inflate(R.layout.about, null);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

                alertDialog.setTitle(getString(R.string.about));
                alertDialog.setView(view_info);

                // set positive button: OK

                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                //create alert dialog
                AlertDialog alertD = alertDialog.create();

                //show alert
                alertD.show();

                return true;


            case R.id.enter_pref: {
                startActivity(new Intent(this, Preferences.class));
                return true;
            }

            // Starting the view intent is wrapped, so when no app can open the link a toast
            // appears instead of a crash.
            case R.id.other_apps:
                Intent wyszukaj = new Intent(Intent.ACTION_VIEW);
                wyszukaj.setData(Uri
                        .parse(getString(R.string.link)));
                try {
                    startActivity(wyszukaj);
                }
                catch(Exception e) {
                    Toast.makeText(getBaseContext(), getString(R.string.install_market), Toast.LENGTH_SHORT).show(); }
                return true;

            // Same guarded pattern as above, for the ads link.
            case R.id.our_add:
                Intent ads = new Intent(Intent.ACTION_VIEW);
                ads.setData(Uri
                        .parse(getString(R.string.link_adds)));
                try {
                    startActivity(ads);
                }
                catch(Exception e) {
                    Toast.makeText(getBaseContext(), getString(R.string.install_market), Toast.LENGTH_SHORT).show(); }
                return true;

            default:
                Log.e("Jasper", "tutaj");

        }

        // Every item, known or not, is reported as handled.
        return true;
    }

    /**
     * Opens the menu popup only when no popup is currently shown, and always reports the key as
     * consumed; onSettingsClick calls it with 0 and null.
     */
    private boolean handleMenuKey(int keyCode, KeyEvent event){
        if(dialogManager.popup == null)
            dialogManager.showMenuPopup();
        return true;
    }

    @Override
    public void onDestroy(){

        // On the redirect path setup never ran, so there is nothing to save or free. Otherwise the
        // grip chords are written first, while gripFretMapper still holds them, and only then does
        // the view release its bitmaps and renderer.
        if(!redirectToSplash){

            saveGripSettings();
            guitarView.recycleBitmap();
            chordImage = null;
            guitarReady=false;
            System.gc();

        }

        // Clears the shared session flag whenever the activity is destroyed, on either path.
        if(AppPrefs.sessionFlag){
            AppPrefs.sessionFlag = false;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:

                return handleMenuKey(keyCode, event);

            // Volume keys change the music stream, which initData also binds to this screen
            // through setVolumeControlStream; SoundHelper then picks up the new level.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                SoundHelper.updateVolume();
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                SoundHelper.updateVolume();
                return true;

            // Back first closes an open grip panel; only when the panel is closed and no popup is
            // showing does it open the exit popup. The key is consumed in every case.
            case KeyEvent.KEYCODE_BACK:
                if(gripOn) closeGripPanel();
                else if(dialogManager.popup == null){
                    dialogManager.showExitPopup();
                }
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    // kolejne metody sa do obslugi grona akordow
    private void setupSettingsButton(){

        ImageView settingsBtn = findViewById(R.id.settings);
        // The on-screen settings button is shown on API 11 to 13, and on API 14 and later only
        // when the device has no hardware menu key; on API 10 and below it is hidden. Tapping it
        // opens the same popup as the menu key.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? !ViewConfiguration.get(this).hasPermanentMenuKey() : true))
            settingsBtn.setOnClickListener(v -> onSettingsClick(v));
        else settingsBtn.setVisibility(View.GONE);
    }

    /**
     * Shared click handler for the grip buttons and gripSetter. The mapper handles every click
     * first; a gripSetter click then toggles the panel, and while the panel is open the chord
     * image and list are refreshed for the checked grip.
     */
    public void onGripChange(View view){

        if(guitarReady){

            if(gripFretMapper == null){
                Log.d("test", "obiekt nie zainicjalizowany");
                return;
            }

            gripFretMapper.handleGripClick(view.getId());

            if(view.getId() == R.id.gripSetter){
                if(!gripOn)
                    openGripPanel();

                else closeGripPanel();

            }

            if(gripOn)
                updateChordView();

        }

    }

    private void onSettingsClick(View view){
        handleMenuKey(0, null);
    }

    /**
     * Reverses openGripPanel: it plays grip_off, turns touch play back on, flips the ViewFlipper
     * once and hides the chord image, text and list. Opening and closing each call showNext once,
     * so they must stay paired through gripOn for the flipper to show the matching child.
     */
    public void closeGripPanel(){
        gripOn = false;

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.grip_off);
        guitarView.startAnimation(anim);
        guitarView.setTouchable(true);

        ViewFlipper viewFlipper = findViewById(R.id.viewFlipper2);
        viewFlipper.showNext();

        ((ToggleButton)findViewById(R.id.gripSetter)).setChecked(false);

        findViewById(R.id.chord_image).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtView).setVisibility(View.INVISIBLE);
        findViewById(R.id.lista).setVisibility(View.INVISIBLE);
    }

    /**
     * Touch play is disabled while the panel is open, so touches on the board do not sound notes
     * during chord editing.
     */
    public void openGripPanel(){
        gripOn = true;

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.grip_on);
        guitarView.startAnimation(anim);
        guitarView.setTouchable(false);

        ViewFlipper viewFlipper = findViewById(R.id.viewFlipper2);
        viewFlipper.showNext();

        updateChordView();

        ((ToggleButton)findViewById(R.id.gripSetter)).setChecked(true);
    }

    /**
     * For each checked grip button, this checks that grip's chord row in the list, scrolls to it
     * and highlights it in the adapter; the row index is gripFretMapper.getChord(i).
     */
    private void syncGripsToList(){

        int i;
        for(i = 0; i < 8; i++){
            if(gripButtons[i].isChecked()){
                chordList.setItemChecked(gripFretMapper.getChord(i), true);
                chordList.setSelection(gripFretMapper.getChord(i));
                chordItemAdapter.setSelectedIndex(gripFretMapper.getChord(i));
            }

        }

    }

    /**
     * Uses the first checked grip button among 0 to 7 and matches its label against chordNames to
     * pick the image; for example, the label "a-moll" matches index 3 and shows chordImages[3],
     * while a label with no match leaves the current image. With nothing checked, the chord views
     * are hidden and a centered toast is shown.
     */
    private void updateChordView(){

        int i,j;
        for(i = 0; i < 8; i++)
            if(gripButtons[i].isChecked())
                break;
        // no grip button checked
        if(i == 8) i = -1;

        if(i != -1){

            String currentChord = gripButtons[i].getText().toString();
            for(j = 0; j < chordNames.length; j++)
                if(currentChord.equals(chordNames[j])){
                    setChordImage(j);
                    break;
                }


            findViewById(R.id.chord_image).setVisibility(View.VISIBLE);
            findViewById(R.id.txtView).setVisibility(View.VISIBLE);
            findViewById(R.id.lista).setVisibility(View.VISIBLE);
            syncGripsToList();

        }

        else{
            findViewById(R.id.chord_image).setVisibility(View.INVISIBLE);
            findViewById(R.id.txtView).setVisibility(View.INVISIBLE);
            findViewById(R.id.lista).setVisibility(View.INVISIBLE);

            Toast toast = Toast.makeText(activityContext, getString(R.string.toast), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    private void setChordImage(int id){

        chordImage.setImageResource(chordImages[id]);

    }

    /**
     * Requires initData to have filled gripIds, chordNames, fretData and the fret drawables.
     */
    private void setupGuitarView(){

        guitarView = findViewById(guitarViewId);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // pick the fret image closest to the screen's aspect ratio
        float ratio =  screenWidth / (float) screenHeight;
        // 16:9 starts as the best fit and is replaced only by a strictly smaller distance. A
        // 1080×1920 portrait screen gives ratio 0.5625, with distance 1.215 to 16:9, 0.6875 to
        // 5:4, 0.771 to 4:3 and 0.9375 to 3:2, so fretImageMedium is chosen.
        float minDif = Math.abs(ratio - (16 / (float)9));
        if(Math.abs(ratio - (5 / (double)4)) < minDif){
            minDif = Math.abs(ratio - (5 / (float)4));
            fretImageSmall = fretImageMedium;
        }
        if(Math.abs(ratio - (4 / (double)3)) < minDif){
            minDif = Math.abs(ratio - (4 / (float)3));
            fretImageSmall = fretImageLarge;
        }
        // This last check does not update minDif, since no comparison follows it.
        if(Math.abs(ratio - (3 / (double)2)) < minDif){
            fretImageSmall = fretImageXLarge;
        }

        // The bitmap is decoded at a size sampled against the screen dimensions; the renderer is
        // then set up with the coordinates resource and fretData.
        guitarView.setImageBitmap(SoundHelper.decodeSampledBitmap(getResources(), fretImageSmall, screenWidth, screenHeight));
        guitarView.initRenderer(this, coordinatesResId, fretData);
        guitarView.enableGripMode();
        // The buttons must exist before GripFretMapper and restoreGripSettings use them.
        gripButtons = new ToggleButton[8];
        for(int i = 0; i < 8; i++)
            gripButtons[i] = findViewById(gripIds[i]);


        // A failing constructor is only logged, which leaves gripFretMapper null.
        try {

            gripFretMapper = new GripFretMapper(gripButtons, chordData, chordNames, fretData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // przywracanie wczesniejszych ustawien grona
        restoreGripSettings();

        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

        // lista akordow
        findViewById(R.id.chord_image).setVisibility(View.GONE);
        findViewById(R.id.txtView).setVisibility(View.GONE);
        findViewById(R.id.lista).setVisibility(View.GONE);

        ((ToggleButton)findViewById(R.id.gripSetter)).setChecked(false);

        // setupChordList needs chordNames; chordImage is looked up afterwards, so setChordImage
        // works only once setupGuitarView has finished.
        setupChordList();
        chordImage = findViewById(R.id.chord_image);

        setupSettingsButton();
    }

    /**
     * Builds one row per chord name and picks the icon by position: rows below unlockedChordCount
     * get the unlock drawable, later rows the lock drawable. Single-choice mode keeps one row
     * checked to show the current grip's chord.
     */
    private void setupChordList(){

        chordList = findViewById(R.id.lista);
        MenuItem2[] chordNameItems = new MenuItem2[chordNames.length];

        for(int i = 0; i < chordNames.length; i++){
            if(i < unlockedChordCount)
                chordNameItems[i] = new MenuItem2(R.drawable.unlock, chordNames[i]);
            else chordNameItems[i] = new MenuItem2(R.drawable.lock, chordNames[i]);
        }

        chordItemAdapter = new MenuItemAdapter(this, R.layout.list_item_layout, chordNameItems);
        chordList.setAdapter(chordItemAdapter);
        chordList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        chordList.setOnItemClickListener((parent, view, position, id) -> onChordSelected(parent, view, position, id));
    }

    /**
     * Applies a tapped row to the first checked grip button. A row below unlockedChordCount is
     * stored in the mapper under that button's view id and checked in the list; a locked row
     * instead resyncs the list to the grips' existing chords, undoing the tap's selection, and
     * shows the pro dialog. With no grip checked, the tap does nothing.
     */
    private void onChordSelected(AdapterView<?> parent, final View view, int position, long id){
        int i = 0;
        for(i = 0; i < 8; i++){
            if(gripButtons[i].isChecked()) break;
        }
        // no grip button checked
        if(i == 8) i = -1;

        if(i != -1){
            if(position < unlockedChordCount){
                gripFretMapper.setChord(gripButtons[i].getId(), position);
                chordList.setItemChecked(position, true);
                chordItemAdapter.setSelectedIndex(position);
            }
            else {
                syncGripsToList();
                showProDialog();
            }
        }

    }

    /**
     * The dialog is built on the first call and reused on later ones.
     */
    private void showProDialog(){

        if(proDialog == null){
            LayoutInflater li = LayoutInflater.from(this);
            final View view_info = li.inflate(R.layout.go_pro, null);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

            alertDialog.setTitle(getString(R.string.go_pro_title));
            alertDialog.setView(view_info);

            // set positive button: Yes message

            alertDialog.setPositiveButton(getString(R.string.yes), (dialog,id) -> openMarket(dialog, id));
            alertDialog.setNegativeButton(getString(R.string.no), (dialog,id) -> {});

            //create alert dialog
            proDialog = alertDialog.create();
        }

        proDialog.show();

    }

    private void openMarket(DialogInterface dialog,int id){

        Intent wyszukaj = new Intent(Intent.ACTION_VIEW);
        wyszukaj.setData(Uri
                .parse(getString(R.string.go_to_market)));
        startActivity(wyszukaj);

    }

    @Override
    public CoreModule createAppConfig() {
        return new AppModule(this);
    }

    /**
     * Reads preference "button"+i for each grip, using the mapper's current chord as the default,
     * so a missing key leaves that grip unchanged; each value is applied through setChord with the
     * button's view id.
     */
    private void restoreGripSettings(){

        int i;
        int currentValue;

        for(i = 0; i < 8; i++){

            // przechowujemy id przycisku gryfia + numer progu ,ktory jest ustawiony dla tego przycisku
            currentValue = AppPrefs.getPrefs(this).getInt("button"+i, gripFretMapper.getChord(i));
            gripFretMapper.setChord(gripButtons[i].getId(), currentValue);
        }
    }

    /**
     * Writes each grip's chord under "button"+i, the same keys restoreGripSettings reads; each key
     * gets its own edit and apply.
     */
    private void saveGripSettings(){

        int i;
        for(i = 0; i < 8; i++){

            // przechowujemy id przycisku gryfia + numer progu ktory jest ustawiony dla tego przycisku
            AppPrefs.getPrefs(this).edit().putInt("button"+i,
                    gripFretMapper.getChord(i)).apply();

        }

    }

    private void initData(){

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        guitarViewId = R.id.guitarView;
        coordinatesResId = SoundTables.fretDimensionRes;
        // 24 names, in the same order as chordImages; grip button labels are matched against these
        // strings.
        chordNames = new String[]{"E-dur", "e-moll", "A-dur", "a-moll", "D-dur", "d-moll", "G-dur", "g-moll", "C-dur", "c-moll",
                "F-dur", "f-moll", "B-dur", "b-moll", "Es-dur", "es-moll", "As-dur", "as-moll", "Cis-dur", "cis-moll",
                "Fis-dur", "fis-moll", "H-dur", "h-moll"};

        gripIds = new int[]{R.id.grip0, R.id.grip1, R.id.grip2, R.id.grip3, R.id.grip4, R.id.grip5, R.id.grip6, R.id.grip7};
        fretImageSmall = R.drawable.guitar_fret;
        fretImageMedium = R.drawable.guitar_fret;
        fretImageLarge = R.drawable.guitar_fret;
        fretImageXLarge = R.drawable.guitar_fret;

        chordImages = new int[]{R.drawable.e_dur, R.drawable.e_mol, R.drawable.a_dur, R.drawable.a_mol, R.drawable.d_dur, R.drawable.d_mol,
                R.drawable.g_dur, R.drawable.g_mol, R.drawable.c_dur, R.drawable.c_mol, R.drawable.f_dur, R.drawable.f_mol, R.drawable.b_dur, R.drawable.b_mol,
                R.drawable.es_dur, R.drawable.es_mol, R.drawable.as_dur, R.drawable.as_mol, R.drawable.cis_dur, R.drawable.cis_mol, R.drawable.fis_dur, R.drawable.fis_mol
                ,R.drawable.h_dur, R.drawable.h_mol};

        activityContext = this;

        // set play mode according to options in preferences stored in AppPrefs class
        if (AppPrefs.getPrefs(this).getString("play_mode", "MODE_DOWN").equals("MODE_DOWN")){
            FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_DOWN);
        } else {
            FretboardController.setSoundMode(FretboardController.SoundMode.SOUND_ON_UP);
        }

        setupGuitarView();
        // guitarReady is set only after setupGuitarView returns, which enables onGripChange.
        guitarReady = true;
        guitarView.setTouchable(true);

        SharedPreferences preferences = 	       	//ustawienie wyswietlenia instrukcji pierwszy raz
                PreferenceManager.getDefaultSharedPreferences(this);

        // jesli wyswietlamy po raz pierwszy widok to pokazujemy instrukcje
        if( preferences.getInt("first_run", 0) == 0)
        {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.check_title))
                    .setMessage(getString(R.string.check_view))
                    .setPositiveButton("Ok", (dialog,which) -> { })
                    .show();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("first_run", 1);
            editor.apply();
        }

    }

}
