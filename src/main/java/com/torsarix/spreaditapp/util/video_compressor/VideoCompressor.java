/*
 * A single shared instance wraps the small-video library: each compress method builds a
 * LocalMediaConfig that sets H.264 in one bitrate mode (CBR, VBR or automatic VBR) at 15 fps, then
 * returns the result of startCompress. CompressorService calls compressAutoVbr on its worker
 * thread and reads success, the video path and the picture path from the result bean.
 */
package com.torsarix.spreaditapp.util.video_compressor;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.BaseMediaBitrateConfig;
import com.mabeijianxi.smallvideorecord2.model.CBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.VBRMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class VideoCompressor {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static VideoCompressor instance = new VideoCompressor();

    public static VideoCompressor getInstance() {
        return instance;
    }

    public com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean compress(String srcPath, int crfSize) throws IOException {
        String duration = getVideoDuration(srcPath);
        int videoBitRate;
        // The metadata duration is in milliseconds, so this gives whole seconds with a floor of 1,
        // for example "2500" gives 2 and "400" gives 1; a null duration makes parseInt throw
        // NumberFormatException.
        videoBitRate = Math.max(1, Integer.parseInt(duration) / 1000);
        videoBitRate = calculateBitrate(videoBitRate, crfSize);
        // Encodes in CBR with crfSize * 3 as the bit rate and crfSize as the crf value, for
        // example 28 gives 84.
        return compressCbr(srcPath, crfSize * 3, crfSize);
    }

    public static String getVideoDuration(String srcPath) throws IOException {
        String duration = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The headers are only sent when the path is fetched over HTTP; a local file path
            // ignores them.
            if (srcPath != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");

                retriever.setDataSource(srcPath, headers);
            }
            // Any failure while reading is swallowed, which leaves the duration null for the
            // caller to handle.
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {

        } finally {
            // Releasing in finally frees the native retriever on both the success and the failure
            // path.
            retriever.release();
        }
        Log.v("TGA==>", "duration: " + duration);
        return duration;
    }

    public com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean compressVbr(String srcPath, int bitRate, int crf) {
        LocalMediaConfig.Buidler b = new LocalMediaConfig.Buidler();
        BaseMediaBitrateConfig vbr = new VBRMode(bitRate, crf);

        // The x264 speed preset, which favors encoding speed over output size.
        vbr.setVelocity("ultrafast");

        LocalMediaConfig build = b
                .setVideoPath(srcPath)
                .doH264Compress(vbr)
                .setFramerate(15)
                .build();
        return new LocalMediaCompress(build).startCompress();
    }

    private int calculateBitrate(int duration, int maxCRFSize) {
        // For a 10 s clip and 28: 28 * 1048576 = 29360128 total, minus 150000 for audio gives
        // 29210128, and times 8 divided by 10 gives 23368102.
        int totalBits = maxCRFSize * 1024 * 1024;
        int totalAudioBits = duration * 15000;
        int totalVideoBits = totalBits - totalAudioBits;
        return (totalVideoBits * 8) / duration;
    }

    public com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean compressAutoVbr(String srcPath, int crfSize) throws FileNotFoundException {
        File file = new File(srcPath);
        // Checking first turns a missing file into FileNotFoundException, which CompressorService
        // reports as a failure message.
        if (!file.exists()) throw new FileNotFoundException();
        LocalMediaConfig build = new LocalMediaConfig.Buidler()
                .setVideoPath(srcPath)
                .captureThumbnailsTime(1)
                .doH264Compress(new AutoVBRMode(crfSize))
                .setFramerate(15)
                .build();
        return new LocalMediaCompress(build).startCompress();
    }


    public com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean compressCbr(String srcPath, int bitRate, int crf) {
        LocalMediaConfig.Buidler b = new LocalMediaConfig.Buidler();
        BaseMediaBitrateConfig cbr = new CBRMode(bitRate, crf);

        cbr.setVelocity("ultrafast");

        LocalMediaConfig build = b
                .setVideoPath(srcPath)
                .doH264Compress(cbr)
                .setFramerate(15)
                .build();
        return new LocalMediaCompress(build).startCompress();
    }
}
