package com;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs in Java, since RenderScript is not at hand everywhere.
 */
public class BlurHelper {
    public Context context;

    public BlurHelper(Context context) {
        this.context = context;
    }

    /**
     * Three box blurs of the given radius come close to a Gaussian blur.
     */
    public Bitmap blur(Bitmap bitmap, int radius) {
        return new ImageFilterHelper().blur(bitmap, 3, radius);
    }
}
