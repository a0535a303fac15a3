/*
 * Activity base with the same steps as BaseActFragment: restore shared app info when re-created,
 * run the setContentView hook and build a BaseActivityHelper during onCreate, forward resume and
 * pause to UserApp and the helper, call onStartRun on the first resume and save app info in onStop.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

public class BaseAct extends Activity {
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

        if (!bStarted) {
            onStartRun();
        }
    }

    protected void onPause() {
        super.onPause();
        BaseActivityHelper.onPause(this);
    }

    protected void onStop() {
        UserApp.curApp().saveAppInfo();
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
