/*
 * Fixed update settings: each method returns a constant, turning off delta, silent, forced,
 * Wi-Fi-only and rich-notification updates while keeping auto popup on; getIgnoreMd5 ignores its
 * context and returns null.
 */
package com.obnorel.android.update;

import android.content.Context;

public class UpdateConfig {

    public static boolean isDeltaUpdate() {
        return false;
    }

    public static boolean isSilentDownload() {
        return false;
    }

    public static boolean isUpdateAutoPopup() {
        return true;
    }

    public static String getIgnoreMd5(Context context) {
        return null;
    }

    public static boolean isUpdateForce() {
        return false;
    }

    public static boolean isUpdateOnlyWifi() {
        return false;
    }

    public static boolean isRichNotification() {
        return false;
    }

}
