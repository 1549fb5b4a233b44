package com;

import android.graphics.Bitmap;

/**
 * The cropped picture, handed from the crop screen to the editor.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
    // True runs the app's AsyncTasks on the thread pool instead of the serial executor
    public static boolean useThreadPool;
}
