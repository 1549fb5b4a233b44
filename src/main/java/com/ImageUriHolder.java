package com;

import android.net.Uri;

/**
 * The picked picture's Uri, handed from the screen that picked it to the crop screen.
 */
public class ImageUriHolder {
    public static Uri uri;
}
