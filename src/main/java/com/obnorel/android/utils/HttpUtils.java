/*
 * Supplies a device identifier taken from the application context, and a signature made by hashing
 * the identifier joined to itself, then hashing that digest again.
 */
package com.obnorel.android.utils;

import com.obnorel.android.Application;
import com.obnorel.android.utils.uuid.UniversalID;

public class HttpUtils {

    public static String getDeviceId() {
        return UniversalID.getUniversalID(Application.context());
    }

    public static String getDeviceSign() {
        String deviceId = getDeviceId();
        return MD5Utils.getMD5(MD5Utils.getMD5(deviceId + deviceId));
    }

}
