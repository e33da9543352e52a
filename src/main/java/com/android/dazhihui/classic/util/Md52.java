/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * lowercase hex digits. It also prints that result and its middle 16 digits to standard output.
 */
package com.android.dazhihui.classic.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md52 {

    public static String md5Hex(String param) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(param.getBytes());
            byte[] bytes = digest.digest();

            StringBuffer sb = new StringBuffer("");
            int i = 0;

            for (int j = bytes.length; i < j; ++i) {
                int b = bytes[i];
                // Shifts signed bytes into 0..255, so -1 becomes 255 and prints as ff.
                if (b < 0) {
                    b += 256;
                }

                // Pads values below 16 with a leading zero, so 10 prints as 0a and each byte
                // always gives two digits.
                if (b < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(b));
            }

            result = sb.toString();
            System.out.println("result: " + sb.toString());
            System.out.println("result: " + sb.toString().substring(8, 24));
            return result;
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            // If MD5 is unavailable, the error is printed and an empty result is returned.
            result = "";
            return result;
        }

    }
}
