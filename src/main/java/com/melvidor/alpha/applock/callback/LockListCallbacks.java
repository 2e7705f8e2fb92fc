/*
 * Callback through which a finished load hands over the list of lock entries.
 */
package com.melvidor.alpha.applock.callback;

import com.melvidor.alpha.applock.bean.CommLockInfo;

import java.util.List;

public interface LockListCallbacks {
    interface Callback {
        void onLoaded(List<CommLockInfo> apps);
    }
}
