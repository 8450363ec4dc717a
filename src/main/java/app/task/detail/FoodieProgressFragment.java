/*
 * Fills in a campaign detail screen for a task whose status title is the collect-product string,
 * in one of two layouts. The choice is made by one test, repeated in three methods: profile type
 * "Foodie" together with has-minimum-spending "1". When the test holds, the foodie sections are
 * shown and filled, the generic header, time, highlights, rewards and attention sections are
 * hidden, and the bottom button gets the scan-code label. initViews looks up views into fields and
 * initData fills them from the inherited campaignInfo, so initData needs initViews to have run
 * first, and both need campaignInfo already set. initListeners attaches this fragment as click
 * listener to the dropout row that initViews found.
 */
package app.task.detail;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.ScanQRCodeActivity;
import com.torsarix.spreaditapp.base.BaseTaskDetailFragment;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.permission.PermissionHelper;
import com.torsarix.spreaditapp.widget.AutoSplitTextView;
import com.torsarix.spreaditapp.widget.qrcode.core.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ui.media.VisualInfoAdapter;

/**
 * Campaign progress detail
 *
 */

public class FoodieProgressFragment extends BaseTaskDetailFragment {

    /**
     * View references cached by the find and bind methods in initViews; the bind methods and
     * initData then write into them.
     */
    private TextView timeView,titleView,rewardDetailView, rewardTipsView,
                     highlightsDetailsView, stepOneView, stateLineOneView, stepTwoView,joinFailTipsView,
                     stepOneTextView, stepTwoTextView, stepThreeTextView,attentionView,
                    captionIdeasView, photoDirectionView,stateTitleTipsView,stateDetailView,stateView;

