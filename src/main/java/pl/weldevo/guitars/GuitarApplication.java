/*
 * Loads one of two sound sets on a background task, releasing the other set, and reports progress
 * to a callback by polling the shared AppPrefs.loadProgress fraction every 333 ms.
 */
package pl.weldevo.guitars;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

public class GuitarApplication extends Application
{

    private Handler handler;
    private boolean useFretSounds;
    private int loadPercent;

    private void resetProgress()
    {
        AppPrefs.loadProgress = 0.0;
        loadPercent = 0;
    }

    public void startLoading(boolean useFretSounds, Callback callback) {

        this.useFretSounds = useFretSounds;
        // Reset before the task starts, so a quick load cannot finish first and be reset to 0.
        resetProgress();
        SoundLoadTask task = new SoundLoadTask(this);
        task.execute();

        // A Handler made with no Looper argument binds to the calling thread's looper, so
        // startLoading must be called on a thread that has one.
        handler = new Handler();

        // Report load progress periodically using provided callback
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The percent is checked before it is refreshed, so onCompleted fires on the tick
                // after it reaches 99; a progress of 0.995 gives 99, and the next tick completes.
                if(loadPercent < 99) {
                    loadPercent = (int)(100.0F * AppPrefs.loadProgress);
                    callback.onMessage("Sounds loaded in: " + loadPercent + "%");
                    handler.postDelayed(this, 333L);
                } else {
                    callback.onCompleted();
                }
            }
        };
        handler.postDelayed(runnable, 333L);
    }

    private class SoundLoadTask extends AsyncTask<Void, Void, Void> {

        private final Context context;

        SoundLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(useFretSounds) {
                SoundHelper.releaseMainSounds();
                SoundHelper.initFretSounds(context);
            } else {
                SoundHelper.releaseFretSounds();
                SoundHelper.initMainSounds(context);
            }
            return null;
        }
    }
}
