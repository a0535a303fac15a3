package com.weltaria.common.camera;

/**
 * Answer of a camera or album permission check: true when every permission it needs is granted.
 */
public interface ComCheckPermission {
    void onPermissionResult(boolean granted);
}
