package com.dralevo.jiongx.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text (UTF-8) as 32 lowercase hex digits, e.g. for passwords before they are sent.
 */
public class MD5Utils {

    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and padding to two digits: byte -1 gives "ff" and byte 10
                // gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required by the Java platform, so this is reached only for null
            // text.
            throw new IllegalStateException(e);
        }
    }
}
