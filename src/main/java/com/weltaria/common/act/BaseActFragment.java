/*
 * FragmentActivity base that restores shared app info when the activity is re-created, saves it in
 * onStop, and builds a BaseActivityHelper during onCreate. onResume forwards to UserApp and the
 * helper, then calls onStartRun until bStarted becomes true. The permission checks store the
 * callback in permissionBack and answer at once when no runtime request is needed; otherwise
 * onRequestPermissionsResult answers it.
 */
package com.weltaria.common.act;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.camera.CameraUtil;
import com.weltaria.common.camera.ComCheckPermission;
import com.weltaria.common.camera.ComImagePickBack;

public class BaseActFragment extends FragmentActivity {
    private ComCheckPermission permissionBack;
    private ComImagePickBack pickBack;
    private boolean isNeedCrop;
    private int aspectX;
    private int aspectY;
    protected BaseActivityHelper baseHelper = null;
    protected boolean bStarted = false;

    protected void onCreate(Bundle savedInstanceState) {
        // Only a re-created activity brings a saved state, so app info is restored before
        // super.onCreate and before initControls runs.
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

    /**
     * Subclasses override setContentView; it runs before the helper is created and given this
     * activity.
     */
    protected void initControls() {
        setContentView();
        baseHelper = new BaseActivityHelper();
        baseHelper.init(this);
    }


    protected void onResume() {
        super.onResume();

        UserApp.curApp().onResume(this);
        BaseActivityHelper.onResume(this);

        // onStartRun sets bStarted, so this fires on the first resume only, as long as overrides
        // still call super.onStartRun.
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

    public void checkCameraPermission(ComCheckPermission backFunc) {
        permissionBack = backFunc;

        boolean permitted = CameraUtil.checkPermissionToCamera(this, 9911);
        // Below API 23 the callback gets whatever permitted holds, even false, and no request is
        // made; on API 21 with permitted false it receives false at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permitted) {
            if (permissionBack != null) {
                permissionBack.onPermissionResult(permitted);
            }
        } else {
            // Nothing is reported back from this method on this path; the callback stays in
            // permissionBack until onRequestPermissionsResult answers it.
            CameraUtil.requestPermissionsToCamera(this, 9911);
        }
    }

    public void checkAlbumPermission(ComCheckPermission backFunc) {
        permissionBack = backFunc;

        boolean permitted = CameraUtil.checkPermissionToAlbum(this, 9912);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permitted) {
            if (permissionBack != null) {
                permissionBack.onPermissionResult(permitted);
            }
        } else {
            CameraUtil.requestPermissionsToAlbum(this, 9912);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode == 9911 || requestCode == 9912) && permissionBack != null) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            permissionBack.onPermissionResult(granted);
        }
    }

}
