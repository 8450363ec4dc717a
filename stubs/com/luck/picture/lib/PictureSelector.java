// Stand-in for PictureSelector 2.0.x (not served): the system picker (ACTION_GET_CONTENT) chooses the files,
// and obtainMultipleResult turns its result into LocalMedia with file paths (picked content is copied
// to the cache). A result made by putIntentResult is read back as it is.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The media PictureActivity shows in its grid. */
    public static List<LocalMedia> images;
    private static Context context;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        context = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    public static Intent putIntentResult(List<LocalMedia> medias) {
        return new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(medias));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> medias = new ArrayList<>();
        if (data == null) {
            return medias;
        }
        if (data.hasExtra(PictureConfig.EXTRA_RESULT_SELECTION)) {
            return (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        }
        // Unlike the library, which reads only its own selection extra, a system-picker answer is
        // also accepted: its ClipData items, or its single data URI when there is no ClipData.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            LocalMedia media = toLocalMedia(uri);
            // The library stops the user at maxSelectNum while picking; the system picker cannot,
            // so items past that count are dropped here, keeping the first ones in the order
            // returned, e.g. five picks with a limit of three keep the first three.
            if (media != null && medias.size() < PictureSelectionConfig.getInstance().maxSelectNum) {
                medias.add(media);
            }
        }
        return medias;
    }

    private static LocalMedia toLocalMedia(Uri uri) {
        boolean content = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
        String type = content ? context.getContentResolver().getType(uri) : null;
        String path = content ? copyToCache(uri, type) : uri.getPath();
        if (path == null) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            boolean video = PictureSelectionConfig.getInstance().mimeType == PictureMimeType.ofVideo();
            type = (video ? "video/" : "image/") + extension;
        }
        return new LocalMedia(path, type.startsWith("video") ? duration(path) : 0, type);
    }

    private static String copyToCache(Uri uri, String type) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file = new File(context.getCacheDir(), "picked_" + System.nanoTime() + (extension == null ? "" : "." + extension));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
