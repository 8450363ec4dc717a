/*
 * Static helpers that convert between strings and Base64 text using Android's Base64 codec with
 * DEFAULT flags. Every method returns null for null or empty input, and the two charset-taking
 * string methods also return null when the named charset is unsupported.
 */
package com.torsarix.spreaditapp.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Utils {
    public static String decodeBase64(String base64, String charSet) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        String decodeStr = null;
        try {
            // The same charset turns the input into bytes and turns the decoded bytes back into
            // text.
            byte[] inputT = base64.getBytes(charSet);
            decodeStr = new String(Base64.decode(inputT, 0, inputT.length, Base64.DEFAULT), charSet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }

    public static String encodeBase64(String base64, String charSet) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        String encodeStr = null;
        try {
            byte[] inputT = base64.getBytes(charSet);
            // DEFAULT inserts line breaks every 76 output characters, so a 100-byte input gives
            // 136 characters split over two lines.
            encodeStr = new String(Base64.encode(inputT, 0, inputT.length, Base64.DEFAULT), charSet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static String encodeBase64Utf8(String base64) {
        return encodeBase64(base64, "UTF-8");
    }

    public static byte[] decodeBase64ToBytes(String base64) {
        if (base64 == null || base64.length() == 0) {
            return null;
        }
        // Base64 text is ASCII, so the platform default charset used here gives the same bytes as
        // any ASCII-compatible charset.
        byte[] inputT =base64.getBytes();
        byte[] decodeB;
        decodeB=Base64.decode(inputT,0,inputT.length,Base64.DEFAULT);
        return decodeB;
    }

    public static String decodeBase64Utf8(String base64) {
        return decodeBase64(base64, "UTF-8");
    }
}
