/*
 * Checks the polling LockService in real time. setUp stores Mail as locked and registers a home
 * activity. toFront adds foreground events at offsets from t0, and awaitScreen polls for the
 * unlock screen the service starts before a deadline. The tests cover the pattern screen and then
 * the PIN screen for a locked app in front, relocking after a trip home, and stopping on screen
 * off or when locking is off. After each test, destroy must clear the service's running flag
 * within about two seconds.
 */
package com.melvidor.alpha.applock.service;

import android.app.Application;
import android.app.usage.*;
import android.content.*;

import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.util.PreferenceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String MAIL = "com.a.mail", MAPS = "com.b.maps", HOME = "com.c.home";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LockService> service;
    private long t0;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        CommLockInfo mail = new CommLockInfo(MAIL);
        mail.setLocked(true);
        PackageDbHelper.getInstance().insertLockInfo(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(HOME, "Home"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(HOME, "Home"), filter);
        t0 = System.currentTimeMillis();
    }

    @After
    public void destroyStopsThePolling() throws Exception {
        if (service != null) {
            service.destroy();
            // Waits up to 40 times 50 ms for the polling to notice the destroy.
            for (int i = 0; i < 40 && service.get().running; i++) {
                Thread.sleep(50);
            }
            assertFalse(service.get().running);
        }
    }

    @Test
    public void lockedAppInFrontOpensItsUnlockScreen() throws Exception {
        // Maps comes to the front at t0, then the locked Mail at t0 + 1000.
        toFront(0, MAPS);
        toFront(1000, MAIL);
        start();
        // No screen starts before t0 + 900, and one must start by t0 + 3000.
        assertNull(awaitScreen(900));
        Intent screen = awaitScreen(3000);
        assertEquals(".module.pattern.PatternUnlockActivity", screen.getComponent().getShortClassName());
        assertEquals(MAIL, screen.getStringExtra("lock_package_name"));
        assertEquals("lock_from_finish", screen.getStringExtra("lock_from"));

        PreferenceHelper.putBoolean("use_pin", true);
        // Starts already queued before the preference change are cleared, so the next start shows
        // that the service picked up use_pin and now opens the PIN screen.
        Thread.sleep(100);
        shadowOf(app).clearNextStartedActivities();
        assertEquals(".module.pin.PinUnlockActivity", awaitScreen(5000).getComponent().getShortClassName());
    }

    @Test
    public void appUnlockedOnItsLockScreenIsLockedAgainAtTheLauncher() throws Exception {
        // what the lock screen stores on the right pattern or PIN
        PackageDbHelper.getInstance().updateLockState(MAIL, false);
        PreferenceHelper.putString("last_load_package_name", MAIL);
        // Mail, then Maps, then home, then Mail again.
        toFront(0, MAIL);
        toFront(500, MAPS);
        toFront(1500, HOME);
        toFront(2500, MAIL);
        start();
        // The unlocked Mail gets no screen before t0 + 1400; after the home screen has been in
        // front, Mail must be locked again.
        assertNull(awaitScreen(1400));
        assertEquals(MAIL, awaitScreen(5000).getStringExtra("lock_package_name"));
    }

    @Test
    public void screenOffOrLockingOffStopsIt() throws Exception {
        toFront(300, MAIL);
        start();
        // Screen off stops the polling, so the Mail event brings no screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleMainLooper();
        assertNull(awaitScreen(1300));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idleMainLooper();
        // Screen on starts the service again; that intent is delivered as start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(MAIL, awaitScreen(4000).getStringExtra("lock_package_name"));
        // Destroys the first service here so a second one can start with locking off.
        destroyStopsThePolling();
        shadowOf(app).clearNextStartedActivities();

        PreferenceHelper.putBoolean("app_lock_state", false);
        start();
        // With app_lock_state off, a new service starts no screen.
        assertNull(awaitScreen(2300));
    }

    private void start() {
        // Starts with flags 0 and start id 1.
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
    }

    /** Added before the service starts: Robolectric's shadow fails on an add while it reads. */
    private void toFront(long offset, String pkg) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(EventBuilder.buildEvent()
                .setPackage(pkg).setTimeStamp(t0 + offset).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    private Intent awaitScreen(long offset) throws InterruptedException {
        Intent screen = null;
        // The deadline counts from t0 and not from the call, so later calls wait less; each round
        // sleeps 50 ms and then pops one recorded start.
        while (screen == null && System.currentTimeMillis() < t0 + offset) {
            Thread.sleep(50);
            screen = shadowOf(app).getNextStartedActivity();
        }
        return screen;
    }
}
