/*
 * Shows a campaign task's details at the stage where the first to-do step is done and the second
 * is in progress. initViews looks up views from rootView and, for "Foodie" campaigns whose minimum
 * spending flag is "1", swaps the standard header for a foodie header filled with brand, cashback,
 * time slot and outlet. initListeners then fills the text sections from campaignInfo and hides
 * each section whose text is empty. Both methods use the campaignInfo, rootView and activity
 * fields inherited from the base class, and initListeners reads view fields that initViews
 * assigns, so initViews must run first.
 */
package app.task.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseTaskDetailFragment;
import com.torsarix.spreaditapp.bean.task.RestaurantInfos;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.widget.AutoSplitTextView;
import com.torsarix.spreaditapp.widget.qrcode.core.DensityUtil;

import app.ui.media.VisualInfoAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskProgressConfirmFragment extends BaseTaskDetailFragment {

    /*
     * UI Component in this fragemnt
     */
    private TextView rewardDetail, rewardTips;

    /**
     * Found and hidden in submitDropout, so no bottom action bar shows at this stage.
     */
    private LinearLayout taskBottomLayout;

    /**
     * Horizontal list of visual references, assigned in updateProgressSteps and given its adapter
     * in setupDetailList.
     */
    private RecyclerView detailList;
    /**
     * captionIdeas, photoDirection and hashtagText are assigned in updateProgressSteps, and the
     * campaign info pair in initViews; all of them stay null until initViews has run.
     */
    private TextView captionIdeas, photoDirection, hashtagText, campaignInfoText, campaignInfoTitle;

    /**
     * Section containers that initListeners hides with GONE when the matching campaignInfo text is
     * empty.
     */
    private LinearLayout directionsLayout, hashtagsLayout, captionLayout, highlightsLayout;


    /*
     * Inflate the fragment layout.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the layout's root element are
        // not applied.
        return inflater.inflate(R.layout.fragment_task_progress_to_be_confirm, null);
    }

    /*
     * Find and initialize the views of this fragment.
     */
    @Override
    public void initViews() {

        // Only toggles views by id, so it can run before the other lookups; for non-foodie
        // campaigns it does nothing and the standard layout stays as inflated.
        showDropoutReminder();
        initRequirementViews();
        updateProgressSteps();
        // These take the first match for these ids under rootView; the T&C and notes blocks reuse
        // the same ids inside their own containers and search those containers separately.
        campaignInfoText = rootView.findViewById(R.id.tvHighlightsDetails);
        campaignInfoTitle = rootView.findViewById(R.id.tvHighlights);
        directionsLayout = rootView.findViewById(R.id.llDirections);
        hashtagsLayout = rootView.findViewById(R.id.llHashtags);
        captionLayout = rootView.findViewById(R.id.llCaption);
        highlightsLayout = rootView.findViewById(R.id.llHighlights);
        bindRewardViews();
        // Also stores llDropout in the inherited dropoutLayout field.
        submitDropout();
        initToDoViews();
        initHeaderViews();
        bindCampaignHeader();
        showTermsConditions();
    }

    /**
     * Left empty because all content is read from campaignInfo in initListeners.
     */
    @Override
    public void initData() {

    }

    protected void initExtraViews() {

    }

    /*
     * Bind the campaign data to the views.
     */
    @Override
    public void initListeners() {
        // Sets the to-do icons and then the horizontal list; both rely on views found in
        // initViews.
        bindToDoList();
        setupDetailList();

        //init PHOTO DIRECTION
        if (campaignInfo.getPhotoDirInfo().isEmpty()) {
            // An empty string hides the whole section, title included.
            directionsLayout.setVisibility(View.GONE);
        } else {
            photoDirection.setText(campaignInfo.getPhotoDirInfo());
        }

        //init CAPTION IDEAS
        if (campaignInfo.getSuggestedInfo().isEmpty()) {
            captionLayout.setVisibility(View.GONE);
            // The caption block also hides dividing_line_four, which showDropoutReminder may have
            // made visible for foodie campaigns, so no divider is left above a missing section.
            rootView.findViewById(R.id.dividing_line_four).setVisibility(View.GONE);
        } else {
            captionIdeas.setText(campaignInfo.getSuggestedInfo());
        }

        //init HASHTAGS
        if (campaignInfo.getHashtagsInfo().isEmpty()) {
            hashtagsLayout.setVisibility(View.GONE);
        } else {
            hashtagText.setText(campaignInfo.getHashtagsInfo());
        }

        //init CAMPAIGN INFO
        if (campaignInfo.getCampaignInfo().isEmpty()) {
            highlightsLayout.setVisibility(View.GONE);
        } else {
            campaignInfoText.setText(campaignInfo.getCampaignInfo());
            // The ids tvHighlights and tvHighlightsDetails are reused by the T&C and notes blocks,
            // so each block sets its own title at runtime.
            campaignInfoTitle.setText("Campaign Info");
        }
        showDropoutSuccess();
        bindRequirements();
        // Notes come from the first restaurant whose isEnabled is "Y"; with entries N, Y, Y only
        // the second is used, and if none is enabled the notes block keeps its inflated
        // visibility.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())
                && campaignInfo.getRestaurantInfos() != null) {
            for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
                if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                    showNotes(campaignInfo.getRestaurantInfos().get(i));
                    break;
                }
            }
        }

    }

    /*
     * Show the reward content and reward tips.
     */
    private void showDropoutSuccess() {
        // A reward dictionary takes precedence: its content gets " for completion" appended, plus
        // the remark on a second line when one exists, so content "$20" with remark "after review"
        // shows "$20 for completion\nafter review". Without it, the plain rewardInfo string is
        // shown and rewardTips is left as inflated.
        if (campaignInfo.getRewardDic() != null) {
            rewardTips.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(campaignInfo.getRewardDic().getRemark())) {
                rewardDetail.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion\n"
                        + campaignInfo.getRewardDic().getRemark());
            } else {
                rewardDetail.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion");
            }
            rewardTips.setText(campaignInfo.getRewardDic().getRewardTip());
        } else {
            rewardDetail.setText(campaignInfo.getRewardInfo());
        }
    }

    /*
     * Switch to the foodie layout for foodie campaigns with a minimum spending.
     */
    private void showDropoutReminder () {

        // The layout switches only when both hold: profile type exactly "Foodie" and minimum
        // spending flag exactly "1"; initListeners uses the same test to guard the notes block.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            rootView.findViewById(R.id.task_foodie_heard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_item_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_time_address).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_three).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_four).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_five).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_six).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_seven).setVisibility(View.VISIBLE);

            // The last divider appears only when there are terms to separate; showTermsConditions
            // hides the terms block in the same empty case.
            if (!campaignInfo.getTermsConditions().isEmpty()) {
                rootView.findViewById(R.id.dividing_line_eight).setVisibility(View.VISIBLE);
            }

            // Hides the standard header, the reward block and their separator lines, which the
            // foodie header replaces.
            rootView.findViewById(R.id.viewLine1).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewLine2).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewLine3).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_rewarded).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_heard).setVisibility(View.GONE);

            rootView.findViewById(R.id.llHighlights).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llDirections).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llReferences).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llHashtags).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llCaption).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));

            // Both fillers look up their own views by id, so they do not depend on fields that
            // initViews sets later.
            showBrandAndReward();
            showSlotAndOutlet();
        }
    }

    private void submitDropout() {
        dropoutLayout = rootView.findViewById(R.id.llDropout);
        taskBottomLayout = rootView.findViewById(R.id.taskBottom);
        taskBottomLayout.setVisibility(View.GONE);
    }

    /*
     * Mark the first to-do step as complete and the second as active.
     */
    @Override
    protected void bindToDoList() {
        super.bindToDoList();
        toDoIcons[0].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[1].setImageResource(R.mipmap.indicator_task_active_todo_list);
    }

    /*
     * Init the reward content and reward tips.
     */
    private void bindRewardViews(){
        rewardDetail = (TextView) rootView.findViewById(R.id.tvRewardedDetail);
        rewardTips = (TextView) rootView.findViewById(R.id.tvRewardedTips);
    }


    /*
     * Show the campaign terms and conditions.
     */
    private void showTermsConditions () {
        // Looked up on the activity, not rootView, so this finds the first view with this id
        // anywhere in the activity's hierarchy.
        LinearLayout termsConditions = (LinearLayout) activity.findViewById(R.id.task_detail_termsConditions);
        termsConditions.setBackgroundColor(activity.getResources().getColor(com.luck.picture.lib.R.color.white));
        TextView labelTitle = termsConditions.findViewById(R.id.tvHighlights);
        AutoSplitTextView labelContent = termsConditions.findViewById(R.id.tvHighlightsDetails);

        // Empty terms hide the whole block; otherwise the shared tvHighlights title is renamed.
        if (campaignInfo.getTermsConditions().isEmpty()) {
            termsConditions.setVisibility(View.GONE);
        } else {
            labelContent.setText(campaignInfo.getTermsConditions());
            labelTitle.setText("Campaign T&C");
        }
    }

    private void showNotes (RestaurantInfos object) {
        View notes = rootView.findViewById(R.id.foodie_detail_highlights);
        notes.setVisibility(View.VISIBLE);
        notes.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        TextView contentDetail = notes.findViewById(R.id.tvHighlightsDetails);
        TextView titleDetail = notes.findViewById(R.id.tvHighlights);

        // Both null and empty notes hide the block again right after it was made visible above.
        if (object.getNotes() == null || "".equals(object.getNotes())) {
            notes.setVisibility(View.GONE);
        } else {
            contentDetail.setText(object.getNotes());
            titleDetail.setText("Notes");
        }
    }

    /*
    * Show the time slot and address
    */
    private void showSlotAndOutlet () {
        TextView mSlotContent, mAddressContent, mOpeningContent;
        mSlotContent = rootView.findViewById(R.id.tv_time_slot_content);
        mOpeningContent = rootView.findViewById(R.id.tv_operating_hour_content);
        mAddressContent = rootView.findViewById(R.id.tv_restaurant_address);

        // format the time slot content
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // Validity holds two yyyy/MM/dd dates joined by "-", start first; when it is null, both
        // the slot text and the outlet fields stay as inflated.
        if(campaignInfo.getCampaignRef().getValidity() == null) {
            return;
        }
        // The dates use slashes, so the dash is the only separator expected; temp[0] is the start
        // and temp[1] the end.
        String temp[] = campaignInfo.getCampaignRef().getValidity().split("-");
        String startTime = temp[0];
        String endTime = temp[1];
        try {
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);
            // Date.toString has the form EEE MMM dd HH:mm:ss zzz yyyy, so index 2 is the day,
            // index 1 the month abbreviation and the last token the year.
            String[] startDateContent = startDate.toString().split(" ");
            String[] endDateContent = endDate.toString().split(" ");
            // The result reads "dd MMM - dd MMM yyyy", with both months upper-cased; only the end
            // date's year is shown.
            String mTimeRangeContent = startDateContent[2] + " " + startDateContent[1].toUpperCase()
                    + " - " + endDateContent[2] + " " + endDateContent[1].toUpperCase() + " " + endDateContent[endDateContent.length - 1];
            mSlotContent.setText(mTimeRangeContent);
        } catch (ParseException e) {
            // A date that fails to parse only logs the trace; the slot text stays as inflated and
            // the outlet fields below are still filled.
            e.printStackTrace();
        }

        if (campaignInfo.getRestaurantInfos() == null || campaignInfo.getRestaurantInfos().size() == 0) {
            return;
        }

        // There is no break here, so if several restaurants are enabled, the last one's hours and
        // address are shown, while showBrandAndReward and the notes use the first.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                mOpeningContent.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantOperatingHour());
                mAddressContent.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantAddress());
            }
        }
    }

    private void showBrandAndReward () {
        if (campaignInfo == null) {
            return;
        }
        TextView mCashBack, mAddress, mMeatConsumption, mBrandName;
        mBrandName = rootView.findViewById(R.id.tv_foodie_title);
        mCashBack = rootView.findViewById(R.id.tv_cash_back);
        mAddress = rootView.findViewById(R.id.tv_address);
        mMeatConsumption = rootView.findViewById(R.id.tv_mini_consumption);
        mBrandName.setText(campaignInfo.getCampaignRef().getBrand());
        // Drops everything from the first dot on, so reward "15.00" shows "15"; a value without a
        // dot is shown unchanged.
        mCashBack.setText(campaignInfo.getCampaignRef().getReward().contains(".") ?
                campaignInfo.getCampaignRef().getReward().split("\\.")[0] : campaignInfo.getCampaignRef().getReward());
        mMeatConsumption.setText(campaignInfo.getMinimumSpending());
        if (campaignInfo.getRestaurantInfos() == null) {
            return;
        }
        // The location comes from the first enabled restaurant; with none enabled, or an empty
        // list, the address view keeps its layout text.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                mAddress.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantLocation());
                break;
            }
        }
    }

    /*
     * Configure the detail list's adapter.
     */
    private void setupDetailList() {
        // Each item gets a third of the screen width after a 16dp margin on each side, so a 1080px
        // screen at density 3 gives (1080 - 48 * 2) / 3 = 328px.
        int width = (DimenUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 16.0F) * 2) / 3;

        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        detailList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailList.setLayoutManager(mLayoutManager);
        detailList.setAdapter(new VisualInfoAdapter(activity, campaignInfo.getVisualInfo(), width));
    }

    /*
    * Initialize the detail list and the caption, photo direction and hashtag views.
    * */
    private void updateProgressSteps (){

        // Only looks up views; their values are set later in initListeners.
        detailList = rootView.findViewById(R.id.rvDetail);
        captionIdeas = rootView.findViewById(R.id.tvCaptionIdeas);
        photoDirection = rootView.findViewById(R.id.tvPhotoDirection);
        hashtagText = rootView.findViewById(R.id.tvHashTag);

    }
}
