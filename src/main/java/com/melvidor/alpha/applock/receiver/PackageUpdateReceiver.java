/*
 * Keeps the stored lock records in step with package install and removal broadcasts, and restarts
 * the background services after this app itself is replaced. An own-package replacement starts the
 * app-list loader and, when "app_lock_state" is on (default true), the lock-watching service. For
 * any other broadcast the package name comes from the intent's data URI, and its stored record is
 * looked up once and shared by both branches. A newly added launchable app with no record gets a
 * new record and a prompt activity; a fully removed app with a record has it deleted and announced
 * by a local broadcast.
 */
package com.melvidor.alpha.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.module.splash.NewAppInstallLocker;
import com.melvidor.alpha.applock.service.LoadAppListService;
import com.melvidor.alpha.applock.service.LockService;
import com.melvidor.alpha.applock.util.PreferenceHelper;

public class PackageUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("NVPDebug", "PackageUpdateReceiver:onReceive: " + action);
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            context.startService(new Intent(context, LoadAppListService.class));
            if (PreferenceHelper.getBooleanOrDefault("app_lock_state", true)) {
                context.startService(new Intent(context, LockService.class));
            }
            // Returning here keeps the own-package action out of the data-URI handling below.
            return;
        }
        // For a URI such as package:com.example.app, the scheme-specific part is com.example.app.
        String packageName = intent.getData().getEncodedSchemeSpecificPart();
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            CommLockInfo info = PackageDbHelper.getInstance().queryLockInfo(packageName);
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                    // Only packages with a launcher entry are recorded; a package with no
                    // launchable activity gets null here and is ignored.
                    Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        ApplicationInfo appInfo = null;
                        try {
                            // A failed name lookup leaves appInfo null, so no record is created.
                            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (appInfo != null && pm.getApplicationIcon(appInfo) != null) {
                            // When a record already exists, nothing is inserted and no prompt
                            // appears, so repeated ADDED broadcasts for one package show the
                            // prompt at most once.
                            if (info == null) {
                                info = new CommLockInfo(packageName);
                                info.setAppName(pm.getApplicationLabel(appInfo).toString());
                                info.setAppInfo(appInfo);
                                PackageDbHelper.getInstance().insertLockInfo(info);
                                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context
                                // is not an activity.
                                context.startActivity(
                                        new Intent(context, NewAppInstallLocker.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                .putExtra("comm_lock_info", info)
                                );
                            }
                        }
                    }
                    break;
                // Any other action matches no case and does nothing.
                case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                    if (info != null) {
                        PackageDbHelper.getInstance().deleteLockInfo(info);
                        // Local listeners receive the deleted record in the "comm_lock_info"
                        // extra.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_APP_REMOVED").putExtra("comm_lock_info", info));
                    }

                    break;
            }
        }
    }
}
