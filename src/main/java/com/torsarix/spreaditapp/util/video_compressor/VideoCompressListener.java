/*
 * Receives the compression result as output paths or a message, plus a cancellation.
 */
package com.torsarix.spreaditapp.util.video_compressor;

public interface VideoCompressListener {
    void onSuccess(String videoPath, String videoThumbPath);

    void onFailure(String message);

    void cancel();
}
