/*
 * Calls the package receivers declared in the manifest directly and checks their effects. An added
 * launcher app gets a row, and a NewAppInstallLocker prompt whose answer sets its lock state. A
 * re-added app or one with no launcher entry gets no prompt. Full removal drops the row, and local
 * install and removal broadcasts carry the app's CommLockInfo to listeners. When this app is
 * replaced, the app-list service restarts, and the lock service too while locking is on.
 */
package com.melvidor.alpha.applock.receiver;

import android.app.Application;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.module.splash.NewAppInstallLocker;
import com.melvidor.alpha.applock.util.PreferenceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PackageUpdateReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());
    /**
     * Collects each local broadcast as action suffix, package name and lock mark.
     */
    private String heard = "";
    /** The open lists listen for these. */
    private final BroadcastReceiver lists = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CommLockInfo info = intent.getParcelableExtra("comm_lock_info");
            // substring(33) drops the 33 characters of "com.thinksimple.applocker.ACTION_",
            // leaving for example "APP_INSTALLED"; "+ " marks a locked app and "- " an unlocked
            // one.
            heard += intent.getAction().substring(33) + " " + info.getPackageName() + (info.isLocked() ? "+ " : "- ");
        }
    };

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        // LocalBroadcastManager ignores a receiver it never registered, as in the second test.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(lists);
    }

    @Test
    public void newAppsAreStoredAndOfferedForLockingOnceRemovedOnesDropped() throws Exception {
        IntentFilter filter = new IntentFilter("com.thinksimple.applocker.ACTION_APP_INSTALLED");
        filter.addAction("com.thinksimple.applocker.ACTION_APP_REMOVED");
        LocalBroadcastManager.getInstance(app).registerReceiver(lists, filter);
        TestSupport.installApp("com.a.mail", "Mail", Intent.CATEGORY_LAUNCHER);
        // A positive answer stores Mail locked; the negative one below stores Maps unlocked.
        answer(send(Intent.ACTION_PACKAGE_ADDED, "com.a.mail"), "Mail", DialogInterface.BUTTON_POSITIVE);
        TestSupport.installApp("com.b.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        answer(send(Intent.ACTION_PACKAGE_ADDED, "com.b.maps"), "Maps", DialogInterface.BUTTON_NEGATIVE);
        // A package that already has a row gets no second prompt.
        assertNull(send(Intent.ACTION_PACKAGE_ADDED, "com.a.mail"));
        pm.addActivityIfNotPresent(new ComponentName("com.c.sync", "Sync")); // no launcher entry
        // An app with no launcher entry gets neither a prompt nor a row.
        assertNull(send(Intent.ACTION_PACKAGE_ADDED, "com.c.sync"));
        assertEquals("com.a.mail+ com.b.maps-", TestSupport.storedRows());

        pm.clearIntentFilterForActivity(new ComponentName("com.a.mail", "Main"));
        pm.removePackage("com.a.mail");
        // Removal drops the row and broadcasts APP_REMOVED with the app still marked locked.
        send(Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.a.mail");
        assertEquals("com.b.maps-", TestSupport.storedRows());
        assertEquals("APP_INSTALLED com.a.mail+ APP_INSTALLED com.b.maps- APP_REMOVED com.a.mail+ ", heard);
    }

    @Test
    public void ownUpdateRestartsTheServicesAndLockingOnlyWhileOn() {
        // With app_lock_state never set, both services restart.
        assertEquals(".service.LoadAppListService .service.LockService ", replaced());
        PreferenceHelper.putBoolean("app_lock_state", false);
        assertEquals(".service.LoadAppListService ", replaced());
    }

    private String replaced() {
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idleMainLooper();
        String started = "";
        // Pops every recorded service start until none is left.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started += service.getComponent().getShortClassName() + " ";
        }
        return started;
    }

    /** To the manifest receivers whose filters match (Robolectric's sendBroadcast drops the scheme). */
    private Intent send(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        // queryBroadcastReceivers matches the manifest filters, including the package scheme. Each
        // receiver is a fresh instance called directly.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        idleMainLooper();
        // The result is the prompt activity the receivers started, or null if they started none.
        return shadowOf(app).getNextStartedActivity();
    }

    private void answer(Intent prompt, String name, int button) {
        NewAppInstallLocker locker = Robolectric.buildActivity(NewAppInstallLocker.class, prompt).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt's message must end with the app's label and a question mark, for example "
        // Maps?".
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(" " + name + "?"));
        dialog.getButton(button).performClick();
        idleMainLooper();
        assertTrue(locker.isFinishing());
    }
}
