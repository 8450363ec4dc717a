/*
 * Provides static file helpers: one reads a text asset from the application's assets into a single
 * string, and one copies a file to another through NIO channels.
 */
package com.torsarix.spreaditapp.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.channels.FileChannel;

public class FileUtils {

    public static String readAssetText(String fileName) {
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringWriter writer = null;
        String result = null;
        try {
            inputStream = AppAccessor.getApplication().getAssets().open(fileName);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            writer = new StringWriter();
            String line;
            // readLine strips line terminators and nothing adds them back, so an asset with lines
            // "a" and "b" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                writer.write(line);
                writer.flush();
            }
            result = writer.toString();
        } catch (IOException ex) {
            // After an IOException the stack trace is printed and result stays null, so callers
            // have to handle a null return.
            ex.printStackTrace();
        }
        finally {
            // inputStream is not in this list, but closing bufferedReader also closes the
            // InputStreamReader and the stream it wraps.
            closeQuietly(writer, bufferedReader);
        }
        return result;
    }

    /**
     * Closes each non-null argument in order and prints any IOException instead of throwing it, so
     * one failed close does not skip the rest.
     */
    private static void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void copyFile(File fromFile, File toFile) throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = new FileInputStream(fromFile).getChannel();
            toChannel = new FileOutputStream(toFile).getChannel();
            // Copies the source's current size starting at offset 0 of the target, which
            // FileOutputStream truncated when it opened.
            toChannel.transferFrom(fromChannel, 0L, fromChannel.size());
        } finally {
            // Both channels are closed even when the transfer throws, and the IOException still
            // reaches the caller.
            if (fromChannel != null) {
                fromChannel.close();
            }
            if (toChannel != null) {
                toChannel.close();
            }
        }
    }
}
