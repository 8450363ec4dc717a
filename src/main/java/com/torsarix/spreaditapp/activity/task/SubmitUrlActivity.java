/*
 * Lets a user submit links to the posts they made for a campaign, or pick one of their Instagram
 * stories, and sends the result to the server. initData reads the campaign id and a share type
 * code per platform from the launching intent, and shows only the matching input rows. In story
 * mode it fetches the story list instead and shows it in a swipeable banner. Page changes and the
 * fetched list reach the UI as ActivityHandler messages, and the current page is kept in the
 * select icon's tag so that a tap can record selectedPosition. submitUrl checks the inputs, posts
 * them as a JSON list of platform/url pairs and handles each server result code, while the share
 * rows open a media picker whose pick is handed to the Instagram or Facebook app.
 */
package com.torsarix.spreaditapp.activity.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.ui.media.StoryBannerHolder;
import app.api.AppApi;
import app.net.http.ResponseCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.user.zone.HowItWorksActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.home.PlateformUrlBean;
import com.torsarix.spreaditapp.bean.task.IGStoryInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.ShareHelper;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitUrlActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Sent with both server requests. It is read from intent_key_str1 in initData.
     */
    private String campaignId;
    private String campaignCode;
    private View divider, verticalDivider;
    private LinearLayout fbLayout, insLayout, shareInsLayout, shareFbLayout,storyPhotoLayout, pointsLayout;
    private EditText fbUrlInput, insUrlInput,fbPageUrlInput;
    private TextView instagramAccountText, facebookAccountText,facebookPageText, titleText,attentionText;
    /**
     * The value "1" marks the task media as an image. Any other value is treated as video, both
     * when listing files in the picker and when sharing.
     */
    private String fileType;
    private String fbShareType,igShareType,fbPageShareType, igStoryShareType;
    /**
     * Share type codes. Each platform row is shown only when its own intent extra equals its own
     * code: "1" for Facebook, "2" for Instagram, "3" for Instagram story and "4" for Facebook
     * page.
     */
    private final String typeCodeOne = "1";
    private final String typeCodeTwo = "2";
    private final String typeCodeThree = "3";
    private final String typeCodeFour = "4";
    private ImageView wrongInsIcon, wrongFbIcon,wrongFbPageIcon,howIcon,selectIcon;
    private TextView submitButton;

    private String storyCampaignFlag;//是否Story任务
    private ConvenientBanner storyBanner;//轮播
    private ActivityHandler handler;//切换Item Msg

    private ImageView[] pointImages;
    /**
     * Replaced by the story response. The banner, the dots and selectedPosition all index into
     * this list.
     */
    private List<IGStoryInfo.StoryInfo> storyList = new ArrayList<>();
    private TextView timeText;//story创建时间
    /**
     * -1 means nothing is chosen yet. In story mode submitUrl refuses to send until a tap on the
     * select icon sets it.
     */
    private int selectedPosition = -1;//选中的story item 位置

    /**
     * Carries UI updates from page changes and from the story request onto the looper that was
     * current when it was built. The weak reference lets the activity be collected, and a message
     * that arrives after that is dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<SubmitUrlActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubmitUrlActivity activity = activityRef.get();
            switch (msg.what) {
                case 0://切换item
                    if (activity != null) {
                        // arg1 carries the banner page index passed from onPageSelected.
                        activity.showStoryItem(msg.arg1);
                    }
                    break;
                case 1://更新story item
                    if (activity != null) {
                        activity.setupBanner();
                    }
                    break;
            }
        }

        private ActivityHandler(SubmitUrlActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    protected void initData() {
        // The extras are read by fixed keys, so a caller must put the campaign id, the accounts,
        // the file type and the share type codes under exactly these names.
        campaignId = getIntent().getStringExtra("intent_key_str1");
        storyCampaignFlag = getIntent().getStringExtra("igStoryCampaign");
        String instagramAccount = getIntent().getStringExtra("intent_key_str2");
        String facebookAccount = getIntent().getStringExtra("intent_key_str3");
        String IgStoryAccount = getIntent().getStringExtra("intent_key_str5");//Story
        String facebookPageAccount = getIntent().getStringExtra("intent_key_str6");

        campaignCode = getIntent().getStringExtra("intent_key_str7");
        fbShareType = getIntent().getStringExtra("FbShareType");
        igShareType = getIntent().getStringExtra("IgShareType");
        igStoryShareType = getIntent().getStringExtra("IgStoryShareType");//Story
        fbPageShareType = getIntent().getStringExtra("fbPageType");

        // Missing share types become empty strings, so the equals checks below never run on null.
        // An empty value matches no code and keeps its row hidden.
        if(fbShareType==null)fbShareType="";
        if(igShareType==null)igShareType="";
        if(igStoryShareType==null)igStoryShareType="";
        if(fbPageShareType==null)fbPageShareType="";

        fileType = getIntent().getStringExtra("intent_key_str4");
        LogUtils.logDebug("mCampaignId --> : " + campaignId);
        LogUtils.logDebug("mInstagramAccount --> : " + instagramAccount);
        LogUtils.logDebug("mFacebookAccount --> : " + facebookAccount);
        LogUtils.logDebug("mFileType --> : " + fileType);

        // Uses the views looked up in initView, so initView has to run before this method.
        if (fbShareType.equals(typeCodeOne)) {
            fbLayout.setVisibility(View.VISIBLE);
            shareFbLayout.setVisibility(View.VISIBLE);
            facebookAccountText.setText(facebookAccount);
        }
        if(fbPageShareType.equals(typeCodeFour)){
            findViewById(R.id.llFbPage).setVisibility(View.VISIBLE);
            shareFbLayout.setVisibility(View.VISIBLE);
            facebookPageText.setText(facebookPageAccount);
        }

        if (igShareType.equals(typeCodeTwo)) {
            instagramAccountText.setText(instagramAccount);
            insLayout.setVisibility(View.VISIBLE);
            shareInsLayout.setVisibility(View.VISIBLE);
        }
        //Story
        if(igStoryShareType.equals(typeCodeThree)){
            // When both the Instagram code and the story code are set, this overwrites the account
            // text set just above with the story account.
            instagramAccountText.setText(IgStoryAccount);
            insLayout.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_type)).setText(R.string.task_detail_ig_story);
        }
        // The dividers appear only when both the Instagram post row and the Facebook post row are
        // visible. The Facebook page row and the story row never show them.
        if (igShareType.equals(typeCodeTwo) && fbShareType.equals(typeCodeOne)) {
            divider.setVisibility(View.VISIBLE);
            verticalDivider.setVisibility(View.VISIBLE);
        }
        // Story mode hides the link inputs, shows the story banner and its dot indicator, and
        // starts the story request at once.
        if (!TextUtils.isEmpty(storyCampaignFlag)&&storyCampaignFlag.equals("Y")) {//story submit url view
            attentionText.setText(getResources().getString(R.string.task_detail_submit_story_description_content));
            titleText.setText(getResources().getString(R.string.message_title_input_story_link));
            storyPhotoLayout.setVisibility(View.VISIBLE);
            pointsLayout.setVisibility(View.VISIBLE);

            findViewById(R.id.ll_input_link).setVisibility(View.GONE);
            findViewById(R.id.tv_have_not_posted).setVisibility(View.GONE);
            findViewById(R.id.divider1).setVisibility(View.GONE);
            loadIgStoryInfo();
            storyBanner.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself on its first call, so the height is set once,
                    // after layout has given the banner a width.
                    storyBanner.getViewTreeObserver().removeOnPreDrawListener(this);

                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) storyBanner.getLayoutParams();
                    // Sizes the banner to a 9:16 portrait frame in whole pixels: a width of 1080
                    // gives 1080*16/9 = 1920.
                    linearParams.height = storyBanner.getWidth() * 16 / 9;
                    storyBanner.setLayoutParams(linearParams);
                    return true;
                }
            });

        }
        handler = new ActivityHandler(this);
        // The tag holds the current page index plus one. Starting it at 1 means a tap before any
        // swipe selects page 0.
        selectIcon.setTag(1);
    }

    @Override
    protected void initListener() {
        howIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        shareInsLayout.setOnClickListener(this);
        shareFbLayout.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        // Page changes go to onPageSelected, which moves the indicator dot and updates the shown
        // story's time and tick.
        storyBanner.setOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        fbLayout = findViewById(R.id.llFb);
        fbUrlInput = findViewById(R.id.etFbUrl);
        wrongFbIcon = findViewById(R.id.ivWrongUrlFb);
        wrongFbPageIcon = findViewById(R.id.ivWrongUrlFbPage);
        selectIcon = findViewById(R.id.img_select);
        instagramAccountText = findViewById(R.id.tvInstagramAccount);
        divider = findViewById(R.id.divider);
        verticalDivider = findViewById(R.id.viewVertical);
        insLayout = findViewById(R.id.llIns);
        insUrlInput = findViewById(R.id.etInsUrl);
        fbPageUrlInput = findViewById(R.id.etFbPageUrl);
        wrongInsIcon = findViewById(R.id.ivWrongUrlIns);
        facebookAccountText = findViewById(R.id.tvFaceBookAccount);
        facebookPageText = findViewById(R.id.tvFaceBookPage);
        howIcon = findViewById(R.id.ivHow);
        shareFbLayout = findViewById(R.id.llShareFB);
        storyPhotoLayout = findViewById(R.id.ll_story_photo);
        shareInsLayout = findViewById(R.id.llShareIns);
        submitButton = findViewById(R.id.tvSubmit);
        attentionText = findViewById(R.id.tv_attention);
        storyBanner = findViewById(R.id.story_banner);
        titleText = findViewById(R.id.tv_title);

        pointsLayout = findViewById(R.id.llPoints);
        timeText = findViewById(R.id.tv_time);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Ignores page events until a story has loaded, because showStoryItem reads storyList at
        // the given index.
        if (storyList == null || storyList.size() <= 0) {
            return;
        }
        //设置指示器
        highlightPoint(i);
        //更新item内容
        if (handler != null) {
            // The item update is posted to the handler rather than applied directly, so
            // showStoryItem runs when the handler processes the message.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = i;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves resultCode unequal to RESULT_OK and does nothing. Only the first
        // picked item is shared, even though the picker allows several.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            if (images.size() <= 0) {
                return;
            }
            String shareImage = images.get(0).getPath();
            File file = new File(shareImage);
            Uri uri = Uri.fromFile(file);

            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.torsarix.spreaditapp.fileprovider", file);
            }

            // The request code tells which row opened the picker: 1001 targets the Instagram
            // package and 1002 the Facebook package. A fileType of "1" shares the pick as an image
            // and any other value as a video, the same test openGallery2 used to choose what to
            // list.
            switch (requestCode) {
                case 1001:
                    if(TextUtils.equals(fileType, String.valueOf(1))) {
                        ShareHelper.shareImage(activity, uri, "com.instagram.android", getString(R.string.invite_share));
                    }else {
                        ShareHelper.shareVideo(activity, uri,"com.instagram.android",getString(R.string.invite_share));
                    }
                    break;
                case 1002:
                    if(TextUtils.equals(fileType, String.valueOf(1))) {
                        ShareHelper.shareImage(activity, uri, "com.facebook.katana", getString(R.string.invite_share));
                    }else {
                        ShareHelper.shareVideo(activity, uri,"com.facebook.katana",getString(R.string.invite_share));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the help icon, the submit button, both share rows and the story
        // select icon, and dispatches on the view id.
        switch (view.getId()) {
            case R.id.ivHow:
                launchIntent(new Intent(activity, HowItWorksActivity.class)
                        .putExtra("intent_key_int1", 6));
                break;
            case R.id.tvSubmit:
                AnalyticsLogger.logButtonTouch(this, submitButton.getText().toString().toUpperCase(),
                        campaignId, campaignCode);
                submitUrl();
                break;
            case R.id.llShareFB:
                openGallery2(1002);
                break;
            case R.id.llShareIns:
                openGallery2(1001);
                break;
            // Records the page shown now as the selection. The tag holds index + 1, so a tag of 3
            // sets selectedPosition to 2. The tick stays until showStoryItem redraws the icon for
            // another page.
            case R.id.img_select:
                selectIcon.setBackgroundResource(R.mipmap.tick);
                selectedPosition = (int)selectIcon.getTag()-1;
                break;
        }

    }

    /**
     * The layout must be set before findViewById in initView can find any of the views used by
     * this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_url);
        initTitle(R.string.task_detail_title_submit_url);
    }


    /**
     * Story mode sends only the chosen story's url, under platform "2", with no check on the url
     * itself. Normal mode needs a non-empty trimmed url for each visible row and stops with a
     * toast at the first empty one.
     */
    private void submitUrl() {

        List<PlateformUrlBean> plateformUrlList = new ArrayList<>();
        final String insUrl = TextViewUtils.getTrimmedText(insUrlInput);
        final String fbUrl = TextViewUtils.getTrimmedText(fbUrlInput);
        final String fbPageUrl = TextViewUtils.getTrimmedText(fbPageUrlInput);
        if(!TextUtils.isEmpty(storyCampaignFlag)&&storyCampaignFlag.equals("Y")){//story，不用验证方式和url格式
            if(selectedPosition==-1){
                showToastResource(R.string.task_detail_select_story);
                return;
            }else {
                plateformUrlList.add(new PlateformUrlBean(String.valueOf(2), storyList.get(selectedPosition).getStoryUrl()));
            }
        }else {//普通任务，验证url不为空
            if (typeCodeTwo.equals(igShareType)) {
                if (TextUtils.isEmpty(insUrl)) {
                    showToastResource(R.string.task_detail_submit_url_placeholder);
                    return;
                }else {
                    // Platform codes in the request differ from the intent's share type codes.
                    // Instagram share type "2" is sent as "1", story "3" as "2", Facebook "1" as
                    // "0" and Facebook page "4" as "3".
                    plateformUrlList.add(new PlateformUrlBean(String.valueOf(1), insUrl));
                }
            }

            //IG Story
            if(typeCodeThree.equals(igStoryShareType)) {
                // The story row reuses the Instagram input. With both Instagram codes set, the
                // same text is added twice, once as "1" and once as "2".
                if (TextUtils.isEmpty(insUrl)) {
                    showToastResource(R.string.task_detail_submit_story_placeholder);
                    return;
                }else {
                    plateformUrlList.add(new PlateformUrlBean(String.valueOf(2), insUrl));
                }
            }


            if (typeCodeOne.equals(fbShareType)) {
                if (TextUtils.isEmpty(fbUrl)) {
                    showToastResource(R.string.task_detail_submit_url_placeholder);
                    return;
                }else {
                    plateformUrlList.add(new PlateformUrlBean(String.valueOf(0), fbUrl));
                }
            }

            if(typeCodeFour.equals(fbPageShareType)){
                if (TextUtils.isEmpty(fbPageUrl)) {
                    showToastResource(R.string.task_detail_submit_url_placeholder);
                    return;
                }else {
                    plateformUrlList.add(new PlateformUrlBean(String.valueOf(3), fbPageUrl));
                }
            }
        }
        // The inputs are locked while the request runs. The onError, onEmpty, onFailure and
        // default error paths unlock them again. Success leaves them locked, and the popup's OK
        // button finishes the screen.
        insUrlInput.setEnabled(false);
        fbPageUrlInput.setEnabled(false);
        fbUrlInput.setEnabled(false);
        wrongInsIcon.setVisibility(View.INVISIBLE);
        wrongFbIcon.setVisibility(View.INVISIBLE);
        wrongFbPageIcon.setVisibility(View.INVISIBLE);

        Map<String, String> map = new HashMap<>();
        map.put("campaignId", campaignId);
        // The whole list goes as one JSON array string under the campaignUrl key, with one element
        // per platform/url pair.
        map.put("campaignUrl", JSON.toJSONString(plateformUrlList));
        AppApi.requestApp020(map, new LoadingDialog(activity),
                new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
                }) {
                    @Override
                    public void onError(String remoteAddr) {
                        super.onError(remoteAddr);
                        showToast(remoteAddr);
                        insUrlInput.setEnabled(true);
                        fbPageUrlInput.setEnabled(true);
                        fbUrlInput.setEnabled(true);
                    }

                    @Override
                    public void onEmpty(String param) {
                        super.onEmpty(param);
                        showToast(param);
                        insUrlInput.setEnabled(true);
                        fbUrlInput.setEnabled(true);
                        fbPageUrlInput.setEnabled(true);
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // A retry rebuilds the request from the inputs' current text and runs the
                        // same checks again.
                        submitUrl();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        View contentView = LayoutInflater.from(activity).inflate(
                                R.layout.popup_task_submiturl, null);
                        // The OK button broadcasts a refresh flag, opens MainActivity and finishes
                        // this screen. Until it is tapped, the user stays here with the inputs
                        // locked.
                        PopupWindow popupWindow = new UserTierTipsPopup().createPopupWindow(contentView, true);
                        contentView.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent("com.torsarix.spreaditapp.myzone_update");
                                intent.putExtra("intent_key_boolean", true);
                                sendBroadcast(intent);
                                launchActivity(MainActivity.class);
                                finish();
                            }
                        });
                        popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void onFailure(String code, String param) {
                        super.onFailure(code, param);
                        showToast(param);
                        insUrlInput.setEnabled(true);
                        fbPageUrlInput.setEnabled(true);
                        fbUrlInput.setEnabled(true);
                    }

                    @Override
                    public void onErrorCode(String code, String param, String description) {
                        super.onErrorCode(code, param, description);
                        // Rejected fields are set to the placeholder text from resources, so a new
                        // url has to be entered.
                        String emptyUrl = getString(R.string.empty_text_holder);
                        switch (code) {
                            // 60006 rejects every field at once. All three inputs are cleared,
                            // unlocked and marked with the wrong-url icon.
                            case "60006":
                                showToast(param);
                                fbUrlInput.setText(emptyUrl);
                                insUrlInput.setText(emptyUrl);
                                fbPageUrlInput.setText(emptyUrl);
                                insUrlInput.setEnabled(true);
                                fbUrlInput.setEnabled(true);
                                fbPageUrlInput.setEnabled(true);
                                wrongInsIcon.setVisibility(View.VISIBLE);
                                wrongFbIcon.setVisibility(View.VISIBLE);
                                wrongFbPageIcon.setVisibility(View.VISIBLE);
                                break;
                            // The campaign-state codes 60040, 60046, 60050 and 60051 only show a
                            // message and leave every input disabled.
                            case "60040":
                            case "60046":
                                showToastResource(R.string.champaign_unactive);
                                break;
                            // Only the named field is unlocked, cleared and marked. The other
                            // inputs stay disabled.
                            case "60042":
                                //fbUrl验证失败
                                showToast(param);
                                fbUrlInput.setEnabled(true);
                                fbUrlInput.setText(emptyUrl);
                                wrongFbIcon.setVisibility(View.VISIBLE);
                                break;
                            case "60043":
                                //insUrl验证失败
                                showToast(param);
                                insUrlInput.setEnabled(true);
                                insUrlInput.setText(emptyUrl);
                                wrongInsIcon.setVisibility(View.VISIBLE);
                                break;
                            case "60050":
                                //活动到期
                                showToastResource(R.string.active_over);
                                break;
                            case "60051":
                                // 活动暂停
                                showToastResource(R.string.task_suspended);
                                break;
                            // These three codes open the same popup and differ only in the value
                            // passed to MyBindInformationActivity: 61008 gives 2, 60052 gives 1
                            // and 60053 gives 0. The inputs stay disabled.
                            case "61008":
                                showExpiredDialog(2, param);
                                break;
                            case "60052":
                                showExpiredDialog(1, param);
                                break;
                            case "60053":
                                showExpiredDialog(0, param);
                                break;
                            // Any code not listed just unlocks the inputs for another try, with no
                            // message from this method.
                            default:
                                insUrlInput.setEnabled(true);
                                fbUrlInput.setEnabled(true);
                                fbPageUrlInput.setEnabled(true);
                                break;
                        }
                    }
                });
    }

    //story 轮播相关
    private void loadIgStoryInfo() {
        // A non-empty story list replaces storyList, and a handler message then builds the banner.
        // An empty or missing list shows the empty state instead and blocks the submit button.
        Map<String, String> map = new HashMap<>();
        map.put("campaignId", campaignId);
        AppApi.getIgStoryInfo(map, new LoadingDialog(activity),
                new ResponseCallback<IGStoryInfo>(new TypeReference<ContentResponse<IGStoryInfo>>() {
                }) {
                    @Override
                    public void onError(String remoteAddr) {
                        super.onError(remoteAddr);
                        showToast(remoteAddr);
                    }

                    @Override
                    public void onEmpty(String param) {
                        super.onEmpty(param);
                        showToast(param);
                    }

                    @Override
                    public void onSuccess(IGStoryInfo data) {
                        super.onSuccess(data);
                        if (storyList != null && data.getStories() != null && data.getStories().size() > 0) {
                            //更新view
                            storyList.clear();
                            storyList = data.getStories();
                            Message msg = new Message();
                            msg.what = 1;
                            // The handler's what = 1 branch calls setupBanner.
                            handler.sendMessage(msg);
                        }else {
                            //story为空状态页面
                            findViewById(R.id.ll_no_story).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_time).setVisibility(View.GONE);
                            storyBanner.setVisibility(View.GONE);
                            // setClickable(false) makes the button ignore taps, and the grey
                            // background shows it, so nothing can be submitted without a story.
                            submitButton.setClickable(false);
                            submitButton.setBackgroundColor(getResources().getColor(R.color.colorCCC));
                        }
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        loadIgStoryInfo();
                    }

                    @Override
                    public void onFailure(String code, String param) {
                        super.onFailure(code, param);
                        showToast(param);
                    }

                    @Override
                    public void onErrorCode(String code, String param, IGStoryInfo data) {
                        super.onErrorCode(code, param, data);
                        // Among error codes this request handles only 60052, opening the popup
                        // with value 1. Other codes get only the base callback.
                        if ("60052".equals(code)) {
                            showExpiredDialog(1, param);
                        }
                    }
                });
    }

    //设置banner和指示器
    private void setupBanner() {
        // The banner is given storyList itself, and each page is drawn by a new StoryBannerHolder.
        // The dots are then rebuilt to match the same list.
        storyBanner.setPages(new CBViewHolderCreator<StoryBannerHolder>() {
           @Override
           public StoryBannerHolder createHolder() {
               return new StoryBannerHolder();
           }
        }, storyList);
        buildPointIndicator();
    }

    //动态添加指示器
    private void buildPointIndicator() {
        if (storyList == null || storyList.size() <= 0) {
            return;
        }
        // Old dots are removed first, so a rebuild does not append a second set.
        pointsLayout.removeAllViews();
        // The array is created only on the first build and is sized to the list at that time.
        if (pointImages == null) {
            pointImages = new ImageView[storyList.size()];
        }

        for (int i = 0; i < storyList.size(); i++) {
            pointImages[i] = new ImageView(this);
            // The first dot starts pink to match page 0. Each later dot starts white and gets a 20
            // px left margin, since setMargins takes pixels.
            if (i == 0) {
                pointImages[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            } else {
                pointImages[i].setBackgroundResource(R.drawable.shape_origin_point_white);
                //设置指示器两两之间的间隔
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                pointParams.setMargins(20, 0, 0, 0);
                pointImages[i].setLayoutParams(pointParams);
            }
            pointsLayout.addView(pointImages[i]);
        }
        //限制只有一个item的时候不可以自动轮播
        if (storyList.size() == 1) {
            storyBanner.setCanLoop(false);
        } else {
            storyBanner.setCanLoop(true);
        }
    }

    //切换Story item 的同时改变指示器
    private void highlightPoint(int i) {
        if (storyList == null) {
            return;
        }
        // Each dot is set pink and then reset to white unless it is dot i, leaving only dot i
        // highlighted. For i = 2 with 4 dots, dots 0, 1 and 3 end white.
        for (int k = 0; k < storyList.size(); k++) {
            if (pointImages != null) {
                pointImages[k].setBackgroundResource(R.drawable.shape_origin_point_pink);
                if (i != k) {
                    pointImages[k].setBackgroundResource(R.drawable.shape_origin_point_white);
                }
            }
        }
    }

    /**
     * 打开储存多媒体文件
     */
    private void openGallery2(int id) {
        //使用PictureSelector处理图片选择
        PictureSelector.create(this)
                .openGallery(TextUtils.equals(fileType, String.valueOf(1)) ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())
                .minSelectNum(1)// 图片最小的选择数量
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)//多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(false)//是否显示拍照按钮
                .compress(false)// 是否压缩
                .glideOverride(240, 240)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片
                .forResult(id);//结果回调onActivityResult code
    }

    /**
     * Shows a bottom popup whose content is the server's message. Confirming opens
     * MyBindInformationActivity with the given value under intent_key_int1 and a true flag.
     * onCancel does nothing here.
     */
    private void showExpiredDialog(int query, String param) {
        UserTierTipsPopup p = new UserTierTipsPopup();
        p.showStandardPopup(this, R.string.task_expired_title, R.string.task_expired_warning, 0, R.string.link, true,
                new UserTierTipsPopup.PopupActionListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(activity, MyBindInformationActivity.class);
                        intent.putExtra("intent_key_int1", query);
                        intent.putExtra("intent_key_boolean", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        p.setContent(param)
                .showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 切换item显示内容
     *
     * @param position banner当前位置
     */
    private void showStoryItem(int position) {
        //当前位置
        selectIcon.setTag(position+1);
        //设置创建时间
        timeText.setText(storyList.get(position).getCreateTime());
        // A tick appears only when the page shown is the recorded selection, otherwise the grey
        // circle, so swiping away and back keeps the tick on the chosen story.
        if(selectedPosition==position){//选中显示对勾
            selectIcon.setBackgroundResource(R.mipmap.tick);
        }else {//默认是一个灰色圆圈
            selectIcon.setBackgroundResource(R.drawable.shape_stroke_circle_gray);
        }
    }

}
