/*
 * Shows a campaign task at the stage where the user must submit a post link, and opens the
 * link-submission and photo-viewer screens. initViews looks up the views and parses the numeric
 * app status once; initListeners then fills header, progress bar, reward, status box, bottom
 * button, to-do list, requirements, highlights and hashtags from the shared campaignInfo; initData
 * sets up the collapsible description and click handlers. Fields such as statusText, appStatus and
 * photoUrls are written by earlier steps and read by later ones, so initViews must run before
 * initListeners and initData. A Foodie campaign with minimum spending ("Foodie" profile and flag
 * "1") swaps in its own header, labels and button text.
 */
package app.task.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.SubmitUrlActivity;
import com.torsarix.spreaditapp.activity.task.ViewPagerActivity;
import com.torsarix.spreaditapp.base.BaseTaskDetailFragment;
import com.torsarix.spreaditapp.bean.task.PhotoArr;
import com.torsarix.spreaditapp.bean.task.PhotoCapInfo;
import com.torsarix.spreaditapp.bean.task.SocialShareInfo;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.ClipboardUtils;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.widget.AutoSplitTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 任务在进行中的页面
 */
public class TaskDetailFragment extends BaseTaskDetailFragment {

    private TextView titleText3, timeText;

    private TextView stepTwoIndicator, stepTwoLabel, lineTwo, stepThreeIndicator, lineThree, stepThreeLabel,
            stepFourIndicator, stepFourLabel, stateTitleTips, stateDetailText, commentsText, stateLabel, describeText, photoNumText, moreText, rewardedDetailText, rewardedTipsText, joinFailTipsText, highlightsDetailsText;

    private TextView stepOneIndicator, stepOneLabel, lineOne;
    private ImageView triangleImage, tipImage, photoImage, copyDescribeImage;
    private LinearLayout commentsLayout, progressLayout, statusDetailLayout, dropoutLayout2, highlightsLayout;
    private RelativeLayout tipLayout;

