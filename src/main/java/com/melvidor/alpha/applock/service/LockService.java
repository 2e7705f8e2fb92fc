/*
 * Watches the foreground app from a background thread while the screen is on, and opens the PIN or
 * pattern unlock screen when that app is marked locked. onCreate reads the lock-enabled preference
 * once, registers a screen on/off receiver and opens shared preferences; onStartCommand starts the
 * polling thread, with the volatile running flag keeping it to one thread at a time. Screen-off
 * clears screenOn so the thread leaves its loop, and screen-on sets it and restarts the service,
 * which starts a new thread. Returning to a home screen relocks the package stored under
 * "last_load_package_name".
 */
package com.melvidor.alpha.applock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.melvidor.alpha.applock.LockApplication;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.module.pattern.PatternUnlockActivity;
import com.melvidor.alpha.applock.module.pin.PinUnlockActivity;
import com.melvidor.alpha.applock.util.PreferenceHelper;

import java.util.List;

public class LockService extends Service {
    /**
     * Read only in onCreate, so a later change to the preference takes effect only when the
     * service is recreated.
     */
    private boolean lockEnabled;
    private ActivityManager activityManager;
    private SharedPreferences prefs;
    /**
     * Volatile because the receiver writes it on the main thread while the polling thread reads
     * it.
     */
    public volatile boolean screenOn = false;
    public volatile boolean running = false;
    public String lastLoadPackage;
    /**
     * Never assigned, so it keeps the int default 0, which getSharedPreferences treats as
     * MODE_PRIVATE.
     */
    int prefsMode;
    public static String PREFS_NAME = "MY_PREFS";

    private boolean isOwnPackage(String pkgName) {
        return pkgName.equals("com.melvidor.alpha.applock");
    }

    /**
     * Queries every activity handling the home intent on each call, so any installed home app
     * matches, not only the default one.
     */
    private boolean isHomeLauncher(String pkgName) {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfos) {
            if (pkgName.equals(info.activityInfo.packageName)) return true;
        }
        return false;
    }

    private void showUnlockScreen(String pkgName) {
        Log.d("LOCK_123","vao lock");
        // When "CLICK_GALLERY" is true in these preferences, no unlock screen is opened.
        Boolean clickGallery = prefs.getBoolean("CLICK_GALLERY", false);
        Log.d("HNVV", "CLICK_GALLERY" + clickGallery);
        if (!clickGallery) {
            LockApplication.getInstance().finishActivities();
            // The "use_pin" preference picks the PIN screen; otherwise the pattern screen is used.
            Intent intent = new Intent(LockService.this, PreferenceHelper.getBoolean("use_pin") ? PinUnlockActivity.class : PatternUnlockActivity.class);
            intent.putExtra("lock_package_name", pkgName);
            intent.putExtra("lock_from", "lock_from_finish");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public String getForegroundPackage() {
        // Before Lollipop the top activity of the most recent task is used; from Lollipop on,
        // usage events are read instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty())
                return runningTaskInfos.get(0).topActivity.getPackageName();
        } else {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long currentTime = System.currentTimeMillis();
            UsageEvents.Event event = new UsageEvents.Event();
            // Looks back over the last 10 seconds and keeps the last MOVE_TO_FOREGROUND event,
            // e.g. events for A then B give B; an app in front longer than the window yields no
            // event, so an empty string is returned.
            UsageEvents usageEvents = usageStatsManager.queryEvents(currentTime - 10 * 1000, currentTime); // Khoang thoi gian 10s co the thay doi
            String currentPackage = "";
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                    currentPackage = event.getPackageName();
            }
            if (!TextUtils.isEmpty(currentPackage))
                return currentPackage;
        }
        return "";
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means clients cannot bind.
        return null;
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    screenOn = true;
                    // Restarting the service lets onStartCommand spawn a new polling thread after
                    // screen-off ended the last one.
                    startService(new Intent(context, LockService.class));
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    screenOn = false;
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("NVPDebug", "LockService:onCreate: ");
        lockEnabled = PreferenceHelper.getBooleanOrDefault("app_lock_state", true);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Set true here so the first thread enters its loop without waiting for a screen-on
        // broadcast.
        screenOn = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

        prefs = getSharedPreferences(PREFS_NAME, prefsMode);
    }

    @Override
    public void onDestroy() {
        Log.d("NVPDebug", "LockService:onDestroy: ");
        super.onDestroy();
        screenOn = false;
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(screenReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("NVPDebug", "LockService:onStartCommand: ");
        // running is set here, before the thread starts, so a second quick call starts no second
        // thread.
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once screenOn turns false.
                    while (screenOn) {
                        String forePkg = getForegroundPackage(); // Get the package app foreground
                        // This app's own package and empty results are never locked.
                        if (lockEnabled && !isOwnPackage(forePkg) && !TextUtils.isEmpty(forePkg)) {
                            lastLoadPackage = PreferenceHelper.getStringOrDefault("last_load_package_name", "");
                            // Example: last_load_package_name is X and the foreground is now a
                            // home app, so X is set locked again and the key is removed.
                            if (!TextUtils.isEmpty(lastLoadPackage) && !lastLoadPackage.equals(forePkg)) {
                                // Also matches any package whose name contains "launcher", even if
                                // it is not a home activity.
                                if (isHomeLauncher(forePkg) || forePkg.contains("launcher")) {
                                    PackageDbHelper.getInstance().updateLockState(lastLoadPackage, true);
                                    PreferenceHelper.remove("last_load_package_name");
                                }
                            }
                            if (PackageDbHelper.getInstance().isPackageLocked(forePkg)) {
                                // show lock screen
                                showUnlockScreen(forePkg);
                                // continue skips the sleep, so the next poll follows immediately.
                                continue;
                            }
                        }
                        try {
                            Thread.sleep(350L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared here so the next onStartCommand can start a new thread.
                    running = false;
                }
            }).start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
