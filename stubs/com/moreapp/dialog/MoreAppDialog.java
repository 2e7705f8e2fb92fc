/*
 * Stand-in for the cross-promotion "more apps" dialog (com.moreapp.dialog.MoreAppDialog), an ad
 * service that is not rebuilt here: it makes no network call, nothing is ever loaded, and so it
 * never shows.
 */
package com.moreapp.dialog;

import android.content.Context;

public class MoreAppDialog {

    public MoreAppDialog(Context context, String url, int columns, int rows, String language) {
    }

    /**
     * Shows the dialog when its list has loaded; nothing loads here, so it shows nothing.
     */
    public boolean showIfLoaded() {
        return false;
    }
}
