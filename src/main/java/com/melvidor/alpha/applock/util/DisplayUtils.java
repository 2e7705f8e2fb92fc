/*
 * Returns the display metrics of the given context's resources.
 */
package com.melvidor.alpha.applock.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
   public static DisplayMetrics getDisplayMetrics(Context context){
        return context.getResources().getDisplayMetrics();
    }
}
