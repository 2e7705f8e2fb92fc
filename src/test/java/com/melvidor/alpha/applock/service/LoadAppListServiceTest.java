/*
 * Checks the service that syncs installed apps into the package database. launch creates
 * SplashActivity, takes the LoadAppListService intent it started, clears the recorded services,
 * and runs the intent service on the test thread. The tests show which launcher apps are stored,
 * that lock state survives a later sync while removed apps drop out and new ones come in, and that
 * a legacy database on external storage is imported and deleted.
 */
package com.melvidor.alpha.applock.service;

import android.app.Application;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.module.splash.SplashActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadAppListServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.installApp("com.a.mail", "com.a.mail", Intent.CATEGORY_LAUNCHER);
        TestSupport.installApp("com.b.maps", "com.b.maps", Intent.CATEGORY_LAUNCHER);
        // This app has only a home entry, so it never counts as a launcher app.
        TestSupport.installApp("com.c.home", "com.c.home", Intent.CATEGORY_HOME);
    }

    @Test
    public void syncStoresLauncherAppsButThisOneAndFollowsInstallsKeepingLocks() throws Exception {
        launch();
        // this app's own launcher entry and the home screen (no launcher entry) stay out
        assertEquals("com.a.mail- com.b.maps-", TestSupport.storedRows());
        // The lock set between syncs must survive the second sync.
        PackageDbHelper.getInstance().updateLockState("com.a.mail", true);
        pm.clearIntentFilterForActivity(new ComponentName("com.b.maps", "Main"));
        pm.removePackage("com.b.maps");
        TestSupport.installApp("com.d.news", "com.d.news", Intent.CATEGORY_LAUNCHER);
        launch();
        // Maps is gone, Mail stays locked and the new Mail-like News app comes in unlocked.
        assertEquals("com.a.mail+ com.d.news-", TestSupport.storedRows());
    }

    @Test
    public void legacyDatabaseLocksTheAppsItMarksAndIsDeleted() {
        // The first sync runs before the legacy file exists, so the second sync is the one that
        // reads it.
        launch();
        File legacy = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/com.thinksimple.applocker/files/databases/sample.db");
        legacy.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        db.execSQL("CREATE TABLE commlockinfo(packagename TEXT, islocked INTEGER)");
        // islocked 1 marks Mail as locked and 0 leaves Maps unlocked.
        db.execSQL("INSERT INTO commlockinfo VALUES('com.a.mail', 1), ('com.b.maps', 0)");
        db.close();
        launch();
        assertEquals("com.a.mail+ com.b.maps-", TestSupport.storedRows());
        // The legacy file is deleted once it has been read.
        assertFalse(legacy.exists());
    }

    private void launch() {
        // Only create runs, which is enough for the splash to start the sync service.
        Robolectric.buildActivity(SplashActivity.class).create();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(LoadAppListService.class.getName(), sync.getComponent().getClassName());
        // Clears the other recorded starts, such as LockService, so they do not leak into later
        // checks.
        shadowOf(app).clearStartedServices();
        // handleIntent runs the service's work synchronously before destroy.
        Robolectric.buildIntentService(LoadAppListService.class, sync).create().handleIntent().destroy();
    }
}
