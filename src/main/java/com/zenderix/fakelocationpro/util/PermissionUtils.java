/*
 * Static helpers that request runtime permissions and check whether a single permission is
 * granted. requestPermissions acts only when it is given an Activity; any other object, such as a
 * fragment, is ignored without error. checkPermission just delegates to hasPermission.
 */
package com.zenderix.fakelocationpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    public static void requestPermissions(Object activityOrFragment, int requestCode, String... permissions) {
        if (activityOrFragment instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) activityOrFragment, permissions, requestCode);
        }
    }

    public static boolean hasPermission(Context context, String perm) {
        // True only for PERMISSION_GRANTED; a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }
}
