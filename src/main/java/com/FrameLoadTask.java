package com;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
        File target = new File(new File(context.getFilesDir(), folder), source.getName());
        File[] files = source.listFiles();
        if (!source.equals(target) && files != null) {
            target.mkdirs();
            try {
                for (File file : files) {
                    Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return target.getAbsolutePath();
    }

    @Override
    public void onPostExecute(String directory) {
        ((DirectoryListener) context).onDirectorySelected(directory);
    }
}
