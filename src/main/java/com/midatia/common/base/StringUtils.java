/*
 * Null-tolerant string checks that answer false when the first string is null.
 */
package com.midatia.common.base;

public class StringUtils {

    public static boolean contains(String src,String piece){
        return src == null ? false : src.contains(piece);
    }

    public static boolean equals(String a,String b){
        return a == null ? false : a.equals(b);
    }
}
