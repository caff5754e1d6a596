/*
 * Each check returns true when the permission is already held. Otherwise it sends a request for
 * that one permission and returns false, so the caller must finish its action in its result
 * callback. Fragment overloads request through the fragment, and activity overloads go through
 * ActivityCompat.
 */
package com.melbelix.photoPicker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Description: 拍照所需权限的检查。未授权时发起申请并返回false，
 * 结果回到调用方的 onRequestPermissionsResult（相机 1，存储 3）。
 */
public class PermissionsUtils {
    /**
     * Request codes, one per permission; PhotoPickerFragment handles both the same way in its
     * result handler.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_EXTERNAL_WRITE = 3;

    public static boolean checkCameraPermission(Fragment fragment) {
        return check(fragment, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean checkCameraPermission(Activity activity) {
        return check(activity, Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    public static boolean checkWriteStoragePermission(Fragment fragment) {
        return check(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_EXTERNAL_WRITE);
    }

    public static boolean checkWriteStoragePermission(Activity activity) {
        return check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_EXTERNAL_WRITE);
    }

    private static boolean check(Fragment fragment, String permission, int requestCode) {
        if (granted(fragment.getContext(), permission)) {
            return true;
        }
        // 由Fragment发起，结果回到Fragment自己
        fragment.requestPermissions(new String[]{permission}, requestCode);
        // false means a request is now pending, not that the user refused.
        return false;
    }

    private static boolean check(Activity activity, String permission, int requestCode) {
        if (granted(activity, permission)) {
            return true;
        }
        // The answer goes to the activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    private static boolean granted(Context context, String permission) {
        // A denied permission and one never asked for both return false here.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
