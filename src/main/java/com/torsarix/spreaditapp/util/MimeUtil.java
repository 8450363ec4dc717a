package com.torsarix.spreaditapp.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image file's type from its first bytes. Both methods return the bare image subtype
 * ("jpeg", "png", "gif", "webp" or "bmp"), or "" when the file is unreadable or of another type.
 */
public class MimeUtil {

    public static String getMimeType(String path) {
        // Same result as getFileType.
        return getFileType(path);
    }

    public static String getFileType(String path) {
        byte[] head = new byte[12];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            // One read may return fewer than 12 bytes, or -1 for an empty file. Each check below
            // first requires enough bytes to have been read.
            n = in.read(head);
        } catch (IOException e) {
            return "";
        }
        if (n >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpeg";
        }
        // Eight bytes must have been read, though only the first four are compared.
        if (n >= 8 && (head[0] & 0xFF) == 0x89 && startsWith(head, 1, "PNG")) {
            return "png";
        }
        if (n >= 6 && startsWith(head, 0, "GIF8")) {
            return "gif";
        }
        if (n >= 12 && startsWith(head, 0, "RIFF") && startsWith(head, 8, "WEBP")) {
            return "webp";
        }
        // Only two bytes are compared, so this check comes last.
        if (n >= 2 && startsWith(head, 0, "BM")) {
            return "bmp";
        }
        return "";
    }

    private static boolean startsWith(byte[] bytes, int offset, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            // Each byte is compared with a char. ASCII letters are positive bytes, so sign
            // extension does not affect the match.
            if (bytes[offset + i] != ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
