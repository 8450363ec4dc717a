/*
 * Shows and changes the bind state of one social platform account, chosen by an integer intent
 * extra of 0, 1 or 2, each with its own title, label and icon. initData sets up the header and
 * calls loadBindInfo, whose success path passes the list to handleBindInfo. That method fills
 * shared fields (bind URLs, counts, name, conditions), which refreshBindState then draws into
 * either the bound or the unbound layout. The next button's text decides the action: while it
 * reads the link string, onNext opens BindActivity with the platform's URL; otherwise it sends the
 * unbind request. Results for request code 4 come back through onActivityResult and redraw the
 * state without reloading.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.net.RetryListener;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.WebViewActivity;
import com.torsarix.spreaditapp.activity.user.bind.BindActivity;
import com.torsarix.spreaditapp.activity.user.register.BaseRegisterActivity;
import com.torsarix.spreaditapp.bean.BindInformation;
import com.torsarix.spreaditapp.bean.bind.BindResult;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.UrlBuilder;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.load.LoadingView;

import app.api.AppApi;
import app.net.http.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述： 绑定
 */
public class MyBindInformationActivity extends BaseRegisterActivity implements View.OnClickListener {

    /**
     * Selects the platform as 0, 1 or 2. It is also used as a list index into the loaded bind
     * information and sent, sometimes transformed, as the unbind type.
     */
    private int platformType;

    // ins绑定链接
    private String insBindUrl;

    /**
     * Bind URL for type 0, filled by handleBindInfo and used by onNext and by the prompt's OK
     * button; it stays null until a load succeeds.
     */
    private String fbBindUrl;

    // fb主页绑定链接
    private String pageBindUrl;

    /**
     * Name of the bound account; when the load returns an empty name, handleBindInfo draws the
     * unbound state.
     */
    private String bindName;

    //绑定了两个账号，另外一个name
    private String otherBindName;

    private LinearLayout unbindLayout;
    private LinearLayout bindLayout;
    private TextView tipsView;
    private TextView whyCreatorView;
    private TextView bindNameView;
    private TextView followersView;
    private TextView likesView;
    private TextView categoryView;
    private LoadingView loadingView;
    private ImageView headerPicture;
    private ImageView platformIcon;
    private TextView platformName;
    private LinearLayout platformLayout;
    private LinearLayout selectWayLayout;

    /**
     * Lines shown in tipsView while unbound; the platform layout is shown only when this list is
     * non-empty.
     */
    private List<String> conditions;
    private LinearLayout bindContentLayout;

    /**
     * Values kept from the last load or bind result so that refreshBindState can draw the bound
     * view.
     */
    private String headerUrl;
    private String category;
    private String followers;
    private String avgLikes;
    /**
     * Set from the intent extra or after a successful bind. While it is true, handleBindInfo draws
     * the unbound state even when a name exists. onNewIntent clears it.
     */
    private boolean justBound = false;


    @Override
    protected void initData() {
        // The next button starts in link mode; onNext compares its text with this string to choose
        // between linking and unlinking.
        nextText.setText(R.string.link_capital);
        // Defaults to 0 when the extra is absent; any value other than 0, 1 or 2 leaves the title,
        // label and icon unset.
        platformType = getIntent().getIntExtra("intent_key_int1", 0);
        justBound = getIntent().getBooleanExtra("intent_key_boolean", false);
        if (platformType == 0) {
            initTitle(R.string.platform_fb_account);
            platformName.setText(R.string.fb);
            platformIcon.setImageResource(R.mipmap.ic_facebook);
        } else if (platformType == 1) {
            initTitle(R.string.my_instagram_title);
            platformName.setText(R.string.ins);
            platformIcon.setImageResource(R.mipmap.ic_instagram);
        } else if (platformType == 2) {
            initTitle(R.string.platform_fb_page);
            platformName.setText(R.string.platform_fb_page);
            platformIcon.setImageResource(R.mipmap.fb_page_white);
        }
        // Loading finishes in a callback, so the bind state is drawn only once handleBindInfo
        // receives the list.
        loadBindInfo();
        setNextEnabled(true);
    }

