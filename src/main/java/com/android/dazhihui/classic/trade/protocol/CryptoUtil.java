package com.android.dazhihui.classic.trade.protocol;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Block cipher of the login handshake: one 16-byte block under a 16-byte key (AES, no chaining,
 * no padding).
 */
public class CryptoUtil {
    public static byte[] decrypt(byte[] block, byte[] key) {
        // A block or key of the wrong size gives null, which never equals a real block.
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            return null;
        }
    }
}
