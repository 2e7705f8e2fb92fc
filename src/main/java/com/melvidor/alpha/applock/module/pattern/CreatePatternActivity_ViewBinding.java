/*
 * Butter Knife view binding for CreatePatternActivity. The constructor looks up each required view
 * in the source layout, assigns it to the activity's fields, and wires the back button and the
 * reset text to onBtnBackClick and onBtnResetClick. unbind reverses this by clearing the fields
 * and both click listeners, and it may be called only once.
 */
package com.melvidor.alpha.applock.module.pattern;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity_ViewBinding;
import com.melvidor.alpha.applock.widget.LockPatternView;

public class CreatePatternActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CreatePatternActivity target;

  private View backButtonView;

  private View resetButtonView;

  @UiThread
  public CreatePatternActivity_ViewBinding(final CreatePatternActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails fast when the id is missing and castView checks the type; the same
    // view is also kept in backButtonView so that unbind can detach its listener.
    target.btnBack = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'"), R.id.btn_back, "field 'btnBack'", ImageButton.class);
    backButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a rapid double tap
    // does not call onBtnBackClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
    target.tvReset = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onBtnResetClick'"), R.id.tv_reset, "field 'tvReset'", TextView.class);
    resetButtonView = view;
    // Same pattern as the back button: the reset text keeps its View in resetButtonView and
    // forwards debounced clicks to onBtnResetClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnResetClick();
      }
    });
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    CreatePatternActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.gesturePatternBg = null;
    target.ivTheme = null;
    target.tvLockTip = null;
    target.tvReset = null;
    target.lockPatternView = null;

    // The listeners are removed through the saved views because the activity's own fields were
    // nulled just above.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;

    super.unbind();
  }
}
