/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters. Null or
 * empty input, or a missing MD5 provider, yields an empty string.
 */
package com.torsarix.spreaditapp.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 32-character md5 hash
     *
     * @param data 待加密的字串
     * @return 加密過後的字串
     */
    public static String md5(String data) {
        if (TextUtils.isEmpty(data))
            return "";

        try {
            // getBytes() uses the platform default charset.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(data.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b: bytes) {
                String temp = Integer.toHexString(b & 0xff);
                // Pads single-digit values, so byte 0x0A becomes "0a" rather than "a".
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                sb.append(temp);
            }

            return sb.toString();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
