/*
 * Asks only for the permissions the activity lacks, and if none are missing the listener hears of
 * success at once. Otherwise a fragment is added and given the listener through its public field.
 * The fragment makes the request, and when the answer comes it removes itself and reports.
 */
package com;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Asks for the missing permissions through a headless fragment, so the calling activity needs
 * no onRequestPermissionsResult of its own.
 */
public class PermissionHelper {
    public static final String TAG = "PermissionHelper";

    public static void requestPermissions(Activity activity, String[] permissions, String rationaleTitle, String rationaleMessage, PermissionListener listener) {
        // Example: asked for CAMERA and RECORD_AUDIO with CAMERA already granted, only
        // RECORD_AUDIO is requested.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.listener = listener;
        fragment.permissions = missing.toArray(new String[0]);
        // commitNow attaches the fragment at once, since Fragment.requestPermissions needs a
        // fragment already attached to its activity.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(fragment.permissions, 1);
    }

    public static class PermissionFragment extends Fragment {
        public PermissionListener listener;
        public String[] permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching grant result counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // Read before the fragment is removed; it is the context handed to onPermissionDenied.
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commit();
            // A fragment re-created by the system has no listener, since only requestPermissions
            // sets it.
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(activity, denied);
            }
        }
    }
}
