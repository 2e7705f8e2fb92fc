/*
 * Assigns AppLockedFragment's list and empty-label fields from the inflated layout by id, and
 * unbind sets them back to null. The lookup throws, naming the field, if either view is missing or
 * has the wrong type, and updateEmptyState relies on the null list field to tell that the views
 * are unbound.
 */
package com.melvidor.alpha.applock.module.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;

public class AppLockedFragment_ViewBinding implements Unbinder {
  private AppLockedFragment target;

  @UiThread
  public AppLockedFragment_ViewBinding(AppLockedFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppLockedFragment target = this.target;
    // A second unbind throws, so each binding can be undone once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvEmpty = null;
  }
}
