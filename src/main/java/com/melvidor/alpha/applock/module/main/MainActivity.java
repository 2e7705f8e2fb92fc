/*
 * Hosts the app-lock main screen. It has a navigation drawer with settings, password, theme, store
 * and exit entries, a switch that starts or stops LockService, and a two-tab pager of apps.
 * onCreate sets up the toolbar and drawer, then starts AppLockInfoLoader, passing this activity,
 * which implements the loader callback; the pager is filled and the loading view hidden only when
 * onLoaded receives the list. The selected tab is saved to preferences in onDestroy and read back
 * in onLoaded, so it survives the restart that onConfigurationChanged forces. Back and exit
 * presses may show the more-apps or rate dialog instead of leaving.
 */
package com.melvidor.alpha.applock.module.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity;
import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.callback.LockListCallbacks;
import com.melvidor.alpha.applock.loader.AppLockInfoLoader;
import com.melvidor.alpha.applock.module.pattern.ChangePatternActivity;
import com.melvidor.alpha.applock.module.pin.CreatePinActivity;
import com.melvidor.alpha.applock.module.setting.LockSettingActivity;
import com.melvidor.alpha.applock.module.theme.ThemeChooserActivity;
import com.melvidor.alpha.applock.service.LockService;
import com.melvidor.alpha.applock.util.DisplayUtils;
import com.melvidor.alpha.applock.util.PreferenceHelper;
import com.melvidor.alpha.applock.util.ToastHelper;
import com.melvidor.alpha.applock.widget.MyViewPager;
import com.melvidor.alpha.applock.widget.ScrimInsetsFrameLayout;
import com.moreapp.dialog.MoreAppDialog;
import com.rate.dialog.RateDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends BaseActivity implements LockListCallbacks.Callback {

    /**
     * Built lazily by getMoreAppRequest and then reused, so a dialog that has finished loading is
     * kept across back presses.
     */
    private MoreAppDialog moreAppRequest;
    private RateDialog rateDialog;

    @BindView(R.id.content_view)
    DrawerLayout drawerLayout;
    @BindView(R.id.scrim_insets_frame_layout)
    ScrimInsetsFrameLayout scrimInsetsFrameLayout;

    @BindView(R.id.nav_activate_locker_widget)
    SwitchCompat activateLockerSwitch;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    MyViewPager viewPager;

    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    /**
     * Opens the store page for packageName, or the developer page when it is null. The market:
     * form is tried first; if that start throws, the https form is started instead.
     */
    private void openStore(String packageName) {
        try {
            // BaseActivity's startActivity swallows ActivityNotFoundException; this form is not
            // wrapped, so the exception reaches the catch below.
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(packageName == null ? "https://play.google.com/store/apps/developer?id=Sample+Developer" : "market://details?id=" + packageName)), -1, null);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(packageName == null ? "https://play.google.com/store/apps/developer?id=Sample+Developer" : "https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Created once and cached. The exit drawer item and onBackPressed share it, and its preference
     * key show_rate is the same key that onBackPressed reads and the rate drawer item sets to
     * false.
     */
    private RateDialog getRateDialog() {
        if (rateDialog == null) {
            rateDialog = new RateDialog(this)
                    .setPreferenceKey("show_rate")
                    .setGravity(Gravity.TOP)
                    .setDialogStyle(0)
                    .setHeaderImage(R.drawable.rate_dialog_header_stars)
                    .setTextColor(Color.WHITE)
                    .setShowConditions(1, 8);
        }
        return rateDialog;
    }

    private MoreAppDialog getMoreAppRequest() {
        if (moreAppRequest == null) {
            String lang = Locale.getDefault().getLanguage();
            // The request carries this app's package name and the device's language code, which is
            // also passed to the dialog.
            String url = "https://moreapps.example/_ah/api/more_app/v1/get_more_app?app_id=" + getPackageName() + "&hl=" + lang;
            moreAppRequest = new MoreAppDialog(this, url, 3, 2, lang);
        }
        return moreAppRequest;
    }

    @Override
    public void onLoaded(final List<CommLockInfo> list) {

        ArrayList<CommLockInfo> lockedApps = new ArrayList<>();
        for (CommLockInfo appLockInfo : list) {
            if (appLockInfo.isLocked()) {
                // add locked app to lockedApps
                lockedApps.add(appLockInfo);
            }
        }

        // setup view pager
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            // Both fragments are created once with the adapter, so getItem returns the same
            // instance for a position each time; positions 0 and 1 match titles by index.
            private Fragment[] fragments = new Fragment[]{
                    AppAzFragment.newInstance(list),
                    AppLockedFragment.newInstance(lockedApps),
            };

            private String[] titles = new String[]{
                    "A~Z",
                    getString(R.string.locked),
            };

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Restores the tab saved by onDestroy. This must follow setAdapter, because the pager has
        // no pages before the adapter is set.
        viewPager.setCurrentItem(PreferenceHelper.getInt("app_lock_chooser_last_page"));

        // The tabs are linked after the adapter exists so they take their labels from
        // getPageTitle; only then are the tabs and pager shown in place of the loading view.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        ll_loading.setVisibility(View.GONE);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public MyViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The ad banner, which the tabs hide while a search is open.
     */
    public View getAdView() {
        return findViewById(R.id.ad_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 13 is the request code used by the change-password drawer item; other codes and
                // non-OK results are ignored.
                case 13: // password changed successfully
                    ToastHelper.show(getString(R.string.msg_password_changed));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, closing it consumes the back press.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

        } else if (PreferenceHelper.getBooleanOrDefault("show_rate", true)) {
            // nextInt(2) is 0 or 1, so the more-apps dialog is tried about half the time. On 0 the
            // || short-circuits and only the rate dialog is tried; on 1 the more-apps dialog shows
            // if it has loaded, and otherwise the rate dialog is tried. The activity leaves only
            // when no dialog appears.
            if ((new Random().nextInt(2) % 2 == 0 || !getMoreAppRequest().showIfLoaded()) && !getRateDialog().showIfNeeded()) {
                super.onBackPressed();
            }
        } else if (!getMoreAppRequest().showIfLoaded()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // restart this activity without animation
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // config nav drawer
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState makes the toggle icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // set width for navigation drawer
        ViewGroup.LayoutParams layoutParams = scrimInsetsFrameLayout.getLayoutParams();
        DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(this);
        // The drawer spans the screen minus 56 dp, with density rounded to a whole number first.
        // For example, 1080 px wide at density 2.625 gives 1080 - 3*56 = 912 px.
        layoutParams.width = displayMetrics.widthPixels - Math.round(displayMetrics.density) * 56;

        // update switch app locker
        activateLockerSwitch.setChecked(PreferenceHelper.getBooleanOrDefault("app_lock_state", true));

        // app info loader
        new AppLockInfoLoader(this, this).start(this);
    }

    @Override
    protected void onDestroy() {
        // The next instance, including the one started by onConfigurationChanged, reads this in
        // onLoaded and opens on the same tab.
        PreferenceHelper.putInt("app_lock_chooser_last_page", viewPager.getCurrentItem());
        super.onDestroy();
    }

    @OnClick({R.id.nav_settings, R.id.nav_rate_app, R.id.nav_more_app,
            R.id.nav_change_password, R.id.nav_theme, R.id.nav_privacy_policy, R.id.nav_exit})
    void onDrawerItemClick(View view) {
        // close nav drawer
        drawerLayout.closeDrawer(Gravity.START);

        switch (view.getId()) {
            case R.id.nav_change_password:
                // navigate to pin or pattern change activity based on current password type
                startActivityForResult(new Intent(this, PreferenceHelper.getBoolean("use_pin") ? CreatePinActivity.class : ChangePatternActivity.class), 13);
                break;
            case R.id.nav_theme:
                startActivity(new Intent(this, ThemeChooserActivity.class));
                break;
            case R.id.nav_settings:
                // navigate to settings activity
                startActivity(new Intent(this, LockSettingActivity.class));
                break;
            case R.id.nav_privacy_policy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/view/privacy-policy")));
                break;
            case R.id.nav_rate_app:
                openStore(getPackageName());
                // Choosing this item sets show_rate to false, which turns off the rate-dialog
                // branch of onBackPressed.
                PreferenceHelper.putBoolean("show_rate", false);
                break;
            case R.id.nav_more_app:
                // Passing null makes openStore show the developer page instead of an app page.
                openStore(null);
                break;
            case R.id.nav_share:
                startActivity(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)).putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName()).setType("text/plain"));
                break;
            case R.id.nav_exit:
                // If the rate dialog is shown, exit waits on it; otherwise the activity finishes
                // at once.
                if (!getRateDialog().showIfNeeded()) {
                    finish();
                }
                break;
        }
    }

    @OnClick({R.id.nav_activate_locker_widget, R.id.nav_activate_locker})
    void toggleLock() {
        // The stored state defaults to true, so the first toggle on a fresh install turns locking
        // off. The new value is saved before the service is started or stopped.
        boolean enable = !PreferenceHelper.getBooleanOrDefault("app_lock_state", true);
        PreferenceHelper.putBoolean("app_lock_state", enable);
        // toggle service state
        Intent intent = new Intent(this, LockService.class);
        if (enable) {
            startService(intent);
        } else {
            stopService(intent);
        }

        // update toggle lock switch
        activateLockerSwitch.setChecked(enable);

        // broadcast toggle lock action
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.thinksimple.applocker.ACTION_TOGGLE_LOCK"));
    }

}
