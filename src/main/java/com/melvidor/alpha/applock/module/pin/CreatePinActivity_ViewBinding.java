/*
 * Connects CreatePinActivity's view fields to the views in its layout and forwards back-button
 * clicks to onBtnBackClick; unbind undoes all of it. The constructor looks up each required view
 * by id and stores it in the activity's package-private fields. unbind clears those fields and the
 * click listener, so nothing here keeps holding the activity's views. Each binding can be unbound
 * once, and a second call throws.
 */
package com.melvidor.alpha.applock.module.pin;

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
import com.melvidor.alpha.applock.widget.DialpadView;
import com.melvidor.alpha.applock.widget.PasscodeView;

public class CreatePinActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private CreatePinActivity target;

    /**
     * Kept only so unbind can detach the click listener installed in the constructor.
     */
    private View backButtonView;

    @UiThread
    public CreatePinActivity_ViewBinding(CreatePinActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws if the id is missing from the layout or the view has another
        // type, and the quoted text names the field in that error.
        target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
        View backButton = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
        target.btnBack = Utils.castView(backButton, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        this.backButtonView = backButton;
        // The debouncing listener ignores clicks that arrive in rapid succession, so a double tap
        // calls onBtnBackClick once.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnBackClick();
            }
        });
        target.tvLockTip = Utils.findRequiredViewAsType(source, R.id.tv_lock_tip, "field 'tvLockTip'", TextView.class);
        target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
        target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
        target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CreatePinActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivTheme = null;
        target.btnBack = null;
        target.tvLockTip = null;
        target.passcodeView = null;
        target.dialpadView = null;
        target.gesturePatternBg = null;

        // Detaching the listener drops its reference to the activity, which the anonymous class
        // holds through target.
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        // The base-class bindings are released last, after this class's own fields.
        super.unbind();
    }
}
