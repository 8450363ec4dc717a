/*
 * Lets a user preview a campaign post and submit it: a caption plus either several images or one
 * video. initData reads the campaign limits and style from the intent ("1" for images, "2" for
 * video). When the minimum photo count is zero, it shows the campaign's own photos or video
 * instead of asking for a pick. Picked media returns through onActivityResult into selectedMedia,
 * which drives the banner pages and indicator dots. For submit, images go to CompressImageService
 * and a video is copied and compressed on an executor. Both report to messageHandler, which builds
 * the "ImgKey" file map for uploadFiles. On a successful upload, a popup's OK button broadcasts an
 * update and returns to MainActivity.
 */
package com.torsarix.spreaditapp.activity.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.TypeReference;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.selmedor.okhttplibrary.builder.PostMultipartBuilder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.task.CampaignInfo;
import com.torsarix.spreaditapp.bean.task.HashtagsObj;
import com.torsarix.spreaditapp.bean.task.PhotoArr;
import com.torsarix.spreaditapp.bean.task.PhotoCapInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.service.CompressImageService;
import com.torsarix.spreaditapp.util.FileUtils;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.MimeUtil;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.util.image.compress.CacheConfig;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.util.video_compressor.VideoCompressor;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.videoview.MyVideoPlayer;
import com.torsarix.spreaditapp.widget.videoview.VideoPlayerController;
import com.torsarix.spreaditapp.widget.videoview.VideoPlayerManager;

