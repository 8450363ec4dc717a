/*
 * Shows the signed-in user's account zone. It fetches account details from the server, fills in
 * the balance, base rates, tier and profile views, and sends taps on its rows to other screens.
 * initData looks up the view fields and must run before initViews, which registers this fragment
 * as their click listener; bindListeners starts the account request, and a successful response
 * goes to bindAccountInfo. The quality and credibility scores stored there are read again by the
 * two tab clicks, which redraw one shared gauge through applyQualityLevel and alignLayout. Logging
 * out goes through a confirm dialog and a server call, then logoutAndExit clears stored flags and
 * opens the login screen.
 */
package app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.luck.picture.lib.tools.ScreenUtils;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.WebViewActivity;
import com.torsarix.spreaditapp.activity.blance.AccountActivity;
import com.torsarix.spreaditapp.activity.user.HoBuyActivity;
import com.torsarix.spreaditapp.activity.user.HoBuyTopActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.ValidatePwdActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterEditUserInfoActivity;
import com.torsarix.spreaditapp.activity.user.zone.AboutActivity;
import com.torsarix.spreaditapp.activity.user.zone.ChangePwdActivity;
import com.torsarix.spreaditapp.activity.user.zone.ContactUsActivity;
import com.torsarix.spreaditapp.activity.user.zone.CreatorChangeBaseRateActivity;
import com.torsarix.spreaditapp.activity.user.zone.FAQActivity;
import com.torsarix.spreaditapp.activity.user.zone.HowItWorksActivity;
import com.torsarix.spreaditapp.activity.user.zone.InviteFriendActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.activity.user.zone.OptOutActivity;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.bean.account.AccountInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.NumberFormatUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.TipsDialog;
import com.torsarix.spreaditapp.util.UrlBuilder;
import com.torsarix.spreaditapp.widget.ConfirmDialog;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import app.api.AppApi;
import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;

import java.util.HashMap;

/**
 * A single onClick switch handles every view registered in initViews, and the anonymous callbacks
 * below call back into the fragment's private methods.
 */
public class MyZoneFragment extends BaseFragment implements View.OnClickListener {


    private TextView tipIcon;
    private TextView balance;
    private TextView toBalance;
    private TextView toHoBuyTop;
    private TextView baseRate;
    private TextView editBaseRate;
    private TextView balanceValue;
    private TextView baseRateFacebook;
    private TextView baseRateInstagram;
    private TextView mySocial;
    private TextView changePassword;
    private TextView changeTelephone;
    private TextView howToJoin;
    private TextView contactUs;
    private TextView faq;
    private TextView about;
    private TextView optOut;
    private TextView describeText;
    private TextView slogan;
    private LinearLayout inviteFriends;
    private TextView logout;
    private TextView instagramAccount;
    private TextView facebookAccount;
    private TextView facebookPage;
    private RelativeLayout toHobuy;
    private RelativeLayout toHoBuyTopLayout;
    private LinearLayout contentQuality;
    private LinearLayout credibility;
    private LinearLayout baseRateLayout;
    private View viewLeft;
    private View viewRight;

    /**
     * These four values are copied from the last account response in bindAccountInfo and passed on
     * by the Contact Us click. They stay null until a response with data arrives.
     */
    private String contactNumber;
    private String lineId;
    private String instagramName;
    private String facebookName;
    /**
     * Raw score strings from the server, kept so the two tab clicks can redraw the gauge later.
     * Content quality uses a 1–4 scale and credibility a 1–10 scale; an empty or null value shows
     * the no-data view instead.
     */
    private String averageQuality;
    private String credibilityScore;

