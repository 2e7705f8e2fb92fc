/*
 * Runs the app's startup under Robolectric as a test with no assertions, only printed output. It
 * sets the usage-stats app op from a system property, opens the launcher screen, then in each
 * round runs every service started so far and opens the next started activity, reading both from
 * ShadowApplication's queues. At most 20 screens are opened, and services that stay running are
 * destroyed together at the end.
 */
package com.melvidor.alpha.applock;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvidor.alpha.applock.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's Android. Launches SplashActivity as a launcher would, runs
 * each service the app starts, launches each activity it starts, and prints every screen that comes
 * up with the texts it shows, until nothing more is started. Usage access is the user's grant in
 * system settings: -Dusage.access=true gives it (off by default).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads a system property and is true only for the text "true",
        // ignoring case, so an unset property means no access.
        boolean usageAccess = Boolean.getBoolean("usage.access");
        System.out.println("usage access: " + (usageAccess ? "granted" : "not granted"));
        // As on a device, the usage-stats op is at its default (not allowed) until the user grants it
        shadowOf((AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                        RuntimeEnvironment.getApplication().getPackageName(),
                        usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        // The shadow records each startActivity and startService call, which the loop reads back
        // in order.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<ServiceController<?>> running = new ArrayList<>();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The 20-screen cap ends the walk if screens keep starting one another.
        for (int screens = 0; next != null && screens < 20; screens++) {
            show(next);
            Intent service;
            // Services started by a screen, or by another service, run before the next screen is
            // built.
            while ((service = app.getNextStartedService()) != null) {
                ServiceController<?> controller = runService(service);
                if (controller != null) {
                    running.add(controller);
                }
            }
            // Only one started activity is taken per round; any others started in the same round
            // stay queued for later rounds.
            next = app.getNextStartedActivity();
        }
        // Services are destroyed only after the walk, so each keeps running while later screens
        // come up.
        for (ServiceController<?> controller : running) {
            controller.destroy();
        }
        System.out.println("nothing more is started");
    }

    private static void show(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        // Intents with no component, or naming another package, are printed but not opened.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("== outside the app: " + intent);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup() runs create, start, post-create, resume and visible, so the views are attached
        // as on screen.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("== screen " + cls.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Invisible or gone views are skipped with all their children, so only text a user could
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<?> runService(Intent intent) throws Exception {
        // Started services are expected to be explicit intents naming their class.
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== service " + cls.getSimpleName());
        if (IntentService.class.isAssignableFrom(cls)) {
            // An IntentService handles its intent once and is destroyed straight away, so it is
            // not kept.
            Robolectric.buildIntentService((Class<? extends IntentService>) cls, intent).create().handleIntent().destroy();
            return null;
        }
        // Other services get onStartCommand with flags 0 and start id 1, then stay running until
        // destroyed at the end.
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }
}
