package com;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogHelper {

    /**
     * The framework's dialog builder.
     */
    public static class AlertDialogBuilder extends AlertDialog.Builder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }
}
