// Stand-in for PictureSelector 2.0.x (not served): the base of the picker screens. It takes the settings of
// the last PictureSelector call and hands the choice back as the activity's result. Cropping and
// compression aren't available here, so files are handed on as they are.
package com.luck.picture.lib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureBaseActivity extends FragmentActivity {
    protected PictureSelectionConfig config;
    protected List<LocalMedia> selectionMedias;
    protected boolean camera;
    protected boolean enableCrop;
    protected boolean isCompress;
    protected int selectionMode;
    protected int minSelectNum;
    protected int spanCount;
    protected int mimeType;
    protected int recordVideoSecond = 60;
    protected int videoQuality = 1;
    protected String cameraPath;
    protected String originalPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = PictureSelectionConfig.getInstance();
        selectionMedias = config.selectionMedias;
        camera = config.isCamera;
        isCompress = config.isCompress;
        selectionMode = config.selectionMode;
        minSelectNum = config.minSelectNum;
        spanCount = config.imageSpanCount;
        mimeType = config.mimeType;
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void closeActivity() {
        finish();
    }

    protected void startActivity(Class clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The library opens a crop screen here; instead each path returns at once as media typed
     * "image/" with zero duration.
     */
    protected void startCrop(ArrayList<String> paths) {
        List<LocalMedia> medias = new ArrayList<>();
        for (String path : paths) {
            medias.add(new LocalMedia(path, 0, "image/"));
        }
        onResult(medias);
    }

    protected void startCrop(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        startCrop(paths);
    }

    protected void compressImage(List<LocalMedia> medias) {
        onResult(medias);
    }

    protected void handlerResult(List<LocalMedia> medias) {
        onResult(medias);
    }

    protected void onResult(List<LocalMedia> medias) {
        setResult(RESULT_OK, PictureSelector.putIntentResult(medias));
        closeActivity();
    }
}
