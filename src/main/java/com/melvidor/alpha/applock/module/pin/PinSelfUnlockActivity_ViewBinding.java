/*
 * Fills PinSelfUnlockActivity's view fields from its layout, routes back-button clicks to
 * onBtnBackClick, and reverses both on unbind. It binds the same views as the creation screen's
 * binding except the tip text, which this activity has no field for. unbind works once; the
 * cleared target makes a second call throw.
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

public class PinSelfUnlockActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind; a null here means the bindings were already released.
     */
    private PinSelfUnlockActivity target;

    /**
     * Held only so unbind can remove the listener set in the constructor.
     */
    private View backButtonView;

    @UiThread
    public PinSelfUnlockActivity_ViewBinding(PinSelfUnlockActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the view is absent or of the wrong type, naming the field in the
        // message.
        target.ivTheme = Utils.findRequiredViewAsType(source, R.id.iv_theme, "field 'ivTheme'", ImageView.class);
        View backButton = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onBtnBackClick'");
        target.btnBack = Utils.castView(backButton, R.id.btn_back, "field 'btnBack'", ImageButton.class);
        this.backButtonView = backButton;
        // Debounced, so rapid repeated taps trigger a single back action.
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnBackClick();
            }
        });
        target.passcodeView = Utils.findRequiredViewAsType(source, R.id.passcode_view, "field 'passcodeView'", PasscodeView.class);
        target.dialpadView = Utils.findRequiredViewAsType(source, R.id.dialpad_view, "field 'dialpadView'", DialpadView.class);
        target.gesturePatternBg = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'gesturePatternBg'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PinSelfUnlockActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivTheme = null;
        target.btnBack = null;
        target.passcodeView = null;
        target.dialpadView = null;
        target.gesturePatternBg = null;

        // Removing the listener drops its captured reference to the activity.
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        // Base-class bindings are released after this class's own fields.
        super.unbind();
    }
}
