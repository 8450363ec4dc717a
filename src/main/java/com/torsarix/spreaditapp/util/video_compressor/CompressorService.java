package com.torsarix.spreaditapp.util.video_compressor;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.torsarix.spreaditapp.util.LogUtils;

import java.io.FileNotFoundException;

/**
 * onStartCommand runs on the main thread and stores the callback. super then queues the intent, and
 * onHandleIntent runs on the worker thread with that intent's path and CRF.
 */
public class CompressorService extends IntentService {
    public static final String EXTRA_MESSENGER = "ServiceDownloader2.EXTRA_MESSAGER";
    private VideoCompressListener callback;

    public CompressorService() {
        super("CompressorService");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // IntentService stops itself once its queue is empty, so this runs after each batch of
        // work.
        callback.cancel();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            LogUtils.logVerbose("压缩开始");
            // This intent's own path and CRF; CRF defaults to 28 when the extra is absent.
            com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean result = VideoCompressor.getInstance()
                    .compressAutoVbr(intent.getStringExtra("VideoPath"), intent.getIntExtra("CRFSize", 28));
            if (result.isSucceed()) {
                callback.onSuccess(result.getVideoPath(), result.getPicPath());
            } else {
                this.callback.onFailure("压缩失败");
            }
        } catch (FileNotFoundException e) {
            this.callback.onFailure("文件找不到");
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Taken only when the extra implements VideoCompressListener; otherwise the field keeps
        // its earlier value.
        if (intent.getExtras().get(EXTRA_MESSENGER) instanceof VideoCompressListener) {
            callback = (VideoCompressListener) intent.getExtras().get(EXTRA_MESSENGER);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
