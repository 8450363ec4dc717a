/*
 * Shows a campaign's detail page before the user has joined it, and drives the join flow from the
 * bottom button. initViews binds views and, for a Foodie campaign with minimum spending, swaps in
 * the restaurant layout and address picker. initData then fills the text and sets joinStatus,
 * which onBottomButtonClick reads to choose the next step: the profile completion popup, a survey
 * screen, a confirm or pre-approve popup, a direct join request, or a link page. The
 * preApprovePopup and campaignPopup fields are shared by the popups and the network callbacks,
 * which dismiss them on success or failure. onActivityResult reloads the campaign when those pages
 * return.
 */
package app.task.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.WebViewActivity;
import com.torsarix.spreaditapp.activity.task.DropoutReasonActivity;
import com.torsarix.spreaditapp.activity.task.SurveyActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterBindSocialMediaActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterEditUserInfoActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterInputPasswordActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.bean.Answers;
import com.torsarix.spreaditapp.bean.task.JoinContent;
import com.torsarix.spreaditapp.bean.task.Require;
import com.torsarix.spreaditapp.bean.task.RestaurantInfos;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.FontUtils;
import com.torsarix.spreaditapp.util.TipsDialog;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.FacebookEventTracker;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.UrlBuilder;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.base.BaseTaskDetailFragment;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.qrcode.core.DensityUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.ui.survey.SurveyAdapter;
import app.ui.media.VisualInfoAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Relies on inherited state such as campaignInfo, activity, rootView, bottomButton and taskStatus;
 * each is dereferenced without a null check, so it must be set before initViews and initData run.
 */
public class TaskApplyBeforeFragment extends BaseTaskDetailFragment {

    private TextView highlightsDetailView;
    private TextView bodyTimeView;

    private TextView highlightsTitleView;

    /**
     * Bound in findRewardViews and filled by bindReward with the reward content, plus a second
     * line for the remark when there is one.
     */
    private TextView rewardDetailView;
    private TextView rewardTipsView;

    private RecyclerView pictureRecycler;

    /**
     * Filled in initData with the currency name and the penalty amount, which is why
     * findRewardViews must run in initViews first.
     */
    private TextView attentionView;

    /**
     * Built once, the first time showLeaveDialog runs, and reused on later calls; its confirm
     * action closes the whole detail screen.
     */
    private PopupWindow userTierTipsPopup;
    /**
     * Holds whichever of the pre-approve popup or the confirm popup was built last, because both
     * methods assign this field; the back, cancel and join-success paths dismiss it through this
     * single reference.
     */
    private PopupWindow preApprovePopup;
    /**
     * Rebuilt on every showCompleteProfilePopup call; the click handlers and the submitDropout
     * success path dismiss the current instance through this field.
     */
    private PopupWindow completeProfilePopup;

    // 0: can join, 1: needs link, 2: not eligible to join, 3: invited
    private int joinStatus;
    private LinearLayout attentionContainer;
    /**
     * Copied from the activity in initViews; the popups, the terms link and joinCampaign read this
     * copy, while submitJoin asks the activity again.
     */
    private String campaignId;

    private LinearLayout attentionLayout;

    /**
     * Bound only in setupAddressPicker when the Foodie header is visible; refreshSelectedAddress
     * matches its text against restaurant locations.
     */
    private TextView addressView;
    private SurveyAdapter imageAdapter;
    /**
     * Receives message 0 from the address picker's OK button so the time, address and notes are
     * redrawn after the new location is written.
     */
    private RefreshHandler refreshHandler;

    /**
     * Holds the popup from showExpiredDialog; the failure callbacks of both join requests dismiss
     * it when it is not null.
     */
    private PopupWindow campaignPopup;
    /**
     * Shown with the join tips only for join status 1 or 2; the other cases hide it.
     */
    private TextView joinFailTipsView;

    /**
     * Inflating with a null parent means the root element's layout_ attributes are not turned into
     * LayoutParams by a container at inflate time.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_progress_apply_before, null);
        return view;
    }

    /**
     * View setup order matters: findValidityView() and findRewardViews() bind views that initData
     * later writes to, and the handler is created here for the address picker.
     */
    @Override
    public void initViews() {
        // Runs first because it may call fillCampaignHeader and setupAddressPicker, which write
        // into the Foodie header before the shared views are bound.
        showFoodieLayout();
        initHeaderViews();
        findValidityView();
        highlightsDetailView = rootView.findViewById(R.id.tvHighlightsDetails);
        highlightsTitleView = rootView.findViewById(R.id.tvHighlights);
        attentionContainer = rootView.findViewById(R.id.llAttention);
        attentionLayout = rootView.findViewById(R.id.llHighlights);

        findRewardViews();
        // Binds the inherited requirement rows that bindFoodieRequirements or bindRequirements
        // fill later in initData.
        initRequirementViews();
        joinFailTipsView = rootView.findViewById(R.id.tvTaskJoinFailTips);
        initToDoViews();
        campaignId = activity.getCampaignId();
        // An empty or "N" value hides the attention block; any other value leaves it as laid out,
        // though showFoodieLayout has already hidden the same llAttention view for Foodie
        // campaigns.
        String campaignMaterial = campaignInfo.getIsProductNeeded();
        if (TextUtils.isEmpty(campaignMaterial) || "N".equalsIgnoreCase(campaignMaterial)) {
            attentionContainer.setVisibility(View.GONE);
        }
        // The address click listener reads this field at click time rather than when it was
        // attached, so assigning it after showFoodieLayout still hands the picker a live handler.
        refreshHandler = new RefreshHandler(this);
    }

    /**
     * Holds the fragment through a WeakReference so a queued message does not keep a finished
     * fragment reachable; the no-argument Handler constructor binds it to the looper of the thread
     * that creates it.
     */
    private static class RefreshHandler extends Handler {

        private final WeakReference<TaskApplyBeforeFragment> activityRef;

        private RefreshHandler(TaskApplyBeforeFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is acted on, and only while the fragment is still reachable; any
            // other code is ignored.
            super.handleMessage(msg);
            TaskApplyBeforeFragment activity = activityRef.get();
            if (msg.what == 0 && activity != null) {
                activity.refreshSelectedAddress();
            }
        }
    }

