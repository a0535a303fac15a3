/*
 * Reads the requested permissions from the app's own package info, falling back to an empty array.
 */
package com.weltaria.common.permission;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserApp;

/**
 * The permissions the running app's manifest requests.
 */
public class Permissions {

    /**
     * 读取清单中申请的权限，没有时返回空数组
     */
    public static String[] getPermissions() {
        UserApp app = UserApp.curApp();
        try {
            // Without GET_PERMISSIONS the requestedPermissions field is not filled.
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) {
                return pi.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is only logged; an empty array follows.
            UserApp.LogD("Permissions", "getPermissions: " + e.getMessage());
        }
        return new String[0];
    }
}
