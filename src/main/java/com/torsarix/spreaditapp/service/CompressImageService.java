/*
 * Compresses a batch of selected images in the background and reports back to the caller through a
 * Messenger. onHandleIntent runs on the IntentService worker thread, reads the media list and the
 * Messenger from the intent's "Bundle" extra, compresses each file in order and records the output
 * path on its LocalMedia. The first missing file, failure string, OutOfMemoryError or exception
 * sends one MSG_FAILED message with a text under "Result" and stops the request. Only when every
 * item succeeds is a single MSG_DONE sent carrying the updated list.
 */
package com.torsarix.spreaditapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.Nullable;

import com.luck.picture.lib.entity.LocalMedia;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.image.compress.CacheConfig;

import java.io.File;
import java.util.ArrayList;

public class CompressImageService extends IntentService {
    /**
     * Codes placed in Message.what so the receiving handler can tell which outcome arrived.
     */
    public static final int MSG_FAILED = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_DONE = 3;


    public CompressImageService() {
        // Used to name the worker thread, important only for debugging.
        super("CompressImageService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Reads this request's own bundle from the intent; a missing messenger entry makes
        // every send throw.
        Bundle extraBundle = intent.getBundleExtra("Bundle");
        ArrayList<LocalMedia> selectedMedia = (ArrayList<LocalMedia>) extraBundle.getSerializable("selectList");
        Messenger messenger = (Messenger) extraBundle.get("ServiceDownloader2.EXTRA_MESSAGER");
        // A single Message and Bundle serve every outcome; each branch sends at most once and then
        // returns, so they are filled only once per request.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();

        // Items are handled in list order; an empty list skips the loop and goes straight to
        // MSG_DONE with that empty list.
        for (int i = 0; i < selectedMedia.size(); i++) {
            LocalMedia media = selectedMedia.get(i);
            Object obj;
            File file = new File(media.getPath());
            if (!file.exists()) {
                msg.what = MSG_FAILED;
                // The index is zero-based, so a missing third item is reported as "image 2 no this
                // file".
                bundle.putString("Result", "image " + i + " no this file");
                msg.obj = bundle;
                try {
                    messenger.send(msg);
                } catch (Exception e) {
                    LogUtils.logError("Exception Message: " + e.toString());
                }
                return;
            }
            try {
                // Returns the compressed File, or a String describing the failure
                obj = CacheConfig.compressImage(file, file.getName(), 1024, 720, 6 * 1024 * 1024, "jpeg", "p");

                if (obj instanceof String) {
                    msg.what = MSG_FAILED;
                    bundle.putString("Result", obj.toString());
                    msg.obj = bundle;
                    try {
                        messenger.send(msg);
                    } catch (Exception e) {
                        LogUtils.logError("Exception Message: " + e.toString());
                    }
                    return;
                }
                file = (File) obj;
                // Writes into the same list object that is sent back at the end, so the caller
                // receives the compressed path on each item.
                selectedMedia.get(i).setCompressPath(file.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                msg.what = MSG_FAILED;
                bundle.putString("Result", "Image is too big");
                msg.obj = bundle;
                try {
                    messenger.send(msg);
                } catch (Exception e2) {
                    LogUtils.logError("Exception Message: " + e2.toString());
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = MSG_FAILED;
                bundle.putString("Result", "Image compress error");
                msg.obj = bundle;
                try {
                    messenger.send(msg);
                } catch (Exception e2) {
                    LogUtils.logError("Exception Message: " + e2.toString());
                }
                return;
            }
        }

        msg.what = MSG_DONE;
        msg.obj = selectedMedia;
        bundle.putSerializable("Result", selectedMedia);
        // What the receiver gets is the bundle, with the updated list under "Result".
        msg.obj = bundle;
        try {
            // A failed send is only logged; nothing is retried and the compressed files stay where
            // they were written.
            messenger.send(msg);
        } catch (Exception e) {
            LogUtils.logError("Exception Message: " + e.toString());
        }

    }

}