    private String statusText;
    private int appStatus;
    private ArrayList<String> photoUrls;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_task_progress_four, null);
    }

    /**
     * Every view field used below is assigned in initViews, so this must run after it. Order
     * matters: updateStatusByAppStatus makes dropoutLayout2 visible and submitDropout, called
     * next, hides it again, so it ends up hidden.
     */
    @Override
    public void initListeners() {
        // 根据isIgStoryCampaign字段选择状态文案
        if (!TextUtils.isEmpty(campaignInfo.getIsIgStoryCampaign()) && "Y".equals(campaignInfo.getIsIgStoryCampaign())) {
            // statusText is chosen here before bindCampaignHeader and updateProgressSteps2 copy it
            // into the title and the state label; only the exact value "Y" selects the IG story
            // text.
            statusText = getResources().getString(R.string.task_detail_status_submit_ig_story);
        } else {
            statusText = getResources().getString(R.string.task_detail_status_submit_url);
        }
        bindCampaignHeader(); // title status
        updateProgressSteps2(); // 颜色根据进度填充
        updateRewardText(); // 奖励同步为rewardDic内的字段
        updateStatusByAppStatus(); // 根据任务进度 Descrbie 字段
        submitDropout();
        bindToDoList(); // TODO LIST 同步 只显示上传链接为当前步骤
        bindRequirements();
        updateActionsInfo();
        showDropoutReminder(); // 词条复制
    }

    private void updateActionsInfo() {
        // Relies on showDropoutSuccess having bound highlightsLayout and highlightsDetailsText
        // during initViews. An empty actions string hides the section and its divider, even when
        // showFoodieViews made that divider visible.
        if (campaignInfo.getActionsInfo().isEmpty()) {
            highlightsLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.dividing_line_three).setVisibility(View.GONE);
        } else {
            highlightsDetailsText.setText(campaignInfo.getActionsInfo());
        }
    }

    @Override
    public void initData() {
        // Runs after initListeners has filled describeText, so the pre-draw check sees the real
        // comment text and its line count.
        limitDescribeLines(); // 3行以收起，4行以上展示more
        photoImage.setOnClickListener(this);
        moreText.setOnClickListener(this);
        copyDescribeImage.setOnClickListener(this);
    }

    @Override
    public void bindCampaignHeader() {
        super.bindCampaignHeader();
        titleText3.setText(statusText);
        // formatValidity comes from the base class; the title row shows the status text set in
        // initListeners, not the campaign title.
        timeText.setText(formatValidity());
    }


    @Override
    public void initHeaderViews() {
        super.initHeaderViews();
        // These two header views are looked up after the base class binds its own header views.
        titleText3 = rootView.findViewById(R.id.tvTaskDetailTitle); // 状态描述
        timeText = rootView.findViewById(R.id.tvTime);// 截止时间
    }

    @Override
    protected void bindToDoList() {
        super.bindToDoList();
        toDoIcons[0].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[1].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[2].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[3].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[4].setImageResource(R.mipmap.indicator_task_complete_todo_list);
        toDoIcons[5].setImageResource(R.mipmap.indicator_task_active_todo_list);
    }

    @Override
    public void initViews() {
        // Parsed once here; updateStatusByAppStatus switches on this number, while
        // updateProgressSteps2 reads the raw string again.
        appStatus = StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus());
        // Runs before the bind methods below because it only toggles layout sections by id and
        // fills Foodie text, without using any of the fields they set.
        showFoodieViews();
        initHeaderViews(); // 顶部信息，title apply time
        bindProgressViews();
        bindDescribeViews(); // Describe Views
        bindRewardedViews(); // Rewarded Views
        // Despite its name this only binds dropoutLayout2 and joinFailTipsText, which
        // updateStatusByAppStatus and submitDropout need later.
        updateProgressSteps();
        placeholder();
        initRequirementViews();
        initToDoViews();
        // Binds the highlights views that updateActionsInfo fills in initListeners.
        showDropoutSuccess();
        updateTermsConditions();
    }

    /**
     * Foodie活动时显示Foodie相关视图
     */
    private void showFoodieViews() {
        // The same Foodie condition, both strings compared exactly, is repeated in submitDropout
        // and updateProgressSteps2; all three must agree for the Foodie layout to look consistent.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            rootView.findViewById(R.id.task_foodie_heard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_item_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_time_address).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_one).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_three).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_four).setVisibility(View.VISIBLE);
            // The generic header and rewarded section are hidden because the Foodie header and
            // details take their place.
            rootView.findViewById(R.id.task_heard).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_rewarded).setVisibility(View.GONE);
            rootView.findViewById(R.id.task_detail_highlights)
                    .setBackgroundColor(activity.getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.viewLine1).setVisibility(View.GONE);
            updateFoodieDetails();
            updateTimeSlot();
            // The fifth divider appears only when there are terms to show, matching
            // updateTermsConditions, which hides an empty terms section.
            if (!campaignInfo.getTermsConditions().isEmpty()) {
                rootView.findViewById(R.id.dividing_line_five).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定Highlights视图
     */
    private void showDropoutSuccess() {
        highlightsLayout = rootView.findViewById(R.id.task_detail_highlights);
        highlightsDetailsText = highlightsLayout.findViewById(R.id.tvHighlightsDetails);
    }

    /**
     * 复制词条提示语
     */
    private void showDropoutReminder() {
        LinearLayout hashtagsLayout = rootView.findViewById(R.id.llHashtags);
        TextView hashtagText = rootView.findViewById(R.id.tvHashTag);
        TextView tips = rootView.findViewById(R.id.tvTips);
        ImageView copyHashtagImage = rootView.findViewById(R.id.imgCopyHashTags);
        // Shown by default, then hidden again when there are no hashtags.
        hashtagsLayout.setVisibility(View.VISIBLE);
        if (campaignInfo.getHashtagsInfo().isEmpty()) {
            hashtagsLayout.setVisibility(View.GONE);
        } else {
            hashtagText.setText(campaignInfo.getHashtagsInfo());
            tips.setVisibility(View.VISIBLE);
            copyHashtagImage.setVisibility(View.VISIBLE);
            copyHashtagImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the text as displayed, which is the hashtag string set just above.
                    ClipboardUtils.copyToClipboard(activity, hashtagText.getText().toString());
                }
            });
            tips.setText(activity.getResources().getString(R.string.taskdetail_copy_hashtag_tips));
        }
    }

    /**
     * 隐藏dropout并设置底部按钮文字
     */
    private void submitDropout() {
        // Hides the section that updateStatusByAppStatus made visible earlier in initListeners.
        dropoutLayout2.setVisibility(View.GONE);
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            // Button text follows the same priority as elsewhere: the Foodie case wins over the IG
            // story flag, which wins over the plain URL text.
            bottomButton.setText(R.string.task_detail_foodie_upload_url);
        } else {
            if (!TextUtils.isEmpty(campaignInfo.getIsIgStoryCampaign()) && "Y".equals(campaignInfo.getIsIgStoryCampaign())) {
                bottomButton.setText(R.string.task_detail_foodie_choose_ig_story);
            } else {
                bottomButton.setText(R.string.task_detail_btn_title_submit_url);
            }
        }
    }

    @Override
    protected void onBottomButtonClick() {
        // 提交 URL
        AnalyticsLogger.logButtonTouch(activity, bottomButton.getText().toString().toUpperCase(), activity.getCampaignId(), campaignInfo.getCampaignRef().getTitle());
        Intent intent = new Intent(activity, SubmitUrlActivity.class);
        intent.putExtra("intent_key_str1", activity.getCampaignId());
        intent.putExtra("intent_key_str7", campaignInfo.getCampaignRef().getTitle());
        // Without share info no screen is opened; the intent built above is discarded and only a
        // toast is shown.
        if (campaignInfo.getSocialShareInfo() == null) {
            showToast("#E 程序错误");
            return;
        }
        // Each share type "1" to "4" fills its own pair of extras, name and type; if two entries
        // share a type the later one overwrites the earlier, and unknown types add nothing.
        for (SocialShareInfo info : campaignInfo.getSocialShareInfo()) {
            if ("1".equals(info.getShareType())) {
                intent.putExtra("intent_key_str3", info.getSocialName());

                intent.putExtra("FbShareType", info.getShareType());
            } else if ("2".equals(info.getShareType())) {
                intent.putExtra("intent_key_str2", info.getSocialName());
                intent.putExtra("IgShareType", info.getShareType());
            } else if ("3".equals(info.getShareType())) {
                intent.putExtra("intent_key_str5", info.getSocialName());
                intent.putExtra("IgStoryShareType", info.getShareType());
            } else if ("4".equals(info.getShareType())) {
                intent.putExtra("intent_key_str6", info.getSocialName());
                intent.putExtra("fbPageType", info.getShareType());
            }
        }
        // File type and the IG story flag are passed whatever the share list held, so the
        // receiving screen always gets them.
        intent.putExtra("intent_key_str4", campaignInfo.getCampaignRef().getFileType());
        intent.putExtra("igStoryCampaign", campaignInfo.getIsIgStoryCampaign());
        startActivity(intent);

    }

    private void placeholder() {
    }

    /**
     * 设置进度步骤状态
     */
    private void updateProgressSteps2() {

        // Starts from the neutral look: grey triangle and grey background, with the triangle
        // placed under step four, the current step.
        triangleImage.setImageResource(R.mipmap.icon_triangle_up_gray);
        alignViewToAnchor(triangleImage, stepFourIndicator, 28, 0, 0, 0);
        progressLayout.setBackgroundResource(R.drawable.shape_status_gray_bg);
        boolean isMiniTask = "Mini Task".equals(campaignInfo.getCampaignType());
        //添加Foodie step
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            // For Foodie the standard status row and status detail box are hidden and a separate
            // Foodie progress block is shown with its own title and hint.
            rootView.findViewById(R.id.ll_status).setVisibility(View.GONE);
            rootView.findViewById(R.id.llStatusDetail).setVisibility(View.GONE);

            LinearLayout fooidLayout = rootView.findViewById(R.id.ll_foodie_Progress);
            fooidLayout.setVisibility(View.VISIBLE);
            TextView titleText = fooidLayout.findViewById(R.id.tv_join_status_title);
            TextView hintText = fooidLayout.findViewById(R.id.tv_join_examine_status);

            stepOneLabel.setText(R.string.foodie_submit_application_name);
            stepTwoLabel.setText(R.string.foodie_submit_get_produce);
            stepThreeLabel.setText(R.string.foodie_submit_upload_photo);
            stepFourLabel.setText(R.string.foodie_submit_upload_url);
            TextView end = rootView.findViewById(R.id.tvStateEnd);
            end.setText(R.string.foodie_submit_get_reward);
            titleText.setText(getResources().getString(R.string.foodie_submit_to_url));
            // The hint depends on the parsed app status and on whether the campaign type is
            // exactly "Mini Task"; getHintText comes from the base class.
            hintText.setText(getHintText(StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()), isMiniTask));

        }
        // Status "8" is the declined case handled by showDeclinedStatus, so the pointer turns red
        // to match the red status box.
        if ("8".equals(campaignInfo.getTaskStatus().getAppStatus()))
            triangleImage.setImageResource(R.mipmap.icon_triangle_up_red);
        // Indicators carry no number text; their state is shown only by the background image.
        stepOneIndicator.setText("");
        stepTwoIndicator.setText("");
        stepThreeIndicator.setText("");

        stepOneLabel.setTextColor(Color.BLACK);
        stepTwoLabel.setTextColor(Color.BLACK);
        stepThreeLabel.setTextColor(Color.BLACK);
        stepFourLabel.setTextColor(Color.BLACK);

        // Steps one to three show as done, step four as the highlighted current step, and all
        // three connecting lines take the active colour.
        stepOneIndicator.setBackgroundResource(R.mipmap.ic_detail_done);
        stepTwoIndicator.setBackgroundResource(R.mipmap.ic_detail_done);
        stepThreeIndicator.setBackgroundResource(R.mipmap.ic_detail_done);
        stepFourIndicator.setBackgroundResource(R.mipmap.ic_detail_yellow);
        lineOne.setBackgroundResource(R.color.task_detail_btn);
        lineTwo.setBackgroundResource(R.color.task_detail_btn);
        lineThree.setBackgroundResource(R.color.task_detail_btn);

        setViewSize(stepOneIndicator, 24, 24);
        setViewSize(stepTwoIndicator, 24, 24);
        setViewSize(stepThreeIndicator, 24, 24);
        // The current step is drawn larger, 28 against 24, so it stands out from the completed
        // ones.
        setViewSize(stepFourIndicator, 28, 28);
        // stateLabel keeps the submit text even when a declined status later rewrites statusText,
        // because that happens after this call.
        stateLabel.setText(statusText);

    }

    /**
     * set reward Text
     */
    private void updateRewardText() {
        // With a reward dictionary the text reads "<content> for completion" plus the remark on a
        // second line when present, and the tip line is shown; without one the plain reward info
        // is used and the tip line is left as it was.
        if (campaignInfo.getRewardDic() != null) {
            rewardedTipsText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(campaignInfo.getRewardDic().getRemark())) {
                rewardedDetailText.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion" + "\n" + campaignInfo.getRewardDic().getRemark());
            } else {
                rewardedDetailText.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion");
            }
            rewardedTipsText.setText(campaignInfo.getRewardDic().getRewardTip());
        } else {
            rewardedDetailText.setText(campaignInfo.getRewardInfo());
        }
    }

    private void updateTermsConditions() {
        // Looked up through the activity rather than rootView, so the terms section must be in the
        // activity's current view hierarchy.
        LinearLayout termsConditionsLayout = activity.findViewById(R.id.task_detail_termsConditions);
        termsConditionsLayout.setBackgroundColor(activity.getResources().getColor(com.luck.picture.lib.R.color.white));
        TextView termsConditionsTitle = termsConditionsLayout.findViewById(R.id.tvHighlights);
        // The terms block reuses the highlight title and details ids inside its own container,
        // which is why the title is overwritten here.
        AutoSplitTextView termsConditionsDetails = termsConditionsLayout.findViewById(R.id.tvHighlightsDetails);
        if (campaignInfo.getTermsConditions().isEmpty()) {
            termsConditionsLayout.setVisibility(View.GONE);
        } else {
            termsConditionsDetails.setText(campaignInfo.getTermsConditions());
            termsConditionsTitle.setText("Campaign T&C");
        }
    }


    /**
     * show TimeSlot and Address
     */

    private void updateTimeSlot() {
        TextView timeSlotContent = rootView.findViewById(R.id.tv_time_slot_content);
        TextView operatingHourContent = rootView.findViewById(R.id.tv_operating_hour_content);
        TextView location = rootView.findViewById(R.id.tv_restaurant_address);
        // Locale.ENGLISH keeps parsing and month names independent of the device language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        if (campaignInfo.getCampaignRef().getValidity() == null) {
            return;
        }
        // Validity is expected as "yyyy/MM/dd-yyyy/MM/dd"; a string without "-" leaves split with
        // one element and split[1] fails, and only ParseException is caught below.
        String[] split = campaignInfo.getCampaignRef().getValidity().split("-");
        String start = split[0];
        String stop = split[1];
        try {
            Date str = formatter.parse(start);
            Date last = formatter.parse(stop);
            // Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy", so index 2 is the day, index 1
            // the month and the last token the year; the result reads like "DD MMM - DD MMM YYYY"
            // with only the end year shown.
            String[] startFace = str.toString().split(" ");
            String[] lastFace = last.toString().split(" ");
            timeSlotContent.setText(startFace[2] + " " + startFace[1].toUpperCase() + " - " + lastFace[2] + " " + lastFace[1].toUpperCase() + " " + lastFace[lastFace.length - 1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (campaignInfo.getRestaurantInfos() != null) { // 列表识别列表有效位置的地址时间
            if (campaignInfo.getRestaurantInfos().size() != 0) {
                // There is no break, so when several restaurants are enabled the last enabled one
                // supplies the hours and address; with none enabled the fields keep their layout
                // text.
                for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
                    if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                        operatingHourContent.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantOperatingHour());
                        location.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantAddress());
                    }
                }
            }
        }
    }

    /**
     * 设置Foodie信息
     */
    private void updateFoodieDetails() {
        if (campaignInfo == null)
            return;
        TextView foodieTitle = rootView.findViewById(R.id.tv_foodie_title);
        TextView foodieCashBack = rootView.findViewById(R.id.tv_cash_back);
        TextView addressText = rootView.findViewById(R.id.tv_address);
        TextView miniConsumption = rootView.findViewById(R.id.tv_mini_consumption);
        foodieTitle.setText(campaignInfo.getCampaignRef().getBrand());
        String reward = campaignInfo.getCampaignRef().getReward();
        // Cuts the reward at the first dot with no rounding, so "12.50" shows as "12" and "12"
        // stays "12"; the reward must not be null.
        foodieCashBack.setText(reward.contains(".") ? (reward.split("\\.")[0]) : reward);
        miniConsumption.setText(campaignInfo.getMinimumSpending());
        if (campaignInfo.getRestaurantInfos() == null) {
            return;
        }
        // Unlike updateTimeSlot, this stops at the first enabled restaurant, so the two sections
        // can show different entries when several are enabled.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                addressText.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantLocation());
                break;
            }
        }
    }

    /**
     * 加载图片视频地址
     */
    private void loadPhotoUrls() {
        // The list is created lazily and reused; clearing it keeps repeated calls from adding
        // duplicate URLs.
        if (photoUrls == null) {
            photoUrls = new ArrayList<>();
        }
        photoUrls.clear();
        ArrayList<PhotoArr> photoArr = campaignInfo.getPhotoCapInfo().getPhotoArr();
        // Null or empty photo arrays leave the list empty, which makes the photo click do nothing.
        if (photoArr != null && photoArr.size() > 0) {
            for (int i = 0; i < photoArr.size(); i++) {
                photoUrls.add(photoArr.get(i).getPhotoUrl());
            }
        }
    }

    /**
     * Describe 内容颜色变成红色，再加上失败原因字段
     */
    private void showDeclinedStatus() {
        // The box turns red and its text colours change; the guide tip falls back to an empty
        // string when missing.
        progressLayout.setBackgroundResource(R.drawable.shape_status_red_bg);
        stateTitleTips.setTextColor(getResources().getColor(R.color.task_detail_title_color));
        stateDetailText.setTextColor(getResources().getColor(R.color.home_page_title));
        commentsText.setTextColor(getResources().getColor(R.color.task_detail_title_color));
        stateTitleTips.setText(TextUtils.isEmpty(campaignInfo.getTaskStatus().getGuideTips()) ? "" : campaignInfo.getTaskStatus().getGuideTips());
        if (!TextUtils.isEmpty(campaignInfo.getIsIgStoryCampaign()) && "Y".equals(campaignInfo.getIsIgStoryCampaign())) {
            // statusText is overwritten with the declined wording, but only stateDetailText shows
            // it here; the header and state label already hold the submit text.
            statusText = getResources().getString(R.string.task_detail_status_story_declined);
        } else {
            statusText = getResources().getString(R.string.task_detail_status_url_declined);
        }
        stateDetailText.setText(statusText);
        commentsText.setText(campaignInfo.getCommentInfo());
    }

    private void updatePhotoInfo() {
        PhotoCapInfo photoCapInfo = campaignInfo.getPhotoCapInfo();
        // File type "2" is treated as a video: the label says "Video" and no thumbnail is loaded;
        // file type must not be null.
        if (campaignInfo.getCampaignRef().getFileType().equals("2")) {
            photoNumText.setText("Video");
        } else {
            photoNumText.setText(photoCapInfo.getPhotoArr().size() + " Photos");
            // First Photo as Main Describe
            ImageLoader.loadImageCached(activity, photoCapInfo.getPhotoArr().get(0).getPhotoUrl(), R.mipmap.img_home_placeholder, photoImage);
        }

        describeText.setText(photoCapInfo.getPhotoComments());
        // Fills photoUrls for the viewer opened from the photo click in onClick.
        loadPhotoUrls();
    }

    /**
     * 显示提交状态
     */
    private void showSubmitStatus() {
        // Recomputes statusText the same way initListeners does, so in status 9 the detail text
        // matches the header.
        if (!TextUtils.isEmpty(campaignInfo.getIsIgStoryCampaign()) && "Y".equals(campaignInfo.getIsIgStoryCampaign())) {
            statusText = getResources().getString(R.string.task_detail_status_submit_ig_story);
        } else {
            statusText = getResources().getString(R.string.task_detail_status_submit_url);
        }
        progressLayout.setBackgroundResource(R.drawable.shape_status_bg);
        stateTitleTips.setText(TextUtils.isEmpty(campaignInfo.getTaskStatus().getGuideTips()) ? "" : campaignInfo.getTaskStatus().getGuideTips());
        stateDetailText.setText(statusText);
    }

    private void bindProgressViews() {
        // Only looks views up; the texts and colours are applied later in updateProgressSteps2 and
        // updateStatusByAppStatus.
        stepOneIndicator = rootView.findViewById(R.id.tvStepOne);
        stepOneLabel = rootView.findViewById(R.id.tvStepOneText);
        lineOne = rootView.findViewById(R.id.tvStateLineOne);
        stepTwoIndicator = rootView.findViewById(R.id.tvStepTwo);
        stepTwoLabel = rootView.findViewById(R.id.tvStepTwoText);
        lineTwo = rootView.findViewById(R.id.tvStateLineTwo);
        stepThreeIndicator = rootView.findViewById(R.id.tvStepThree);
        stepThreeLabel = rootView.findViewById(R.id.tvStepThreeText);
        lineThree = rootView.findViewById(R.id.tvStateLineThree);
        stepFourIndicator = rootView.findViewById(R.id.tvStepFour);
        stepFourLabel = rootView.findViewById(R.id.tvStepFourText);
        triangleImage = rootView.findViewById(R.id.ivTriangle);
        stateTitleTips = rootView.findViewById(R.id.tvStateTitleTips);
        stateDetailText = rootView.findViewById(R.id.tvStateDetail);
        stateLabel = rootView.findViewById(R.id.tvState);
        commentsLayout = rootView.findViewById(R.id.llComments);
        progressLayout = rootView.findViewById(R.id.llProgress);
        statusDetailLayout = rootView.findViewById(R.id.llStatusDetail);
        commentsText = rootView.findViewById(R.id.tvCommentsText);
        tipLayout = rootView.findViewById(R.id.rlTip);
        tipImage = rootView.findViewById(R.id.imgTip);
    }

    private void limitDescribeLines() {
        // The listener is added on every call and removed once it has collapsed the text. It runs
        // before each draw and collapses the text to three lines when it has more than three, showing "more...".
        describeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // When the text has three lines or fewer the listener stays attached and rechecks
                // on every draw, so text that later grows past three lines still gets collapsed.
                if (describeText.getLineCount() > 3) {
                    describeText.setMaxLines(3);
                    moreText.setVisibility(View.VISIBLE);
                    describeText.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current draw go ahead; the new line limit shows up on
                // the following layout pass.
                return true;
            }
        });
    }

    private void bindDescribeViews() {
        describeText = rootView.findViewById(R.id.tvDescribe);
        photoNumText = rootView.findViewById(R.id.tvPhotoNum);
        photoImage = rootView.findViewById(R.id.imgPhoto);
        moreText = rootView.findViewById(R.id.tvMore);
        copyDescribeImage = rootView.findViewById(R.id.imgCopyDescribe);
        // The copy icon is always shown for the description, whatever the campaign type.
        copyDescribeImage.setVisibility(View.VISIBLE);
    }

    private void bindRewardedViews() {
        rewardedDetailText = rootView.findViewById(R.id.tvRewardedDetail);
        rewardedTipsText = rootView.findViewById(R.id.tvRewardedTips);
    }

    /**
     * Status Layout
     */
    private void updateStatusByAppStatus() {
        // Resets the comments and join-fail views to hidden before the status switch picks what to
        // show; updatePhotoInfo runs first so the description is filled for every status.
        dropoutLayout2.setVisibility(View.VISIBLE);
        commentsLayout.setVisibility(View.GONE);
        joinFailTipsText.setVisibility(View.GONE);
        updatePhotoInfo();

        switch (appStatus) {
            case 7:
                // Status 7 with no guide tip hides the whole status detail box; with a tip the tip
                // replaces the detail text in small green type and the tip icon row is hidden.
                if (campaignInfo.getTaskStatus().getGuideTips().isEmpty()) {
                    statusDetailLayout.setVisibility(View.GONE);
                    break;
                }
                tipLayout.setVisibility(View.GONE);
                stateDetailText.setTextSize(12);
                stateDetailText.setText(campaignInfo.getTaskStatus().getGuideTips());
                stateDetailText.setTextColor(getResources().getColor(R.color.url_submission_green));
                break;
            case 9:
                showSubmitStatus();
                break;
            // Statuses 8 and 14 get the same red icon and declined styling; any status other than
            // 7, 8, 9 and 14 leaves the box as laid out.
            case 8:
                tipImage.setImageResource(R.mipmap.red_notice_sm);
                showDeclinedStatus();
                break;
            case 14:
                tipImage.setImageResource(R.mipmap.red_notice_sm);
                showDeclinedStatus();
                break;
        }

    }

    private void updateProgressSteps() {
        // Looked up here because updateStatusByAppStatus and submitDropout both change this
        // section's visibility.
        dropoutLayout2 = rootView.findViewById(R.id.llDropout); // 上传链接后浏览内容
        joinFailTipsText = rootView.findViewById(R.id.tvTaskJoinFailTips); //交互失败时弹出的弹层
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgPhoto:
                // Nothing opens until loadPhotoUrls has filled the list, i.e. when the photo array
                // is empty or missing.
                if (null == photoUrls || photoUrls.size() <= 0) {
                    break;
                }
                Intent intent = new Intent(activity, ViewPagerActivity.class);
                // The viewer always starts at the first image; the file type extra is added only
                // for video campaigns.
                intent.putExtra("position", 0);
                intent.putExtra("imgList", photoUrls);
                if (("2").equals(campaignInfo.getCampaignRef().getFileType())) {
                    intent.putExtra("fileType", "2");
                }
                startActivity(intent);
                break;
            case R.id.tvMore:
                // Toggle between expanded and collapsed. Expanding adds a one-shot pre-draw listener
                // that raises the limit to 50 lines. Collapsing re-adds the three-line limiter, and
                // each listener removes itself once applied.
                if (moreText.getText().equals("more...")) {
                    // The label flips between "more..." and "shrink", and this text is the only
                    // state the toggle keeps.
                    moreText.setText("shrink");
                    // Re-setting the comment text triggers a fresh layout so the raised line limit
                    // takes effect on the full text.
                    describeText.setText(campaignInfo.getPhotoCapInfo().getPhotoComments());
                    describeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            describeText.setMaxLines(50);
                            describeText.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    });
                } else {
                    moreText.setText("more...");
                    // Collapsing adds a new limiter, which cuts the text back to three lines on
                    // the next draw.
                    limitDescribeLines();
                }
                break;
            case R.id.imgCopyDescribe:
                // Copies the comment text shown in describeText, which is the full text even while
                // it is visually cut to three lines.
                ClipboardUtils.copyToClipboard(activity, describeText.getText().toString());
                break;
        }
    }

}
