/*
 * Shows a list of image URLs as swipeable pages with a dot indicator, or plays a single video when
 * the "fileType" extra is "2", and lets the user save the current image or the video to the
 * DCIM/Torsarix folder. initView reads the intent extras and switches the layout between pager and
 * player, and initListener then wires the pager, adapter and dots or the player. Image saves go
 * through ImageLoader.downloadFile and copyFile, while video saves go through
 * AppApi.startVideoDownload. Results become toasts when the activity is in the foreground;
 * otherwise they are kept in pendingMessage and shown in onResume. The downloading flag makes back
 * navigation ask for confirmation while a video download runs.
 */
package com.torsarix.spreaditapp.activity.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.api.AppApi;
import app.net.FileDownloader;
import app.net.http.ResponseCallback;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.base.BasePagerAdapter;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.MimeUtil;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.videoview.MyVideoPlayer;
import com.torsarix.spreaditapp.widget.videoview.VideoPlayerController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * Holds one dot per page, built in createPointViews.
     */
    private LinearLayout pointsContainer;
    //底部指示器的图片
    private ImageView[] pointViews;

    /**
     * Page URLs from the "imgList" extra; in video mode only index 0 is used, as the video URL.
     */
    private ArrayList<String> imageList;
    private LinearLayout saveLayout;
    /**
     * Page to open first, from the "position" extra, defaulting to 0.
     */
    private int startPosition;
    /**
     * Whichever confirm popup was shown last; onClick and the cancel dialog's buttons dismiss it
     * through this field.
     */
    private PopupWindow popupWindow;
    private MyVideoPlayer videoPlayer;
    private ImageView saveImage;
    private TextView progressText;
    private FileDownloader downloadTask;
    /**
     * True only while a video download runs; back navigation then opens the cancel dialog instead
     * of closing.
     */
    private boolean downloading = false;
    /**
     * "2" selects video mode; any other value, including the "0" default, shows the image pager.
     */
    private String fileType = "0";
    /**
     * Created with the activity on the main thread, so the progress text is updated there whatever
     * thread sends the message.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressText.setText((String) msg.obj);
        }
    };
    /**
     * URLs of image saves still in progress; a URL saved twice appears twice, and each completion
     * removes one copy.
     */
    private List<String> downloadingList;
    private Handler handler;
    /**
     * Set in onResume and cleared in onStop; decides whether results are toasted now or deferred.
     */
    private boolean isForeground = false;
    /**
     * Deferred result for onResume: the success string, the failure string, or a list of failed
     * page numbers such as "、3".
     */
    private String pendingMessage = "";
    /**
     * Page numbers of failed image saves, each prefixed by "、", reset when a new batch starts.
     */
    private String failedPages = "";

    @Override
    protected void initData() {

    }

    /**
     * Uses the views, imageList and fileType that initView sets, so it must run after initView.
     */
    @Override
    protected void initListener() {
        findViewById(R.id.llImageback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloading) {
                    showCancelDialog();
                } else {
                    finish();
                }
            }
        });
        // In video mode the player gets a controller with an empty title and zero length and is
        // set up with the first URL.
        if (fileType.equals("2")) {
            videoPlayer.setPlayerType(111);
            VideoPlayerController vc = new VideoPlayerController(this);
            vc.setTitle("");
            vc.setLenght(0);
            videoPlayer.setController(vc);
            videoPlayer.setUp(imageList.get(0), null);
        } else {
            //给ViewPager添加一个页面滑动监听
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    updatePointIndicator(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // The adapter is set before the dots are built and before setCurrentItem, so the jump
            // to startPosition happens on a populated pager and fires onPageSelected to move the
            // dot.
            initAdapter();
            createPointViews();
            // Position 0 is already shown, so no jump is needed.
            if (startPosition != 0)
                viewPager.setCurrentItem(startPosition);
        }
        saveLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vpTest);
        pointsContainer = (LinearLayout) findViewById(R.id.llPoints);
        saveLayout = (LinearLayout) findViewById(R.id.llImagesave);
        videoPlayer = (MyVideoPlayer) findViewById(R.id.video);
        saveImage = (ImageView) findViewById(R.id.imgSave);
        progressText = (TextView) findViewById(R.id.tvProgress);
        startPosition = getIntent().getIntExtra("position", 0);
        // Cast unchecked; the extra must be an ArrayList of String.
        imageList = (ArrayList<String>) getIntent().getSerializableExtra("imgList");
        // A missing extra becomes "0", so fileType is never null afterwards.
        fileType = getIntent().getStringExtra("fileType") == null ? "0" : getIntent().getStringExtra("fileType");
        if (fileType != null && fileType.equals("2")) {
            viewPager.setVisibility(View.GONE);
            pointsContainer.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (downloading) {
            showCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the save button and the buttons of both confirm popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llImagesave:
                // Video saves ask for confirmation first; image saves start at once.
                if (fileType.equals("2")) {
                    //视频做下载
                    View popupView = LayoutInflater.from(this).inflate(R.layout.layout_download_comfirm, null);
                    TextView comfirmTextView = (TextView) popupView.findViewById(R.id.comfirm_dialog_content);
                    comfirmTextView.setText(R.string.taskdetail_download_comfirm);
                    popupView.findViewById(R.id.downLoac_cancel).setOnClickListener(this);
                    popupView.findViewById(R.id.downLoac_ok).setOnClickListener(this);
                    popupWindow = new UserTierTipsPopup().createPopupWindow(popupView, true);
                    popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
                } else {
                    //图片下载
                    downloadCurrent();
                }
                break;
            // Confirming a video download swaps the save icon for the progress text and disables
            // the save button until a callback re-enables it.
            case R.id.downLoac_ok:
                saveImage.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                String videoUrl = imageList.get(0);
                // With an empty URL this returns before the popup is dismissed and without
                // starting a download.
                if (TextUtils.isEmpty(videoUrl)) return;
                downloading = true;
                saveLayout.setEnabled(false);
                // No break: control falls through to the next cases so the confirm popup is
                // dismissed after the download starts.
                downloadVideo(videoUrl);
            case R.id.download_confirm:
            // Dismisses whichever popup was last stored in popupWindow.
            case R.id.downLoac_cancel:
                popupWindow.dismiss();
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Pending text shows the success toast only when it is the success message, otherwise the
        // failure toast; it is then cleared so the toast shows once.
        if (!TextUtils.isEmpty(pendingMessage)) {
            boolean succeeded = pendingMessage.equals(getResources().getString(R.string.task_detail_alert_download_success));
            ToastManager.getInstance().showToastById(this, succeeded ? R.string.task_detail_alert_download_success : R.string.task_detail_alert_download_failed);
            pendingMessage = "";
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * Builds a reminder popup warning that leaving cancels the download; OK clears the cached
     * video for the first URL and closes the activity, Cancel only closes the popup.
     */
    private void showCancelDialog() {
        View popupView1 = LayoutInflater.from(this).inflate(R.layout.layout_download_comfirm, null);
        // This listener is replaced at the later setOnClickListener call for the same button;
        // download_confirm and its content still route to onClick.
        popupView1.findViewById(R.id.downLoac_cancel).setOnClickListener(this);
        popupView1.findViewById(R.id.download_confirm).setOnClickListener(this);
        popupView1.findViewById(R.id.download_confirm_content).setOnClickListener(this);
        TextView comfirmTitleTextView = (TextView) popupView1.findViewById(R.id.comfirm_dialog_title);
        comfirmTitleTextView.setText(R.string.task_detail_alert_title_reminder);
        TextView comfirmTextView = (TextView) popupView1.findViewById(R.id.comfirm_dialog_content);
        comfirmTextView.setText(R.string.task_detail_download_cancle_warning);
        TextView tvOk = (TextView) popupView1.findViewById(R.id.downLoac_ok);
        tvOk.setText(R.string.task_detail_alert_ok);
        TextView tvCancel = (TextView) popupView1.findViewById(R.id.downLoac_cancel);
        tvCancel.setText(R.string.invite_go_appstore_cancel);
        // The OK text and handler are set here because this layout is shared with the download
        // confirmation, whose OK starts a download.
        popupView1.findViewById(R.id.downLoac_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                AppApi.clearVideoCache(imageList.get(0));
                finish();
            }
        });
        popupView1.findViewById(R.id.downLoac_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        PopupWindow sharePopWindow1 = new UserTierTipsPopup().createPopupWindow(popupView1, true);
        sharePopWindow1.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        // Stored so the listeners and onClick can dismiss this popup.
        this.popupWindow = sharePopWindow1;
    }


    /**
     * Each page inflates item_view_pager; tapping anywhere on a page closes the activity.
     */
    private void initAdapter() {
        //创建自定义的Adapter
        BasePagerAdapter<String> pagerAdapter = new BasePagerAdapter<String>(this, imageList, R.layout.item_view_pager) {

            @Override
            protected void bindItemView(View convertView, String imgUrl, final int index) {
                final ImageView imageView = (ImageView) convertView.findViewById(R.id.ivVpItem);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Loading waits for the first layout pass so the image view has its final size
                // before a sized bitmap is requested.
                imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ImageLoader.loadImageSizedBitmap(ViewPagerActivity.this, imageList.get(index), R.mipmap.img_home_placeholder, imageView);
                        // Removed after the first call so each bind loads its image only once, not
                        // on every later layout.
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Saves the page now shown, tracking it in downloadingList so one result toast can cover a
     * batch of saves started close together.
     */
    private void downloadCurrent() {
        int position = viewPager.getCurrentItem();
        final String imageUrl = imageList.get(position);
        LogUtils.logDebug(imageUrl);
        // One-based page number for failure reports; position 2 is reported as page 3.
        final int pageNumber = position + 1;
        if (downloadingList == null) {
            downloadingList = new ArrayList<>();
            ToastManager.getInstance().showToast(this, "Begin download.");
        }
        // An empty list means no save is in flight, so a new batch starts with a clear failure
        // record.
        if (downloadingList.size() == 0) {
            failedPages = "";
            ToastManager.getInstance().showToast(this, "Begin download.");
        }
        if (handler == null) {
            handler = new Handler();
        }
        downloadingList.add(imageUrl);
        ImageLoader.downloadFile(this, imageUrl, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                String saveDirectory = getSaveDirectory();
                boolean result = copyFile(resource, saveDirectory);
                if (result) {
                    // Asks the media scanner to index the save folder so the new image shows up in
                    // the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveDirectory))));
                    downloadingList.remove(imageUrl);
                    // The summary toast is shown only after the last save in flight finishes, and
                    // only in the foreground; it reports failure if any page in the batch failed.
                    if (isForeground && downloadingList.size() == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(failedPages)) {
                                    ToastManager.getInstance().showToastById(ViewPagerActivity.this, R.string.task_detail_alert_download_success);
                                } else {
                                    ToastManager.getInstance().showToastById(ViewPagerActivity.this, R.string.task_detail_alert_download_failed);
                                    failedPages = "";
                                }
                            }
                        });
                    }
                } else {
                    // Example: page 3 fails while in the background, so pendingMessage goes from
                    // "" to "、3"; onResume finds it is not the success string and shows the
                    // failure toast.
                    downloadingList.remove(imageUrl);
                    failedPages += "、" + pageNumber;
                    if (isForeground) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastManager.getInstance().showToastById(ViewPagerActivity.this, R.string.task_detail_alert_download_failed);
                            }
                        });
                        // Cleared right after posting, so a later success ending the batch in the
                        // foreground reports success.
                        failedPages = "";
                    } else {
                        pendingMessage += "、" + pageNumber;
                    }
                }
            }
        });
    }

    /**
     * Every dot is first set white and then turned gray unless it is the selected one; pointViews
     * must hold one entry per URL.
     */
    private void updatePointIndicator(int newPosition) {
        for (int i = 0; i < imageList.size(); i++) {
            pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_write);
            if (newPosition != i) {
                pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_gray);
            }
        }
    }

    /**
     * Builds one dot per URL, the first white and the rest gray, each gray dot 20 px to the right
     * of the one before it.
     */
    private void createPointViews() {
        pointViews = new ImageView[imageList.size()];

        for (int i = 0; i < imageList.size(); i++) {
            //声明ImageView
            pointViews[i] = new ImageView(this);

            if (i == 0) {
                //默认第一张图片选中
                pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_write);
            } else {
                //其他未选中图片显示为灰色
                pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_gray);

                //设置距离左边图片的间距，单位是像素
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 0, 0);

                pointViews[i].setLayoutParams(params);

            }
            pointsContainer.addView(pointViews[i]);
        }
        // A single image needs no indicator; an empty list leaves the container visible with no
        // dots.
        if (imageList.size() == 1) {
            pointsContainer.setVisibility(View.GONE);
        } else {
            pointsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the cached file into saveDirectory under a new name and returns false only when an
     * exception is thrown; if the file does not exist nothing is written and true is returned.
     */
    private boolean copyFile(File file, String saveDirectory) {
        String PhotoName;
        try {
            String apkPath = file.getAbsolutePath();
            String mimeType = MimeUtil.getMimeType(apkPath);
            // The subtype part of the MIME result is used as the file extension, with "jpg" when it
            // is empty.
            String imageType = TextUtils.isEmpty(mimeType) ? "jpg" : mimeType.substring(mimeType.lastIndexOf('/') + 1);
            // Example: MIME "image/png" gives "Torsarix<millis>.png"; a time-based name keeps
            // repeated saves from overwriting each other.
            PhotoName = "Torsarix" + System.currentTimeMillis() + "." + imageType;
            if (file.exists()) {
                InputStream localInputStream = new FileInputStream(file);
                FileOutputStream localFileOutputStream = new FileOutputStream(new File(saveDirectory, PhotoName));
                // Copies in 1024-byte chunks until read returns -1, printing the running byte
                // count j.
                byte[] arrayOfByte = new byte[1024];
                int j = 0;
                while (true) {
                    int i = localInputStream.read(arrayOfByte);
                    if (i == -1)
                        break;
                    j += i;
                    System.out.println(j);
                    localFileOutputStream.write(arrayOfByte, 0, i);
                }
                localInputStream.close();
                localFileOutputStream.close();
            }
        } catch (Exception e) {
            LogUtils.logDebug("复制单个文件操作出错");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Starts the video download and keeps the task in downloadTask; every terminal callback resets
     * and clears the task and restores the save button.
     */
    private void downloadVideo(final String videoUrl) {
        downloadTask = AppApi.
                startVideoDownload(videoUrl, "Video", new ResponseCallback<File>() {
                    @Override
                    public void onError(String errCode) {
                        super.onError(errCode);
                        downloading = false;
                        if (isForeground) {
                            showToastResource(R.string.task_detail_alert_download_failed);
                        } else {
                            pendingMessage = getResources().getString(R.string.task_detail_alert_download_failed);
                        }
                        progressText.setVisibility(View.GONE);
                        saveImage.setVisibility(View.VISIBLE);
                        downloadTask.reset();
                        downloadTask = null;
                        saveLayout.setEnabled(true);
                    }

                    @Override
                    public void onEmpty(String errStr) {
                        super.onEmpty(errStr);
                        downloading = false;
                        if (isForeground) {
                            showToastResource(R.string.task_detail_alert_download_failed);
                        } else {
                            pendingMessage = getResources().getString(R.string.task_detail_alert_download_failed);
                        }
                        progressText.setVisibility(View.GONE);
                        saveImage.setVisibility(View.VISIBLE);
                        downloadTask.reset();
                        downloadTask = null;
                        saveLayout.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        downloading = false;
                        if (isForeground) {
                            showToastResource(R.string.task_detail_alert_download_success);
                        } else {
                            pendingMessage = getResources().getString(R.string.task_detail_alert_download_success);
                        }
                        // Has the media scanner index the downloaded file so it appears in the
                        // gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        progressText.setVisibility(View.GONE);
                        saveImage.setVisibility(View.VISIBLE);
                        downloadTask.reset();
                        downloadTask = null;
                        saveLayout.setEnabled(true);
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        downloadVideo(videoUrl);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        downloading = false;
                        if (isForeground) {
                            showToastResource(R.string.task_detail_alert_download_failed);
                        } else {
                            pendingMessage = getResources().getString(R.string.task_detail_alert_download_failed);
                        }
                        progressText.setVisibility(View.GONE);
                        saveImage.setVisibility(View.VISIBLE);
                        downloadTask.reset();
                        downloadTask = null;
                        saveLayout.setEnabled(true);
                    }

                    @Override
                    public void onProgress(double percent) {
                        super.onProgress(percent);
                        LogUtils.logDebug(percent + "progess");
                        Message msg = progressHandler.obtainMessage();
                        msg.obj = "" + (int) percent;
                        progressHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Returns DCIM/Torsarix/ as a string with a trailing slash, creating the folder if it is
     * missing.
     */
    private String getSaveDirectory() {
        File rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String path;
        // When this check is true and DCIM is missing, "/sdcard/" in the path is swapped for
        // "/sdcard-ext/". Otherwise the path is always DCIM/Torsarix/ with a trailing slash.
        if (com.mabeijianxi.smallvideorecord2.DeviceUtils.isZte()) {
            if (rootFile.exists()) {
                path = rootFile + "/Torsarix/";
            } else {
                path = rootFile.getPath().replace("/sdcard/", "/sdcard-ext/") + "/Torsarix/";
            }
        } else {
            path = rootFile + "/Torsarix/";
        }
        //创建文件
        File fileTemp = new File(path);

        //判断目录是否存在，不存在创建一个目录
        if (!fileTemp.exists()) {
            fileTemp.mkdirs();
        }
        return path;
    }
}
