/*
 * Drives MainActivity end to end under Robolectric after seeding the lock database and the package
 * manager. openMain stores four apps but installs only three, then reopen builds the activity and
 * pumps the main looper until the pager has an adapter. The helpers lay the window out at a fixed
 * size and read rows from the RecyclerView in a pager tab: tab 0 lists every app and tab 1 only
 * the locked ones. From those rows the tests check names, lock icons and the empty text. The tests
 * cover lock toggling, search, drawer switches and links, lock settings, pattern and PIN changes,
 * and AppListAdapter's own dedupe and filter rules.
 */
package com.melvidor.alpha.applock.module.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.TestSupport;
import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.adapter.AppListAdapter;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.module.pattern.ChangePatternActivity;
import com.melvidor.alpha.applock.module.pin.CreatePinActivity;
import com.melvidor.alpha.applock.module.setting.LockSettingActivity;
import com.melvidor.alpha.applock.util.GestureStore;
import com.melvidor.alpha.applock.util.PasscodeStore;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static com.melvidor.alpha.applock.util.PreferenceHelper.getBooleanOrDefault;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the app opens it once a pattern exists, and the list rules. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application, used to reach the package manager and to read the activities
     * and services started or stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the current MainActivity, kept so a test can run it through pause, stop and
     * destroy before calling reopen.
     */
    private ActivityController<MainActivity> ctrl;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    /** Three installed apps stored unlocked as LoadAppListService stores them, plus one since removed. */
    private void openMain() throws Exception {
        // Package names are "pkg." plus the name's first character: pkg.C, pkg.a, pkg.B and pkg.G.
        // Case is kept, so lookups must write "pkg.a" in lower case.
        List<CommLockInfo> infos = new ArrayList<>();
        for (String name : new String[]{"Camera", "apple pie", "Banana", "Gone"}) {
            CommLockInfo info = new CommLockInfo("pkg." + name.charAt(0));
            info.setAppName(name);
            infos.add(info);
            // Gone is stored but never installed, so the list is expected to drop it.
            if (!name.equals("Gone")) {
                PackageInfo p = new PackageInfo();
                p.packageName = info.getPackageName();
                p.applicationInfo = new ApplicationInfo();
                p.applicationInfo.packageName = p.packageName;
                // nonLocalizedLabel gives the shadow package manager a label to report for the
                // app.
                p.applicationInfo.nonLocalizedLabel = name;
                shadowOf(app.getPackageManager()).installPackage(p);
            }
        }
        // The rows are stored before the activity is built, so its first load reads them.
        PackageDbHelper.getInstance().insertLockInfos(infos);
        reopen();
    }

    private void reopen() throws Exception {
        ctrl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctrl.get();
        // The adapter is set some time after setup returns. This polls up to 100 times, 50 ms
        // apart (about 5 s at most), idling the looper each round until the adapter appears.
        for (int i = 0; i < 100 && main.getViewPager().getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        layout();
    }

    private void layout() {
        // Repeated three times so that work posted during one layout pass runs and is laid out
        // again before rows are read.
        for (int i = 0; i < 3; i++) {
            View decor = main.getWindow().getDecorView();
            // A fixed 1080 x 1920 window, measured EXACTLY, gives the lists room for the few rows
            // used here.
            decor.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            shadowOf(getMainLooper()).idle();
        }
    }

    private View tab(int tab, int id) {
        return ((FragmentPagerAdapter) main.getViewPager().getAdapter()).getItem(tab).getView().findViewById(id);
    }

    private View row(int tab, int position) {
        layout();
        // Lays out first because findViewHolderForAdapterPosition returns null for a position that
        // has no bound holder, and the itemView access would then throw.
        return ((RecyclerView) tab(tab, R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> names(int tab) {
        layout();
        List<String> names = new ArrayList<>();
        RecyclerView list = (RecyclerView) tab(tab, R.id.recycler_view);
        // A list that is not VISIBLE yields no names at all, so a hidden tab reads as empty
        // whatever its adapter holds.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(tab, i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private int lockIcon(int tab, int position) {
        // Returns the drawable resource the row's lock icon was created from, so the tests can
        // compare against R.drawable ids.
        return shadowOf(((ImageView) row(tab, position).findViewById(R.id.iv_app_lock)).getDrawable()).getCreatedFromResId();
    }

    private void click(View view) {
        // Idles the looper after the click so posted work runs before the next assertion.
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private boolean locked(String pkg) {
        return PackageDbHelper.getInstance().isPackageLocked(pkg);
    }

    @Test
    public void listsShowStoredAppsAndTapsToggleLocks() throws Exception {
        openMain();
        // Rows are sorted by name ignoring case, and Gone is missing because it is not installed.
        assertEquals(Arrays.asList("apple pie", "Banana", "Camera"), names(0));
        assertNotNull(((ImageView) row(0, 0).findViewById(R.id.iv_app_icon)).getDrawable());
        // Loading the list also removed the uninstalled app's row from the database.
        assertNull(PackageDbHelper.getInstance().queryLockInfo("pkg.G"));
        assertEquals(View.VISIBLE, tab(1, R.id.tv_empty).getVisibility());

        // A tap and a long press both toggle the lock: row 1 (Banana) and row 2 (Camera) become
        // locked while row 0 (apple pie) stays open, and both show up in the locked tab.
        click(row(0, 1));
        row(0, 2).performLongClick();
        assertTrue(locked("pkg.B") && locked("pkg.C") && !locked("pkg.a"));
        assertEquals(R.drawable.cb_lock_checked, lockIcon(0, 1));
        assertEquals(Arrays.asList("Banana", "Camera"), names(1));
        assertEquals(View.GONE, tab(1, R.id.tv_empty).getVisibility());

        // A second long press on Camera unlocks it again, leaving Banana alone in the locked tab.
        row(0, 2).performLongClick();
        assertFalse(locked("pkg.C"));
        assertEquals(Arrays.asList("Banana"), names(1));

        main.getTabLayout().getTabAt(1).select();
        // Unlocking from the locked tab empties it and also resets the icon of the same app in the
        // all-apps tab.
        click(row(1, 0));
        assertEquals(View.VISIBLE, tab(1, R.id.tv_empty).getVisibility());
        assertFalse(locked("pkg.B"));
        assertEquals(R.drawable.cb_lock_normal, lockIcon(0, 1));
        // Locks apple pie so that the reopened screen has exactly one locked app to show.
        click(row(0, 0));

        // Destroys and rebuilds the activity. The locked tab is still the selected page and apple
        // pie is still locked, so both survive a new instance.
        ctrl.pause().stop().destroy();
        reopen();
        assertEquals(1, main.getViewPager().getCurrentItem());
        assertEquals(Arrays.asList("apple pie"), names(1));
        assertEquals(R.drawable.cb_lock_checked, lockIcon(0, 0));

        // Detaches the locked tab, then broadcasts an app-removed event for pkg.a. Nothing is
        // asserted afterwards, so the check is that handling the event with the tab detached does
        // not throw.
        Fragment lockedTab = ((FragmentPagerAdapter) main.getViewPager().getAdapter()).getItem(1);
        main.getSupportFragmentManager().beginTransaction().detach(lockedTab).commitNow();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_APP_REMOVED")
                .putExtra("comm_lock_info", PackageDbHelper.getInstance().queryLockInfo("pkg.a")));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void searchFiltersTheTabAndCollapseRestoresIt() throws Exception {
        openMain();
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Forced visible so that the next assertion shows expanding search hides the banner.
        main.getAdView().setVisibility(View.VISIBLE); // as when an ad has loaded
        search.expandActionView();
        SearchView field = (SearchView) search.getActionView();
        assertEquals(View.GONE, main.getAdView().getVisibility());
        // paging is off: the pager ignores a touch
        assertFalse(main.getViewPager().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        // An empty query shows no rows, and neither does a query that matches nothing.
        field.setQuery("", false);
        assertEquals(0, names(0).size());
        field.setQuery("xyz", false);
        assertEquals(0, names(0).size());
        // Matching ignores case: "AN" finds only Banana, the one name containing "an".
        field.setQuery("AN", false);
        assertEquals(Arrays.asList("Banana"), names(0));
        // The matched part is marked with a TextAppearanceSpan that covers the name's own
        // characters, lowercase "an" here rather than the query's "AN".
        Spanned text = (Spanned) ((TextView) row(0, 0).findViewById(R.id.tv_app_name)).getText();
        TextAppearanceSpan span = text.getSpans(0, text.length(), TextAppearanceSpan.class)[0];
        assertEquals("an", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());

        // Collapsing brings back the full sorted list, and the pager takes touches again.
        search.collapseActionView();
        assertEquals(Arrays.asList("apple pie", "Banana", "Camera"), names(0));
        assertTrue(main.getViewPager().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        main.getTabLayout().getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
        search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // While search is open, the locked tab's empty text is hidden; it comes back on collapse
        // because the tab has no locked apps.
        assertEquals(View.GONE, tab(1, R.id.tv_empty).getVisibility());
        search.collapseActionView();
        assertEquals(View.VISIBLE, tab(1, R.id.tv_empty).getVisibility());
    }

    @Test
    public void drawerSwitchTurnsLockingOffAndOn() throws Exception {
        openMain();
        // Locks Banana first so that a locked row exists to show the disabled icon.
        click(row(0, 1));
        // Turning locking off writes app_lock_state as false (read with a true default), stops
        // LockService, and switches locked rows in both tabs to the disabled checked icon.
        click(main.findViewById(R.id.nav_activate_locker_widget));
        assertFalse(getBooleanOrDefault("app_lock_state", true));
        assertEquals("com.melvidor.alpha.applock.service.LockService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.cb_lock_checked_disabled, lockIcon(0, 1));
        assertEquals(R.drawable.cb_lock_checked_disabled, lockIcon(1, 0));

        // Turning it back on writes true, starts LockService again, and restores the normal
        // checked icon.
        click(main.findViewById(R.id.nav_activate_locker));
        assertTrue(getBooleanOrDefault("app_lock_state", false));
        assertEquals("com.melvidor.alpha.applock.service.LockService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.cb_lock_checked, lockIcon(0, 1));
    }

    @Test
    public void drawerItemsOpenTheirPagesAndBackClosesTheDrawer() throws Exception {
        openMain();
        // Rate opens the store page for this package and also writes show_rate as false.
        click(main.findViewById(R.id.nav_rate_app));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(getBooleanOrDefault("show_rate", true));
        click(main.findViewById(R.id.nav_more_app));
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer",
                shadowOf(app).getNextStartedActivity().getDataString());
        click(main.findViewById(R.id.nav_privacy_policy));
        assertEquals("https://privacy.example/view/privacy-policy", shadowOf(app).getNextStartedActivity().getDataString());

        // With the drawer open, back only closes the drawer, and the activity keeps running.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.content_view);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Gives the drawer's close animation a second of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // a drawn frame ends the close animation
        shadowOf(getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() throws Exception {
        openMain();
        // Only a browser resolves the web store address, and with checkActivities on, an intent
        // that nothing resolves throws. Rate therefore ends up starting this web intent.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        click(main.findViewById(R.id.nav_rate_app));
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void lockSettingsFlipAndKeepVibrateAndPathLine() throws Exception {
        openMain();
        click(main.findViewById(R.id.nav_settings));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockSettingActivity.class.getName(), started.getComponent().getClassName());
        // Builds the settings screen from the intent MainActivity started, so it is driven
        // directly.
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class, started).setup().get();
        // Both settings start on. Vibrate is flipped through its checkbox and path line through
        // its row container. The assertion reads both with a true default, so false must have been
        // written for each.
        click(settings.findViewById(R.id.cb_vibrate));
        click(settings.findViewById(R.id.cv_show_path_line));
        assertFalse(getBooleanOrDefault("lock_vibrate", true) || getBooleanOrDefault("lock_show_path", true));

        // A fresh settings screen shows the saved off values. The roles then swap, row for vibrate
        // and checkbox for path line, to turn both on.
        settings = Robolectric.buildActivity(LockSettingActivity.class, started).setup().get();
        CheckBox vibrate = (CheckBox) settings.findViewById(R.id.cb_vibrate);
        CheckBox path = (CheckBox) settings.findViewById(R.id.cb_show_path_line);
        assertFalse(vibrate.isChecked() || path.isChecked());
        click(settings.findViewById(R.id.cv_vibrate));
        click(path);
        assertTrue(vibrate.isChecked() && path.isChecked());
        assertTrue(getBooleanOrDefault("lock_vibrate", false) && getBooleanOrDefault("lock_show_path", false));
    }

    private List<LockPatternView.Cell> cells(int... indexes) {
        List<LockPatternView.Cell> cells = new ArrayList<>();
        for (int i : indexes) {
            // Index i maps to row i / 3 and column i % 3 on the 3 x 3 grid, so 4 is the centre and
            // 8 is the bottom right.
            cells.add(LockPatternView.Cell.of(i / 3, i % 3));
        }
        return cells;
    }

    /** Opens the change-password item; the started screen must be of the given class. */
    private IntentForResult changePassword(Class<?> screen) throws Exception {
        openMain();
        click(main.findViewById(R.id.nav_change_password));
        // The change-password item starts its screen for a result, and the helper checks that
        // screen's class.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private void confirmed(Activity screen, IntentForResult started) {
        // The screen must report RESULT_OK and finish before its result is handed back to
        // MainActivity.
        assertEquals(RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Sends RESULT_OK back to MainActivity, which answers with the password-changed toast.
        shadowOf(main).receiveResult(started.intent, RESULT_OK, null);
        assertEquals(app.getString(R.string.msg_password_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePatternSavesTheNewPattern() throws Exception {
        // An existing pattern 0-1-2 is stored first, so the new pattern has an old one to replace.
        GestureStore.getInstance(app).save(cells(0, 1, 2));
        IntentForResult started = changePassword(ChangePatternActivity.class);
        ChangePatternActivity change = Robolectric.buildActivity(ChangePatternActivity.class, started.intent).setup().get();
        // The first call records the new pattern and the second, matching call confirms and saves
        // it.
        change.onPatternDetected(cells(0, 4, 8, 5));
        change.onPatternDetected(cells(0, 4, 8, 5));
        assertTrue(GestureStore.getInstance(app).verify(cells(0, 4, 8, 5)));
        assertFalse(GestureStore.getInstance(app).verify(cells(0, 1, 2)));
        confirmed(change, started);
    }

    private void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            // Finds each digit key by its text on the dial pad and clicks the first match.
            screen.findViewById(R.id.dialpad_view).findViewsWithText(keys, "" + digit, View.FIND_VIEWS_WITH_TEXT);
            click(keys.get(0));
        }
    }

    @Test
    public void changePinSavesTheNewPinOnlyOnceConfirmed() throws Exception {
        // With use_pin set, change-password opens CreatePinActivity rather than the pattern
        // screen.
        PreferenceHelper.putBoolean("use_pin", true);
        PasscodeStore.getInstance(app).save("1111");
        IntentForResult started = changePassword(CreatePinActivity.class);
        CreatePinActivity pin = Robolectric.buildActivity(CreatePinActivity.class, started.intent).setup().get();
        // Eight digits: a new PIN 1234 and then 1243, which does not match. The wrong tip shows
        // and the old PIN 1111 still verifies.
        type(pin, "12341243");
        assertEquals(app.getString(R.string.lock_need_to_unlock_wrong),
                ((TextView) pin.findViewById(R.id.tv_lock_tip)).getText().toString());
        assertTrue(PasscodeStore.getInstance(app).verify("1111"));
        // After 300 ms of looper time, typing 1234 once is enough to save it, which shows the
        // first entry was kept through the mismatch.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        type(pin, "1234");
        assertTrue(PasscodeStore.getInstance(app).verify("1234"));
        assertFalse(PasscodeStore.getInstance(app).verify("1111"));
        confirmed(pin, started);
    }

    private static CommLockInfo info(String pkg, String name) {
        CommLockInfo info = new CommLockInfo(pkg);
        info.setAppName(name);
        return info;
    }

    private static String shown(AppListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each name is followed by "+" when locked, so "Camera+" means Camera is locked; trim
            // drops the trailing space.
            names.append(adapter.getItemAt(i).getAppName()).append(adapter.getItemAt(i).isLocked() ? "+ " : " ");
        }
        return names.toString().trim();
    }

    @Test
    public void adapterKeepsOneRowPerPackageThroughFilters() {
        AppListAdapter adapter = new AppListAdapter(app, Arrays.asList(info("c", "Camera"), info("b", "Banana")));
        // A package already present is refused with false. A new one is accepted and placed in
        // name order, ignoring case.
        assertFalse(adapter.addApp(info("b", "Banana")));
        assertTrue(adapter.addApp(info("a", "apple pie")));
        assertEquals("apple pie Banana Camera", shown(adapter));
        CommLockInfo camera = info("c", "Camera");
        camera.setLocked(true);
        // updateApp matches the row by package and takes the new locked flag.
        adapter.updateApp(camera);
        assertEquals("apple pie Banana Camera+", shown(adapter));
        // Under the "AN" filter only Banana is shown, while the full list still holds all three
        // apps.
        adapter.applyFilter("AN");
        assertEquals("Banana", shown(adapter));
        // Removing rows while filtered also removes them from the full list: clearing the filter
        // leaves only Camera, still locked.
        adapter.removeApp(info("a", "apple pie"));
        adapter.removeApp(info("b", "Banana"));
        assertEquals("", shown(adapter));
        adapter.clearFilter();
        assertEquals("Camera+", shown(adapter));
    }
}
