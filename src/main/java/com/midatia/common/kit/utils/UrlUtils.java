package com.midatia.common.kit.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlUtils {

    /**
     * A file name made from the url: its MD5 in hex, so the same url always gives the same name.
     */
    public static String getNameFromUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            // Sign 1 reads the digest as positive, and %032x pads with leading zeros, so every
            // name is 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
