/*
 * Two static helpers: one reports whether the usage-stats app op is allowed for this app, the
 * other sends the user to the home screen.
 */
package com.melvidor.alpha.applock.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

public class HomeNavigator {

    // Whether the user has given this app usage access (needed to see the foreground app)
    public static boolean isPermissionGranted(Context context) {
        // Before Lollipop there is no usage-stats op to check, so access counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports a refused op as a mode instead of throwing; only MODE_ALLOWED
        // counts, so MODE_DEFAULT reads as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static void navigateHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required when the context is not an Activity, such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
