/*
 * Small working replacement for the rate dialog library (com.rate.dialog.RateDialog), with only
 * the members the app calls.
 *
 * setShowConditions(days, calls): the dialog shows once at least `days` whole days have passed
 * since showIfNeeded() was first called and showIfNeeded() has been called at least `calls`
 * times (this call included). Both counts live in the app's default preferences. It shows only
 * while the preference key (default true) is true; "Rate now" opens this app's store page and sets
 * the key to false for good, "Later" just closes it.
 */
package com.rate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RateDialog {
    private static final String FIRST_USE = "rate_dialog_first_use";
    private static final String CALLS = "rate_dialog_calls";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final SharedPreferences preferences;
    private String preferenceKey = "rate_dialog_show";
    private int gravity = Gravity.CENTER;
    private int dialogStyle;
    private int headerImage;
    private int textColor = Color.WHITE;
    private int days;
    private int calls;

    public RateDialog(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public RateDialog setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
        return this;
    }

    public RateDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public RateDialog setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
        return this;
    }

    public RateDialog setHeaderImage(int headerImage) {
        this.headerImage = headerImage;
        return this;
    }

    public RateDialog setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public RateDialog setShowConditions(int days, int calls) {
        this.days = days;
        this.calls = calls;
        return this;
    }

    /**
     * Counts this call and shows the dialog when the key is still true and both conditions are
     * met; returns whether it showed.
     */
    public boolean showIfNeeded() {
        long now = System.currentTimeMillis();
        long firstUse = preferences.getLong(FIRST_USE, now);
        int count = preferences.getInt(CALLS, 0) + 1;
        preferences.edit().putLong(FIRST_USE, firstUse).putInt(CALLS, count).apply();
        if (!preferences.getBoolean(preferenceKey, true)
                || now - firstUse < days * DAY_MILLIS || count < calls) {
            return false;
        }
        show();
        return true;
    }

    private void show() {
        final Dialog dialog = dialogStyle == 0 ? new Dialog(context) : new Dialog(context, dialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);
        if (headerImage != 0) {
            ImageView header = new ImageView(context);
            header.setImageResource(headerImage);
            layout.addView(header);
        }
        TextView message = new TextView(context);
        message.setText("Enjoying the app? Please take a moment to rate it.");
        message.setTextColor(textColor);
        message.setPadding(32, 32, 32, 32);
        layout.addView(message);

        Button rate = new Button(context);
        rate.setText("Rate now");
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putBoolean(preferenceKey, false).apply();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.dismiss();
            }
        });
        layout.addView(rate);
        Button later = new Button(context);
        later.setText("Later");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(later);

        dialog.setContentView(layout);
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }
}
