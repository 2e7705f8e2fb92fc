/*
 * Connects the btn_ok view in PermissionDialogActivity's layout to its close method and removes
 * that listener on unbind; no activity fields are set.
 */
package com.melvidor.alpha.applock.module.splash;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity_ViewBinding;

public class PermissionDialogActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PermissionDialogActivity target;

  private View okView;

  @UiThread
  public PermissionDialogActivity_ViewBinding(PermissionDialogActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // A required lookup: construction fails if btn_ok is missing from source.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'close'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionDialogActivity target = this.target;
    // Nulling target right after this check makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listener stops a late click from reaching the activity after unbinding.
    okView.setOnClickListener(null);
    okView = null;

    super.unbind();
  }
}