import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.ui.media.LocalMediaBannerHolder;
import app.ui.media.DeferredPhotoBannerHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostPreviewActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener,
        com.bigkoo.convenientbanner.listener.OnItemClickListener {


    /**
     * Current picker result, replaced as a whole on each pick and passed back to the picker as the
     * preselection. Its size sizes the indicator dots, decides banner looping and is checked
     * against photoMin. messageHandler case 3 replaces it with the service's returned list.
     */
    private ArrayList<LocalMedia> selectedMedia = new ArrayList<>();

    private String campaignId;
    /**
     * Raw count limits from the intent. An empty photoMin counts as "0" wherever it is parsed, and
     * an empty photoMax blocks the image picker. A non-numeric value makes the parse throw
     * NumberFormatException.
     */
    private String photoMin;
    private String photoMax;
    /**
     * "1" selects the image flow, "2" the video picker and video submit; other values fall into
     * the image branches of onClick and onDestroy.
     */
    private String photoStyle;
    private String content;
    private TextView submitButton;
    private HashtagsObj hashtags;
    private PhotoCapInfo photoCapInfo;
    /**
     * Paths handed to ViewPagerActivity on banner tap. Background threads fill it, from campaign
     * photo URLs or from picked media (compressed path first).
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private TextView menuText;
    private TextView contentText;
    /**
     * True while the user must supply media. initData sets it false when photoMin is zero; submit
     * then uploads an empty file map with the caption, and page changes highlight the campaign
     * photo dots.
     */
    private Boolean isPreviewMode = true;
    private TextView uploadPhotoText;
    /**
     * Rebuilt by each init*Indicators call. The highlight methods index it up to the size of their
     * own list, so it must match that list.
     */
    private ImageView[] indicatorViews;
    private LinearLayout pointsLayout;
    private PopupWindow popupWindow;
    private LoadingDialog loadingDialog;
    private FrameLayout videoLayout;
    private MyVideoPlayer videoPlayer;
    /**
     * Output of the last successful video compression. It is cleared to "" when the file is too
     * large or a new video is picked, so msgStartCompress will not reuse it.
     */
    private String compressedVideoPath;
    /**
     * Set true after a successful upload, after picking a new video, and when a compressed file is
     * rejected for size; set false after a usable compression. submitMedia compresses from scratch
     * when true, and reuses compressedVideoPath through msgStartCompress when false.
     */
    private boolean isUploadDone = false;
    /**
     * True routes images through CompressImageService. Case 3 sets it false once compressed files
     * are back, so a repeated submit uploads them directly. A new image pick sets it true again.
     */
    private boolean useCompressService = true;
    /**
     * Created on each compressVideo call and stopped in onDestroy through shutdownCompressor.
     */
    private ExecutorService compressExecutor;
    /**
     * Directory with a trailing slash, set in initStoragePath. It serves as the recorder's video
     * cache and the target of compressVideo's copy, and onDestroy deletes it.
     */
    private String cacheDir;
    /**
     * Private message codes for messageHandler, chosen apart from the -1, 0, 1 and 3 codes it also
     * handles.
     */
    private final int msgFileNotFound = 4097;
    private final int msgStartCompress = 4098;
    private final int msgPending = 4113;
    /**
     * When "Y", enables story mode: a 15 second video limit, a hidden caption row, full-size media
     * views and an always-enabled submit button.
     */
    private String igStoryFlag;


    public static void deleteDir(String path) {
        File dir = new File(path);
        deleteDirWihtFile(dir);
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only once it is empty. It
     * returns without action for null, missing or non-directory input.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Files are deleted directly and subdirectories recursively, before the now-empty
        // directory itself is removed below.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file);
        }
        dir.delete();
    }


    /**
     * Video submit. Nothing happens when no video is picked. In story mode a first item longer
     * than 15000 ms is refused; for example, a 16000 ms clip shows the length error and stops.
     */
    private void submitMedia() {
        if (selectedMedia.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(igStoryFlag) && "Y".equals(igStoryFlag)) {
            if (selectedMedia.get(0).getDuration() > 15000) {
                ToastManager.getInstance().showToastById(activity, R.string.error_video_length_to_longer);
                return;
            }
        }

        // Trace: picking a video sets isUploadDone true, so the first submit compresses.
        // Compression success sets it false, so a later submit re-sends the saved file without
        // compressing again. Upload success sets it true again.
        if (isUploadDone) {
            compressVideo(selectedMedia.get(0).getPath());
        } else {
            messageHandler.sendEmptyMessage(msgStartCompress);
        }
    }

    /**
     * Fills state from intent extras and sets the initial screen. It runs after initView, since it
     * writes to contentText and the other bound views.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        CampaignInfo info = (CampaignInfo) intent.getSerializableExtra("intent_key_serializable");
        campaignId = intent.getStringExtra("campaignId");
        igStoryFlag = intent.getStringExtra("igStoryCampaign");
        photoMin = intent.getStringExtra("photoMin");
        photoMax = intent.getStringExtra("photoMax");
        photoStyle = intent.getStringExtra("photoStyle");
        hashtags = (HashtagsObj) intent.getSerializableExtra("tagList");
        content = intent.getStringExtra("content");
        photoCapInfo = (PhotoCapInfo) intent.getSerializableExtra("photolist");

        String campaignType = null;
        boolean isMiniTask = false;
        if (info != null) {
            campaignType = info.getCampaignType();
            // A campaign type of exactly "Mini Task" switches the title string; a missing
            // CampaignInfo keeps the normal title.
            isMiniTask = "Mini Task".equals(campaignType);
        }

        initTitle(isMiniTask?R.string.task_detail_title_post_preview_mini_task:R.string.task_detail_title_post_preview);
        contentText.setText(content);

        int min = Integer.parseInt(TextUtils.isEmpty(photoMin) ? "0" : photoMin);
        // With no required photos the campaign supplies its own media through photoCapInfo, which
        // must then be present. The upload button is disabled and the user only edits the caption.
        if (min == 0) {
            uploadPhotoText.setEnabled(false);
            final ArrayList<PhotoArr> photoList = photoCapInfo.getPhotoArr();
            if("1".equals(photoStyle)) {
                showCampaignPhotos();
                try {
                    // The list is filled off the main thread and read later by onItemClick when a
                    // banner page is tapped.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            imagePaths.clear();
                            for (int i = 0; i < photoList.size();i++) {
                                imagePaths.add(photoList.get(i).getPhotoUrl());
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // In the video style the first campaign entry's URL is played as the preview
                // video.
                showVideoPreview(photoList.get(0).getPhotoUrl());
            }

            menuText.setVisibility(View.GONE);
            isPreviewMode = false;
        }
        // Story mode hides the caption row and stretches the upload text, banner and video frame
        // to MATCH_PARENT in both directions.
        if (!TextUtils.isEmpty(igStoryFlag) && "Y".equals(igStoryFlag)) {
            findView(R.id.llCaption).setVisibility(View.GONE);
            TextView tvUploadPhoto = findViewById(R.id.tvUploadPhoto);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tvUploadPhoto.setLayoutParams(params);
            bannerView.setLayoutParams(params);
            videoLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void initListener() {
        // The activity itself is the banner's page and item listener, so onPageSelected and
        // onItemClick receive banner events.
        bannerView.setOnPageChangeListener(this);
        bannerView.setOnItemClickListener(this);
        uploadPhotoText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        menuText.setOnClickListener(this);
        // submitButton is first assigned here; onResume and onClick call it directly.
        submitButton = findView(R.id.tvSubmitPreview);
        submitButton.setOnClickListener(this);
    }

    /**
     * Binds the views that initData, initListener and the media methods use, and attaches a fresh
     * controller to the video player.
     */
    @Override
    protected void initView() {
        menuText = findViewById(R.id.tvMenu);
        pointsLayout = findViewById(R.id.llPoints);
        contentText = findViewById(R.id.tvPostContent);
        uploadPhotoText = findViewById(R.id.tvUploadPhoto);
        bannerView = findView(R.id.postPreviewBanner);
        videoLayout = findViewById(R.id.video_layout);
        videoPlayer = findViewById(R.id.nice_video_player);
        videoPlayer.setPlayerType(111);

        VideoPlayerController controller = new VideoPlayerController(this);
        controller.setTitle("");
        controller.setLenght(100000);
        videoPlayer.setController(controller);
    }


    /**
     * Request code 5 is the caption editor started from onClick; PictureConfig.CHOOSE_REQUEST is
     * either picker. Cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                String s = data.getStringExtra("new_content");
                contentText.setText(s);
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The picker was given the old selection, so its result is the full new selection
                // and replaces the list instead of adding to it.
                selectedMedia.clear();
                selectedMedia.addAll(PictureSelector.obtainMultipleResult(data));
                if ("1".equals(photoStyle)) {
                    showMediaPages();
                    try {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                imagePaths.clear();

                                for (int i = 0; i < selectedMedia.size(); i++) {
                                    // A compressed path is preferred over the original whenever
                                    // the media item has one.
                                    if (selectedMedia.get(i).getCompressPath() != null) {
                                        imagePaths.add(selectedMedia.get(i).getCompressPath());
                                    } else {
                                        imagePaths.add(selectedMedia.get(i).getPath());
                                    }
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A fresh image selection must be compressed again before upload.
                    useCompressService = true;
                } else {
                    if (selectedMedia != null && selectedMedia.size() > 0) {
                        showVideoPreview(selectedMedia.get(0).getPath());
                        // The first video pick after an upload or compression deletes the folder
                        // of the previous compressed file. clearCacheDir returns at once for an
                        // empty path. The flag change forces the next submit to compress the new
                        // video.
                        if (!isUploadDone) {
                            clearCacheDir(compressedVideoPath);
                            isUploadDone = true;
                            compressedVideoPath = "";
                        }
                    }
                }
            }
        }
    }


    /**
     * The player manager gets the back key first. If the success popup is showing, back acts like
     * its OK button: broadcast, open MainActivity, finish. The default back handling still runs
     * afterwards.
     */
    @Override
    public void onBackPressed() {
        if (VideoPlayerManager.getInstance().onBackPressed()) {
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            sendUpdateBroadcast();
            launchActivity(MainActivity.class);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Broadcasts the action string with a true boolean extra, which tells receivers of the zone
     * update to refresh.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.torsarix.spreaditapp.myzone_update");
        intent.putExtra("intent_key_boolean", true);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // The menu text and the upload text open the same picker, chosen by photoStyle.
        switch (v.getId()) {
            case R.id.tvMenu:
            case R.id.tvUploadPhoto:
                if ("2".equals(photoStyle)) {
                    openVideoPicker();
                } else {
                    openImagePicker();
                }
                break;
            case R.id.tvPostContent:
                String noContent = contentText.getText().toString();
                // Opens the caption editor with the current text and hashtags; the reply comes
                // back as request code 5.
                startActivityForResult(
                        new Intent(this, EditPostActivity.class)
                                .putExtra("old_content", noContent)
                                .putExtra("tagList", hashtags),
                        5);
                break;
            case R.id.tvSubmitPreview:
                // The button is re-enabled at the end of this same call, because the work below
                // finishes asynchronously. The loading dialog, which swallows back presses, holds
                // the user during the upload.
                submitButton.setEnabled(false);
                if (isPreviewMode) {
                    if ("2".equals(photoStyle)) {
                        submitMedia();
                    } else {
                        submitPhotos();
                    }
                } else {
                    String noCaptionContent = contentText.getText().toString();
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this);
                        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK;//拦截返回按钮
                            }
                        });
                    }
                    loadingDialog.showProgress();
                    // Caption-only upload: an empty file map, with isAddCaption true so
                    // uploadFiles passes loadingDialog on to the API call.
                    uploadFiles(new HashMap<String, File>(), noCaptionContent, true);
                }
                submitButton.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cacheDir is set before the layout is inflated, so the video cache path is fixed before
        // any picking or compressing.
        initStoragePath();
        setContentView(R.layout.activity_post_preview);
    }

    /**
     * Stops any running compression first, then deletes the video cache directory. For image
     * styles it also deletes the image compression cache.
     */
    @Override
    protected void onDestroy() {
        shutdownCompressor();

        if (!TextUtils.isEmpty(cacheDir)) {
            if (new File(cacheDir).exists()) {
                // Thread.run is called directly, so the delete runs on the calling thread before
                // onDestroy continues.
                new Thread(new DirDeleteTask(cacheDir)).run();
            }
        }

        if (!"2".equals(photoStyle)) {
            //图片删除缓存
            if (new File(CacheConfig.IMAGE_CACHE_PATH).exists()) {
                new Thread(new DirDeleteTask(CacheConfig.IMAGE_CACHE_PATH)).run();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // Opens the full-screen viewer at the tapped index over imagePaths. imagePaths holds
        // campaign photo URLs or picked file paths, depending on which flow filled it.
        Intent intent = new Intent(this, ViewPagerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("imgList", imagePaths);
        startActivity(intent);
    }

    @Override
    public void onPageSelected(int position) {
        // The dots belong to picked media in preview mode and to campaign photos otherwise,
        // matching how indicatorViews was built.
        if (isPreviewMode) {
            highlightMediaIndicator(position);
        } else {
            highlightPhotoIndicator(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Refreshes the submit button after returning from the picker or editor. Story mode is always
     * enabled. With a photo minimum above zero, the button needs at least one media item and a
     * caption. With a minimum of zero, it needs only a caption. Example: photoMin "2", one image
     * and caption "hi" gives enabled; submitPhotos then rejects the count.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(igStoryFlag) && "Y".equals(igStoryFlag)) {
            submitButton.setBackgroundResource(R.color.colorPrimary);
            submitButton.setEnabled(true);
        } else {
            int min = Integer.valueOf(TextUtils.isEmpty(photoMin) ? "0" : photoMin);
            if (min > 0) {
                if (selectedMedia != null && selectedMedia.size() != 0 && !TextUtils.isEmpty(contentText.getText().toString())) {
                    submitButton.setBackgroundResource(R.color.colorPrimary);
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.color.line_color_taskdetail);
                    submitButton.setEnabled(false);
                }
            } else {
                if (TextUtils.isEmpty(contentText.getText().toString())) {
                    submitButton.setBackgroundResource(R.color.line_color_taskdetail);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.color.colorPrimary);
                    submitButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        VideoPlayerManager.getInstance().releaseVideoPlayer();
    }

    /**
     * Uses "/.aformssi/" under the public DCIM folder. On ZTE devices where DCIM does not exist,
     * the path's "/sdcard/" segment is replaced with "/sdcard-ext/". The trailing slash matters,
     * because compressVideo appends a file name directly.
     */
    private void initStoragePath() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtils.isZte()) {
            if (file.exists()) {
                cacheDir = file + "/.aformssi/";
            } else {
                //使用外置 sdcard 路径
                String path = file.getPath().replace("/sdcard/", "/sdcard-ext/") + "/.aformssi/";
                cacheDir = path;
            }
        } else {
            cacheDir = file + "/.aformssi/";
        }
        // The same directory is given to JianXiCamera as its video cache before initialize is
        // called.
        JianXiCamera.setVideoCachePath(cacheDir);
        JianXiCamera.initialize(false, null);
    }

    /**
     * 图片选择器
     */
    private void openImagePicker() {

        // With no maximum from the intent the picker is not opened, and a connection-failure toast
        // is shown instead.
        if (TextUtils.isEmpty(photoMax)) {
            ToastManager.getInstance().showToastById(this, R.string.login_error_with_connect_failed);
            return;
        }
        int max = Integer.parseInt(photoMax);


        // Multi-select of images, between 1 and photoMax, with no camera. Compression is off here
        // because CompressImageService does it at submit time.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(max)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewVideo(true)
                .isCamera(false)
                .compress(false)
                .selectionMedia(selectedMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 视频选择器
     */
    private void openVideoPicker() {
        // Single-select video picker with one item, no camera and no GIFs; thumbnails are
        // overridden to 240 by 240.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .compress(false)
                .glideOverride(240, 240)
                .isGif(false)
                .selectionMedia(selectedMedia)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 显示编辑图标
     */
    private void showEditButton() {
        // Reuses the hidden menu text as an "edit" button, which reopens the picker through
        // onClick.
        menuText.setVisibility(View.VISIBLE);
        menuText.setTextColor(getResources().getColor(R.color.task_detail_btn));
        menuText.setTextSize(16);
        menuText.setText(R.string.campaigns_detail_edit);
    }

    private void shutdownCompressor() {
        if (compressExecutor != null) {
            // shutdownNow interrupts a running VideoCompressTask. Setting the field to null lets
            // compressVideo create a new pool next time.
            compressExecutor.shutdownNow();
            compressExecutor = null;
        }
    }

    /**
     * 上传执行的描述代码
     */
    private void submitPhotos() {
        // The minimum count is checked before any upload. Example: photoMin "3" with two images
        // picked shows the min-count text formatted with "3" and stops.
        if (selectedMedia.size() < Integer.valueOf(TextUtils.isEmpty(photoMin) ? "0" : photoMin)) {
            String errorText = getString(R.string.taskdetail_error_with_pic_min_count);
            String tip = String.format(errorText, photoMin);
            ToastManager.getInstance().showToast(activity, tip);
            return;
        }
        if (!TextUtils.isEmpty(photoMin)) {
            int min = Integer.parseInt(photoMin);
            if (selectedMedia.size() < min) {
                String errorText = getString(R.string.taskdetail_error_with_pic_min_count);
                String text = String.format(errorText, photoMin);
                ToastManager.getInstance().showToast(activity, text);
                return;
            }
        }
        // The caption is stored in the field because messageHandler case 3 uploads with content
        // after the service replies.
        content = contentText.getText().toString();

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;//拦截返回按钮
                }
            });
        }

        // The check avoids calling showProgress again when this is reached with the dialog already
        // up.
        if (!loadingDialog.isShowing()) {
            loadingDialog.showProgress();
        }

        if (useCompressService) {
            // The Messenger wraps messageHandler for the service. Case 3 there expects a Bundle
            // whose "Result" is the compressed media list, and case 1 one whose "Result" is a text
            // message.
            Intent it = new Intent(activity, CompressImageService.class);
            Bundle extra = new Bundle();
            extra.putParcelable("ServiceDownloader2.EXTRA_MESSAGER", new Messenger(messageHandler));
            extra.putSerializable("selectList", selectedMedia);
            it.putExtra("Bundle", extra);
            startService(it);
        } else {
            // Keys are numbered from 1 in selection order. For example, three images give ImgKey1,
            // ImgKey2 and ImgKey3, so the server sees the order even though HashMap does not keep
            // it.
            int i = 1;
            Map<String, File> fileMap = new HashMap<>();
            for (LocalMedia media : selectedMedia) {
                File file;
                if (media.getCompressPath() != null) {
                    file = new File(media.getCompressPath());
                } else {
                    file = new File(media.getPath());
                }

                fileMap.put("ImgKey" + i++, file);
            }
            uploadFiles(fileMap, content, false);
        }
    }

    /**
     * 显示图片指标button。
     */
    private void initPhotoIndicators() {
        ArrayList<PhotoArr> photoList = photoCapInfo.getPhotoArr();
        if (photoList.size() <= 0) {
            return;
        }
        showEditButton();

        pointsLayout.removeAllViews();
        indicatorViews = new ImageView[photoList.size()];
        for (int i = 0; i < photoList.size(); i++) {
            indicatorViews[i] = new ImageView(this);
            if (i == 0) {
                indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_white);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 0, 0);
                indicatorViews[i].setLayoutParams(params);
            }
            pointsLayout.addView(indicatorViews[i]);
        }
        highlightPhotoIndicator(0);
        if (photoList.size() == 1) {//单张图片不显示图片指标button。
            pointsLayout.setVisibility(View.INVISIBLE);
            bannerView.setCanLoop(false);
        } else {
            bannerView.setCanLoop(true);
            if (bannerView.getVisibility() != View.VISIBLE) {//图片大于1张才显示
                bannerView.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pointsLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 10);
            pointsLayout.setLayoutParams(params);
            pointsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Image carousel, bound in initView. It pages either picked LocalMedia or campaign PhotoArr
     * entries.
     */
    ConvenientBanner bannerView;

    /**
     * 显示多媒体卡片
     */
    private void showMediaPages() {
        if (selectedMedia != null && selectedMedia.size() > 0) {
            uploadPhotoText.setVisibility(View.GONE);
            bannerView.setVisibility(View.VISIBLE);
            pointsLayout.setVisibility(View.VISIBLE);
        }
        initMediaIndicators();
        bannerView.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<LocalMediaBannerHolder>() {
            @Override
            public LocalMediaBannerHolder createHolder() {
                return new LocalMediaBannerHolder();
            }
        }, selectedMedia);
        updateBannerVisibility();
    }


    /**
     * 初始化指示器
     */
    private void initMediaIndicators() {
        // An empty selection clears the dots and falls back to the upload text, without showing
        // the edit button.
        pointsLayout.removeAllViews();
        if (selectedMedia.size() <= 0) {
            bannerView.setVisibility(View.GONE);
            uploadPhotoText.setVisibility(View.VISIBLE);
            return;
        }
        showEditButton();

        indicatorViews = new ImageView[selectedMedia.size()];
        for (int i = 0; i < selectedMedia.size(); i++) {
            indicatorViews[i] = new ImageView(this);
            if (i == 0) {
                indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_white);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 0, 0);
                indicatorViews[i].setLayoutParams(params);
            }
            pointsLayout.addView(indicatorViews[i]);
        }
        highlightMediaIndicator(0);
    }


    /**
     * Shows the campaign's own photos with the deferred holder. The upload text is swapped for the
     * banner only if it is still visible.
     */
    private void showCampaignPhotos() {
        if (uploadPhotoText.getVisibility() == View.VISIBLE) {
            uploadPhotoText.setVisibility(View.GONE);
            bannerView.setVisibility(View.VISIBLE);
            pointsLayout.setVisibility(View.VISIBLE);
        }
        initPhotoIndicators();
        bannerView.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<DeferredPhotoBannerHolder>() {
            @Override
            public DeferredPhotoBannerHolder createHolder() {
                return new DeferredPhotoBannerHolder();
            }
        }, photoCapInfo.getPhotoArr());

    }

    private void playVideo(String path) {
        videoPlayer.setUp(path, null);
    }

    /**
     * Sends caption and files for campaignId. A null caption becomes "". The dialog is passed to
     * the API call only for caption-only uploads; otherwise the callbacks below hide it
     * themselves.
     */
    private void uploadFiles(final Map<String, File> fileMap, final String noCaptionContent, final boolean isAddCaption) {

        String caption = noCaptionContent==null?"":noCaptionContent;
        LoadingDialog loadingDialog1 = isAddCaption ? loadingDialog : null;

        ResponseCallback<String> callback = new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onError(final String content) {
                super.onError(content);
                showToast(content);
                LogUtils.logDebug("called with: onDynamicError = [" + content + "]");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hidden();
                }
            }

            @Override
            public void onFailed(String content) {
                super.onFailed(content);
                LogUtils.logDebug("called with: response = [" + content + "]");
                showToast(content);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hidden();
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.logDebug("called with: response = [" + response + "]");
                super.onSuccess(response);
                // Marks the upload complete, so a later video submit compresses again instead of
                // re-sending the old file.
                isUploadDone = true;

                View floatView = LayoutInflater.from(activity).
                        inflate(R.layout.popup_task_photosubmit_hint, null);
                UserTierTipsPopup userTierTipsPopup = new UserTierTipsPopup();
                // The hint popup stays up until OK is pressed or back is pressed; onBackPressed
                // repeats the OK actions.
                popupWindow = userTierTipsPopup.createPopupWindow(floatView, true);

                floatView.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        sendUpdateBroadcast();
                        launchActivity(MainActivity.class);
                        finish();
                    }
                });

                popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hidden();
                }

            }

            @Override
            public void onFailure(String ex, String content) {
                super.onFailure(ex, content);
                showToast(content);
                LogUtils.logDebug("called with: request = [" + ex + "], exception = [" + content + "]");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hidden();
                }
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // A retry repeats the call with the same file map and the already-normalised
                // caption.
                uploadFiles(fileMap, caption, isAddCaption);
            }

            @Override
            public void onErrorCode(String code, String msg, String data) {
                super.onErrorCode(code, msg, data);
                LogUtils.logDebug("called with: code = [" + code + "], msg = [" + msg + "], content = [" + data + "]");
                // Each known server code shows its own toast. The last three open the expired
                // dialog with social types 1, 0 and 2, which are passed on to the binding screen.
                // Unknown codes only hide the dialog.
                if (code.equals("60010")) {
                    ToastManager.getInstance().showToastById(PostPreviewActivity.this, R.string.upload_img_fail);
                } else if (code.equals("60018")) {
                    ToastManager.getInstance().showToastById(PostPreviewActivity.this, R.string.input_caption_invaild);
                } else if (code.equals("60040")) {
                    ToastManager.getInstance().showToastById(PostPreviewActivity.this, R.string.qr_code_unactive);
                } else if (code.equals("60050")) {
                    ToastManager.getInstance().showToastById(PostPreviewActivity.this, R.string.active_over);
                } else if ("60051".equals(code)) {//活动Suspended
                    showToastResource(R.string.task_suspended);
                } else if ("60052".equals(code)) {
                    showExpiredDialog(1, msg);
                } else if ("60053".equals(code)) {
                    showExpiredDialog(0, msg);
                } else if ("61008".equals(code)) {//过期弹框
                    showExpiredDialog(2, msg);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.hidden();
                }
            }
        };

        AppApi api = null;
        api.uploadCampaignFileMap(campaignId, caption, fileMap, loadingDialog1, callback);
    }

    /**
     * Confirming opens MyBindInformationActivity with socialType and a true boolean extra; the
     * server message becomes the popup's content.
     */
    private void showExpiredDialog(int socialType, String msg) {
        UserTierTipsPopup popup = new UserTierTipsPopup();
        popup.showStandardPopup(this, R.string.task_expired_title, R.string.task_expired_warning, 0, R.string.link, true, new UserTierTipsPopup.PopupActionListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(activity, MyBindInformationActivity.class);
                intent.putExtra("intent_key_int1", socialType);
                intent.putExtra("intent_key_boolean", true);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        popup.setContent(msg).showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Every dot is set pink, then each one except index is reset to white, leaving one pink dot.
     * The loop runs over the campaign photo count, so indicatorViews must have been built by
     * initPhotoIndicators.
     */
    private void highlightPhotoIndicator(int index) {
        ArrayList<PhotoArr> photoList = photoCapInfo.getPhotoArr();

        if (photoList.size() <= 0) {
            return;
        }
        for (int i = 0; i < photoList.size(); i++) {
            indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            if (index != i) {
                indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_white);
            }
        }
    }

    /**
     * Swaps the upload text for the video frame when the text is still visible, loads the path
     * into the player and shows the edit button.
     */
    private void showVideoPreview(String path) {
        if (uploadPhotoText.getVisibility() == View.VISIBLE) {
            uploadPhotoText.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
        }
        playVideo(path);
        showEditButton();
    }

    /**
     * Copies the video into cacheDir under the current milliseconds plus the original extension,
     * for example "<millis>.mp4", and compresses the copy. If the copy throws IOException, the
     * original path is compressed instead.
     */
    private void compressVideo(String filePath) {
        LogUtils.logDebug("原视频路径" + "----" + filePath);
        try {
            String suffixName = filePath.substring(filePath.lastIndexOf("."));
            File compressFile = new File(cacheDir + System.currentTimeMillis() + suffixName);
            FileUtils.copyFile(new File(filePath), compressFile);
            filePath = compressFile.getPath();
        } catch (IOException e) {
            LogUtils.logDebug("startCompress" + "----" + e.getMessage());
        }
        compressExecutor = Executors.newCachedThreadPool();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;//拦截返回按钮
                }
            });
        }

        loadingDialog.showProgress();
        // Compression runs on the executor and its result returns through messageHandler. The
        // dialog shown here is hidden there on every outcome.
        compressExecutor.execute(new VideoCompressTask(filePath, 28));

    }

    /**
     * Posts exactly one message per run, from the finally block. It sends -1 with the output path
     * on success, 0 when the compressor reports failure, and msgFileNotFound on IOException.
     */
    private class VideoCompressTask implements Runnable {

        private String path;
        private int type;

        public VideoCompressTask(String path, int type) {
            this.path = path;
            this.type = type;
        }

        @Override
        public void run() {
            Message message = new Message();
            try {
                LogUtils.logVerbose("压缩开始");
                com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean copress = VideoCompressor.getInstance().compress(path, type);
                if (copress.isSucceed()) {
                    message.obj = copress.getVideoPath();
                    message.what = -1;
                } else {
                    message.what = 0;
                }
            } catch (IOException e) {
                message.what = msgFileNotFound;
            } finally {
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * 删除缓存路径
     *
     * @param path
     */
    private void clearCacheDir(String path) {
        if (TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        if (!file.exists())
            return;
        DirDeleteTask command = new DirDeleteTask(file.getParentFile().getAbsolutePath());
        new Thread(command).run();
    }

    private class DirDeleteTask implements Runnable {

        private String path;

        public DirDeleteTask(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            deleteDir(path);
        }
    }


    /**
     * Built without an explicit Looper, so it belongs to the thread that creates the activity.
     * Results posted from the executor or from the service are handled on that thread.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Success from VideoCompressTask, or a resend from msgStartCompress.
                case -1://压缩成功
                    LogUtils.logVerbose("压缩成功" + msg.obj);
                    isUploadDone = false;
                    compressedVideoPath = msg.obj.toString();
                    Map<String, File> fileMap = new HashMap<>();
                    File file = new File(compressedVideoPath);
                    LogUtils.logDebug("file.length = " + file.length() / 1024 / 1024 + "M");
                    // The limit is 10 × 1024 × 1024 = 10485760 bytes. For example, a 12 MB result
                    // is dropped without upload or toast, and the flag is set so the next submit
                    // compresses again.
                    if (file.length() > 10 * 1024 * 1024) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.hidden();
                        }
                        compressedVideoPath = "";
                        isUploadDone = true;
                        return false;
                    }
                    // A video upload carries a single file under ImgKey1.
                    fileMap.put("ImgKey" + 1, file);
                    String noContent = contentText.getText().toString();
                    uploadFiles(fileMap, noContent, false);
                    break;
                case 1:
                    Bundle srcData = (Bundle) msg.obj;
                    showToast((String) srcData.getSerializable("Result"));
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hidden();
                    }
                    break;
                case msgFileNotFound:
                    LogUtils.logVerbose("压缩错误，找不到文件");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hidden();
                    }
                    break;
                case 0:
                    LogUtils.logVerbose("压缩失败");
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hidden();
                    }
                    break;
                case 3://获取上传数据
                    Map<String, File> srcMedia = new HashMap<>();
                    Bundle srcResult = (Bundle) msg.obj;
                    // The service's list replaces the selection. useCompressService set to false
                    // lets a retried submit upload these files without compressing again.
                    selectedMedia = (ArrayList<LocalMedia>) srcResult.getSerializable("Result");
                    int i = 1;
                    for (LocalMedia media : selectedMedia) {
                        File nestFile;
                        if (media.getCompressPath() != null) {
                            nestFile = new File(media.getCompressPath());
                        } else {
                            nestFile = new File(media.getPath());
                        }

                        srcMedia.put("ImgKey" + i++, nestFile);
                    }
                    useCompressService = false;

                    uploadFiles(srcMedia, content, false);
                    break;

                // Skipped when no reusable compressed file exists. The repost as -1 is queued, so
                // showProgress below runs before the upload case starts.
                case msgStartCompress:
                    if (isUploadDone || TextUtils.isEmpty(compressedVideoPath)) {
                        return false;
                    }
                    Message messageStart = new Message();
                    messageStart.obj = compressedVideoPath;
                    messageStart.what = -1;
                    messageHandler.sendMessage(messageStart);

                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity);
                        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK;//拦截返回按钮
                            }
                        });
                    }
                    loadingDialog.showProgress();
                    break;
            }
            return false;
        }

    });

    /**
     * Same dot highlighting as highlightPhotoIndicator, bounded by the picked media count; it
     * relies on indicatorViews built by initMediaIndicators.
     */
    private void highlightMediaIndicator(int index) {
        if (selectedMedia.size() <= 0) {
            return;
        }
        for (int i = 0; i < selectedMedia.size(); i++) {
            indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            if (index != i) {
                indicatorViews[i].setBackgroundResource(R.drawable.shape_origin_point_white);
            }
        }
    }

    /**
     * With no media it shows the upload text. With one item it hides the dots and stops looping.
     * With more, it loops, shows the banner and shows the dots with 10 px vertical margins.
     */
    private void updateBannerVisibility() {
        if (selectedMedia.size() == 0) {
            bannerView.setVisibility(View.GONE);
            uploadPhotoText.setVisibility(View.VISIBLE);
        } else if (selectedMedia.size() == 1) {
            pointsLayout.setVisibility(View.INVISIBLE);
            bannerView.setCanLoop(false);
        } else {
            bannerView.setCanLoop(true);
            if (bannerView.getVisibility() != View.VISIBLE) {//图片大于1张才显示
                bannerView.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pointsLayout.getLayoutParams();
            params.setMargins(0, 10, 0, 10);
            pointsLayout.setLayoutParams(params);
            pointsLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Turns a key-to-file map into multipart file objects with MIME type "image/" plus the
     * detected extension, defaulting to "jpeg". name and flag are only stored.
     */
    private class FileObjectTask extends AsyncTask<Map<String, File>, Void, List<PostMultipartBuilder.FileObject>> {
        String name;
        boolean flag;

        public FileObjectTask(String name, boolean flag) {
            this.name = name;
            this.flag = flag;
        }

        @Override
        protected List<PostMultipartBuilder.FileObject> doInBackground(Map<String, File>... params) {
            List<PostMultipartBuilder.FileObject> files = new ArrayList<>();
            if (params != null && params[0] != null) {
                for (String key : params[0].keySet()) {
                    // The first missing file ends the scan. Only files met earlier in HashMap
                    // iteration order are returned.
                    if (!params[0].get(key).exists()) {
                        return files;
                    }

                    String ext = MimeUtil.getFileType(params[0].get(key).getAbsolutePath());
                    if (TextUtils.isEmpty(ext)) {
                        ext = "jpeg";
                    }

                    PostMultipartBuilder.FileObject file = new PostMultipartBuilder.FileObject(key, "image/" + ext, params[0].get(key));

                    files.add(file);
                }
            }
            return files;
        }

        @Override
        protected void onPostExecute(List<PostMultipartBuilder.FileObject> fileObjects) {
            super.onPostExecute(fileObjects);
        }
    }

}
