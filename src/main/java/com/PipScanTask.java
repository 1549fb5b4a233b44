/*
 * Runs the check off the main thread. onPreLoad comes before it, and onPostLoad then
 * onLoadFinished with the result come after it, on the main thread. The context must implement
 * LoadListener, since each callback casts it.
 */
package com;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Checks that every stored frame under files/pipandroid holds all of its files, and reports to
 * the context's LoadListener.
 */
public class PipScanTask extends AsyncTask<Void, Void, Boolean> {
    public static final String[] FRAME_FILES = {"thumb.png", "moby.png", "mask.png", "an_layout.json"};
    public Context context;
    public int loadMode;

    public PipScanTask(Context context, int loadMode) {
        this.context = context;
        this.loadMode = loadMode;
    }

    @Override
    public void onPreExecute() {
        ((LoadListener) context).onPreLoad();
    }

    @Override
    public Boolean doInBackground(Void... params) {
        // A missing folder lists as null and counts as all loaded. The first frame folder lacking
        // any of the four files ends the scan with false.
        File[] frames = new File(context.getFilesDir(), "pipandroid").listFiles();
        if (frames == null) {
            return true;
        }
        for (File frame : frames) {
            for (String name : FRAME_FILES) {
                if (!new File(frame, name).isFile()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean allLoaded) {
        LoadListener listener = (LoadListener) context;
        listener.onPostLoad();
        listener.onLoadFinished(allLoaded);
    }
}
