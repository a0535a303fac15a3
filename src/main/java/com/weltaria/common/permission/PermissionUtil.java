/*
 * Filters permission names down to those the activity does not hold, using ContextCompat's check.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查
 */
public class PermissionUtil {

    /**
     * 获取未授予的权限，全部已授予时返回 null
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Callers must check for null, which an empty input array also gives.
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }
}
