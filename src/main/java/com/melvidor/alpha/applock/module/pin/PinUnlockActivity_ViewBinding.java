/*
 * Wires PinUnlockActivity's view fields, including the locked app's icon view, to its layout.
 * Back-button taps go to onBtnBackClick, which in that activity runs its own onBackPressed
 * routing. unbind nulls every field, detaches the listener and then releases the base-class
 * bindings; calling it a second time throws.
 */
package com.melvidor.alpha.applock.module.pin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.base.BaseActivity_ViewBinding;
import com.melvidor.alpha.applock.widget.DialpadView;
import com.melvidor.alpha.applock.widget.PasscodeView;

public class PinUnlockActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private PinUnlockActivity target;

    /**
     * Kept so unbind can detach the listener installed in the constructor.
     */
    private View backButtonView;

    @UiThread
    public PinUnlockActivity_ViewBinding(PinUnlockActivity target, View source) {
        super(target, source);

        this.target = target;

        target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
        View backButton = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
        target.btnBack = Utils.castView(backButton, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        this.backButtonView = backButton;
        // Debounced, so a burst of taps triggers one back action.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnBackClick();
            }
        });
        // Like every lookup here, this throws if the layout lacks the id or the view is not an
        // ImageView.
        target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
        target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
        target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
        target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PinUnlockActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivTheme = null;
        target.btnBack = null;
        target.ivAppIcon = null;
        target.passcodeView = null;
        target.dialpadView = null;
        target.gesturePatternBg = null;

        // Removing the listener drops its captured reference to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        super.unbind();
    }
}
