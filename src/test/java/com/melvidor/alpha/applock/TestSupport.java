package com.melvidor.alpha.applock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melvidor.alpha.applock.bean.CommLockInfo;

import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.util.GestureStore;
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.util.ToastHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app keeps singletons in static fields; Robolectric makes a new application for every test,
 * so each test drops them and lets the app build them again for that application.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Run at the start of each test, before the app's code touches any of these.
     */
    public static void resetSingletons() {
        clear(PreferenceHelper.class, "preferences");
        clear(PackageDbHelper.class, "instance");
        clear(GestureStore.class, "instance");
        // The file fields go too, or the stores would keep the previous test's files.
        clear(GestureStore.class, "gestureFile");
        clear(PasscodeStore.class, "instance");
        clear(PasscodeStore.class, "passcodeFile");
        clear(ToastHelper.class, "toast");
        // Receivers of an earlier test's screens stay registered with the old instance
        clear(LocalBroadcastManager.class, "mInstance");
        // ButterKnife turns clicks off until the next frame after each click; a test that ends
        // before that frame must not leave the next test's clicks dropped
        set(DebouncingOnClickListener.class, "enabled", true);
        // Last, so it binds to this test's application after the clears.
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Puts an app with a MAIN activity of the given category into the package manager.
     */
    public static void installApp(String pkg, String label, String category) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        pm.addActivityIfNotPresent(new ComponentName(pkg, "Main"));
        pm.addIntentFilterForActivity(new ComponentName(pkg, "Main"), filter);
        // The label is what the app reads as the app's name.
        pm.getInternalMutablePackageInfo(pkg).applicationInfo.nonLocalizedLabel = label;
    }

    /**
     * Installs each package and stores it locked, as the lists do when the user locks it.
     */
    public static void storeLockedApps(String... pkgs) {
        for (String pkg : pkgs) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addActivityIfNotPresent(new ComponentName(pkg, "Main"));
            CommLockInfo row = new CommLockInfo(pkg);
            row.setLocked(true);
            // Call after resetSingletons, so the row goes to this test's database.
            PackageDbHelper.getInstance().insertLockInfo(row);
        }
    }

    /**
     * The stored rows in name order, each package followed by + when locked, - when not.
     */
    public static String storedRows() {
        // E.g. "a.b+ c.d-"; an empty string when no rows are stored.
        String rows = "";
        for (CommLockInfo info : PackageDbHelper.getInstance().queryAllLockInfos()) {
            rows += " " + info.getPackageName() + (info.isLocked() ? "+" : "-");
        }
        return rows.trim();
    }

    private static void clear(Class<?> cls, String name) {
        set(cls, name, null);
    }

    private static void set(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            // A null target works only for static fields; an instance field throws
            // NullPointerException.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }
}
