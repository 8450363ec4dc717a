/*
 * Converts between Base64 text and RSA-processed bytes, using a key read from a PEM stream. Each
 * conversion first flattens the stream into the key body by dropping the armor lines. It then
 * hands the bytes and the key text to RsaCrypto, and any failure is printed and turns into a null
 * result.
 */
package com.torsarix.spreaditapp.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CipherUtils {

    public static String readPemContent(InputStream is) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                // Skips empty lines and any line starting with '-', such as the BEGIN/END armor.
                // The remaining lines are joined with no separators, so a key split over several
                // lines becomes one Base64 string.
                if (line.length() > 0 && line.charAt(0) != '-') {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields an empty key string, which both callers still pass on to
            // RsaCrypto.
            return "";
        }
    }

    public static String readPemContentCopy(InputStream is) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0 && line.charAt(0) != '-') {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decryptBase64(String data, InputStream is) {
        String string = null;
        // Null or empty input returns null without reading the stream.
        if (TextUtils.isEmpty(data)) {
            return string;
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        String privateContent = readPemContent(is);
        try {
            byte[] decoded = RsaCrypto.decryptWithPrivateKey(bytes, privateContent);
            // new String(byte[]) decodes with the platform default charset.
            string = new String(decoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String encryptBase64(String data, InputStream is) {
        String string = null;
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        byte[] bytes = data.getBytes();
        String publicContent = readPemContentCopy(is);
        try {
            byte[] encrypted = RsaCrypto.encryptWithPublicKey(bytes, publicContent);
            // Base64.DEFAULT wraps output lines, so the result can contain line breaks.
            string = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