    private ImageView userHeadPicture;
    private ImageView editButton;
    private ImageView currentProgress;
    private ImageView sloganImage;
    private ImageView leftBall;
    private TextView userName;
    private TextView userTier;
    /**
     * Runs when the user confirms the logout dialog. Every callback of the logout request ends in
     * logoutAndExit, so the local sign-out happens whether the server call succeeds, fails,
     * returns empty or asks for a retry.
     */
    private ConfirmDialog.OnConfirmListener logoutListener = new ConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            // A LoadingDialog built on the host activity is handed to the request together with
            // the callback.
            AppApi.requestApp028(new LoadingDialog(getActivity()), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
            }) {
                @Override
                public void onSuccess(String responseData) {
                    super.onSuccess(responseData);
                    logoutAndExit();
                }

                @Override
                public void onError(String responseData) {
                    super.onError(responseData);
                    logoutAndExit();
                }


                @Override
                public void onEmpty(String responseData) {
                    super.onEmpty(responseData);
                    logoutAndExit();
                }

                @Override
                public void onErrorCode(String code, String msg, String data) {
                    super.onErrorCode(code, msg, data);
                    logoutAndExit();
                }

                @Override
                public void onFailure(String code, String msg) {
                    super.onFailure(code, msg);
                    // Only the failure path resets the shared ApiClient2 before leaving; the other
                    // paths leave the client as it is.
                    ApiClient2.getInstance().clearSession();
                    logoutAndExit();
                }

                @Override
                public void onRetry() {
                    super.onRetry();
                    logoutAndExit();
                }

                @Override
                public void onFailed(String responseData) {
                    super.onFailed(responseData);
                    logoutAndExit();
                }
            });
        }
    };

    /**
     * Removes the onboarding and binding flags from PreferenceStore, including IS_OLD_ACCOUNT,
     * which bindAccountInfo writes. It then opens LoginActivity and finishes the host activity, so
     * Back does not return to this screen. The "CURRENCY" key is not removed here. The cast
     * requires the fragment's context to be an Activity.
     */
    private void logoutAndExit() {
        PreferenceStore.getInstance().removeValue(getContext(), "COMPLETE_BIND_SOCIAL_MEDIA");
        PreferenceStore.getInstance().removeValue(getContext(), "COMPLETE_EDIT_USER_INFO");
        PreferenceStore.getInstance().removeValue(getContext(), "AREA_CODE");
        PreferenceStore.getInstance().removeValue(getContext(), "IS_OLD_ACCOUNT");
        PreferenceStore.getInstance().removeValue(getContext(), "USER_TIER");
        PreferenceStore.getInstance().removeValue(getContext(), "bind_ig_success");
        PreferenceStore.getInstance().removeValue(getContext(), "bind_fb_success");
        PreferenceStore.getInstance().removeValue(getContext(), "bind_fbPage_success");
        startActivity(new Intent(getActivity(), LoginActivity.class));
        ((Activity) context).finish();
    }

    /**
     * Despite its name, this hook only starts the account request; the click listeners are
     * attached in initViews.
     */
    @Override
    public void bindListeners() {
        loadAccountInfo();
    }

    /**
     * Every field used here is assigned in initData, so that method must have run first or these
     * calls throw NullPointerException.
     */
    @Override
    public void initViews() {
        userTier.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
        logout.setOnClickListener(this);
        userHeadPicture.setOnClickListener(this);
        editButton.setOnClickListener(this);
        inviteFriends.setOnClickListener(this);
        mySocial.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        changeTelephone.setOnClickListener(this);
        howToJoin.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        faq.setOnClickListener(this);
        about.setOnClickListener(this);
        optOut.setOnClickListener(this);
        instagramAccount.setOnClickListener(this);
        facebookAccount.setOnClickListener(this);
        facebookPage.setOnClickListener(this);
        toBalance.setOnClickListener(this);
        toHobuy.setOnClickListener(this);
        toHoBuyTop.setOnClickListener(this);
        contentQuality.setOnClickListener(this);
        credibility.setOnClickListener(this);
        baseRateLayout.setOnClickListener(this);
    }

    /**
     * Resolves every view field from the inflated layout and sizes the compound drawables of the
     * tier, tip and edit-rate labels. The tier and tip icons are set to 16dp squares and the edit
     * icon to 12dp.
     */
    @Override
    public void initData() {
        toBalance = view.findViewById(R.id.tvToBalance);
        toHobuy = view.findViewById(R.id.rvToHobuy);
        toHoBuyTopLayout = view.findViewById(R.id.rvToHoBuyTop);
        toHoBuyTop = view.findViewById(R.id.tvToHoBuyTop);
        logout = view.findViewById(R.id.tvLogout);
        about = view.findViewById(R.id.tvAbout);
        optOut = view.findViewById(R.id.tvOptOut);
        contactUs = view.findViewById(R.id.tvContactUs);
        faq = view.findViewById(R.id.tvFAQ);
        howToJoin = view.findViewById(R.id.tvHowToJoin);
        changeTelephone = view.findViewById(R.id.tvChangeTelephone);
        changePassword = view.findViewById(R.id.tvChangePassword);
        mySocial = view.findViewById(R.id.tvMySocial);
        inviteFriends = view.findViewById(R.id.llInviteFriends);
        facebookAccount = view.findViewById(R.id.tvFaceBookAccount);
        facebookPage = view.findViewById(R.id.tvFaceBookPage);
        instagramAccount = view.findViewById(R.id.tvInstagramAccount);
        baseRate = view.findViewById(R.id.tvBaseRate);
        editBaseRate = view.findViewById(R.id.tvEditBaseRate);
        balanceValue = view.findViewById(R.id.tvBalance1);
        userTier = view.findViewById(R.id.tvUserTier);
        describeText = view.findViewById(R.id.tv_describe);
        slogan = view.findViewById(R.id.tv_slogan);
        tipIcon = view.findViewById(R.id.tv_tip_icon);
        baseRateFacebook = view.findViewById(R.id.tvBaseRateFaceBook);
        baseRateInstagram = view.findViewById(R.id.tvBaseRateInstagram);
        balance = view.findViewById(R.id.tvBalance);
        userName = view.findViewById(R.id.tvUserName);
        userHeadPicture = view.findViewById(R.id.ivUserHeadPicture);
        leftBall = view.findViewById(R.id.img_left_ball);
        editButton = view.findViewById(R.id.ivEdit);
        sloganImage = view.findViewById(R.id.img_slogan);
        currentProgress = view.findViewById(R.id.img_current_progress);
        viewLeft = view.findViewById(R.id.view_left);
        viewRight = view.findViewById(R.id.view_right);
        contentQuality = view.findViewById(R.id.ll_content_quality);
        credibility = view.findViewById(R.id.ll_credibility);
        baseRateLayout = view.findViewById(R.id.llBaseRate);
        TextViewUtils.setCompoundDrawableSize(userTier, DimenUtil.dp2px(context, 16), DimenUtil.dp2px(context, 16));
        TextViewUtils.setCompoundDrawableSize(tipIcon, DimenUtil.dp2px(context, 16), DimenUtil.dp2px(context, 16));
        TextViewUtils.setCompoundDrawableSize(editBaseRate, DimenUtil.dp2px(context, 12), DimenUtil.dp2px(context, 12));
    }

    /**
     * Asks the server for the account summary with useType "0". Each retry sends a fresh request
     * with the same parameters.
     */
    public void loadAccountInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("useType", String.valueOf(0));
        AppApi.getAccountInfo(params, null, new ResponseCallback<AccountInfo>(new TypeReference<ContentResponse<AccountInfo>>() {
        }) {

            @Override
            public void onError(String responseData) {
                super.onError(responseData);
                // The raw error payload is shown to the user as the message.
                showMessage(responseData);
            }

            @Override
            public void onEmpty(String responseData) {
                // An empty response changes nothing, so the views keep whatever they showed
                // before.
                super.onEmpty(responseData);
            }

            @Override
            public void onSuccess(AccountInfo responseData) {
                super.onSuccess(responseData);
                bindAccountInfo(responseData);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // Retrying calls this method again rather than replaying the old request, so every
                // retry builds a new callback.
                loadAccountInfo();
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                // Only the message is shown; the error code is handled by the superclass alone.
                showMessage(message);
            }
        });
    }

    /**
     * Routes taps by view id. The two score tabs redraw the gauge in place, the logout row opens a
     * confirm dialog, and every other row opens another screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tip_icon://点击tips to improve跳转到h5页面
                // The web screen receives the page URL built by UrlBuilder in "intent_key_int1"
                // and an empty string in "intent_key_int2".
                openIntent(new Intent(context, WebViewActivity.class)
                        .putExtra("intent_key_int1", UrlBuilder.buildUrl(context, "/si_app/oauth/html/TIPS_TO_IMPROVE"))
                        .putExtra("intent_key_int2", ""));
                break;
            case R.id.tvUserTier://点击用户等级跳转到h5页面
                openIntent(new Intent(context, WebViewActivity.class)
                        .putExtra("intent_key_int1", UrlBuilder.buildUrl(context, "/si_app/oauth/html/MEMBERSHIP_REQUIREMENT"))
                        .putExtra("intent_key_int2", ""));
                break;
            case R.id.tvToBalance:
                openActivity(AccountActivity.class);
                break;
            case R.id.ivUserHeadPicture:
            case R.id.ivEdit:
                // The avatar and the edit icon share this case and open the profile editor with
                // "intent_key_int1" set to 1. The bind prompt in showBindPrompt opens the same
                // screen with the boolean "entry_page" extra instead.
                openIntent(new Intent(context, RegisterEditUserInfoActivity.class)
                        .putExtra("intent_key_int1", 1));
                break;
            case R.id.tvToHoBuyTop:
                // The text view tvToHoBuyTop opens HoBuyActivity, while the rvToHobuy row below
                // opens HoBuyTopActivity.
                openActivity(HoBuyActivity.class);
                break;
            //..To HoBuy
            case R.id.rvToHobuy:
                openActivity(HoBuyTopActivity.class);
                break;

            //..FAQ
            case R.id.tvFAQ:
                openActivity(FAQActivity.class);
                break;

            //Invite friends
            case R.id.llInviteFriends:
                AnalyticsLogger.logButtonTouch(context, "INVITE FRIENDS", null, null);
                openActivity(InviteFriendActivity.class);
                break;

            case R.id.tvChangePassword:
                openActivity(ChangePwdActivity.class);
                break;

            case R.id.tvChangeTelephone:
                openActivity(ValidatePwdActivity.class);
                break;

            case R.id.tvHowToJoin:
                // HowItWorksActivity receives 2 in "intent_key_int1".
                openIntent(new Intent(context, HowItWorksActivity.class)
                        .putExtra("intent_key_int1", 2));
                break;

            case R.id.tvContactUs:
                // These four strings come from bindAccountInfo. If the account request has not yet
                // succeeded, all four extras are null.
                openIntent(new Intent(context, ContactUsActivity.class)
                        .putExtra("intent_key_str1", contactNumber)
                        .putExtra("intent_key_str2", lineId)
                        .putExtra("intent_key_str3", facebookName)
                        .putExtra("intent_key_str4", instagramName));
                break;

            case R.id.tvFaceBookAccount:
                // The three social rows open the same MyBindInformationActivity and differ only by
                // "intent_key_int1": 0 for the Facebook account, 1 for Instagram and 2 for the
                // Facebook page.
                openIntent(new Intent(context, MyBindInformationActivity.class)
                        .putExtra("intent_key_int1", 0));
                break;

            case R.id.tvInstagramAccount:
                openIntent(new Intent(context, MyBindInformationActivity.class)
                        .putExtra("intent_key_int1", 1));
                break;

            case R.id.tvFaceBookPage:
                openIntent(new Intent(context, MyBindInformationActivity.class)
                        .putExtra("intent_key_int1", 2));
                break;

            case R.id.tvAbout:
                openActivity(AboutActivity.class);
                break;

            case R.id.tvOptOut:
                openActivity(OptOutActivity.class);
                break;

            case R.id.tvLogout:
                // Only confirming the dialog reaches logoutListener, which starts the server
                // logout.
                new ConfirmDialog(context).setConfirmListener(logoutListener).show();
                break;
            case R.id.ll_content_quality:
                // Selects the first tab: its header turns black, the second header grey, and only
                // the first underline stays visible. The gauge is then redrawn on the 1–4 scale.
                TextView textOne = view.findViewById(R.id.tv_head_one);
                TextView textTwo = view.findViewById(R.id.tv_head_two);
                textOne.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
                textTwo.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.color_53));
                view.findViewById(R.id.tv_underline_one).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_underline_two).setVisibility(View.GONE);
                // With no stored score the no-data block replaces the gauge. An empty string and
                // null both count as no score, but non-numeric text makes parseFloat throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(averageQuality)) {
                    applyQualityLevel(Float.parseFloat(averageQuality), true);
                    view.findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_have_data).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.rl_have_data).setVisibility(View.GONE);
                }
                break;

            case R.id.ll_credibility:
                // Mirror of the content-quality tab. The header colours and underlines are
                // swapped, and the gauge is drawn from credibilityScore on the 1–10 scale.
                TextView textOneCrd = view.findViewById(R.id.tv_head_one);
                TextView textTwoCrd = view.findViewById(R.id.tv_head_two);

                textOneCrd.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.color_53));
                textTwoCrd.setTextColor(getResources().getColor(com.luck.picture.lib.R.color.black));
                view.findViewById(R.id.tv_underline_one).setVisibility(View.GONE);
                view.findViewById(R.id.tv_underline_two).setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(credibilityScore)) {
                    applyQualityLevel(Float.parseFloat(credibilityScore), false);
                    view.findViewById(R.id.ll_no_data).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_have_data).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.rl_have_data).setVisibility(View.GONE);
                }
                break;
            case R.id.llBaseRate:
                openIntent(new Intent(context, CreatorChangeBaseRateActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root element's layout_* attributes are
        // not applied.
        return inflater.inflate(R.layout.fragment_myzone, null);
    }

    /**
     * Draws one gauge, content quality when entry is true and credibility otherwise. It picks a
     * band, sets the texts and colours, splits the two bars by weight, and queues the marker
     * alignment. All four position tweaks wait for the next layout through alignLayout.
     */
    @SuppressLint("DefaultLocale")
    private void applyQualityLevel(float level, boolean entry) {
        float scale;
        String percent = null;
        String level_title = null;
        int bgRes = 0;
        int leftBgRes = 0;
        int triangleRes = 0;
        int textRes = 0;
        String slo = null;
        int leftBallRes = 0;
        int n = 0;
        // The fill fraction maps the lowest score 1 to 0 and the scale maximum to 1. For example,
        // content quality 2.5 gives (2.5 − 1) / 3 = 0.5, and any level at or below 1 gives 0.
        if (entry) {
            ((TextView) view.findViewById(R.id.tv_left_max_value)).setText("4");
            if (level > 1) {
                scale = (level - 1) / 3;
            } else {
                scale = 0;
            }
            // The bands start at 2.6 and 3.1, and a value between two bands falls in the lower
            // one. Values are displayed with one decimal ("%.1f").
            if (level < 2.6F) {
                // Example for content quality: 2.5 falls below 2.6, so it gets the "Fair" title
                // with red assets; 2.6 would fall in "Good" (yellow) and 3.1 in "Excellent"
                // (green).
                slo = "Keep going!";
                level_title = "Fair";
                percent = "\uD83C\uDFC3";
                bgRes = R.drawable.bg_content_quality_red;
                leftBgRes = R.drawable.shape_triangle_red_bg;
                leftBallRes = R.drawable.shape_red_ball;
                textRes = R.color.red_ball;
                n = R.drawable.shape_progress_botton_red;
            } else if (level < 3.1F) {
                slo = "Keep it up!";
                level_title = "Good";
                percent = "\uD83D\uDD25";
                bgRes = R.drawable.bg_content_quality_yellow;
                leftBgRes = R.drawable.shape_triangle_yellow_bg;
                leftBallRes = R.drawable.shape_yellow_ball;
                textRes = R.color.yellow_ball;
                n = R.drawable.shape_progress_botton_yellow;

            } else {
                slo = "Good job!";
                level_title = "Excellent";
                percent = "\uD83D\uDE4C";
                bgRes = R.drawable.bg_content_quality_green;
                leftBgRes = R.drawable.shape_triangle_green_bg;
                leftBallRes = R.drawable.shape_green_ball;
                textRes = R.color.green_ball;
                n = R.drawable.shape_progress_botton_green;
            }
        } else {
            ((TextView) view.findViewById(R.id.tv_left_max_value)).setText("10");
            // Credibility uses the same mapping over nine steps, so level 7 gives (7 − 1) / 9 ≈
            // 0.667.
            if (level > 1) {
                scale = (level - 1) / 9;
            } else {
                scale = 0;
            }
            // The credibility bands are Poor below 6.6, Fair below 8.6, Good below 9.6 and
            // Excellent from 9.6. Poor and Fair share the red assets and differ only in title,
            // slogan and symbol. For example, 7.0 gives "Fair" in red.
            if (level < 6.6F) {
                slo = "Try harder!";
                level_title = "Poor";
                percent = "\uD83D\uDCAA";
                bgRes = R.drawable.bg_content_quality_red;
                leftBgRes = R.drawable.shape_triangle_red_bg;
                leftBallRes = R.drawable.shape_red_ball;
                textRes = R.color.red_ball;
                n = R.drawable.shape_progress_botton_red;
            } else if (level < 8.6F) {
                slo = "Keep going!";
                level_title = "Fair";
                percent = "\uD83C\uDFC3";
                bgRes = R.drawable.bg_content_quality_red;
                leftBgRes = R.drawable.shape_triangle_red_bg;
                leftBallRes = R.drawable.shape_red_ball;
                textRes = R.color.red_ball;
                n = R.drawable.shape_progress_botton_red;
            } else if (level < 9.6F) {
                slo = "Keep it up!";
                level_title = "Good";
                percent = "\uD83D\uDD25";
                bgRes = R.drawable.bg_content_quality_yellow;
                leftBgRes = R.drawable.shape_triangle_yellow_bg;
                leftBallRes = R.drawable.shape_yellow_ball;
                textRes = R.color.yellow_ball;
                n = R.drawable.shape_progress_botton_yellow;

            } else {
                slo = "Good job!";
                level_title = "Excellent";
                percent = "\uD83D\uDE4C";
                bgRes = R.drawable.bg_content_quality_green;
                leftBgRes = R.drawable.shape_triangle_green_bg;
                leftBallRes = R.drawable.shape_green_ball;
                textRes = R.color.green_ball;
                n = R.drawable.shape_progress_botton_green;
            }
        }
        // The band title goes into describeText. The slogan fills the message_slogan_content
        // format with the level rounded to one decimal, the band slogan and the symbol string,
        // then renders it as HTML.
        describeText.setText(level_title);
        slogan.setText(Html.fromHtml(String.format(getResources().getString(R.string.message_slogan_content), String.format("%.1f", level), slo, percent)));
        // The band colour goes to the left bar, and the band drawables go to the ball, the slogan
        // pointer, the progress marker and the slogan background.
        viewLeft.setBackgroundColor(getResources().getColor(textRes));
        leftBall.setImageResource(leftBallRes);
        sloganImage.setImageResource(leftBgRes);
        currentProgress.setImageResource(n);
        slogan.setBackground(getResources().getDrawable(bgRes));
        // Both bars are 4dp tall and get new layout params with weights scale and 1 − scale.
        // Setting them causes the relayout that fires the listeners queued next.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 4));
        layoutParams.weight = scale;
        viewLeft.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 4));
        rightParams.weight = 1 - scale;
        viewRight.setLayoutParams(rightParams);
        // In the top range, the title and the slogan end at the left bar's right edge and the two
        // markers are pulled back by fixed dp offsets. This keeps them inside the gauge near its
        // maximum. For content quality that range starts at 3.1, where the Excellent band also
        // begins.
        if (entry) {
            if (level >= 3.1F && level <= 4) {
                alignLayout(currentProgress, viewLeft, ScreenUtils.dip2px(context, 12), false);
                alignLayout(describeText, viewLeft, 0, true);
                alignLayout(sloganImage, viewLeft, ScreenUtils.dip2px(context, 18), false);
                alignLayout(slogan, viewLeft, 0, true);
                return;
            } else if (level == 1) {
                alignLayout(sloganImage, viewLeft, ScreenUtils.dip2px(context, -5), false);
                alignLayout(currentProgress, viewLeft, 0, false);
                alignLayout(describeText, viewLeft, 0, false);
                alignLayout(slogan, viewLeft, 0, false);
                return;
            }
        } else {
            // For credibility the right-aligned range starts at 8, which lies inside the Fair band
            // (6.6–8.6). Scores from 8 up to 8.6 are therefore right-aligned but still red and
            // titled "Fair".
            if (level >= 8 && level <= 10) {
                alignLayout(currentProgress, viewLeft, ScreenUtils.dip2px(context, 12), false);
                alignLayout(describeText, viewLeft, 0, true);
                alignLayout(sloganImage, viewLeft, ScreenUtils.dip2px(context, 22), false);
                alignLayout(slogan, viewLeft, 0, true);
                return;
            } else if (level == 1) {
                alignLayout(sloganImage, viewLeft, ScreenUtils.dip2px(context, -5), false);
                alignLayout(currentProgress, viewLeft, 0, false);
                alignLayout(describeText, viewLeft, 0, false);
                alignLayout(slogan, viewLeft, 0, false);
                return;
            }
        }
        // Every other score places all four views with their left margin equal to the left bar's
        // width.
        alignLayout(currentProgress, viewLeft, 0, false);
        alignLayout(describeText, viewLeft, 0, false);
        alignLayout(sloganImage, viewLeft, 0, false);
        alignLayout(slogan, viewLeft, 0, false);
    }

    // Once the anchor is laid out, shifts the target's left margin to the anchor's right edge
    private void alignLayout(final View target, final View anchor, final int addValue, final boolean result) {
        // The listener removes itself once it has applied its margin, so a later gauge's
        // listeners do not fight it on every layout pass.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // When this listener fires, the anchor's new width is known. For example, with the
                // anchor at 300px and the target at 80px, right alignment sets the left margin to
                // 220px; otherwise, with addValue 36px, it sets it to 264px.
                int anchorWidth = anchor.getWidth();
                int dianWidth = target.getWidth();
                int viewLocation[] = new int[2];
                anchor.getLocationOnScreen(viewLocation);
                // If the target's params do not carry margins, nothing is moved, but the listener
                // is still removed below.
                if (target.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) target.getLayoutParams();

                    if (result) {
                        margin.setMargins(anchorWidth - dianWidth, 0, 0, 0);
                    } else {
                        margin.setMargins(anchorWidth - addValue, 0, 0, 0);
                    }
                    target.requestLayout();
                }
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }


    /**
     * Copies one account response into the fields and views. A null response is ignored and leaves
     * the screen unchanged. The method also shows at most one setup prompt and runs the first
     * content-quality gauge.
     */
    private void bindAccountInfo(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }

        contactNumber = accountInfo.getContactNumber();
        lineId = accountInfo.getLineId();
        facebookName = accountInfo.getSpraditFbName();
        instagramName = accountInfo.getSpraditIgName();

        //..Set HOBUY visbility
        if ("1".equals(accountInfo.getShowHobuy())) {
            // The HoBuy row, the top HoBuy layout and the inToHoBuy view are shown only when
            // showHobuy equals "1"; any other value or null hides all three.
            toHobuy.setVisibility(View.VISIBLE);
            toHoBuyTopLayout.setVisibility(View.VISIBLE);
            findView(R.id.inToHoBuy).setVisibility(View.VISIBLE);
        } else {
            toHobuy.setVisibility(View.GONE);
            toHoBuyTopLayout.setVisibility(View.GONE);
            findView(R.id.inToHoBuy).setVisibility(View.GONE);
        }

        //..User tier
        String userTierStr = accountInfo.getUserTier();
        // An empty tier leaves the tier label's visibility and text unchanged. Any non-empty tier
        // other than SPREADIAN_PLUS or SPREADIAN_BASIC falls back to the default spreadian string.
        if (!TextUtils.isEmpty(userTierStr)) {
            userTier.setVisibility(View.VISIBLE);
            int res = R.string.myzone_user_tier_spreadian;
            switch (userTierStr) {
                case "SPREADIAN_PLUS":
                    res = R.string.myzone_user_tier_spreadian_plus;
                    break;
                case "SPREADIAN_BASIC":
                    res = R.string.myzone_user_tier_spreadian_mini;
                    break;
            }
            userTier.setText(res);
        }

        // Only SPREADIAN_PLUS gets the plus layout and hides the grade section. Every other tier,
        // including null, gets the normal layout with the grade section visible.
        if ("SPREADIAN_PLUS".equals(userTierStr)) {
            findView(R.id.llTierPlusLayout).setVisibility(View.VISIBLE);
            findView(R.id.llTierNormalLayout).setVisibility(View.GONE);
            findView(R.id.ll_grade).setVisibility(View.GONE);
        } else {
            findView(R.id.llTierNormalLayout).setVisibility(View.VISIBLE);
            findView(R.id.llTierPlusLayout).setVisibility(View.GONE);
            findView(R.id.ll_grade).setVisibility(View.VISIBLE);
        }

        //..Derive detail info
        String balanceStr = accountInfo.getBalance();
        String imgUrl = accountInfo.getUserImg();
        String usrName = accountInfo.getUserName();
        String baseRateStr = accountInfo.getBaseRate();
        String baseRateFacebookStr = accountInfo.getBaseRateFac();
        String baseRateInstagramStr = accountInfo.getBaseRateIns();
        averageQuality = accountInfo.getAverageQuality();
        credibilityScore = accountInfo.getCredibility();
        // When a score is present, neither this method nor applyQualityLevel touches ll_no_data or
        // rl_have_data, so they keep their previous visibility. Only the tab clicks set both of
        // them.
        if (TextUtils.isEmpty(averageQuality)) {
            view.findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_have_data).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadImageTransformed(context, imgUrl, userHeadPicture, R.mipmap.ic_user_default_header);
        }
        if (!TextUtils.isEmpty(usrName)) {
            userName.setText(usrName);
        }
        // Any empty amount shows the myzone_commen_title string. Non-empty amounts are parsed as
        // doubles and formatted with the currency prefix, so non-numeric text would throw
        // NumberFormatException.
        String defaultValue = getString(R.string.myzone_commen_title);
        // A stored "CURRENCY" value takes priority. Null or an empty string falls back to
        // CurrencyUtils.getCurrencyName.
        String currency = PreferenceStore.getInstance().getValue(context, "CURRENCY", String.class);
        if (currency == null || "".equals(currency)) {
            currency = CurrencyUtils.getCurrencyName(context);
        }
        //..balance
        balance.setText(TextUtils.isEmpty(balanceStr) ? defaultValue : NumberFormatUtils.formatWithPrefix(currency, Double.parseDouble(balanceStr)));
        //..baseRate-instagram
        baseRateInstagram.setText(TextUtils.isEmpty(baseRateInstagramStr) ? defaultValue : NumberFormatUtils.formatWithPrefix(currency, Double.parseDouble(baseRateInstagramStr)));
        //..baseRate-facebook
        baseRateFacebook.setText(TextUtils.isEmpty(baseRateFacebookStr) ? defaultValue : NumberFormatUtils.formatWithPrefix(currency, Double.parseDouble(baseRateFacebookStr)));
        //..baseRate
        baseRate.setText(TextUtils.isEmpty(baseRateStr) ? defaultValue : NumberFormatUtils.formatWithPrefix(currency, Double.parseDouble(baseRateStr)));
        //..balance
        balanceValue.setText(TextUtils.isEmpty(balanceStr) ? defaultValue : NumberFormatUtils.formatWithPrefix(currency, Double.parseDouble(balanceStr)));
        // After a load the gauge always shows content quality on the 1–4 scale, whichever tab was
        // last selected.
        if (!TextUtils.isEmpty(averageQuality)) {
            applyQualityLevel(Float.parseFloat(averageQuality), true);
        } else {
            view.findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_have_data).setVisibility(View.GONE);
        }
        // Only the exact value "Y" counts as done for either flag. Of the four combinations, three
        // show a prompt: type 0 when personal info is incomplete, and type 1 when only the social
        // binding is missing.
        if (!"Y".equals(accountInfo.getIsBindSocialMedia()) && !"Y".equals(accountInfo.getIsFillPersonalInfo())) {
            showBindPrompt(getResources().getString(R.string.myzone_both_not_bind_and_complete_info), 0);
        }
        if (!"Y".equals(accountInfo.getIsBindSocialMedia()) && "Y".equals(accountInfo.getIsFillPersonalInfo())) {
            showBindPrompt(getResources().getString(R.string.myzone_have_not_bind_social_media), 1);
        }
        if ("Y".equals(accountInfo.getIsBindSocialMedia()) && !"Y".equals(accountInfo.getIsFillPersonalInfo())) {
            showBindPrompt(getResources().getString(R.string.myzone_have_not_complete_user_info), 0);
        }
        // When both steps are done, IS_OLD_ACCOUNT is stored as "Y"; logoutAndExit removes it
        // again.
        if ("Y".equals(accountInfo.getIsBindSocialMedia()) && "Y".equals(accountInfo.getIsFillPersonalInfo())) {
            PreferenceStore.getInstance().putValue(context, "IS_OLD_ACCOUNT", "Y");
        }
    }


    /**
     * Shows a cancelable tip anchored to the avatar. Only type 0 acts on the positive button,
     * opening the profile editor with "entry_page" set to true. A type-1 prompt and the negative
     * button just close the tip.
     */
    private void showBindPrompt(String text, final int type) {
        TipsDialog.getInstance(context).showPopupWithCancel(text, userHeadPicture, new TipsDialog.DialogListener() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                if (type == 0) {
                    openIntent(new Intent(context, RegisterEditUserInfoActivity.class)
                            .putExtra("entry_page", true));
                }
            }

            @Override
            public void onNegative(DialogInterface dialog, int which) {
            }
        });
    }
}
