/*
 * Connects the three views of an app-list row to the holder's icon, name and lock fields by
 * looking each one up by id in the row view, and sets them back to null on unbind. The constructor
 * does all the lookups. unbind works only once, because a second call finds the stored target
 * already null and throws.
 */
package com.melvidor.alpha.applock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;

public class AppListAdapter$AppListHolder_ViewBinding implements Unbinder {
  private AppListAdapter.AppListHolder target;

  @UiThread
  public AppListAdapter$AppListHolder_ViewBinding(AppListAdapter.AppListHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout that lacks one of these ids fails here at bind
    // time.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'name'", TextView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.iv_app_lock, "field 'lock'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AppListAdapter.AppListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.lock = null;
  }
}
