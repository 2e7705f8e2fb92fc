/*
 * Builds or refreshes the table of launchable apps that can be locked, on the IntentService worker
 * thread. It lists launcher activities, drops this app's own package, then branches on the
 * "lock_is_init_db" preference. On the first run every app is inserted unlocked and the flag is
 * set. On later runs, records for apps no longer launchable are deleted and unlocked records are
 * added for new ones. Later runs also copy an older database file from external storage when it
 * exists, mark every package locked there as locked here, and delete both copies.
 */
package com.melvidor.alpha.applock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.util.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class LoadAppListService extends IntentService {
    private PackageManager packageManager;

    public LoadAppListService() {
        super("LoadAppListService");
    }

    /**
     * Linear scan used to find stored records whose app is no longer launchable.
     */
    private boolean containsPackage(List<ResolveInfo> resolveInfoList, String pkgName) {
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.packageName.equals(pkgName)) return true;
        }
        return false;
    }

    /**
     * Linear scan used to find launchable apps that have no stored record yet.
     */
    private boolean containsLockedPackage(List<CommLockInfo> infoList, String pkgName) {
        for (CommLockInfo info : infoList) {
            if (pkgName.equals(info.getPackageName()))
                return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before any intent is handled, so onHandleIntent can rely on this field
        // being set.
        packageManager = getPackageManager();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);

        // Iterating backwards lets remove(i) run without shifting entries not yet visited; a
        // forward loop would skip the item after each removal.
        for (int i = resolveInfoList.size() - 1; i >= 0; i--) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            if (resolveInfo.activityInfo.packageName.equals("com.melvidor.alpha.applock")) {
                resolveInfoList.remove(i);
            }
        }

        // The flag is only set at the end of the else branch, so the first run always takes that
        // branch.
        if (PreferenceHelper.getBoolean("lock_is_init_db")) {
            List<CommLockInfo> lockInfoList = PackageDbHelper.getInstance().queryAllLockInfos();

            List<CommLockInfo> delLockInfoList = new ArrayList<>();
            List<CommLockInfo> addLockInfoList = new ArrayList<>();

            // Backward loop for the same reason; afterwards lockInfoList holds only records whose
            // app is still launchable.
            for (int i = lockInfoList.size() - 1; i >= 0; i--) {
                if (!containsPackage(resolveInfoList, lockInfoList.get(i).getPackageName())) {
                    delLockInfoList.add(lockInfoList.get(i));
                    lockInfoList.remove(i);
                }
            }
            PackageDbHelper.getInstance().deleteLockInfos(delLockInfoList);

            // One try wraps the whole loop, so an exception for any one package skips the batch
            // insert for all of them.
            try {
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    if (!containsLockedPackage(lockInfoList, resolveInfo.activityInfo.packageName)) {
                        CommLockInfo info = new CommLockInfo(resolveInfo.activityInfo.packageName);
                        ApplicationInfo appInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                        // New records start unlocked; the legacy import below may switch some to
                        // locked.
                        info.setLocked(false);
                        info.setAppName(packageManager.getApplicationLabel(appInfo).toString());
                        addLockInfoList.add(info);
                    }
                }
                PackageDbHelper.getInstance().insertLockInfos(addLockInfoList);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Import locked packages from a legacy database on external storage, if present
            File oldDbFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.thinksimple.applocker/files/databases/sample.db");
            if (oldDbFile.exists()) {
                // The copy is placed beside packages.db in the app's database directory, which is
                // where openOrCreateDatabase looks up "sample.db" below.
                File newDBFile = new File(getDatabasePath("packages.db").getParent(), "sample.db");
                try {
                    if (!newDBFile.getParentFile().exists())
                        newDBFile.getParentFile().mkdirs();

                    FileInputStream inputStream = new FileInputStream(oldDbFile);
                    FileOutputStream outputStream = new FileOutputStream(newDBFile);
                    FileChannel fromChannel = inputStream.getChannel();
                    FileChannel toChannel = outputStream.getChannel();
                    // Copies the whole source, from position 0 up to its current size.
                    toChannel.transferFrom(fromChannel, 0, fromChannel.size());
                    fromChannel.close();
                    toChannel.close();

                    SQLiteDatabase database = openOrCreateDatabase("sample.db", Context.MODE_PRIVATE, null);
                    // Only rows with islocked = 1 are read; each one's packagename is passed to
                    // updateLockState as locked.
                    Cursor cursor = database.query("commlockinfo", null, "islocked = 1", null, null, null, null);

                    if (cursor != null) {
                        int pkgIndex = cursor.getColumnIndexOrThrow("packagename");
                        while (cursor.moveToNext()) {
                            String pkgName = cursor.getString(pkgIndex);
                            PackageDbHelper.getInstance().updateLockState(pkgName, true);
                        }
                        cursor.close();
                    }
                    database.close();
                    // Deleting both files means the import happens once; later runs no longer find
                    // the old file.
                    oldDbFile.delete();
                    newDBFile.delete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } else {
            // First run: every launchable app is inserted unlocked.
            try {
                List<CommLockInfo> addLockInfoList = new ArrayList<>();
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    CommLockInfo info = new CommLockInfo(resolveInfo.activityInfo.packageName);
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    info.setLocked(false);
                    info.setAppName(packageManager.getApplicationLabel(appInfo).toString());
                    addLockInfoList.add(info);
                }
                PackageDbHelper.getInstance().insertLockInfos(addLockInfoList);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The flag is set after the try even if the insert threw, so later runs take the sync
            // branch.
            PreferenceHelper.putBoolean("lock_is_init_db", true);
        }
    }
}
