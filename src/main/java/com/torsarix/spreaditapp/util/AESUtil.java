package com.torsarix.spreaditapp.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over Base64 text. The key and the IV prefix are placeholders for the
 * server's values: the server sends an 8-character IV part, which completes the 16-byte IV.
 */
public class AESUtil {

    public static final String KEY = "torsarix-aes-key";
    public static final String IV_PREFIX = "ivprefix";

    /**
     * Mode 1 decrypts Base64 data, any other mode encrypts data to Base64. Returns null when the
     * data, key or IV don't fit.
     */
    public static String crypt(String data, String key, String iv, int mode) {
        try {
            // With PKCS5 padding, the ciphertext length is always a multiple of 16 bytes.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key bytes must be 16, 24 or 32 long and the IV bytes 16 long, or init throws and
            // null is returned.
            cipher.init(mode == 1 ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            if (mode == 1) {
                // Base64.DEFAULT decoding tolerates line breaks in the input.
                return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
            }
            // NO_WRAP keeps the output on one line.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.logError("AES " + e);
            return null;
        }
    }
}
