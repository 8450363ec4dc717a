/*
 * Shows the first progress stage of a campaign task's detail screen. It either switches to a
 * restaurant-visit layout or keeps the standard one, and only a Foodie profile with minimum
 * spending "1" gets the restaurant-visit layout. It then fills in status, highlights, terms,
 * reward and penalty text, and may pop up a waiting-list or decline alert. Work is split into two
 * passes. initViews looks up views and toggles sections, and initListeners writes the text.
 * initListeners relies on fields that only the initViews path assigns. Both passes read
 * campaignInfo, rootView, activity and taskStatus from the base fragment.
 */
package app.task.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseTaskDetailFragment;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.AutoSplitTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskProgressFirstFragment extends BaseTaskDetailFragment {


    /**
     * These view fields stay null until the bind methods called from initViews assign them.
     * initListeners and its helpers dereference them without checks.
     */
    private TextView timeView,stateView,stateDetail,stateTitleTips;
    private TextView stepOneView,stepOneText,rewardedDetail,rewardedTips;
    private TextView bottomButton2,titleView,joinFailTips,attentionText;
    private ImageView triangleImage;
    private TextView highlightsDetailsView, highlightsTitleView;

    private LinearLayout commentsLayout,attentionLayout;
    private PopupWindow popupWindow;
    
    /**
     * Resolved from resources at the start of initListeners so that showNormalProgress can put it
     * in the status row later in the same call.
     */
    private String applicationStatus;

    /**
     * Left empty, so a click on the base fragment's bottom button does nothing on this screen.
     */
    @Override
    protected void onBottomButtonClick() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the returned view is what the fragment
        // machinery adds to the screen.
        return inflater.inflate(R.layout.fragment_task_progress_first,null);
    }

    /**
     * Has no data-loading step; everything shown comes from campaignInfo in the base fragment.
     */
    @Override
    public void initData() {
        }

    /**
     * 绑定奖励信息控件
     */
    private void bindRewardViews() {

        // Looked up early so that bindRewardInfo, run from initListeners, can write into them.
        rewardedDetail = rootView.findViewById(R.id.tvRewardedDetail);
        rewardedTips = rootView.findViewById(R.id.tvRewardedTips);
    }

    /**
     * 绑定T&C数据
     */
    private void bindTermsConditions() {
        // Looked up through the activity's view hierarchy rather than rootView, so the T&C block
        // is found wherever the host activity holds it.
        LinearLayout llHighlightsLayout = activity.findViewById(R.id.task_detail_termsConditions);
        llHighlightsLayout.setBackgroundColor(activity.getResources().getColor(com.luck.picture.lib.R.color.white));
        TextView tvHighlightsTitle = llHighlightsLayout.findViewById(R.id.tvHighlights);
        TextView tvHighlightsDetail = (AutoSplitTextView) llHighlightsLayout.findViewById(R.id.tvHighlightsDetails);

        // An empty T&C string hides the whole block; otherwise the text and a fixed title fill it.
        if (campaignInfo.getTermsConditions().isEmpty()) {
            llHighlightsLayout.setVisibility(View.GONE);
        } else {
            tvHighlightsDetail.setText(campaignInfo.getTermsConditions());
            tvHighlightsTitle.setText("Campaign T&C");
        }
    }

    /**
     * 绑定活动时间段、营业时间和餐厅地址
     *
     */
    private void bindCampaignDetails() {
        TextView tvTimeSlot = rootView.findViewById(R.id.tv_time_slot_content);
        TextView tv_operating_hour = rootView.findViewById(R.id.tv_operating_hour_content);
        TextView tv_address = rootView.findViewById(R.id.tv_restaurant_address);
        // Fixes the input format for both halves of the validity range, such as
        // "yyyy/MM/dd-yyyy/MM/dd" split on "-".
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);

        // Returning here also skips the operating-hour and address lines below, not just the time
        // slot.
        if (campaignInfo.getCampaignRef().getValidity() == null) {
            return;
        }
        String validity = campaignInfo.getCampaignRef().getValidity();
        String[] timeList = validity.split("-");
        String startTime = timeList[0]; // 第一个时间
        String endTime = timeList[1]; // 第二个时间
        try {
            Date date1 = dateformat.parse(startTime);
            Date date2 = dateformat.parse(endTime);
            String date1Str = date1.toString();
            // Date.toString yields "EEE MMM dd HH:mm:ss zzz yyyy". Index 2 is the day, index 1 the
            // month abbreviation, and the last element the year. The slot therefore reads "dd MMM
            // - dd MMM yyyy" with months upper-cased, and the year is shown only once, from the
            // end date.
            String[] firstList = date1Str.split(" ");
            String date2Str = date2.toString();
            String[] secondList = date2Str.split(" ");
            tvTimeSlot.setText(firstList[2] + " " + firstList[1].toUpperCase() + " - " + secondList[2] + " " + secondList[1].toUpperCase() + " " + secondList[secondList.length -1]);

        } catch (ParseException e) {
            // A parse failure leaves the time slot unchanged and still goes on to fill the
            // restaurant fields.
            e.printStackTrace();
        }

        if (campaignInfo.getRestaurantInfos() ==null || campaignInfo.getRestaurantInfos().size() ==0){
            return;
        }
        // There is no break here, so when several restaurants are enabled, the last enabled one
        // decides the operating hours and address. bindFoodieDetails instead stops at the first
        // match.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())){
                tv_operating_hour.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantOperatingHour());
                tv_address.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantAddress());
            }
        }

    }

    /**
     * Fills the restaurant-visit header: brand title, cash back, minimum spending and the location
     * of the first enabled restaurant.
     */
    private void bindFoodieDetails() {
        if (campaignInfo == null) {
            return;
        }

        // 未进入任务状态, 探店意向逻辑暂不需要显示Highlights
        if ("2".equals(campaignInfo.getTaskStatus().getAppStatus()) || "1".equals(campaignInfo.getTaskStatus().getAppStatus())) {
            LinearLayout llHighlightsLayout = rootView.findViewById(R.id.foodie_detail_highlights);
            llHighlightsLayout.setVisibility(View.GONE);
        }

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_foodie_title);
        TextView tvCashBack = (TextView) rootView.findViewById(R.id.tv_cash_back);
        TextView tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        TextView tvMiniConsumption = (TextView) rootView.findViewById(R.id.tv_mini_consumption);

        tvTitle.setText(campaignInfo.getCampaignRef().getBrand());

        String reward = campaignInfo.getCampaignRef().getReward();
        // Drops the fractional part without rounding. For example, a reward of "12.50" splits on
        // the escaped dot and shows "12", while "12" is shown as is.
        if (reward.contains(".")) {
            String[] str = campaignInfo.getCampaignRef().getReward().split("\\.");
            tvCashBack.setText(str[0]);
        } else {
            tvCashBack.setText(campaignInfo.getCampaignRef().getReward());
        }
        tvMiniConsumption.setText(campaignInfo.getMinimumSpending());
        // With no restaurant list, the header keeps the title, cash back and spending, but the
        // address stays as the layout set it.
        if (campaignInfo.getRestaurantInfos() == null) {
            return;
        }

        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                tvAddress.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantLocation());
                break;
            }
        }
    }

    /**
     * Only for taskStatus 3 is the bottom view turned into a disabled, white-backed declined
     * notice. updateProgressSteps hid it first, so it stays hidden for any other status.
     */
    private void submitDropout() {
        if (3 == taskStatus) {
            bottomButton2.setBackgroundResource(com.luck.picture.lib.R.color.white);
            bottomButton2.setVisibility(View.VISIBLE);
            bottomButton2.setText(R.string.detail_jionbutton_declined_tip);
            bottomButton2.setTextColor(getResources().getColor(R.color.join_tips));
            bottomButton2.setTextSize(14);
            bottomButton2.setEnabled(false);
        }
    }


    /**
     * 绑定并隐藏加入失败提示和底部按钮
     */
    private void updateProgressSteps() {

        // Both views are hidden as a default here; later steps such as submitDropout decide
        // whether to show the bottom view again.
        joinFailTips = (TextView) rootView.findViewById(R.id.tvTaskJoinFailTips);
        joinFailTips.setVisibility(View.GONE);

        bottomButton2 = rootView.findViewById(R.id.tvTaskBottomButton);
        bottomButton2.setVisibility(View.GONE);

        attentionText = (TextView) rootView.findViewById(R.id.tv_attention);

    }

    /**
     * Alerts appear only for a first visit (isFirst "1"). Status 2 shows the waiting-list popup
     * and status 3 the not-qualified popup, and any other status shows nothing. Both popups use
     * dialogListener, so confirming leaves the screen.
     */
    private void showDropoutReminder() {
        int status = StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus());
        if (campaignInfo.getIsFirst() != null && campaignInfo.getIsFirst().equals("1")) {
            if (status == 2) {
                popupWindow = new UserTierTipsPopup().showStandardPopup(activity, R.string.task_detail_alert_title_on_waiting_list, R.string.task_detail_alert_content_on_waiting_list, 0, R.string.task_detail_alert_back_to_campaigns, true, dialogListener);
                popupWindow.showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
            } else if (status == 3) {
                popupWindow = new UserTierTipsPopup().showStandardPopup(activity, R.string.task_detail_alert_title_decline, R.string.task_detail_alert_content_not_qualified_new, 0, R.string.task_detail_alert_back_to_campaigns, true, dialogListener);
                popupWindow.showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
            }

        }

    }

    /**
     * On confirm, the base broadcast is sent before the host activity finishes, so the update is
     * sent before this screen goes away. Cancel does nothing, so the user stays on the screen.
     */
    private UserTierTipsPopup.PopupActionListener dialogListener = new UserTierTipsPopup.PopupActionListener() {
        @Override
        public void onConfirm() {
            sendMyZoneUpdateBroadcast();
            activity.finish();

        }

        @Override
        public void onCancel() {

        }

    };

    /**
     * Puts the notes of the enabled restaurant into the foodie highlights block under the title
     * "Notes". With several enabled restaurants, the last one wins. The loop does not check for a
     * null list.
     */
    private void showDropoutSuccess() {
        LinearLayout llHighlightsLayout = rootView.findViewById(R.id.foodie_detail_highlights);
        highlightsDetailsView = llHighlightsLayout.findViewById(R.id.tvHighlightsDetails);
        highlightsTitleView = llHighlightsLayout.findViewById(R.id.tvHighlights);
        llHighlightsLayout.setBackground(getResources().getDrawable(com.luck.picture.lib.R.color.white));

        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                highlightsDetailsView.setText(campaignInfo.getRestaurantInfos().get(i).getNotes());
                highlightsTitleView.setText("Notes");
            }
        }
    }

    /**
     * 显示 Foodie 探店 陪吃 任务进度信息
     */
    private void showFoodieProgress() {
        // Mini Task campaigns get their own hint wording from getHintText, which is decided here
        // once and passed along.
        String campaignType = campaignInfo.getCampaignType();
        boolean isMiniTask = "Mini Task".equals(campaignType);
        View foodieProgress = rootView.findViewById(R.id.ll_foodie_Progress);
        foodieProgress.setVisibility(View.VISIBLE);
        // The generic status rows and comments are hidden because the foodie progress panel
        // replaces them.
        rootView.findViewById(R.id.ll_status).setVisibility(View.GONE);
        rootView.findViewById(R.id.llStatusDetail).setVisibility(View.GONE);
        commentsLayout.setVisibility(View.GONE);
        TextView tvJoinStatusTitle = (TextView) foodieProgress.findViewById(R.id.tv_join_status_title);
        TextView tvJoinExamineStatus = (TextView) foodieProgress.findViewById(R.id.tv_join_examine_status);
        // Points the triangle indicator at step one and highlights that step yellow with black
        // text, since this fragment is always the first stage.
        alignViewToAnchor(triangleImage, stepOneView, 28, 0, 0, 0);
        stepOneView.setBackgroundResource(R.mipmap.ic_detail_yellow);
        stepOneText.setTextColor(Color.BLACK);
        stepOneText.setText(R.string.foodie_submit_application_name);

        ((TextView) rootView.findViewById(R.id.tvStepTwoText)).setText(R.string.foodie_submit_get_produce);
        ((TextView) rootView.findViewById(R.id.tvStepThreeText)).setText(R.string.foodie_submit_upload_photo);
        ((TextView) rootView.findViewById(R.id.tvStepFourText)).setText(R.string.foodie_submit_upload_url);
        ((TextView) rootView.findViewById(R.id.tvStateEnd)).setText(R.string.foodie_submit_get_reward);

        // Status 1 shows the sign-up-success title and 3 the refused title. Every other value,
        // including whatever parseInt returns for unparsable text, falls to the
        // supplementary-activities title.
        if (StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()) == 1) {
            tvJoinStatusTitle.setText(getResources().getString(R.string.foodie_sign_up_success));
        } else if (StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()) == 3) {
            tvJoinStatusTitle.setText(getResources().getString(R.string.foodie_sign_up_refuse));
        } else {
            tvJoinStatusTitle.setText(getResources().getString(R.string.foodie_supplementary_activities));
        }

        tvJoinExamineStatus.setText(getHintText(StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()), isMiniTask));

    }

    /**
     * 绑定 Campaign info 信息
     */
    private void bindHighlights() {

        // Same pattern as bindTermsConditions but for campaign info, looked up in rootView and
        // hidden when the text is empty.
        LinearLayout llHighlightsLayout = rootView.findViewById(R.id.task_detail_highlights);
        llHighlightsLayout.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        highlightsDetailsView = llHighlightsLayout.findViewById(R.id.tvHighlightsDetails);
        highlightsTitleView = llHighlightsLayout.findViewById(R.id.tvHighlights);

        if (campaignInfo.getCampaignInfo().isEmpty()) {
            llHighlightsLayout.setVisibility(View.GONE);
        } else {
            highlightsDetailsView.setText(campaignInfo.getCampaignInfo());
            highlightsTitleView.setText("Campaign info");
        }
    }

    /**
     * 显示探店布局
     */
    private void showFoodieLayout() {
        // This condition must match the one in initListeners. Otherwise the foodie layout and the
        // normal progress text would be applied to mismatched sections.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            rootView.findViewById(R.id.task_foodie_heard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_item_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_time_address).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_line_one).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_line_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.task_heard).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_time).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_rewarded).setVisibility(View.GONE);
            rootView.findViewById(R.id.llAttention).setVisibility(View.GONE);
            // Called from initViews before bindStepViews, so these two helpers look up their own
            // views instead of using the step fields.
            bindFoodieDetails();
            bindCampaignDetails();
        }
    }

    /**
     * 显示产品活动进度
     */
    private void showNormalProgress() {
        // Same step-one highlighting as the foodie path. Here the generic status row shows the
        // application label, optional guide tips (blank when empty) and the status-specific button
        // text.
        alignViewToAnchor(triangleImage, stepOneView, 28, 0, 0, 0);
        boolean isMiniTask = "Mini Task".equals(campaignInfo.getCampaignType());
        commentsLayout.setVisibility(View.GONE);

        stepOneView.setBackgroundResource(R.mipmap.ic_detail_yellow);
        stepOneText.setTextColor(Color.BLACK);
        stateView.setText(applicationStatus);
        stateTitleTips.setText(TextUtils.isEmpty(campaignInfo.getTaskStatus().getGuideTips()) ? "" : campaignInfo.getTaskStatus().getGuideTips());
        stateDetail.setText(getButtonText(StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()),isMiniTask));

    }

    private void bindStepViews() {
        stepOneView = rootView.findViewById(R.id.tvStepOne);
        stepOneText = rootView.findViewById(R.id.tvStepOneText);
        stateTitleTips = rootView.findViewById(R.id.tvStateTitleTips);
        stateDetail = rootView.findViewById(R.id.tvStateDetail);
        stateView = rootView.findViewById(R.id.tvState);
        commentsLayout = rootView.findViewById(R.id.llComments);
        triangleImage = rootView.findViewById(R.id.ivTriangle);
    }


    /**
     * 绑定奖励信息
     */
    private void bindRewardInfo() {
        // When a reward dictionary exists, the detail reads "<content> for completion", with the
        // remark on a new line only if it is non-empty, and the tip view is made visible. Without
        // one, only the plain reward info is shown and the tip view keeps its layout visibility.
        if (campaignInfo.getRewardDic() != null) {
            rewardedTips.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(campaignInfo.getRewardDic().getRemark())) {
                rewardedDetail.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion" + "\n" + campaignInfo.getRewardDic().getRemark());
            } else {
                rewardedDetail.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion");
            }

            rewardedTips.setText(campaignInfo.getRewardDic().getRewardTip());
        } else {
            rewardedDetail.setText(campaignInfo.getRewardInfo());
        }
    }

    @Override
    public void initListeners() {
        applicationStatus = getResources().getString(R.string.task_detail_status_application);
        // timeView, titleView and the step views used below come from initViews; calling this
        // method first would dereference null fields.
        timeView.setText(formatValidity());
        bindCampaignHeader();
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            showFoodieProgress();
        } else {
            showNormalProgress();
        }
        showDropoutReminder();
        bindHighlights();

        // The stored currency name wins, and CurrencyUtils supplies a fallback when it is null or
        // empty.
        String str = PreferenceStore.getInstance().getValue(getActivity(), "CURRENCY", String.class);
        String areaCode = PreferenceStore.getInstance().getValue(getActivity(), "AREA_CODE", String.class);
        if (str == null || "".equals(str)) {
            str = CurrencyUtils.getCurrencyName(activity);
        }
        // An explicit campaign penalty is used when present. Otherwise the default depends on area
        // code: "80" when it equals the Singapore area-code string, else "500", including when no
        // area code is stored.
        String penalityAmount = (campaignInfo.getPenalityAmount() == null || "".equals(campaignInfo.getPenalityAmount()) ? (
                areaCode != null && areaCode.equals(getString(R.string.android_area_code_Singapore)) ? "80" : "500" ) : campaignInfo.getPenalityAmount());
        attentionText.setText(String.format(getString(R.string.taskdetail_attention), str, penalityAmount));
        bindRewardInfo();
        // Runs last so that the declined notice overrides the hidden state set for the bottom view
        // in initViews.
        submitDropout();

    }

    @Override
    public void initViews() {
        // Section visibility is decided before any step or header views are bound.
        showFoodieLayout();
        initHeaderViews();
        bindStepViews();
        bindTermsConditions();
        timeView = rootView.findViewById(R.id.tvTime);
        attentionLayout = rootView.findViewById(R.id.llAttention);
        bindRewardViews();

        updateProgressSteps();
        String productNeeded = campaignInfo.getIsProductNeeded();
        // An empty or "N" product-needed flag hides the attention section. For foodie campaigns,
        // showFoodieLayout has already hidden it anyway.
        if (TextUtils.isEmpty(productNeeded) || "N".equalsIgnoreCase(productNeeded)) {
            attentionLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void bindCampaignHeader() {
        // The base fills the common header first, then the title is overwritten with this screen's
        // task-detail title.
        super.bindCampaignHeader();
        titleView.setText(getResources().getString(R.string.task_detail_title));
    }

    @Override
    protected void initHeaderViews() {
        super.initHeaderViews();
        // Assigned after the base lookups so that bindCampaignHeader can set the title later in
        // initListeners.
        titleView = rootView.findViewById(R.id.tvTaskDetailTitle);
    }

    @Override
    public void onClick(View v) {
        // Adds no handling of its own; every click is passed to the base fragment.
        super.onClick(v);
    }


}
