package com.melvidor.alpha.applock;

import android.support.v4.content.LocalBroadcastManager;

import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.util.GestureStore;
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.util.ToastHelper;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * The app keeps singletons in static fields; Robolectric makes a new application for every test,
 * so each test drops them and lets the app build them again for that application.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetSingletons() {
        clear(PreferenceHelper.class, "preferences");
        clear(PackageDbHelper.class, "instance");
        clear(GestureStore.class, "instance");
        clear(GestureStore.class, "gestureFile");
        clear(PasscodeStore.class, "instance");
        clear(PasscodeStore.class, "passcodeFile");
        clear(ToastHelper.class, "toast");
        // Receivers of an earlier test's screens stay registered with the old instance
        clear(LocalBroadcastManager.class, "mInstance");
        // ButterKnife turns clicks off until the next frame after each click; a test that ends
        // before that frame must not leave the next test's clicks dropped
        set(DebouncingOnClickListener.class, "enabled", true);
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> cls, String name) {
        set(cls, name, null);
    }

    private static void set(Class<?> cls, String name, Object value) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
