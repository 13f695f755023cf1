/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex characters; any failure,
 * including a null input, is caught and returns "".
 */
package com.mivevel.ksw.common;

import java.security.MessageDigest;

public class MD5 {

    /**
     * 32位小写MD5
     */
    public static String get32MD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns each signed byte into 0..255, so %02x always writes two digits;
                // for example, byte -1 becomes 255, which is written as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
