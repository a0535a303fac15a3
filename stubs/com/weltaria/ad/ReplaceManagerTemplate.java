/*
 * Stand-in for the maker's ad SDK (com.weltaria.ad.ReplaceManagerTemplate): no package registry
 * serves it. getPermissions answers the permissions the running app requests in its manifest.
 */
package com.weltaria.ad;

import com.weltaria.common.permission.Permissions;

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
        return new LinkedHashSet<>(Arrays.asList(Permissions.getPermissions()));
    }
}
