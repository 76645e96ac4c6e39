/*
 * Two static checks, for writing external storage and for the camera, that report whether each
 * permission is currently granted; neither shows a dialog or requests anything.
 */
package com.telvira.xiaojuzi.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks whether the permissions the profile photo needs are already held.
 */
public class AppHelper {

    public static boolean checkPermissionStorage(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionCam(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
