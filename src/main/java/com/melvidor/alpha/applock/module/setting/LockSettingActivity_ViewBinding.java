/*
 * Binds LockSettingActivity's views from source and routes clicks to its toggle methods; unbind
 * undoes each step. The vibrate and path options each have two click sources, the checkbox and its
 * cv_ card, and both call the same toggle. Every lookup uses a required find, so construction
 * fails if any id is absent. unbind may run only once.
 */
package com.melvidor.alpha.applock.module.setting;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity_ViewBinding;

public class LockSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LockSettingActivity target;

  /**
   * These views are kept only so that unbind can remove the listeners set on them.
   */
  private View vibrateView;

  private View showPathView;

  private View showPathCardView;

  private View vibrateCardView;

  @UiThread
  public LockSettingActivity_ViewBinding(LockSettingActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.cb_vibrate, "field 'cbVibrate' and method 'toggleVibrate'");
    target.cbVibrate = Utils.castView(view, R.id.cb_vibrate, "field 'cbVibrate'", CheckBox.class);
    vibrateView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap
    // cannot toggle the setting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleVibrate();
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_show_path_line, "field 'cbShowPathLine' and method 'toggleShowPath'");
    target.cbShowPathLine = Utils.castView(view, R.id.cb_show_path_line, "field 'cbShowPathLine'", CheckBox.class);
    showPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleShowPath();
      }
    });
    // The card has no activity field; only the view is stored, for removing its listener later.
    view = Utils.findRequiredView(source, R.id.cv_show_path_line, "method 'toggleShowPath'");
    showPathCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleShowPath();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_vibrate, "method 'toggleVibrate'");
    vibrateCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleVibrate();
      }
    });
  }

  @Override
  public void unbind() {
    LockSettingActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's fields so it holds no views after unbinding.
    target.toolbar = null;
    target.cbVibrate = null;
    target.cbShowPathLine = null;

    vibrateView.setOnClickListener(null);
    vibrateView = null;
    showPathView.setOnClickListener(null);
    showPathView = null;
    showPathCardView.setOnClickListener(null);
    showPathCardView = null;
    vibrateCardView.setOnClickListener(null);
    vibrateCardView = null;

    // The parent unbinds last, after this class's own bindings are cleared.
    super.unbind();
  }
}
