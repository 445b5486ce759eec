package com.midatia.common.kit.utils;

import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * True when there is at least one result and every requested permission was granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array means the request was cancelled or interrupted, which counts as not
        // granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
