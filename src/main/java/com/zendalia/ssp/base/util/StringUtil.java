/*
 * Hashing helpers; encode gives the 32-character hex MD5 used for device ids.
 */
package com.zendalia.ssp.base.util;

import java.security.MessageDigest;

public final class StringUtil {
    /**
     * The MD5 of the UTF-8 text, in lowercase hex.
     */
    public static String encode(String text) {
        try {
            return toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as "ff"
            // and not as a sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
