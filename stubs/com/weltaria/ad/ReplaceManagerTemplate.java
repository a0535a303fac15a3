/*
 * Stand-in for the maker's ad SDK (com.weltaria.ad.ReplaceManagerTemplate): no package registry
 * serves it. getPermissions answers the permissions the running app requests in its manifest.
 */
package com.weltaria.ad;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserApp;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ReplaceManagerTemplate {
    private static ReplaceManagerTemplate instance;

    public static synchronized ReplaceManagerTemplate getInstance() {
        if (instance == null) {
            instance = new ReplaceManagerTemplate();
        }
        return instance;
    }

    public Set<String> getPermissions() {
        Set<String> permissions = new LinkedHashSet<>();
        try {
            UserApp app = UserApp.curApp();
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(pi.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }
}