    @Override
    protected void initListener() {
        whyCreatorView.setOnClickListener(this);
        // A retry from the loading view repeats the whole load.
        loadingView.addRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadBindInfo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, for any request code, reports cancelled to the caller.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                // Name, counts and category are overwritten from the result before the outcome is
                // checked, so they stay replaced even on failure. headerUrl is not read from the
                // result, so the image from the last load is kept.
                BindResult bindResult = (BindResult) data.getSerializableExtra("bind_result_info");
                String actionName = data.getStringExtra("actionName");
                if (bindResult != null) {
                    String result = bindResult.getResult();
                    bindName = bindResult.getName();
                    followers = bindResult.getFollowers();
                    avgLikes = bindResult.getAvgLikes();
                    category = bindResult.getCategory();
                    // Only the bindSocial action redraws the screen; a result object with any
                    // other action changes the fields but not the views.
                    if ("bindSocial".equals(actionName)) {
                        if (result != null) {
                            switch (result) {
                                // On success the caller gets RESULT_OK and a broadcast carrying
                                // extra value 1, and the bound view is drawn.
                                case "success":
                                    AnalyticsLogger.logSocialMediaBind(activity,String.valueOf(platformType), PreferenceStore.getInstance().getValue(this, "IS_OLD_ACCOUNT", String.class));
                                    justBound = true;
                                    setResult(Activity.RESULT_OK);
                                    sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update").putExtra("intent_key_int1", 1));
                                     refreshBindState(true);
                                    break;
                                case "failure":
                                case "error":
                                    setResult(Activity.RESULT_CANCELED);
                                    refreshBindState(false);
                                    break;
                                default:
                                    refreshBindState(false);
                            }
                        } else {
                            refreshBindState(false);
                        }
                    }
                } else if ("lackOfAuthority".equals(actionName)) {
                    // The retry event is logged only when the stored account flag is not "Y", the
                    // same check handlePlatformPermission uses.
                    if (!"Y".equals(PreferenceStore.getInstance().getValue(this, "IS_OLD_ACCOUNT", String.class))) {
                        AnalyticsLogger.logRegBindIgSdkTryAgain(this);
                    }
                    if (platformType == 1) {
                        BindActivity.start(activity, insBindUrl, true, true, "1");
                    } else if (platformType == 2) {
                        BindActivity.start(activity, pageBindUrl, true, true, "2");
                    }
                }
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onClick(View v) {
        // The two account-type rows registered in initView also route here, but only the
        // why-creator id has an action.
        int id = v.getId();
        if (id == R.id.tv_why_creator) {
            // Opens a web page whose URL is built by UrlBuilder from a fixed path; the second
            // extra is an empty string.
            launchIntent(new Intent(activity, WebViewActivity.class)
                    .putExtra("intent_key_int1", UrlBuilder.buildUrl(activity, "/si_app/oauth/html/WHY_CREATOR"))
                    .putExtra("intent_key_int2", ""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_instagram);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent clears the just-bound flag, so the reload shows the loaded bind state as it
        // is.
        justBound = false;
        loadBindInfo();
    }


    @Override
    protected void initView() {
        super.initView();
        platformLayout = (LinearLayout) findViewById(R.id.llBindPlatformLayout);
        selectWayLayout = (LinearLayout) findViewById(R.id.ll_go_select_bing_way);
        bindContentLayout = (LinearLayout) findViewById(R.id.ll_bind_content);
        tipsView = (TextView) findViewById(R.id.tvBindTips);
        bindLayout = (LinearLayout) findViewById(R.id.llBind);
        likesView = (TextView) findViewById(R.id.tvLikes);
        categoryView = (TextView) findViewById(R.id.tvCategory);
        followersView = (TextView) findViewById(R.id.tvFollowers);
        bindNameView = (TextView) findViewById(R.id.tvBindName);
        headerPicture = (ImageView) findViewById(R.id.ivHeadPicture);
        unbindLayout = (LinearLayout) findViewById(R.id.llUnBind);
        platformName = (TextView) findViewById(R.id.tvPlatform);
        platformIcon = (ImageView) findViewById(R.id.ivPlatform);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        whyCreatorView = (TextView) findViewById(R.id.tv_why_creator);

        findViewById(R.id.ll_bussiness).setOnClickListener(this);
        findViewById(R.id.ll_personal_account).setOnClickListener(this);
    }

    /**
     * 跳转
     */
    @Override
    public void onNext(View v) {
        // The button text acts as the mode flag. refreshBindState sets it to link or unlink, so
        // the text, not a field, decides the action.
        if (TextUtils.equals(nextText.getText().toString(), getString(R.string.link_capital))) {
            if (platformType == 0) {
                // If no load has succeeded yet, the URL passed here is still null.
                BindActivity.start(activity, fbBindUrl, true, true, "0");
            } else if (platformType == 1) {
                BindActivity.start(activity, insBindUrl, true, true, "1");
            } else {
                // Any platform other than 0 and 1 falls through to the page URL.
                BindActivity.start(activity, pageBindUrl, true, true, "2");
            }
            //FB 和 IG埋点
            handlePlatformPermission(platformType);
        } else {
            unbindAccount();
        }
    }

    /**
     * 刷新账号绑定状态
     */
    private void refreshBindState(boolean isBind) {
        // Both states show the content layout and hide the way-selection layout.
        bindContentLayout.setVisibility(View.VISIBLE);
        selectWayLayout.setVisibility(View.GONE);
        if (isBind) {//已绑定
            bindLayout.setVisibility(View.VISIBLE);
            unbindLayout.setVisibility(View.GONE);
            platformLayout.setVisibility(View.GONE);
            // Uses headerUrl from the last load, with the default header resource passed as the
            // placeholder.
            ImageLoader.loadImageTransformed(activity, headerUrl, headerPicture, R.mipmap.ic_user_default_header);
            bindNameView.setText(bindName);
            // The switch below overwrites this choice for 0, 1 and 2, so it matters only for other
            // platform values.
            int followersTextId = platformType == 1 ? R.string.register_followers : R.string.register_friends;
            switch (platformType) {
                case 1:
                    followersTextId = R.string.register_followers;
                    break;
                case 2:
                    followersTextId = R.string.register_fans;
                    // The category line is written only for platform 2 and only when the category
                    // is non-empty; otherwise the view keeps its previous text.
                    if (!TextUtils.isEmpty(category)) {
                        categoryView.setText(getString(R.string.register_category));
                        categoryView.append(category);
                    }
                    break;
                case 0:
                    followersTextId = R.string.register_friends;
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(followers)) {
                followersView.setText(getString(followersTextId));
                // The count string goes through StringUtils.parseInt before display rather than
                // being shown raw.
                followersView.append(String.valueOf(StringUtils.parseInt(followers)));
            }
            if (!TextUtils.isEmpty(avgLikes)) {
                likesView.setText(getString(R.string.register_avg));
                likesView.append(String.valueOf(StringUtils.parseInt(avgLikes)));
            }
            // With the text set to unlink, the next onNext call unbinds.
            nextText.setText(R.string.unlink_capital);
        } else {//未绑定
            bindLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            // Conditions come from the last load; when there are none, the platform layout is
            // hidden.
            if (conditions != null && conditions.size() > 0) {
                platformLayout.setVisibility(View.VISIBLE);
                showConditions();
            } else {
                platformLayout.setVisibility(View.GONE);
            }
            // Returning the text to link makes the next onNext call open the bind flow again.
            nextText.setText(R.string.link_capital);
        }
    }

    /**
     * 加载绑定信息
     */
    private void loadBindInfo() {
        // Sends an empty parameter map with the loading view; both retry paths re-enter this
        // method.
        AppApi.getBindInformation(new HashMap<String, String>(), loadingView, new ResponseCallback<List<BindInformation>>(new TypeReference<ContentResponse<List<BindInformation>>>() {
        }) {
            @Override
            public void onError(String error) {
                super.onError(error);
                showToast(error);
            }

            @Override
            public void onEmpty(String dynamic) {
                super.onEmpty(dynamic);
            }

            @Override
            public void onSuccess(List<BindInformation> bindInformations) {
                super.onSuccess(bindInformations);
                // Only the success path draws the state; empty and error-code responses leave the
                // screen as it is.
                handleBindInfo(bindInformations);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                loadBindInfo();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                showToast(errorMessage);
            }

            @Override
            public void onErrorCode(String errorCode, String errorMessage, List<BindInformation> bindInformations) {
                super.onErrorCode(errorCode, errorMessage, bindInformations);
            }
        });
    }

    /**
     * 取消绑定
     */
    private void unbindAccount() {
        Map<String, String> paramMap = new HashMap<>();
        // Type mapping: 2 stays 2, and otherwise 1 - platformType swaps 0 and 1. For example,
        // platform 0 sends "1" and platform 1 sends "0".
        if (platformType == 2) {
            paramMap.put("type", "" + platformType);
        } else {
            paramMap.put("type", "" + (1 - platformType));
        }
        // A new loading dialog is created for each call, including retries, which call this method
        // again.
        AppApi.requestApp035(paramMap, new LoadingDialog(activity), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onError(String error) {
                super.onError(error);
                showToast(error);
            }

            @Override
            public void onEmpty(String errorMessage) {
                super.onEmpty(errorMessage);
                showToast(errorMessage);
            }

            @Override
            public void onSuccess(String bindInformation) {
                super.onSuccess(bindInformation);
                // After unbinding, the screen returns to the unbound view and the caller gets
                // RESULT_CANCELED.
                refreshBindState(false);
                setResult(Activity.RESULT_CANCELED);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                showToast(errorMessage);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                unbindAccount();
            }

            @Override
            public void onErrorCode(String errorCode, String micErrorCode, String errorMessage) {
                super.onErrorCode(errorCode, micErrorCode, errorMessage);
                // Code 60036 leads to the bind-other prompt, which appears only when otherBindName
                // is empty. Code 60049 shows a fixed message, and other codes get no handling
                // here.
                switch (errorCode) {
                    case "60036":
                        showBindOtherPrompt();
                        break;
                    case "60049":
                        showToastResource(R.string.unbind_active_process);
                        break;
                }
            }
        });
    }

    /**
     * 设置快速绑定条件
     */
    private void showConditions() {
        // Resets the text to a resource string before appending, so repeated calls do not stack
        // lines. Each condition ends with a newline, including the last.
        tipsView.setText(R.string.empty_text_holder);
        for (String condition : conditions) {
            tipsView.append(condition + "\n");
        }
    }

    /**
     * 处理绑定信息数据
     */
    private void handleBindInfo(List<BindInformation> bindInformations) {
        // A null or empty list leaves every field and the screen unchanged.
        if (bindInformations == null || bindInformations.size() == 0) {
            return;
        }
        try {
            // The list is indexed by platformType, so entry order must match the platform numbers.
            // A list that is too short throws IndexOutOfBoundsException, which is caught below.
            if(bindInformations.get(platformType) != null){
                BindInformation item = bindInformations.get(platformType);
                headerUrl = item.getHeaderImg();
                followers = item.getFollowersNum();
                avgLikes = item.getLikesNum();
                category = item.getCategory();
                // URLs are matched by each entry's type string, not by position, so each type
                // present is found wherever it sits.
                for (BindInformation bindInformation : bindInformations) {
                    if (TextUtils.equals(bindInformation.getType(), String.valueOf(0))) {
                        fbBindUrl = bindInformation.getBindUrl();
                    }
                    else  if (TextUtils.equals(bindInformation.getType(), String.valueOf(1))) {
                        insBindUrl = bindInformation.getBindUrl();
                    } else if (TextUtils.equals(bindInformation.getType(), String.valueOf(2))) {
                        pageBindUrl = bindInformation.getBindUrl();
                    }
                }
                conditions = item.getCondition();

                // An empty name draws the unbound view; a name draws the bound view unless
                // justBound is set.
                bindName = item.getBindName();
                if (TextUtils.isEmpty(bindName)) {
                    refreshBindState(false);
                } else {
                    refreshBindState(!justBound);
                }

                // For platforms 0 and 1 the other entry is at index 1 - platformType, so platform
                // 1 reads index 0. Platform 2 reads its own entry.
                BindInformation anotherItem;
                if(platformType == 2){
                    anotherItem = bindInformations.get(platformType);
                }else{
                    anotherItem = bindInformations.get(1 - platformType);
                }
                otherBindName = anotherItem.getBindName();
            }
        } catch (IndexOutOfBoundsException e) {
            // A list shorter than the needed index shows the unbound state instead of failing.
            refreshBindState(false);
        }
    }

    /**
     * 0：fb个人主页，1：ins个人主页，2：FB 主页
     * 非老账号时，FB 和 IG打点
     * @param bind 绑定的平台
     */
    private void handlePlatformPermission(int bind){
        // Nothing is logged when the stored account flag equals "Y"; only platforms 0, 1 and 2
        // have events.
        if (!"Y".equals(PreferenceStore.getInstance().getValue(this, "IS_OLD_ACCOUNT", String.class))) {
            switch (bind){
                case 0://FB
                    AnalyticsLogger.logRegBindFb(activity.getApplicationContext());
                    break;
                case 1://IG
                    AnalyticsLogger.logRegBindIg(activity.getApplicationContext());
                    break;
                case 2://FB Page
                    AnalyticsLogger.logRegBindFbPage(activity.getApplicationContext());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 另一个账号未绑定时，弹框引导绑定FB
     */
    private void showBindOtherPrompt() {
        // The prompt is shown only when the other account has no bound name; otherwise error 60036
        // shows nothing.
        if(TextUtils.isEmpty(otherBindName)){
            //弹出popup
            View contentView = View.inflate(activity, R.layout.popup_contentview_bind, null);
            UserTierTipsPopup builder = new UserTierTipsPopup();
            final PopupWindow popupWindow = builder.createPopupWindow(contentView, false);
            contentView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏popup
                    popupWindow.dismiss();
                }
            });
            contentView.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 //隐藏popup
                    popupWindow.dismiss();
                    //打开绑定fb
                    BindActivity.start(activity, fbBindUrl, true, true, "0");
                }
            });
            //显示popup
            popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
        }
    }
}
