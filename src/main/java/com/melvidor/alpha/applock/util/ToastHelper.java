/*
 * Shows short toasts through one reused Toast bound to the application, so a new message replaces
 * the current text instead of queuing another toast.
 */
package com.melvidor.alpha.applock.util;

import android.widget.Toast;

import com.melvidor.alpha.applock.LockApplication;

public class ToastHelper {
    private static Toast toast = null;

    public static void show(String message) {
        if (toast == null) {
            toast = Toast.makeText(LockApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
