/*
 * Connects MainActivity to its layout. The constructor looks up each required view in source,
 * fills the activity's view fields, and attaches debounced click listeners that forward to
 * toggleLock or onDrawerItemClick. Each view that gets a listener is also kept in a field here so
 * unbind can detach it. unbind clears the activity's fields and the listeners, then calls the base
 * unbind; a second call throws IllegalStateException because target is already null.
 */
package com.melvidor.alpha.applock.module.main;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity_ViewBinding;
import com.melvidor.alpha.applock.widget.MyViewPager;
import com.melvidor.alpha.applock.widget.ScrimInsetsFrameLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set in the constructor and set to null by unbind; a null value is how unbind detects a
     * repeated call.
     */
    private MainActivity target;
    /**
     * These click views are held only so unbind can remove their listeners. The widget switch is
     * both a field of the activity and a click view.
     */
    private View activateLockerWidgetView;
    private View activateLockerView;
    private View settingsView;
    private View rateAppView;
    private View moreAppView;
    private View changePasswordView;
    private View themeView;
    private View privacyPolicyView;
    private View exitView;

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        // The base binding runs first, so the base class's bindings are set before these.
        super(target, source);
        this.target = target;
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'drawerLayout'", DrawerLayout.class);
        target.scrimInsetsFrameLayout = Utils.findRequiredViewAsType(source, R.id.scrim_insets_frame_layout, "field 'scrimInsetsFrameLayout'", ScrimInsetsFrameLayout.class);
        // The switch is looked up once and serves both as the activateLockerSwitch field, after a
        // type-checked cast, and as the toggleLock click view. The quoted text names both uses in
        // the library's error if the view is absent.
        View view = Utils.findRequiredView(source, R.id.nav_activate_locker_widget, "field 'activateLockerSwitch' and method 'toggleLock'");
        target.activateLockerSwitch = Utils.castView(view, R.id.nav_activate_locker_widget, "field 'activateLockerSwitch'", SwitchCompat.class);
        this.activateLockerWidgetView = view;
        // DebouncingOnClickListener ignores a further click that arrives before the main thread's
        // next pass, so a quick double tap does not toggle the lock straight back.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toggleLock();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
        target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
        // The row and its switch both call toggleLock, so tapping either flips the same stored
        // state.
        view = Utils.findRequiredView(source, R.id.nav_activate_locker, "method 'toggleLock'");
        this.activateLockerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toggleLock();
            }
        });
        // Each drawer row passes the clicked view, and onDrawerItemClick switches on its id.
        view = Utils.findRequiredView(source, R.id.nav_settings, "method 'onDrawerItemClick'");
        this.settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDrawerItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_rate_app, "method 'onDrawerItemClick'");
        this.rateAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDrawerItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_more_app, "method 'onDrawerItemClick'");
        this.moreAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDrawerItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_change_password, "method 'onDrawerItemClick'");
        this.changePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDrawerItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_theme, "method 'onDrawerItemClick'");
        this.themeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDrawerItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_privacy_policy, "method 'onDrawerItemClick'");
        this.privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDrawerItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.nav_exit, "method 'onDrawerItemClick'");
        this.exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDrawerItemClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local lets this.target be set to null first while the activity's fields are
        // still cleared through the copy.
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.drawerLayout = null;
            target.scrimInsetsFrameLayout = null;
            target.activateLockerSwitch = null;
            target.toolbar = null;
            target.tabLayout = null;
            target.viewPager = null;
            target.ll_loading = null;
            // Listeners are removed before the references are dropped, so the views no longer hold
            // callbacks into the activity.
            this.activateLockerWidgetView.setOnClickListener(null);
            this.activateLockerWidgetView = null;
            this.activateLockerView.setOnClickListener(null);
            this.activateLockerView = null;
            this.settingsView.setOnClickListener(null);
            this.settingsView = null;
            this.rateAppView.setOnClickListener(null);
            this.rateAppView = null;
            this.moreAppView.setOnClickListener(null);
            this.moreAppView = null;
            this.changePasswordView.setOnClickListener(null);
            this.changePasswordView = null;
            this.themeView.setOnClickListener(null);
            this.themeView = null;
            this.privacyPolicyView.setOnClickListener(null);
            this.privacyPolicyView = null;
            this.exitView.setOnClickListener(null);
            this.exitView = null;
            // The base unbind runs last, after this class's own bindings have been cleared.
            super.unbind();
        }
    }
}
