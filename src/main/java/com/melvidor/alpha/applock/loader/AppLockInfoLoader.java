/*
 * Loads the stored lock entries on a background thread, attaches each entry's installed
 * ApplicationInfo, and hands the list to the callback on the main thread. Entries whose package
 * cannot be resolved are removed both from the returned list and from the database. Each call to
 * start runs a new task.
 */
package com.melvidor.alpha.applock.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.callback.LockListCallbacks;

import java.util.Iterator;
import java.util.List;

public class AppLockInfoLoader {
    private LoadTask loadTask;
    private LockListCallbacks.Callback callback;
    private PackageManager packageManager;

    public AppLockInfoLoader(LockListCallbacks.Callback callback, Context context) {
        this.callback = callback;
        packageManager = context.getPackageManager();
    }

    public void start(Context context) {
        loadTask = new LoadTask();
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, List<CommLockInfo>> {

        // Drops stored entries whose package is no longer installed or has no icon
        protected List<CommLockInfo> loadInfos(Void... voids) {
            List<CommLockInfo> lockedAppList = PackageDbHelper.getInstance().queryAllLockInfos();
            // Removal goes through the iterator so the list can shrink while it is walked without
            // a ConcurrentModificationException.
            for (Iterator<CommLockInfo> iterator = lockedAppList.iterator(); iterator.hasNext(); ) {
                CommLockInfo aInfo = iterator.next();
                try {
                    ApplicationInfo appInf = packageManager.getApplicationInfo(aInfo.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
                    if (appInf != null && packageManager.getApplicationIcon(appInf) != null) {
                        aInfo.setAppInfo(appInf);
                    } else {
                        PackageDbHelper.getInstance().deleteLockInfo(aInfo);
                        iterator.remove();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    PackageDbHelper.getInstance().deleteLockInfo(aInfo);
                    iterator.remove();
                }
            }
            return lockedAppList;
        }

        @Override
        protected void onPostExecute(List<CommLockInfo> aLockInfos) {
            deliverResult(aLockInfos);
        }

        protected void deliverResult(List<CommLockInfo> apps) {
            callback.onLoaded(apps);
        }

        @Override
        protected List<CommLockInfo> doInBackground(Void... voids) {
            return loadInfos(voids);
        }
    }
}
