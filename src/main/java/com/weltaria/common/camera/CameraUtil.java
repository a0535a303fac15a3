package com.weltaria.common.camera;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.weltaria.common.permission.PermissionUtil;

/**
 * Runtime permissions for taking a photo (CAMERA) and picking from the album (READ_MEDIA_IMAGES
 * from API 33, before that external storage read and write). The request answer comes back in the
 * activity's onRequestPermissionsResult with the given request code.
 */
public class CameraUtil {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private static String[] albumPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean checkPermissionToCamera(Activity activity, int requestCode) {
        return PermissionUtil.getDeniedPermissions(activity, CAMERA) == null;
    }

    public static void requestPermissionsToCamera(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, CAMERA, requestCode);
    }

    public static boolean checkPermissionToAlbum(Activity activity, int requestCode) {
        return PermissionUtil.getDeniedPermissions(activity, albumPermissions()) == null;
    }

    public static void requestPermissionsToAlbum(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, albumPermissions(), requestCode);
    }
}
