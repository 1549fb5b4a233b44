/*
 * Copies, off the main thread, the files directly inside the frame folder at framePath into a
 * folder of the same name under files/folder, then on the main thread passes the target path to
 * the context, which must implement DirectoryListener. If source and target are the same path, or
 * the source cannot be listed as a folder, nothing is copied, but the target path is still handed
 * on.
 */
package com;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the frame at framePath a folder under files/folder, and hands that folder to the
 * context's DirectoryListener.
 */
public class FrameLoadTask extends AsyncTask<Void, Void, String> {
    public Context context;
    public String framePath;
    public String folder;

    public FrameLoadTask(Context context, String framePath, String folder) {
        this.context = context;
        this.framePath = framePath;
        this.folder = folder;
    }

    @Override
    public String doInBackground(Void... params) {
        File source = new File(framePath.replace("file://", ""));
        // With folder "frames", a source of .../pip/frame1 gives files/frames/frame1.
        File target = new File(new File(context.getFilesDir(), folder), source.getName());
        File[] files = source.listFiles();
        // Equal paths mean the frame is already in place; listFiles gives null for a path that is
        // not a folder, which skips the copy.
        if (!source.equals(target) && files != null) {
            target.mkdirs();
            try {
                byte[] buffer = new byte[8192];
                // Only entries directly in the folder are copied; a file of the same name already
                // in the target is overwritten.
                for (File file : files) {
                    FileInputStream in = new FileInputStream(file);
                    FileOutputStream out = new FileOutputStream(new File(target, file.getName()));
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
                // An I/O error stops the copy partway, and the target path is still returned.
                e.printStackTrace();
            }
        }
        return target.getAbsolutePath();
    }

    /**
     * Runs on the main thread; the cast throws if the context does not implement
     * DirectoryListener.
     */
    @Override
    public void onPostExecute(String directory) {
        ((DirectoryListener) context).onDirectorySelected(directory);
    }
}
