/*
 * Binds SplashActivity's toolbar field and routes clicks on the cv_get_permission card to
 * getPermission. unbind clears the field and removes the listener.
 */
package com.melvidor.alpha.applock.module.splash;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  private View permissionView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // A required lookup: a layout without R.id.toolbar makes construction fail instead of leaving
    // the field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.cv_get_permission, "method 'getPermission'");
    permissionView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap cannot open settings
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPermission();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target is nulled just after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    permissionView.setOnClickListener(null);
    permissionView = null;

    super.unbind();
  }
}
