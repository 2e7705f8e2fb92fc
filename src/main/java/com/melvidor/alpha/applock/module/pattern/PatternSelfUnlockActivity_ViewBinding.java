/*
 * Butter Knife view binding for PatternSelfUnlockActivity. The constructor assigns the four
 * required views to the activity and routes back-button clicks through a debouncing listener to
 * onBtnBackClick. unbind may run once; it nulls those fields and detaches the click listener
 * before delegating to the base binding.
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

public class PatternSelfUnlockActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PatternSelfUnlockActivity target;

  private View backButtonView;

  @UiThread
  public PatternSelfUnlockActivity_ViewBinding(final PatternSelfUnlockActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
    // findRequiredView is used so the same View can be kept in backButtonView, which lets unbind
    // detach its listener; castView then checks that it is an ImageButton.
    target.btnBack = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'"), R.id.btn_back, "field 'btnBack'", ImageButton.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnBackClick();
      }
    });
    target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lock_pattern_view, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    PatternSelfUnlockActivity target = this.target;
    // Throws on a second call because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTheme = null;
    target.btnBack = null;
    target.gesturePatternBg = null;
    target.lockPatternView = null;

    // Detached through the saved view because target.btnBack was nulled just above.
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    super.unbind();
  }
}
