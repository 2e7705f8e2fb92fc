/*
 * Checks how the start screen routes on launch. Without usage access it starts the app-list and
 * lock services and stays open. With access it finishes into CreatePatternActivity, and once a
 * pattern exists it opens the pattern or PIN self-unlock screen. The permission card opens the
 * usage-access settings, with a one-time dialog on top. The result returned from settings makes
 * the splash check access again. Helpers grant or deny access through the shadow AppOpsManager and
 * pop recorded starts one at a time.
 */
package com.melvidor.alpha.applock.module.splash;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.module.pattern.CreatePatternActivity;
import com.melvidor.alpha.applock.module.pattern.PatternSelfUnlockActivity;
import com.melvidor.alpha.applock.module.pin.PinSelfUnlockActivity;
import com.melvidor.alpha.applock.service.LoadAppListService;
import com.melvidor.alpha.applock.service.LockService;
import com.melvidor.alpha.applock.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    private void usageAccess(boolean granted) {
        // MODE_DEFAULT stands for access not granted; the mode is keyed to this process's uid and
        // package name.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Class (or action) of the latest activity started; Robolectric gives newest first. */
    private String started() {
        // Each call consumes one recorded start. An intent with no component, such as the settings
        // action, is reported by its action.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null
                : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private String startedService() {
        // Returns null once no recorded service start is left.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** ButterKnife's click debouncing re-arms through a posted task. */
    private static void click(View view) {
        view.performClick();
        // Without this idle, a second tap on the permission card in the same test would be
        // swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchWithoutUsageAccessStartsServicesAndStays() {
        usageAccess(false);
        SplashActivity splash = launch();
        // The services come back in this order: LoadAppListService, then LockService.
        assertEquals(LoadAppListService.class.getName(), startedService());
        assertEquals(LockService.class.getName(), startedService());
        // No activity starts and the splash stays open while usage access is missing.
        assertNull(started());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void launchWithUsageAccessOpensCreatePattern() {
        usageAccess(true);
        // With access and no pattern yet, the splash finishes into CreatePatternActivity.
        assertTrue(launch().isFinishing());
        assertEquals(CreatePatternActivity.class.getName(), started());
    }

    @Test
    public void launchAfterPatternIsMadeOpensSelfUnlockByUsePin() {
        // is_lock off stands for an existing pattern, and app_lock_state off turns locking off.
        PreferenceHelper.putBoolean("is_lock", false);
        PreferenceHelper.putBoolean("app_lock_state", false);
        launch();
        assertEquals(PatternSelfUnlockActivity.class.getName(), started());
        assertEquals(LoadAppListService.class.getName(), startedService());
        assertNull(startedService()); // no LockService while locking is off
        // use_pin alone decides which self-unlock screen opens.
        PreferenceHelper.putBoolean("use_pin", true);
        launch();
        assertEquals(PinSelfUnlockActivity.class.getName(), started());
    }

    @Test
    public void permissionCardOpensSettingsWithTheDialogOnceAndTheReturnChecksAccess() {
        usageAccess(false);
        SplashActivity splash = launch();
        // The first tap starts both the settings screen and the permission dialog on top of it.
        click(splash.findViewById(R.id.cv_get_permission));
        assertEquals(PermissionDialogActivity.class.getName(), started());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started()); // below the dialog
        Activity dialog = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        // OK closes the dialog.
        click(dialog.findViewById(R.id.btn_ok));
        assertTrue(dialog.isFinishing());

        click(splash.findViewById(R.id.cv_get_permission));
        // This consumes only the for-result record, so started() below still sees the same
        // settings intent.
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started());
        // The dialog appears only on the first tap.
        assertNull(started()); // no dialog this time
        // Without access, the returned result toasts permission_denied, keeps the splash open and
        // starts nothing.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(started());

        usageAccess(true);
        // The same cancelled result now finishes into CreatePatternActivity, so the access check
        // decides and the result code does not.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertEquals(CreatePatternActivity.class.getName(), started());
    }

    @Test
    public void permissionDialogClosesItselfAfterThreeSeconds() {
        Activity dialog = Robolectric.buildActivity(PermissionDialogActivity.class).setup().get();
        // The dialog closes itself between 2900 and 3000 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(dialog.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(dialog.isFinishing());
        // The default of true means the flag reads as set until the dialog clears it.
        assertFalse(PreferenceHelper.getBooleanOrDefault("is_show_permission_dialog", true));
    }
}
