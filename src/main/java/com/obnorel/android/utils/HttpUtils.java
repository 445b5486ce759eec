package com.obnorel.android.utils;

import com.obnorel.android.Application;
import com.obnorel.android.utils.uuid.UniversalID;

public class HttpUtils {

    public static String getD() {
        return UniversalID.getUniversalID(Application.context());
    }

    /**
     * Double MD5 of the ID joined to itself, as upper-case hex.
     */
    public static String getE() {
        String d = getD();
        return MD5Utils.getMD5(MD5Utils.getMD5(d + d));
    }

}
