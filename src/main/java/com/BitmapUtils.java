/*
 * Scales to exact size with filtering; arguments come height first.
 */
package com;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static Bitmap resizeBitmap(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
