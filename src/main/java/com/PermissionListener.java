/*
 * Answer to a permission request: all granted, or the denied ones.
 */
package com;

import android.content.Context;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(Context context, ArrayList<String> deniedPermissions);
}
