/*
 * Computes the MD5 digest of a string and writes it as lowercase hexadecimal, using one digest
 * instance created when the class loads.
 */
package com.android.dazhihui.classic.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
    private static final MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, class loading fails with this RuntimeException.
            throw new RuntimeException(e);
        }
    }

    // Each byte is written as two hex digits, so the text is 32 characters long.
    public static String md5Hex(String message) {
        byte[] md5 = digest.digest(message.getBytes());
        StringBuilder hexValue = new StringBuilder();
        for (byte element : md5) {
            // Masking turns the signed byte into 0 to 255, so -1 becomes 255, written "ff"; values
            // below 16 get a leading zero, so 10 becomes "0a".
            int val = element & 255;
            if (val < 16) {
                hexValue.append('0');
            }
            hexValue.append(Integer.toString(val, 16));
        }
        return hexValue.toString();
    }
}
