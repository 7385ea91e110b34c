/*
 * Hashes text with MD5 for callers that need a hex digest.
 */
package com.sybelia.model_lib.tools;

import java.security.MessageDigest;

public class MD5Util {
    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String encrypt(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xff and padding to two digits turns each of the 16 bytes into two
                // characters, e.g. -1 into "ff" and 10 into "0a", giving 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
