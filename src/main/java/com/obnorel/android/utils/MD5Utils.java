/*
 * Computes an MD5 digest of a string and renders it as uppercase hexadecimal.
 */
package com.obnorel.android.utils;

import java.security.MessageDigest;

public class MD5Utils {
    /*
     * 转换为md5
     */
    public static String getMD5(String string) {

        String md5;

        try {
            // The string is encoded with the platform default charset; any failure is printed and
            // yields "".
            md5 = bytesToHex(MessageDigest.getInstance("md5").digest(
                    string.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
            md5 = "";
        }
        return md5;
    }

    /*
     * 二进制转十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        int iByte = 0;
        for (int loop = 0; loop < bytes.length; loop++) {
            iByte = bytes[loop];
            if (iByte < 0) {
                // Adding 256 turns a signed byte such as -1 into 255, and the leading "0" gives
                // every byte two digits: -1 becomes "FF", 10 becomes "0A".
                iByte += 256;
            }
            if (iByte < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(iByte));
        }
        return sb.toString().toUpperCase();
    }
}