    /**
     * Horizontal list of the campaign's visual items, set up in setupVisualList.
     */
    private RecyclerView detailRecycler;
    /**
     * Section containers; showDropoutSuccess hides the caption and directions sections when their
     * text is empty, and findProgressViews hides the comments and status detail sections at once.
     */
    private LinearLayout captionLayout, directionsLayout, progressLayout,
                         commentsLayout, statusDetailLayout;
    /**
     * Marker placed by bindProgress against the second progress step, to point at the current
     * stage.
     */
    private ImageView triangleImage;
    /**
     * Points at the foodie highlights block or the generic one, chosen in bindFoodieLayout;
     * initData hides it when the actions text is empty.
     */
    private LinearLayout highlightsLayout;
    /**
     * Set at the start of initData, before bindCampaignHeader and bindProgress copy it into the
     * title and state views.
     */
    private String statusTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View View;
        // Inflated with a null parent, so the root view's layout_* attributes from the XML are not
        // applied against the container.
        View= inflater.inflate(R.layout.fragment_task_progress_second,null);
        return View;
    }

    /**
     * With no reward dictionary, only the plain reward text is shown and the tips view is left as
     * the layout defines it. With one, the tips view is made visible and the detail reads content
     * plus " for completion", plus a new line and the remark when the remark is not empty, e.g.
     * content "Free meal" and remark "Dine-in only" give "Free meal for completion\nDine-in only".
     */
    private void bindReward() {
        // Rewarded section
        if(campaignInfo.getRewardDic() == null){
            rewardDetailView.setText(campaignInfo.getRewardInfo());
        }else {
            rewardTipsView.setVisibility(View.VISIBLE);
            String note = campaignInfo.getRewardDic().getRemark();
            if(!TextUtils.isEmpty(note)) {
                rewardDetailView.setText(
                        campaignInfo.getRewardDic().getRewardContent() + " for completion\n" + note);
            }else{
                rewardDetailView.setText(
                        campaignInfo.getRewardDic().getRewardContent() + " for completion");
            }
            rewardTipsView.setText(campaignInfo.getRewardDic().getRewardTip());
        }
    }


    private void findRewardViews() {
        rewardDetailView = rootView.findViewById(R.id.tvRewardedDetail);
        rewardTipsView = rootView.findViewById(R.id.tvRewardedTips);
    }

    /**
     * Looks the terms block up through the activity's view hierarchy rather than rootView, and
     * hides it when the terms text is empty; otherwise it sets the detail text and the "Campaign
     * T&C" title.
     */
    private void bindTermsConditions(){
        LinearLayout linearLayout = activity.findViewById(R.id.task_detail_termsConditions);
        linearLayout.setBackgroundColor(activity.getResources().getColor(com.luck.picture.lib.R.color.white));
        TextView TextViewA = linearLayout.findViewById(R.id.tvHighlights);
        AutoSplitTextView TextViewViewB = linearLayout.findViewById(R.id.tvHighlightsDetails);
        if(campaignInfo.getTermsConditions().isEmpty()){
            linearLayout.setVisibility(View.GONE);
        }else{
            TextViewViewB.setText(campaignInfo.getTermsConditions());
            TextViewA.setText("Campaign T&C");
        }
    }


    /**
     * Reads validity as "start-end", each part in yyyy/MM/dd, so the text before and after the
     * first "-" are the two dates. No validity leaves every field of this block untouched, and a
     * parse failure only skips the time slot line.
     */
    private void bindTimeSlot(){
        TextView time_slot = rootView.findViewById(R.id.tv_time_slot_content);
        TextView operating_hour= rootView.findViewById(R.id.tv_operating_hour_content);
        TextView restaurant_address = rootView.findViewById(R.id.tv_restaurant_address);
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH);
        if (null==campaignInfo.getCampaignRef().getValidity()){
             return;
        }
        String[] split = campaignInfo.getCampaignRef().getValidity().split("-");
        String start = split[0];
        String end = split[1];
        try {
         Date parse = sdf.parse(start);
         Date parse1 = sdf.parse(end);
         // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so after splitting on spaces index
         // 1 is the month abbreviation, index 2 the day and the last token the year.
         String[] start1 = parse.toString().split(" ");
         String[] end1 = parse1.toString().split(" ");

          // The result has the form "dd MMM - dd MMM yyyy", with months upper-cased and only the
          // end year shown.
          String start_end =start1[2]+" "+start1[1].toUpperCase()+" - "+end1[2]+" "+end1[1].toUpperCase()
                +" "+end1[end1.length-1];
            time_slot.setText(start_end);
        } catch (ParseException e) {
         e.printStackTrace();
        }


        if (campaignInfo.getRestaurantInfos()==null||campaignInfo.getRestaurantInfos().size()==0){
            return;
        }
        // No break here: when more than one restaurant is enabled, the last enabled one supplies
        // the operating hours and address.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            String isEnabled = campaignInfo.getRestaurantInfos().get(i).getIsEnabled();
                if ("Y".equals(isEnabled)){
                    operating_hour.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantOperatingHour());
                    restaurant_address.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantAddress());
                }
        }
    }

    /**
     * Fills the foodie header: brand as title, the whole part of the reward, the minimum spending
     * and the location of the first enabled restaurant.
     */
    private void bindFoodieInfo(){
        if (null==campaignInfo){
            return;
        }
        TextView title = rootView.findViewById(R.id.tv_foodie_title);
        TextView reward = rootView.findViewById(R.id.tv_cash_back);
        TextView address =  rootView.findViewById(R.id.tv_address);
        TextView mini_consumption= rootView.findViewById(R.id.tv_mini_consumption);

        title.setText(campaignInfo.getCampaignRef().getBrand());
        String rewards = campaignInfo.getCampaignRef().getReward();
        // Show only the whole part of the reward amount
        if (rewards.contains(".")){
            String[] split = rewards.split("\\.");
            if (split.length > 0) {
                // For example a reward of "12.50" becomes "12", while "30" has no dot and is shown
                // as is.
                rewards=split[0];
            }
        }
        reward.setText(rewards);

        mini_consumption.setText(campaignInfo.getMinimumSpending());
        if (campaignInfo.getRestaurantInfos()==null){
            return;
        }
        // Stops at the first enabled restaurant, unlike bindTimeSlot and bindNotes, which keep the
        // last enabled one.
        for (int i = 0; i <campaignInfo.getRestaurantInfos().size(); i++) {
            String isEnabled = campaignInfo.getRestaurantInfos().get(i).getIsEnabled();
            if ("Y".equals(isEnabled)){
                address.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantLocation());
                break;
            }
        }
    }

    /**
     * Logs the touch with the button's upper-cased label, campaign id and title. With camera
     * permission granted it opens the QR scanner with the campaign id under "intent_key_str1" and
     * request code 1111, so the result comes back to onActivityResult under that code. Without it,
     * the camera permission is requested with request code 1002 and no scanner is opened.
     */
    private void submitDropout() {
        AnalyticsLogger.logButtonTouch(
                activity,
                bottomButton.getText().toString().toUpperCase(),
                activity.getCampaignId(),
                campaignInfo.getCampaignRef().getTitle());
        if (PermissionHelper.hasPermissions(this.activity, Manifest.permission.CAMERA)){

            Intent intent = new Intent(activity, ScanQRCodeActivity.class);
            intent.putExtra("intent_key_str1",activity.getCampaignId());
            startActivityForResult(intent,1111);
        } else PermissionHelper.requestPermissions(activity, getString(R.string.empty_text_holder), 1002, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Only the bottom button label changes here; the click always goes to submitDropout through
     * onBottomButtonClick.
     */
    private void updateProgressSteps(){

        /*
         * bottom button label depends on whether this is a foodie campaign with minimum spending
         */
        if("Foodie".equals(campaignInfo.getProfileType())&& "1".equals(campaignInfo.getHasMinimumSpending())){
            bottomButton.setText(R.string.task_detail_foodie_scan_code);
        }else {
            bottomButton.setText(R.string.task_detail_btn_title_get_the_product);
        }
    }

    /**
     * Shows the dropout row and hides the join-fail tips. It also finds attentionView and
     * dropoutLayout, which initData and initListeners then use, so it has to run during initViews.
     */
    private void showDropoutReminder() {
        joinFailTipsView = rootView.findViewById(R.id.tvTaskJoinFailTips);
        dropoutLayout = rootView.findViewById(R.id.llDropout);
        dropoutLayout.setVisibility(View.VISIBLE);
        joinFailTipsView.setVisibility(View.GONE);
        attentionView = rootView.findViewById(R.id.tv_attention);
    }

    /**
     * Hides the caption and photo direction sections, together with their divider lines, when
     * their text is empty, and otherwise fills them.
     */
    private void showDropoutSuccess() {
        if(campaignInfo.getSuggestedInfo().isEmpty()) {
            captionLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.dividing_line_five).setVisibility(View.GONE);
        }else {
            captionIdeasView.setText(campaignInfo.getSuggestedInfo());
        }
        if( campaignInfo.getPhotoDirInfo().isEmpty()) {
            directionsLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.dividing_line_three).setVisibility(View.GONE);
        }else {
            photoDirectionView.setText(campaignInfo.getPhotoDirInfo());
        }
    }

    /**
     * The notes block is hidden only when the restaurant list is null; with an empty list, or no
     * enabled entry, it keeps whatever text the layout gives it. When several are enabled, the
     * last one's notes win.
     */
    private void bindNotes(){
         View viewById = rootView.findViewById(R.id.foodie_detail_notes);
        TextView contentTv = viewById.findViewById(R.id.tvHighlightsDetails);
        TextView titleTv = viewById.findViewById(R.id.tvHighlights);
        if (campaignInfo.getRestaurantInfos()==null){
            viewById.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i <campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())){
                  String remark = campaignInfo.getRestaurantInfos().get(i).getNotes();
                  contentTv.setText(remark);
                  titleTv.setText("Notes");

            }
        }
    }


    /**
     * Has to run before initData, because both branches set highlightsLayout and
     * highlightsDetailsView, which initData reads. In the foodie branch the foodie blocks and
     * dividers are shown, their backgrounds set to the white color resource, the generic sections
     * hidden, and the foodie info, time slot and notes filled in at once from campaignInfo.
     */
    private void bindFoodieLayout() {
        if ("Foodie".equals(campaignInfo.getProfileType())&& "1".equals(campaignInfo.getHasMinimumSpending())) {
            rootView.findViewById(R.id.task_foodie_heard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_item_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_time_address).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_detail_highlights).setVisibility(View.VISIBLE);
            highlightsLayout = rootView.findViewById(R.id.foodie_detail_highlights);
            highlightsDetailsView = highlightsLayout.findViewById(R.id.tvHighlightsDetails);
            rootView.findViewById(R.id.foodie_detail_notes).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_line_one).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_three).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_four).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_five).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_six).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_seven).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.viewLine1).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewLine2).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_tips).setVisibility(View.GONE);

            rootView.findViewById(R.id.foodie_detail_highlights).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.foodie_detail_notes).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llDirections).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llReferences).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llCaption).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));

            rootView.findViewById(R.id.task_heard).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_time).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_highlights).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_rewarded).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_attention).setVisibility(View.GONE);

            bindFoodieInfo();
            bindTimeSlot();
            bindNotes();
        }else {
            highlightsLayout = rootView.findViewById(R.id.task_detail_highlights);
            highlightsDetailsView = highlightsLayout.findViewById(R.id.tvHighlightsDetails);
        }
    }
    /**
     * Draws the progress bar with step one done and step two current: a done icon and colored
     * connector for step one, the yellow icon for step two, and step two drawn larger (28 against
     * 24). In the foodie case the step labels are replaced and the status rows swapped for the
     * foodie progress block. The state detail text comes from getButtonText, given the parsed app
     * status and whether the campaign type is "Mini Task".
     */
    private void bindProgress() {
        triangleImage.setImageResource(R.mipmap.icon_triangle_up_gray);

        boolean isFastTask = "Mini Task".equals(campaignInfo.getCampaignType());
        alignViewToAnchor(triangleImage, stepTwoView, 28, 0, 0, 0);

        if("Foodie".equals(campaignInfo.getProfileType())&& "1".equals(campaignInfo.getHasMinimumSpending())){
             stepOneTextView.setText(R.string.foodie_submit_application_name);
             stepTwoTextView.setText(R.string.foodie_submit_get_produce);
             stepThreeTextView.setText(R.string.foodie_submit_upload_photo);
             ((TextView) rootView.findViewById(R.id.tvStepFourText)).setText(R.string.foodie_submit_upload_url);
             ((TextView) rootView.findViewById(R.id.tvStateEnd)).setText(R.string.foodie_submit_get_reward);
            rootView.findViewById(R.id.ll_status).setVisibility(View.GONE);
            rootView.findViewById(R.id.llStatusDetail).setVisibility(View.GONE);
            LinearLayout ll_foodie_Progress = rootView.findViewById(R.id.ll_foodie_Progress);
            ll_foodie_Progress.setVisibility(View.VISIBLE);
            TextView tv_join_status_title = ll_foodie_Progress.findViewById(R.id.tv_join_status_title);
            TextView tv_join_examine_status = ll_foodie_Progress.findViewById(R.id.tv_join_examine_status);
            tv_join_status_title.setText(R.string.foodie_make_product_or_join_activity);
            tv_join_examine_status.setVisibility(View.GONE);
        }
        progressLayout.setBackgroundResource(R.drawable.shape_status_gray_bg);
        stepOneView.setText("");
        stepOneTextView.setTextColor(Color.BLACK);
        stepTwoTextView.setTextColor(Color.BLACK);

        stepOneView.setBackgroundResource(R.mipmap.ic_detail_done);
        stateLineOneView.setBackgroundResource(R.color.task_detail_btn);
        stepTwoView.setBackgroundResource(R.mipmap.ic_detail_yellow);

        setViewSize(stepOneView, 24, 24);
        setViewSize(stepTwoView, 28, 28);

        stateView.setText(statusTitle);
        // An empty or null guide tip is shown as an empty string.
        stateTitleTipsView.setText(
                !TextUtils.isEmpty(campaignInfo.getTaskStatus().getGuideTips())
                ? campaignInfo.getTaskStatus().getGuideTips() : "");

        stateDetailView.setText(getButtonText(StringUtils.parseInt(
                campaignInfo.getTaskStatus().getAppStatus()), isFastTask));
    }

    /**
     * Also hides the comments and status detail sections, so any later code that needs them must
     * make them visible again.
     */
    private void findProgressViews() {
        stepOneView = rootView.findViewById(R.id.tvStepOne);
        stepOneTextView = rootView.findViewById(R.id.tvStepOneText);
        stateLineOneView = rootView.findViewById(R.id.tvStateLineOne);
        stepTwoView = rootView.findViewById(R.id.tvStepTwo);
        stepTwoTextView = rootView.findViewById(R.id.tvStepTwoText);
        stepThreeTextView = rootView.findViewById(R.id.tvStepThreeText);
        triangleImage = rootView.findViewById(R.id.ivTriangle);
        stateTitleTipsView = rootView.findViewById(R.id.tvStateTitleTips);
        stateDetailView = rootView.findViewById(R.id.tvStateDetail);
        stateView = rootView.findViewById(R.id.tvState);
        commentsLayout = rootView.findViewById(R.id.llComments);
        progressLayout = rootView.findViewById(R.id.llProgress);
        statusDetailLayout = rootView.findViewById(R.id.llStatusDetail);
        commentsLayout.setVisibility(View.GONE);
        statusDetailLayout.setVisibility(View.GONE);
    }

    private void findCaptionViews() {
        detailRecycler = rootView.findViewById(R.id.rvDetail);
        captionLayout = rootView.findViewById(R.id.llCaption);
        directionsLayout = rootView.findViewById(R.id.llDirections);
        captionIdeasView = rootView.findViewById(R.id.tvCaptionIdeas);
        photoDirectionView = rootView.findViewById(R.id.tvPhotoDirection);
    }

    /**
     * Each item is a third of the screen width after a 16dp margin on both sides, e.g. 1080 px
     * wide at density 3 gives (1080 - 2 * 48) / 3 = 328 px.
     */
    private void setupVisualList() {
        int itemWidth = (DimenUtil.getScreenWidth(activity)
                - DensityUtil.dp2px(activity, 16.0F) * 2) / 3;
        detailRecycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailRecycler.setLayoutManager(llm);
        detailRecycler.setAdapter(new VisualInfoAdapter(activity, campaignInfo.getVisualInfo(), itemWidth));
    }

    @Override
    public void initData() {
        // Must come before bindCampaignHeader and bindProgress, which both show this title.
        statusTitle = getResources().getString(R.string.task_detail_status_collect_product);

        bindCampaignHeader();
        timeView.setText(formatValidity());
        bindProgress();
        // An empty actions text hides the highlights block chosen in bindFoodieLayout, together
        // with its divider.
        if(campaignInfo.getActionsInfo().isEmpty()) {
            highlightsLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.dividing_line_two).setVisibility(View.GONE);
        }else {
            highlightsDetailsView.setText(campaignInfo.getActionsInfo());
        }

        String mCurrency = PreferenceStore.getInstance().getValue(getActivity(), "CURRENCY", String.class);
        String mAreaCode = PreferenceStore.getInstance().getValue(getActivity(), "AREA_CODE", String.class);
        // A currency missing from preferences, or stored as empty, falls back to the name from
        // CurrencyUtils.
        if(mCurrency == null || "".equals(mCurrency)){
            mCurrency = CurrencyUtils.getCurrencyName(activity);
        }

        String penalityAmount = "";
        // With no penalty amount in the campaign, the default is "500", or "80" when the stored
        // area code equals the Singapore area code string resource; any given amount is used as
        // is.
        if(campaignInfo.getPenalityAmount() == null || "".equals(campaignInfo.getPenalityAmount())){
            penalityAmount = "500";
            if(mAreaCode != null && mAreaCode.equals(getString(R.string.android_area_code_Singapore))){
                penalityAmount = "80";
            }
        }else {
            penalityAmount = campaignInfo.getPenalityAmount();
        }

        // The attention text is the formatted string filled with the currency first and the
        // penalty amount second.
        attentionView.setText(String.format(getString(R.string.taskdetail_attention),mCurrency,penalityAmount));
        setupVisualList();
        showDropoutSuccess();
        bindReward();
        updateProgressSteps();
        initToDoViews();
        bindToDoList();

    }

    @Override
    public void initListeners() {
        dropoutLayout.setOnClickListener(this);
    }

    @Override
    protected void bindCampaignHeader() {
        super.bindCampaignHeader();
        titleView.setText(statusTitle);
    }

    @Override
    protected void initHeaderViews() {
        super.initHeaderViews();
         titleView = rootView.findViewById(R.id.tvTaskDetailTitle);
    }

    @Override
    protected void bindToDoList(){
        super.bindToDoList();
        toDoIcons[0].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[1].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[2].setImageResource(R.mipmap.indicator_task_active_todo_list);
        toDoIcons[3].setImageResource(R.mipmap.indicator_task_active_todo_list);
    }

    @Override
    public void initViews() {
            // Order matters: bindFoodieLayout sets the highlights fields and fills the foodie
            // blocks, initHeaderViews finds titleView for bindCampaignHeader, and
            // showDropoutReminder finds dropoutLayout for initListeners.
            bindFoodieLayout();
            initHeaderViews();
            timeView = rootView.findViewById(R.id.tvTime);
            findProgressViews();
            findRewardViews();
            showDropoutReminder();
            initRequirementViews();
            bindRequirements();
            findCaptionViews();
            bindTermsConditions();
    }

    @Override
    protected void onBottomButtonClick() {
        submitDropout();
    }
}
