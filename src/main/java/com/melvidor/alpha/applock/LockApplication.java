/*
 * Holds the process-wide Application instance and a static list of open BaseActivity screens, so
 * that all of them except the pattern and PIN unlock screens can be finished at once. onCreate
 * sets the instance, starts PreferenceHelper and creates the list. Until then getInstance returns
 * null and the list methods throw.
 */
package com.melvidor.alpha.applock;

import android.app.Application;

import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.module.pattern.PatternUnlockActivity;
import com.melvidor.alpha.applock.module.pin.PinUnlockActivity;

import java.util.ArrayList;
import java.util.List;

public class LockApplication extends Application {

    private static LockApplication instance;

    public static LockApplication getInstance() {
        return instance;
    }

    private static List<BaseActivity> activities;


    private boolean isLockActivity(BaseActivity activity) {
        return activity instanceof PatternUnlockActivity || activity instanceof PinUnlockActivity;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void finishActivities() {
        try {
            for (BaseActivity activity : activities) {
                if (activity != null) {
                    if (!isLockActivity(activity)) {
                        activity.finish();
                    }
                }
            }

            // The list is cleared of every entry, including the unlock screens skipped above, so
            // those stop being tracked too.
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeActivity(BaseActivity activit) {
        activities.remove(activit);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before PreferenceHelper.init and before anything else that calls getInstance, such
        // as PackageDbHelper's constructor.
        instance = this;
        PreferenceHelper.init(instance);

        activities = new ArrayList<BaseActivity>();
    }

}
