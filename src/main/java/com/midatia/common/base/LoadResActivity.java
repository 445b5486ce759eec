/*
 * Shows a loading screen while MultiDex installs on a background AsyncTask, then tells the
 * application the install is done, finishes itself and ends the process. No transition animation
 * plays.
 */
package com.midatia.common.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.midatia.common.R;

public class LoadResActivity extends Activity {
    private static final String TAG = "TopAppLoadRes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        setContentView(R.layout.activity_layout_load);

        Log.e(TAG, "LoadResCreate ....");
        new LoadDexTask().execute();
    }

    /**
     * Left empty so Back cannot leave the screen before loading ends.
     */
    @Override
    public void onBackPressed() {
    }

    class LoadDexTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Log.e(TAG, "MultiDex.install begin");
                MultiDex.install(getApplication());
                // The cast requires the application to be a TopApplication; a failing cast is
                // caught below and only logged.
                Log.e(TAG, "install finish");
                ((TopApplication)getApplication()).installFinish(getApplication());
                Log.e(TAG, "MultiDex.install finish");
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.e(TAG, "get install finish");
            LoadResActivity.this.finish();
            // Ends the whole process right after the activity finishes.
            System.exit(0);
        }
    }

}
