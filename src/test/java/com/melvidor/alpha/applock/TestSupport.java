package com.melvidor.alpha.applock;

import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.util.GestureStore;
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.util.ToastHelper;

import org.robolectric.RuntimeEnvironment;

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
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
    }

    private static void clear(Class<?> cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
