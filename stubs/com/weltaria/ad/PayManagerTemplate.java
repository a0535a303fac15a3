/*
 * Stand-in for the maker's billing SDK (com.weltaria.ad.PayManagerTemplate): no package registry
 * serves it. It sells nothing: no purchase ever succeeds, so the app always counts as unpaid.
 * initInStartAct only keeps the activity, so a test can see that it ran.
 */
package com.weltaria.ad;

import android.app.Activity;

import com.weltaria.common.UserApp;

public class PayManagerTemplate {
    private static final String TAG = "DBT-PayManager";
    private static PayManagerTemplate instance;
    private Activity startAct;

    public static synchronized PayManagerTemplate getInstance() {
        if (instance == null) {
            instance = new PayManagerTemplate();
        }
        return instance;
    }

    public void initInStartAct(Activity activity) {
        startAct = activity;
        UserApp.LogD(TAG, "initInStartAct: 无计费服务, 不可购买");
    }

    public Activity getStartAct() {
        return startAct;
    }
}