    /**
     * Every click is logged with the upper-cased button text before any routing takes place.
     */
    @Override
    protected void onBottomButtonClick() {
        AnalyticsLogger.logButtonTouch(activity, bottomButton.getText().toString().toUpperCase(), activity.getCampaignId(), campaignInfo.getCampaignRef().getTitle());
        // Any value other than "Y", including null, routes to the completion popup and stops here;
        // that popup only appears for "N", so a null flag makes the click do nothing further.
        if (!"Y".equals(campaignInfo.getIsOldAccount())) {
            showCompleteProfilePopup(campaignInfo.getIsBindSocialMedia(), campaignInfo.getIsFillPersonalInfo(), campaignInfo.getIsOldAccount());
            return;
        }
        switch (joinStatus) {
            case 0:
            case 3:
                // A survey is needed when the join content and its survey status are present and
                // the status is not "0". For example, status "1" with joinStatus 0 opens
                // SurveyActivity with request 2, while joinStatus 3 first shows the pre-approve or
                // confirm popup with isNeedAnswers true.
                if(campaignInfo.getJoinContent() != null && campaignInfo.getJoinContent().getSurveyStatus() != null && !campaignInfo.getJoinContent().getSurveyStatus().equals("0")){
                    if (joinStatus == 0) {
                        Intent intent = new Intent(activity, SurveyActivity.class);
                        intent.putExtra("campaignId", activity.getCampaignId());
                        intent.putExtra("status", joinStatus);
                        intent.putExtra("campaignInfo", campaignInfo);
                        startActivityForResult(intent, 2);
                    } else {
                        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
                            showPreApprovePopup(true);
                        } else {
                            showConfirmPopup(true);
                        }
                    }
                }else {
                    if(joinStatus == 0) {
                        // Joining without a survey sends no answers, so submitJoin leaves the
                        // answers parameter out of the request.
                        submitJoin((List<Answers>) null);
                    } else {
                        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
                            showPreApprovePopup(false);
                        } else {
                            showConfirmPopup(false);
                        }
                    }
                }
                break;
            case 1:
                // Link status "1", "2" and "3" open the bind page with extra values 0, 1 and 2.
                // The activity is started through the host activity with request 1001, so that
                // result goes to the activity and not to this fragment's onActivityResult. Join
                // status 2 has no case here; bindJoinButton has already disabled the button for
                // it.
                String linkStatus = campaignInfo.getJoinContent().getUnlinkStatus();
                switch (linkStatus) {
                    case "1":
                        activity.startActivityForResult(new Intent(activity, MyBindInformationActivity.class).putExtra("intent_key_int1", 0), 1001);
                        break;
                    case "2":
                        activity.startActivityForResult(new Intent(activity, MyBindInformationActivity.class).putExtra("intent_key_int1", 1), 1001);
                        break;
                    case "3":
                        activity.startActivityForResult(new Intent(activity, MyBindInformationActivity.class).putExtra("intent_key_int1", 2), 1001);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Sets up the join button and join tips from the join status, or from the task status when there is none.
     */
    private void bindJoinButton() {
        JoinContent joinContent = campaignInfo.getJoinContent();
        if (joinContent.getJoinStatus() != null) {
            // An empty status string leaves joinStatus unchanged, which is 0 on a new fragment; a
            // non-empty value must be numeric text for parseInt.
            if (!TextUtils.isEmpty(joinContent.getJoinStatus())) {
                joinStatus = Integer.parseInt(joinContent.getJoinStatus());
            }
            switch (joinStatus) {
                case 0:
                    joinFailTipsView.setVisibility(View.GONE);
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.setText(R.string.task_detail_btn_title_join);
                    // Foodie campaigns with minimum spending replace the join label with the
                    // rebate label; the same test picks the accept/decline label for status 3
                    // below.
                    if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
                        bottomButton.setText(R.string.task_detail_btn_title_join_rebate);
                    }
                    break;
                case 1:
                    joinFailTipsView.setVisibility(View.VISIBLE);
                    joinFailTipsView.setText(joinContent.getJoinTips());
                    bottomButton.setVisibility(View.VISIBLE);
                    bottomButton.setText(R.string.task_detail_alert_link);
                    break;
                case 2:
                    joinFailTipsView.setVisibility(View.VISIBLE);
                    joinFailTipsView.setText(joinContent.getJoinTips());
                    bottomButton.setText(R.string.task_detail_btn_title_not_eligible_to_join);
                    bottomButton.setEnabled(false);
                    bottomButton.setVisibility(View.VISIBLE);
                    // Status 2 is the only case that disables the button and greys its background.
                    bottomButton.setBackgroundResource(R.color.task_post_preview);
                    break;
                case 3:
                    joinFailTipsView.setVisibility(View.GONE);
                    bottomButton.setText(R.string.task_detail_btn_title_invited);
                    if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
                        bottomButton.setText(R.string.task_detail_btn_title_accept_decline);
                    }
                    bottomButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            // With no join status, the button becomes a disabled plain-text notice on a white
            // background and the to-do list and validity line are hidden; the text then depends on
            // taskStatus.
            joinFailTipsView.setVisibility(View.GONE);
            bottomButton.setBackgroundResource(R.color.white);
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setTextColor(getResources().getColor(R.color.join_tips));
            bottomButton.setTextSize(14);
            bottomButton.setEnabled(false);
            toDoListLayout.setVisibility(View.GONE);
            bodyTimeView.setVisibility(View.GONE);
            switch (taskStatus) {
                case 10:
                    bottomButton.setText(R.string.detail_jionbutton_expired_tip);
                    break;
                case 11:
                    bottomButton.setText(R.string.detail_jionbutton_dropout_tip);
                    break;
                case 21:
                    bottomButton.setText(R.string.detail_jionbutton_quit_tip);
                    break;
                // Status 18 hides the button entirely, although its text is still set; statuses
                // other than 10, 11, 21 and 18 show the same dropout tip as 11.
                case 18:
                    bottomButton.setVisibility(View.GONE);
                    bottomButton.setText(R.string.detail_jionbutton_dropout_tip);
                    break;
                default:
                    bottomButton.setText(R.string.detail_jionbutton_dropout_tip);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // A currency saved in preferences wins; a null or empty value falls back to the name that
        // CurrencyUtils derives from the activity.
        String customCurrency = PreferenceStore.getInstance().getValue(activity, "CURRENCY", String.class);
        String localCurrency;
        if (customCurrency == null || "".equals(customCurrency)) {
            localCurrency = CurrencyUtils.getCurrencyName(activity);
        } else {
            localCurrency = customCurrency;
        }
        attentionView.setText(String.format(getString(R.string.taskdetail_attention), localCurrency, campaignInfo.getPenalityAmount()));
        bindCampaignHeader();
        bindValidity();
        bindReward();
        // Runs after bindReward and before bindToDoList; for a null join status it hides the to-do
        // list and the validity line, which those other binders have already filled.
        bindJoinButton();
        bindToDoList();
        // The same Foodie-with-minimum-spending test used in showFoodieLayout; it picks the Foodie
        // requirement rows and shows the notes of the first enabled restaurant. Other campaigns
        // use the inherited bindRequirements.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            bindFoodieRequirements();
            // Only the first restaurant whose isEnabled is "Y" is used; if none is enabled, the
            // Foodie highlights block keeps its layout content.
            for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
                if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                    fillHighlights(campaignInfo.getRestaurantInfos().get(i));
                    break;
                }
            }
        } else {
            bindRequirements();
        }
        bindCampaignInfo();
    }

    private void bindCampaignInfo() {
        // An empty campaign info hides the whole llHighlights block; otherwise the detail text is
        // set and the title is replaced with a fixed English label.
        if (campaignInfo.getCampaignInfo().isEmpty()) {
            attentionLayout.setVisibility(View.GONE);
        } else {
            highlightsDetailView.setText(campaignInfo.getCampaignInfo());
            highlightsTitleView.setText("Campaign info");
        }
    }

    private void showFoodieLayout() {
        // Shows the Foodie header, time/address, notes and separator views, and hides the standard
        // header, validity line, reward block and attention block, so the two layouts never appear
        // together.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            rootView.findViewById(R.id.task_foodie_heard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_item_title).setVisibility(View.VISIBLE);
            ((LinearLayout) rootView.findViewById(R.id.foodie_item_title)).findViewById(R.id.ll_address).setBackground(activity.getResources().getDrawable(R.drawable.shape_yellow_rectangle));
            rootView.findViewById(R.id.foodie_time_address).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_line_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_line_three).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_line_for).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_detail_highlights).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            LinearLayout foodieHighlights = rootView.findViewById(R.id.foodie_detail_highlights);
            foodieHighlights.setBackgroundColor(getResources().getColor(R.color.white));
            rootView.findViewById(R.id.task_heard).setVisibility(View.GONE);
            rootView.findViewById(R.id.tvBodyTime).setVisibility(View.GONE);
            LinearLayout taskHighlights = rootView.findViewById(R.id.task_detail_highlights);
            taskHighlights.setBackgroundColor(getResources().getColor(R.color.white));
            rootView.findViewById(R.id.task_detail_rewarded).setVisibility(View.GONE);
            rootView.findViewById(R.id.llAttention).setVisibility(View.GONE);
            // The header is filled before the picker is wired so tv_address already holds the
            // first enabled location, which showAddressPicker uses to preselect a row.
            fillCampaignHeader();
            // Time, address and pictures come from the first restaurant with isEnabled "Y"; if
            // none is enabled, those views keep their layout content.
            for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
                if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                    fillTimeAndAddress(campaignInfo.getRestaurantInfos().get(i));
                    showPictures(campaignInfo.getRestaurantInfos().get(i));
                    break;
                }
            }
            setupAddressPicker();
        }
    }

    private void showPictures(RestaurantInfos restaurantInfos) {
        if (restaurantInfos != null && restaurantInfos.getPictures() != null) {
            // The pictures string is split on commas into one item per picture; an empty string
            // gives a one-item list holding an empty string.
            String[] pitcures = restaurantInfos.getPictures().split(",");
            ArrayList<String> mPicturesList = new ArrayList<>(Arrays.asList(pitcures));
            rootView.findViewById(R.id.tv_line_one).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_detail_references).setVisibility(View.VISIBLE);
            LinearLayout taskHighlights = rootView.findViewById(R.id.foodie_detail_references);
            taskHighlights.setBackgroundColor(getResources().getColor(R.color.white));
            int screenWidth = DimenUtil.getScreenWidth(activity);
            // Three pictures fit across the screen after a 16dp margin on each side. For example,
            // a 1080 px screen where 16dp is 48 px gives (1080 − 96) / 3 = 328 px per picture.
            int picWidth = (screenWidth - DensityUtil.dp2px(activity, 16) * 2) / 3;
            LinearLayout detailLayout = rootView.findViewById(R.id.foodie_detail_references);
            pictureRecycler = detailLayout.findViewById(R.id.rvDetail);
            pictureRecycler.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            // A horizontal LinearLayoutManager lays the pictures out in one scrollable row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            pictureRecycler.setLayoutManager(layoutManager);
            pictureRecycler.setAdapter(new VisualInfoAdapter(activity, mPicturesList, picWidth));
        }
    }

    /**
     * Each requirement row is hidden when its value is empty; otherwise the value text is set, and
     * for gender, age and followers the row's separate label view is hidden.
     */
    private void bindFoodieRequirements() {
        Require require = campaignInfo.getRequireDic();
        if (require != null) {
            requirementText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(require.getGender())) {
                genderLayout.setVisibility(View.GONE);
            } else {
                genderText.setText(require.getGender());
                rootView.findViewById(R.id.tv_gender).setVisibility(View.GONE);
            }

            // Age shows one of three forms: a lower bound of 18 alone gives ">=18", an upper bound
            // of 30 alone gives "<=30", and both give "18-30".
            if (TextUtils.isEmpty(require.getAgeTo()) && TextUtils.isEmpty(require.getAgeFrom())) {
                ageLayout.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(require.getAgeTo())) {
                ageText.setText(">=" + require.getAgeFrom());
                rootView.findViewById(R.id.tv_age).setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(require.getAgeFrom())) {
                ageText.setText("<=" + require.getAgeTo());
                rootView.findViewById(R.id.tv_age).setVisibility(View.GONE);
            } else {
                ageText.setText(require.getAgeFrom() + "-" + require.getAgeTo());
                rootView.findViewById(R.id.tv_age).setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(require.getFollowers())) {
                followersLayout.setVisibility(View.GONE);
            } else {
                followersText.setText(require.getFollowers() + "+");
                rootView.findViewById(R.id.tv_followers).setVisibility(View.GONE);
            }

            // "0" and "1" set the privacy text and "2" hides the row; any other non-empty value
            // leaves the row visible with its layout text.
            if (TextUtils.isEmpty(require.getIgPrivacyRestriction())) {
                requiredLayout.setVisibility(View.GONE);
            } else if (require.getIgPrivacyRestriction().equals("0")) {
                requiredText.setText("Private Instagram Account is required");
            } else if (require.getIgPrivacyRestriction().equals("1")) {
                requiredText.setText("Public Instagram Account is required");
            } else if (require.getIgPrivacyRestriction().equals("2")) {
                requiredLayout.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(require.getMerchant())) {
                forbidLayout.setVisibility(View.GONE);
            } else {
                forbidText.setText("You have never joined: " + require.getMerchant());
            }

            if (TextUtils.isEmpty(require.getIdentity())) {
                identityLayout.setVisibility(View.GONE);
            } else {
                identityText.setText(require.getIdentity());
            }

            if (TextUtils.isEmpty(require.getPhotoAngle())) {
                photoAngleLayout.setVisibility(View.GONE);
            } else {
                photoAngleText.setText("Photo Angle: " + require.getPhotoAngle());
            }

            if (TextUtils.isEmpty(require.getSocialMedia())) {
                socialMediaLayout.setVisibility(View.GONE);
            } else {
                socialMediaText.setText(require.getSocialMedia());
            }

            if (TextUtils.isEmpty(require.getStoryNeed())) {
                igStoryNeedsLayout.setVisibility(View.GONE);
            } else {
                igStoryNeedsText.setText(require.getStoryNeed());
            }

            if (TextUtils.isEmpty(require.getPhotosNeed())) {
                photoNeedLayout.setVisibility(View.GONE);
            } else {
                photoNeedText.setText(require.getPhotosNeed());
            }

        } else {
            genderLayout.setVisibility(View.GONE);
            ageLayout.setVisibility(View.GONE);
            followersLayout.setVisibility(View.GONE);
            identityLayout.setVisibility(View.GONE);
            requiredLayout.setVisibility(View.GONE);
            forbidLayout.setVisibility(View.GONE);
            requirementText.setText(campaignInfo.getRequireInfo());
        }
    }

    private void setupAddressPicker() {
        LinearLayout foodieLayout = rootView.findViewById(R.id.foodie_item_title);
        final List<String> addressList = new ArrayList<String>();
        // The list holds the location of every restaurant, enabled or not, in list order; this is
        // the set of choices the picker offers.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            addressList.add(campaignInfo.getRestaurantInfos().get(i).getRestaurantLocation());
        }
        // The address picker is wired up only when the foodie header is visible, which is set in
        // showFoodieLayout().
        if (foodieLayout.getVisibility() == View.VISIBLE) {
            LinearLayout addressL = foodieLayout.findViewById(R.id.ll_address);
            addressView = foodieLayout.findViewById(R.id.tv_address);
            addressL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker's OK button later posts message 0 to refreshHandler, which
                    // redraws the details for the location now shown in addressView.
                    showAddressPicker(addressView, addressList, refreshHandler);
                }
            });
        }
    }

    private void bindValidity() {
        // formatValidity supplies the text; findValidityView must have bound this view in
        // initViews, or this call fails.
        bodyTimeView.setText(formatValidity());
    }

    private void findValidityView() {
        bodyTimeView = rootView.findViewById(R.id.tvBodyTime);
    }

    private void bindReward() {
        // With a reward object, the tips view is made visible and the detail reads "<content> for
        // completion", followed by the remark on a second line at 1.5× spacing when there is a
        // remark. Without one, only the plain reward info is shown and the tips view keeps its
        // layout visibility.
        if (campaignInfo.getRewardDic() != null) {
            rewardTipsView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(campaignInfo.getRewardDic().getRemark())) {
                rewardDetailView.setLineSpacing(0, 1.5f);
                rewardDetailView.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion" + "\n" + campaignInfo.getRewardDic().getRemark());
            } else {
                rewardDetailView.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion");
            }
            rewardTipsView.setText(campaignInfo.getRewardDic().getRewardTip());
        } else {
            rewardDetailView.setText(campaignInfo.getRewardInfo());
        }
    }

    private void findRewardViews() {
        rewardDetailView = rootView.findViewById(R.id.tvRewardedDetail);
        rewardTipsView = rootView.findViewById(R.id.tvRewardedTips);
        attentionView = rootView.findViewById(R.id.tv_attention);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 returns from the profile completion pages: a result of 0 reloads the campaign
        // and then reopens the completion popup with fresh flags. Request 1 returns from the
        // password page and only reloads, as does request 12 once the invitation is declined.
        switch (requestCode) {
            case 0:
                // 0 is Activity.RESULT_CANCELED, so a completion page that finishes without
                // setting a result also triggers the reload and the reopened popup.
                if (resultCode == 0) {
                    activity.setTransaction();
                    // The flags are read through activity.getCampaignInfo() inside the callback,
                    // so the reopened popup reflects the values fetched after the reload.
                    activity.setAfterGetCampaignInfo(new TaskDetailActivity.AfterGetCampaignInfoListener() {
                        @Override
                        public void onAfterGetCampaignInfo() {
                            showCompleteProfilePopup(activity.getCampaignInfo().getIsBindSocialMedia(),
                                    activity.getCampaignInfo().getIsFillPersonalInfo(),
                                    activity.getCampaignInfo().getIsOldAccount());
                        }
                    });
                }
                break;
            case 1:
                activity.setTransaction();
                break;
            case 12:
                // A return from the decline-reason page only reloads when it reports RESULT_OK;
                // backing out of it changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    activity.setTransaction();
                }
                break;
            default:
                break;
        }
    }

    private void showCompleteProfilePopup(String isBindSocialMedia, String isFillPersonalInfo, String isOldAccount) {
        // Only an explicit "N" shows the popup; any other value, including null, does nothing.
        if ("N".equals(isOldAccount)) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_is_completed_profile, null);
            // A focusable popup sized to match the parent covers the screen and takes the back key
            // and outside touches while it is shown.
            completeProfilePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            completeProfilePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_bg)));
            setLayoutInScreen(completeProfilePopup, true);

            ImageView img_tick_1 = contentView.findViewById(R.id.img_tick_1);
            ImageView img_tick_2 = contentView.findViewById(R.id.img_tick_2);
            TextView tvTitle = contentView.findViewById(R.id.tv_title);
            TextView tvLink = contentView.findViewById(R.id.tvLink);
            TextView tvFill = contentView.findViewById(R.id.tvFill);
            TextView tvDone = contentView.findViewById(R.id.tv_done);

            FontUtils.setSemiBoldFont(activity, tvTitle);
            FontUtils.setSemiBoldFont(activity, tvLink);
            FontUtils.setSemiBoldFont(activity, tvFill);
            FontUtils.setSemiBoldFont(activity, tvDone);

            contentView.findViewById(R.id.img_come_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (completeProfilePopup != null && completeProfilePopup.isShowing()) {
                        completeProfilePopup.dismiss();
                    }
                }
            });

            // tvDone is shown only when both steps are complete; its click calls submitDropout,
            // whose success marks the account as old and reloads the campaign.
            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logCompleteRegistrationCampaign(activity);
                    submitDropout();
                }
            });

            contentView.findViewById(R.id.rl_go_to_link_social_media).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logRegBindSocialMedia(activity);
                    Intent intent = new Intent(activity, RegisterBindSocialMediaActivity.class);
                    intent.putExtra("type", campaignInfo.getCampaignRef().getSocialType());
                    intent.putExtra("entry", "campaignDetail");
                    // Both completion pages are started from the fragment with request 0, so their
                    // return reaches the case 0 branch of onActivityResult, which rebuilds this
                    // popup.
                    startActivityForResult(intent, 0);
                    completeProfilePopup.dismiss();
                }
            });

            contentView.findViewById(R.id.rl_to_fill_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsLogger.logRegPersonalInfo(activity);
                    Intent intent = new Intent(activity, RegisterEditUserInfoActivity.class);
                    intent.putExtra("entry_by_campaign", true)
                            .putExtra("intent_key_int1", 1)
                            .putExtra("intent_key_int2", 1);
                    startActivityForResult(intent, 0);
                    completeProfilePopup.dismiss();
                }
            });

            // The popup is offset down by the status bar height.
            completeProfilePopup.showAtLocation(activity.getContentView(), Gravity.NO_GRAVITY, 0, AppAccessor.getApplication().getStatusBarHeight());

            // The ticks are set after the popup is shown; when both flags are "Y", the background,
            // ticks and title switch to the finished style and the done button appears.
            if ("Y".equals(isBindSocialMedia)) {
                img_tick_1.setVisibility(View.VISIBLE);
            }
            if ("Y".equals(isFillPersonalInfo)) {
                img_tick_2.setVisibility(View.VISIBLE);
            }
            if ("Y".equals(isFillPersonalInfo) && "Y".equals(isBindSocialMedia)) {
                RelativeLayout rl_bg = contentView.findViewById(R.id.rl_bg);
                ImageView img_bg = contentView.findViewById(R.id.img_bg);
                rl_bg.setBackground(getResources().getDrawable(R.drawable.shape_fillet_orange));
                img_bg.setImageResource(R.mipmap.popup_bg);
                tvDone.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.complete_info_have_complete);
                img_tick_1.setVisibility(View.VISIBLE);
                img_tick_2.setVisibility(View.VISIBLE);
                img_tick_1.setImageResource(R.mipmap.tick_orange);
                img_tick_2.setImageResource(R.mipmap.tick_orange);
            }
        }
    }

    private void showPasswordDialog(String desc) {
        TipsDialog.getInstance(activity)
                .showPopupWithCancel(desc, bodyTimeView, new TipsDialog.DialogListener() {
                    @Override
                    public void onPositive(DialogInterface dialogInterface, int which) {
                        startActivityForResult(
                                new Intent(activity, RegisterInputPasswordActivity.class)
                                        .putExtra("commit_home_url", true)
                                        .putExtra("entry_page", "campaignDetail"), 1);
                    }

                    @Override
                    public void onNegative(DialogInterface dialogInterface, int which) {
                    }
                });
    }

    private void submitDropout() {
        // A retry re-issues the same request through a new call; each failure path only shows a
        // toast and leaves the popup open.
        AppApi.requestApp053(null, new LoadingDialog(activity), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onRetry() {
                super.onRetry();
                submitDropout();
            }

            @Override
            public void onFailure(String code, String desc) {
                super.onFailure(code, desc);
                showToast(desc);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Saves the old-account and completed-info flags locally before dismissing the
                // popup and reloading, so later screens see the new values.
                PreferenceStore.getInstance().putValue(activity, "IS_OLD_ACCOUNT", "Y");
                PreferenceStore.getInstance().putValue(activity, "COMPLETE_EDIT_USER_INFO", true);
                FacebookEventTracker.logBoundPlatforms(activity);

                if (completeProfilePopup != null && completeProfilePopup.isShowing()) {
                    completeProfilePopup.dismiss();
                }
                activity.setTransaction();
            }

            @Override
            public void onError(String data) {
                super.onError(data);
                showToast(data);
            }

            @Override
            public void onEmpty(String data) {
                super.onEmpty(data);
                showToast(data);
            }

            @Override
            public void onErrorCode(String code, String desc, String data) {
                super.onErrorCode(code, desc, data);
                showToast(desc);
            }
        });
    }

    private void showPreApprovePopup(final boolean isNeedAnswers) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_foodie_pre_approve, null);
        preApprovePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        preApprovePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_bg)));
        setLayoutInScreen(preApprovePopup, true);
        TextView cashBackMax = contentView.findViewById(R.id.tv_cash_back);
        TextView explain = contentView.findViewById(R.id.tv_explain);
        TextView consumption = contentView.findViewById(R.id.tv_consumption);
        TextView tv_terms_conditions = contentView.findViewById(R.id.tv_terms_conditions);
        final TextView tv_sure = contentView.findViewById(R.id.tv_sure);
        CheckBox checkbox = contentView.findViewById(R.id.checkbox);
        // The confirm button starts enabled only if the layout's checkbox starts checked;
        // afterwards every check change swaps its background and enabled state together.
        if (checkbox.isChecked()) {
            tv_sure.setEnabled(true);
        } else {
            tv_sure.setEnabled(false);
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_sure.setBackground(activity.getResources().getDrawable(R.drawable.shape_fillet_yellow));
                    tv_sure.setEnabled(true);
                } else {
                    tv_sure.setBackground(activity.getResources().getDrawable(R.drawable.shape_fillet_gray));
                    tv_sure.setEnabled(false);
                }
            }
        });
        String terms_conditions = activity.getResources().getString(R.string.message_foodie_checkbox_content);
        String terms_conditions_to_section = activity.getResources().getString(R.string.message_foodie_checkbox_content1);
        String str = terms_conditions + terms_conditions_to_section;
        SpannableString sp = new SpannableString(str);

        UnderlineSpan us = new UnderlineSpan();
        // The underline, click and color spans cover the text from the first occurrence of the
        // second string to the end; if the first string already contained that text, the spans
        // would start earlier.
        sp.setSpan(us, str.indexOf(terms_conditions_to_section), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The link opens the web page only when isNullTC is "Y"; otherwise a tap does
                // nothing. The URL is the built terms path, a slash, then campaignId.
                if ("Y".equals(campaignInfo.getIsNullTC())) {
                    startActivity(
                            new Intent(activity, WebViewActivity.class)
                                    .putExtra("intent_key_int1", UrlBuilder.buildUrl(activity, "/si_app/oauth/html/TermsConditions") + "/" + campaignId)
                                    .putExtra("intent_key_int2", ""));
                }
            }
        };
        sp.setSpan(clickableSpan, str.indexOf(terms_conditions_to_section), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new Color(), str.indexOf(terms_conditions_to_section), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the leading sentence is colored; the link part gets the underline and click spans
        // instead.
        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimaryDark)), 0, terms_conditions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_terms_conditions.setText(sp);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // link would not react.
        tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logConfirmJoinTask(activity.getApplicationContext(), campaignId);
                // With a survey, confirming opens SurveyActivity with request 2 and keeps this
                // popup open; otherwise joinCampaign sends the join request directly.
                if (isNeedAnswers) {
                    Intent intent = new Intent(activity, SurveyActivity.class);
                    intent.putExtra("campaignId", campaignId);
                    intent.putExtra("status", joinStatus);
                    startActivityForResult(intent, 2);
                } else {
                    joinCampaign();
                }
            }
        });

        contentView.findViewById(R.id.tv_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preApprovePopup != null && preApprovePopup.isShowing()) {
                    preApprovePopup.dismiss();
                }
                // Declining closes the popup first, then opens the reason page with request 12,
                // whose RESULT_OK triggers a reload in onActivityResult.
                Intent intent = new Intent(getActivity(), DropoutReasonActivity.class);
                intent.putExtra("campaignId", campaignId);
                intent.putExtra("isFromInvited", true);
                intent.putExtra("isConfirm", false);
                startActivityForResult(intent, 12);
            }
        });

        contentView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preApprovePopup != null && preApprovePopup.isShowing()) {
                    preApprovePopup.dismiss();
                }
            }
        });

        // A null or empty minimum spending leaves the layout text; otherwise the text from index 5
        // onward is shown. The cash-back line below does the same with the reward.
        if (campaignInfo.getMinimumSpending() != null && !"".equals(campaignInfo.getMinimumSpending())) {
            String minimumSpending = campaignInfo.getMinimumSpending();
            consumption.setText(minimumSpending.substring(5));
        }
        if (campaignInfo.getCampaignRef().getReward() != null && !"".equals(campaignInfo.getCampaignRef().getReward())) {
            String cashBack = campaignInfo.getCampaignRef().getReward();
            cashBackMax.setText(cashBack.substring(5));
        }
        String explainStr =
                String.format(getResources().getString(R.string.message_sure_join_in_campaign), campaignInfo.getConfirmTimeLimit(), campaignInfo.getCampaignRef().getReward());
        // The resource string is formatted with the confirm time limit and the full reward, then
        // parsed as HTML, so markup in the resource is rendered as styling.
        explain.setText(Html.fromHtml(explainStr));
        preApprovePopup.showAtLocation(activity.getContentView(), Gravity.NO_GRAVITY, 0, AppAccessor.getApplication().getStatusBarHeight());
    }

    private void submitJoin(final List<Answers> answerses) {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", activity.getCampaignId());
        // Answers are serialized with fastjson into a JSON array string; a null list leaves the
        // "answers" key out of the request.
        if(answerses != null){
            params.put("answers", new JSONArray((List) answerses).toJSONString());
        }

        AppApi.requestApp017(params, new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onRetry() {
                super.onRetry();
                // A retry resends the same answers list captured by this call.
                submitJoin(answerses);
            }

            @Override
            public void onFailure(String code, String desc) {
                super.onFailure(code, desc);
                showToast(desc);
                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Status 0 shows the thank-you popup and leaves the screen open until it is
                // confirmed. Status 3 closes the confirmation popup, sends the update broadcast
                // and finishes at once. Any other status does nothing beyond the base callback.
                if (joinStatus == 0) {
                    showLeaveDialog();
                } else if (3 == joinStatus) {
                    if (preApprovePopup != null && preApprovePopup.isShowing()) {
                        preApprovePopup.dismiss();
                    }
                    sendMyZoneUpdateBroadcast();
                    activity.finish();
                }
            }

            @Override
            public void onError(String data) {
                super.onError(data);
                showToast(data);
                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
            }

            @Override
            public void onEmpty(String data) {
                super.onEmpty(data);
                showToast(data);
                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
            }

            @Override
            public void onErrorCode(String code, String desc, String data) {
                // The expired popup is dismissed before the code is handled, so a new popup opened
                // below does not sit on top of an old one.
                super.onErrorCode(code, desc, data);

                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
                switch (code) {
                    case "60017":
                        showToastRes(R.string.survey_answers_error);
                        break;
                    case "60046":
                        showToastRes(R.string.active_deadline);
                        break;
                    case "60050":
                        showToastRes(R.string.active_over);
                        break;
                    case "60052":
                        // These three codes open the link popup with bind types 1, 0 and 2, the
                        // same extra values the link-status branch of onBottomButtonClick passes
                        // to the bind page.
                        showExpiredDialog(1, desc, true);
                        break;
                    case "60053":
                        showExpiredDialog(0, desc, true);
                        break;
                    case "61008":
                        showExpiredDialog(2, desc, true);
                        break;
                    case "60051":
                        activity.showDisContinueDialog();
                        break;
                    case "60058":
                    case "60059":
                    case "61004":
                    case "61006":
                    case "61007":
                    case "60042":
                    case "20016":
                        showToast(desc);
                        break;
                    case "61010":
                        showPasswordDialog(activity.getResources().getString(R.string.taskdetail_not_fb_url));
                        break;
                    // Codes not listed get only the base class handling and no message here.
                    default:
                        break;
                }
            }

        }, new LoadingDialog(activity));
    }

    private void fillHighlights(RestaurantInfos restaurantInfos) {
        View taskHighlightsLayout = rootView.findViewById(R.id.foodie_detail_highlights);
        TextView tv_notes = taskHighlightsLayout.findViewById(R.id.tvHighlightsDetails);
        TextView tv_notes_title = taskHighlightsLayout.findViewById(R.id.tvHighlights);
        // An empty campaign info hides the whole Foodie highlights block. Otherwise a non-Foodie
        // campaign shows that info, and a Foodie one shows the restaurant notes unless either
        // profile flag is exactly "N". For example, personal info "Y" with a null social-media
        // flag still shows the notes.
        if (campaignInfo.getCampaignInfo().isEmpty()) {
            taskHighlightsLayout.setVisibility(View.GONE);
        } else {
            if (!"Foodie".equals(campaignInfo.getProfileType())) {
                tv_notes.setText(campaignInfo.getCampaignInfo());
                tv_notes_title.setText("Campaign info");
            } else {//foodie
                if (!"N".equals(campaignInfo.getIsFillPersonalInfo()) && !"N".equals(campaignInfo.getIsBindSocialMedia())) {
                    tv_notes.setText(restaurantInfos.getNotes());
                    tv_notes_title.setText("Notes");
                } else {
                    taskHighlightsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showLeaveDialog() {
        // The popup is created once and reused, so its listener keeps working on later calls.
        if (userTierTipsPopup == null) {
            userTierTipsPopup = new UserTierTipsPopup().showStandardPopup(getActivity(), R.string.thk, R.string.task_detail_alert_join_line,
                    0, R.string.task_detail_alert_back, true, new UserTierTipsPopup.PopupActionListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming closes any open popup, sends the update broadcast and
                            // finishes the activity.
                            if (campaignPopup != null) {
                                campaignPopup.dismiss();
                            }
                            userTierTipsPopup.dismiss();
                            sendMyZoneUpdateBroadcast();
                            activity.finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }

        // Shown anchored to the bottom of the content view each time this method runs.
        userTierTipsPopup.showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    private void joinCampaign() {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        // Unlike submitJoin, this request carries "processing" set to "Y" and no survey answers.
        params.put("processing", "Y");

        AppApi.requestApp043(params, new LoadingDialog(getContext()), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onRetry() {
                super.onRetry();
                joinCampaign();
            }

            @Override
            public void onFailure(String code, String desc) {
                super.onFailure(code, desc);
                showToast(desc);
                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
                LogUtils.logDebug("called with: response = [" + desc + "]");
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // On success the confirmation popup is closed before the thank-you popup, so the
                // two are not stacked.
                if (preApprovePopup != null && preApprovePopup.isShowing()) {
                    preApprovePopup.dismiss();
                }
                showLeaveDialog();
                LogUtils.logDebug("called with: response = [" + data + "]");
            }

            @Override
            public void onError(String data) {
                super.onError(data);
                showToast(data);
                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
                LogUtils.logDebug("called with: response = [" + data + "]");
            }

            @Override
            public void onEmpty(String data) {
                super.onEmpty(data);
                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
                LogUtils.logDebug("called with: response = [" + data + "]");
            }

            @Override
            public void onErrorCode(String code, String desc, String data) {
                super.onErrorCode(code, desc, data);
                if (campaignPopup != null) {
                    campaignPopup.dismiss();
                }
                // Mirrors the code table in submitJoin, except that "20016" is not listed here, so
                // it only gets the base handling.
                switch (code) {
                    case "60017":
                        showToastRes(R.string.survey_answers_error);
                        break;
                    case "60046":
                        showToastRes(R.string.active_deadline);
                        break;
                    case "60050":
                        showToastRes(R.string.active_over);
                        break;
                    case "60052":
                        showExpiredDialog(1, desc, true);
                        break;
                    case "60053":
                        showExpiredDialog(0, desc, true);
                        break;
                    case "61008":
                        showExpiredDialog(2, desc, true);
                        break;
                    case "60051":
                        activity.showDisContinueDialog();
                        break;
                    case "60058":
                    case "60059":
                    case "61004":
                    case "60042":
                    case "61006":
                    case "61007":
                        showToast(desc);
                        break;
                    case "61010":
                        // The full-screen confirmation popup is closed first so the password
                        // prompt is not left underneath it.
                        if (preApprovePopup != null && preApprovePopup.isShowing()) {
                            preApprovePopup.dismiss();
                        }
                        showPasswordDialog(activity.getResources().getString(R.string.taskdetail_not_fb_url));
                        break;
                    default:
                        break;
                }
                LogUtils.logDebug("called with: response = [" + desc + "]");
            }

        });
    }

    private void showConfirmPopup(final boolean isNeedAnswers) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_task_confirm, null);
        // Stored in preApprovePopup, so the dismiss calls in joinCampaign and submitJoin also
        // close this popup.
        preApprovePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        preApprovePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popup_bg)));

        TextView tv_terms_conditions = view.findViewById(R.id.tv_terms_conditions);
        final TextView ok = view.findViewById(R.id.tvOK);
        CheckBox checkbox = view.findViewById(R.id.checkbox);
        if (checkbox.isChecked()) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ok.setBackground(activity.getResources().getDrawable(R.drawable.shape_fillet_yellow));
                    ok.setEnabled(true);
                } else {
                    ok.setBackground(activity.getResources().getDrawable(R.drawable.shape_fillet_gray));
                    ok.setEnabled(false);
                }
            }
        });
        String str_and = activity.getResources().getString(R.string.register_agree_terms1);
        String terms_conditions = activity.getResources().getString(R.string.message_checkbox_content);
        // The clickable and underlined range starts where the terms text begins after the joining
        // space and runs to the end of the string.
        String str = str_and + " " + terms_conditions;
        SpannableString sp = new SpannableString(str);

        UnderlineSpan us = new UnderlineSpan();
        sp.setSpan(us, str.indexOf(terms_conditions), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if ("Y".equals(campaignInfo.getIsNullTC())) {
                    startActivity(
                            new Intent(activity, WebViewActivity.class)
                                    .putExtra("intent_key_int1", UrlBuilder.buildUrl(activity, "/si_app/oauth/html/TermsConditions") + "/" + campaignId)
                                    .putExtra("intent_key_int2", ""));
                }
            }
        };
        sp.setSpan(clickableSpan, str.indexOf(terms_conditions), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new Color(), str.indexOf(terms_conditions), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_terms_conditions.setText(sp);
        tv_terms_conditions.setMovementMethod(LinkMovementMethod.getInstance());

        // Set after the content is built and before showAtLocation; the flag has to be in place
        // before the popup is shown.
        setLayoutInScreen(preApprovePopup, true);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logConfirmJoinTask(activity.getApplicationContext(), campaignId);
                if (isNeedAnswers) {
                    Intent intent = new Intent(activity, SurveyActivity.class);
                    intent.putExtra("campaignId", campaignId);
                    intent.putExtra("status", joinStatus);
                    startActivityForResult(intent, 2);
                } else {
                    joinCampaign();
                }
            }
        });

        view.findViewById(R.id.comfirm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preApprovePopup != null && preApprovePopup.isShowing()) {
                    preApprovePopup.dismiss();
                }
            }
        });

        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preApprovePopup != null && preApprovePopup.isShowing()) {
                    preApprovePopup.dismiss();
                }
                Intent intent = new Intent(getActivity(), DropoutReasonActivity.class);
                intent.putExtra("campaignId", campaignId);
                intent.putExtra("isFromInvited", true);
                intent.putExtra("isConfirm", false);
                startActivityForResult(intent, 12);
            }
        });

        TextView con_text = view.findViewById(R.id.comfirm_limit_data);
        // Shows the confirm time limit, a CRLF line break, then the rate label followed by the
        // campaign reward.
        con_text.setText(campaignInfo.getConfirmTimeLimit() + "\r\n" + getString(R.string.task_detail_base_rate_confirm) + campaignInfo.getCampaignReward());

        List<String> unableCampaignList = campaignInfo.getUnableCompaigns();
        // A null or empty list hides the reminder. Otherwise each campaign is numbered from 1, so
        // ["A", "B"] becomes "1.A\n2.B\n".
        if (unableCampaignList == null || unableCampaignList.size() == 0) {
            view.findViewById(R.id.popup_reminder).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.popup_reminder).setVisibility(View.VISIBLE);
            TextView tv_contradiction = view.findViewById(R.id.tv_task_Contradiction);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < unableCampaignList.size(); i++) {
                stringBuilder.append(i + 1).append(".").append(unableCampaignList.get(i)).append("\n");
            }
            tv_contradiction.setText(stringBuilder.toString());
        }
        preApprovePopup.showAtLocation(activity.getContentView(), Gravity.NO_GRAVITY, 0, AppAccessor.getApplication().getStatusBarHeight());
    }

    // Lets the popup window draw over the status bar area
    private void setLayoutInScreen(PopupWindow window, boolean value) {
        // Below API 21 nothing is changed and the popup keeps its default placement.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // The private field is looked up by name; if it is missing or cannot be written,
                // the stack trace is printed and the popup keeps its default placement.
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(window, value);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void showAddressPicker(final TextView textView, List<String> list, Handler handler){
        // The inherited selectedList is replaced with this call's list, and the selection callback
        // indexes into it, so it must not change while the picker is open.
        selectedList.clear();
        selectedList.addAll(list);

        String str = textView.getText().toString();
        // Preselects the row matching the current text, falling back to row 0. For example, with
        // ["A", "B"], text "B" selects 1 and text "X" selects 0.
        int position = selectedList.indexOf(str);
        if (position == -1) {
            position = 0;
        }
        pickerView = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String selected = selectedList.get(options1);
                // The text is only written when the chosen location differs from the current one.
                if (!TextUtils.equals(textView.getText(), selected)) {
                    textView.setText(selected);
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View container) {
                TextView tvCommit = container.findViewById(R.id.tvOK);
                TextView tvCancel = container.findViewById(R.id.tvCancel);

                tvCommit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData hands the current wheel selection to the select listener
                        // above. The message is queued on the handler, so the refresh runs after
                        // this click handler returns.
                        pickerView.returnData();
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling dismisses without returnData, so the text and the shown
                        // details stay as they were.
                        pickerView.dismiss();
                    }
                });
            }
        }).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.ok)).setBgColor(Color.WHITE).setContentTextSize(18).setTextColorCenter(Color.BLACK).setDividerColor(Color.BLACK).setSelectOptions(position).build();

        pickerView.setPicker(selectedList);
        pickerView.show();
    }

    /**
     * The restaurant is found by exact location text, and the first match wins in both loops, so
     * duplicate locations always resolve to the earlier entry.
     */
    private void refreshSelectedAddress() {
        ArrayList<RestaurantInfos> restaurantInfos = campaignInfo.getRestaurantInfos();
        for (int i = 0; i < restaurantInfos.size(); i++) {
            if (addressView.getText().equals(restaurantInfos.get(i).getRestaurantLocation())) {
                fillTimeAndAddress(restaurantInfos.get(i));
                break;
            }
        }
        for (int i = 0; i < restaurantInfos.size(); i++) {
            if (addressView.getText().equals(restaurantInfos.get(i).getRestaurantLocation())) {
                fillHighlights(restaurantInfos.get(i));
                break;
            }
        }
    }

    private void fillTimeAndAddress(RestaurantInfos restaurantInfos) {
        TextView time = rootView.findViewById(R.id.tv_time_slot_content);
        TextView bh = rootView.findViewById(R.id.tv_operating_hour_content);
        TextView addressaddr = rootView.findViewById(R.id.tv_restaurant_address);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // A null validity returns early, which also leaves the operating hours and address
        // unfilled.
        if (campaignInfo.getCampaignRef().getValidity() == null) {
            return;
        }
        // Validity is expected as two yyyy/MM/dd dates joined by "-", split into the start and end
        // parts.
        String[] strings = campaignInfo.getCampaignRef().getValidity().split("-");
        String start = strings[0];
        String end = strings[1];
        try {
            Date date = formatter.parse(start);
            Date date2 = formatter.parse(end);
            // Date.toString yields "EEE MMM dd HH:mm:ss zzz yyyy" with English names, so token 2
            // is the day, token 1 the month (upper-cased here) and the last token the year; the
            // slot reads start day and month, " - ", end day, month and year.
            String startDateAndTime = date.toString();
            String endDateAndTime = date2.toString();
            String startDate[] = startDateAndTime.split(" ");
            String endDate[] = endDateAndTime.split(" ");
            String validTime = startDate[2] + " " + startDate[1].toUpperCase() + " - " + endDate[2] + " " + endDate[1].toUpperCase() + " " + endDate[endDate.length - 1];
            time.setText(validTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String opetarion = restaurantInfos.getRestaurantOperatingHour();
        bh.setText(opetarion);
        String address = restaurantInfos.getRestaurantAddress();
        addressaddr.setText(address);
    }

    private void fillCampaignHeader() {
        if (campaignInfo == null) {
            return;
        }
        View imgChoose = rootView.findViewById(R.id.img_choose_address);
        imgChoose.setVisibility(View.VISIBLE);
        TextView tv_foodie_title = rootView.findViewById(R.id.tv_foodie_title);
        TextView tv_cash_back = rootView.findViewById(R.id.tv_cash_back);
        TextView tv_address = rootView.findViewById(R.id.tv_address);
        TextView tv_mini_consumption = rootView.findViewById(R.id.tv_mini_consumption);
        tv_foodie_title.setText(campaignInfo.getCampaignRef().getBrand());
        String reward = campaignInfo.getCampaignRef().getReward();
        // The reward is cut at its first dot, so "50.00" shows "50"; split takes a regex, hence
        // the escaped dot.
        if (reward.contains(".")) {
            tv_cash_back.setText(reward.split("\\.")[0]);
        } else {
            tv_cash_back.setText(reward);
        }
        tv_mini_consumption.setText(campaignInfo.getMinimumSpending());
        // The header address starts as the first enabled restaurant's location, which the picker
        // later preselects.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                tv_address.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantLocation());
                break;
            }
        }
    }

    private void showExpiredDialog(final int bindType, String desc, final boolean isFinish) {
        UserTierTipsPopup userTierTipsPopup = new UserTierTipsPopup();
        // The popup is kept in campaignPopup so the join callbacks can dismiss it.
        campaignPopup = userTierTipsPopup.showStandardPopup(activity, R.string.task_expired_title,
                R.string.task_expired_warning, 0, R.string.link, true, new UserTierTipsPopup.PopupActionListener() {
                    @Override
                    public void onConfirm() {
                        // The bind type is passed as the same int extra used by the link-status
                        // branch of onBottomButtonClick. Every call shown passes isFinish true, so
                        // confirming also closes this screen.
                        Intent intent = new Intent(activity, MyBindInformationActivity.class);
                        intent.putExtra("intent_key_int1", bindType);
                        intent.putExtra("intent_key_boolean", true);
                        startActivity(intent);
                        if (isFinish) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // The server's description replaces the popup content before it is shown at the bottom.
        userTierTipsPopup.setContent(desc).showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

}
