/*
 * Checks permissions for this process and uid. anyPermissionDenied returns true at the first
 * denied permission and false when none is denied or the list is empty. A null entry throws
 * IllegalArgumentException.
 */
package com.normezo.android.oauth;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean anyPermissionDenied(Context context, String... permissions) {
        for (String permission: permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(
                permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_DENIED;
    }
}
