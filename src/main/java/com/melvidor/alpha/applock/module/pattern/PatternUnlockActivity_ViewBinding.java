/*
 * Butter Knife view binding for PatternUnlockActivity. The constructor assigns the five required
 * views, including the app icon, to the activity and connects the back button's debounced clicks
 * to onBtnBackClick. unbind can run once; it nulls those fields, removes the listener and then
 * lets the base binding clean up.
 */
package com.melvidor.alpha.applock.module.pattern;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity_ViewBinding;
import com.melvidor.alpha.applock.widget.LockPatternView;

public class PatternUnlockActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PatternUnlockActivity target;

  private View backButtonView;

  @UiThread
  public PatternUnlockActivity_ViewBinding(final PatternUnlockActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    // Kept in backButtonView as a plain View so unbind can remove the click listener after the
    // activity's btnBack field is nulled.
    target.btnBack = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'"), R.id.btn_back, "field 'btnBack'", ImageButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    // Required, so binding fails here when the layout lacks iv_app_icon.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    PatternUnlockActivity target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTheme = null;
    target.btnBack = null;
    target.gesturePatternBg = null;
    target.ivAppIcon = null;
    target.lockPatternView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}
