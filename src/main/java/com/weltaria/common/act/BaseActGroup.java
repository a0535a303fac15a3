/*
 * ActivityGroup base with the same start-up steps as BaseActFragment: restore app info when
 * re-created, build a BaseActivityHelper after the setContentView hook, forward resume and pause
 * to UserApp and the helper, and call onStartRun on the first resume. onStop here only calls super
 * and saves no app info.
 */
package com.weltaria.common.act;

import android.app.ActivityGroup;
import android.os.Bundle;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

public class BaseActGroup extends ActivityGroup {
    protected BaseActivityHelper baseHelper = null;
    protected boolean bStarted = false;

    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            UserApp.curApp().restoreAppInfo();
        }
        super.onCreate(savedInstanceState);
        initControls();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        UserApp.curApp().restoreAppInfo();
    }

    protected void setContentView() {

    }

    protected void initControls() {
        setContentView();
        baseHelper = new BaseActivityHelper();
        baseHelper.init(this);
    }


    protected void onResume() {
        super.onResume();
        UserApp.curApp().onResume(this);
        BaseActivityHelper.onResume(this);

        // bStarted is set by onStartRun, so later resumes skip this unless an override leaves out
        // super.onStartRun.
        if (!bStarted) {
            onStartRun();
        }
    }

    protected void onPause() {
        super.onPause();
        BaseActivityHelper.onPause(this);
    }

    protected void onStop() {
        super.onStop();
    }

    //收到开始执行通知
    public void onStartRun() {
        bStarted = true;
    }

    public void finishAct() {
        this.finish();
    }
}
