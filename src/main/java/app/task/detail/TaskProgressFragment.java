/*
 * Shows the progress screen for a campaign task the user has joined, including the uploaded photos
 * or video, review feedback, references and the submit button. initViews looks up the views and
 * turns on the Foodie-only sections. initData then fills everything from campaignInfo, branching
 * on the numeric task status and on whether the profile is "Foodie" with a minimum spend of "1".
 * initViews must therefore run before initData, whose helpers dereference the fields it assigns.
 * Photos run in a banner with dot indicators, and taps open a full-screen pager or the post
 * preview. The title bar fades in as the content scrolls, and the video is suspended or released
 * on stop depending on whether the home key was pressed.
 */
package app.task.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.PostPreviewActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.activity.task.ViewPagerActivity;
import com.torsarix.spreaditapp.base.BaseTaskDetailFragment;
import com.torsarix.spreaditapp.bean.task.PhotoArr;
import com.torsarix.spreaditapp.bean.task.PhotoCapInfo;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.widget.AutoSplitTextView;
import com.torsarix.spreaditapp.widget.ObservableScrollView;
import com.torsarix.spreaditapp.widget.homekey.HomeKeyWatcher;
import com.torsarix.spreaditapp.widget.listener.ScrollChangedListener;
import com.torsarix.spreaditapp.widget.qrcode.core.DensityUtil;
import com.torsarix.spreaditapp.widget.videoview.MyVideoPlayer;
import com.torsarix.spreaditapp.widget.videoview.VideoPlayerController;
import com.torsarix.spreaditapp.widget.videoview.VideoPlayerManager;
import app.ui.media.BannerItemHolder;
import app.ui.media.VisualInfoAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Receives banner item taps through onItemClick and banner page changes through the ViewPager
 * callbacks, with PhotoArr entries as the banner pages.
 */
public class TaskProgressFragment extends BaseTaskDetailFragment implements OnItemClickListener, ViewPager.OnPageChangeListener {

    private TextView titleText4;

    private LinearLayout commentsLayout;
    private LinearLayout videoDetailLayout;
    private LinearLayout photoDetailLayout;
    private LinearLayout bannerLayout;
    private MyVideoPlayer videoPlayer;


    private LinearLayout referencesLayout;
    private RecyclerView detailRecycler;
    private LinearLayout progressLayout;
    private LinearLayout directionsLayout;
    private LinearLayout captionLayout;
    private LinearLayout hashtagsLayout;
    private LinearLayout highlightsLayout;
    private LinearLayout statusDetailLayout;
    private TextView describeText;
    private TextView taskStateText;
    private TextView bannerPositionText;
    private TextView photoNumText;
    private TextView moreText;
    private ConvenientBanner<PhotoArr> banner;
    private LinearLayout pointsLayout;
    /**
     * Holds one dot per entry of the photo array, in the same order, so a banner position indexes
     * its own dot; it is rebuilt by initPhotoIndicators.
     */
    private ImageView[] pointImages;
    private TextView stepOneText;
    /**
     * Set in initData from the campaign type and passed to getButtonText when the status detail
     * text is built.
     */
    private boolean isMiniTask;
    private TextView stepTwoView;
    private TextView commentsText;
    private TextView stepThreeView;
    private TextView stateText;
    private ImageView triangleImage;
    private TextView rewardedTipsText;
    /**
     * Created and registered in onCreateView, unregistered in onStop, and re-registered (or
     * created if absent) in submitDropout.
     */
    private HomeKeyWatcher mHomeKeyWatcher;
    /**
     * Becomes true when the home key is pressed after the last registration; onStop reads it to
     * choose between suspending and releasing the player.
     */
    private boolean pauseFlg;
    /**
     * Snapshot of the playing state taken in onStop so submitDropout can put the player back the
     * way it was.
     */
    private boolean mIsPlaying;
    private LinearLayout dropoutLayout3;


    /**
     * Resolved once in initData (proof wording for Mini Task, photo wording otherwise) and shown
     * both in the header title and in the state text.
     */
    private String submitText;

    private TextView timeText;
    private TextView stepOneLabel;
    private TextView stepTwoLabel;
    private TextView stepThreeLabel;
    private TextView stateTitleText;
    private TextView stateDetailText;
    private ImageView photoImage;
    private TextView photoDescribeText;
    private TextView videoDescribeText;
    private ImageView tipImage;
    private FrameLayout videoFrame;
    /**
     * Created on first use and refilled by collectPhotoUrls; the photo and banner click handlers
     * pass it to the pager activity.
     */
    private ArrayList<String> photoUrls;
    private TextView rewardedDetailText;
    private TextView highlightsDetailText;
    private TextView photoDirectionText;
    private TextView captionText;
    private TextView hashtagText;
    private TextView joinFailTipsText;

    private TextView stepLineOne;
    private TextView stepLineTwo;

    private LinearLayout bottomLayout;
    private View lineOne;
    private View lineTwo;

    /**
     * Reattaches the three-line cap used when the description is collapsed again from the
     * "more..." link.
     */
    private void limitDescribeLines() {
        describeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Line count is only known after layout, which is why the check runs in a pre-draw
                // callback rather than straight after setText.
                if (describeText.getLineCount() > 3) {
                    // 此处控制最大现实行数
                    describeText.setMaxLines(3);
                    moreText.setVisibility(View.VISIBLE);
                }
                // Returning true lets the current frame draw; the listener stays attached and
                // checks again before later draws.
                return true;
            }
        });
    }

    /**
     * Only assigns the media-related views; the calls that read them (updateTaskStatusView,
     * showPhotoInfo, initListeners) need this to have run first.
     */
    private void findVideoAndBannerViews() {
        /**
         * 视频
         */
        videoDetailLayout = rootView.findViewById(R.id.llVideoDetail);

        /**
         * 图片
         */
        photoDetailLayout = rootView.findViewById(R.id.llPhotoDetail);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        banner = rootView.findViewById(R.id.taskDetailBanner);
        taskStateText = rootView.findViewById(R.id.tvTaskState);
        bannerPositionText = rootView.findViewById(R.id.tvBannerPosition);
        pointsLayout = rootView.findViewById(R.id.llPoints);
        describeText = rootView.findViewById(R.id.tvDescribe);
        photoNumText = rootView.findViewById(R.id.tvPhotoNum);
        photoImage = rootView.findViewById(R.id.imgPhoto);
        moreText = rootView.findViewById(R.id.tvMore);
        photoDescribeText = rootView.findViewById(R.id.tvPhotoDescribe);
        videoDescribeText = rootView.findViewById(R.id.tvVideoDescribe);
        videoPlayer = rootView.findViewById(R.id.nice_video_player);
        videoFrame = rootView.findViewById(R.id.video_layout);
    }

    /**
     * Adds one dot per photo to pointsLayout; the first starts pink with no margin, and each later
     * one starts white with a 20-pixel left margin (pixels, not dp). With three photos the dots
     * read pink, white, white.
     */
    private void initPhotoIndicators() {
        pointImages = new ImageView[campaignInfo.getPhotoCapInfo().getPhotoArr().size()];
        for (int i = 0; i < campaignInfo.getPhotoCapInfo().getPhotoArr().size(); i++) {

            // 循环加入点点
            pointImages[i] = new ImageView(activity);
            if (i == 0) {
                pointImages[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            } else {
                pointImages[i].setBackgroundResource(R.drawable.shape_origin_point_white);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 0, 0);
                pointImages[i].setLayoutParams(params);
            }
            // Dots are appended, not replaced, so calling this twice without clearing pointsLayout
            // would show a second set.
            pointsLayout.addView(pointImages[i]);
        }

        // With zero or one photo the dots are made INVISIBLE (space kept) and the banner stops
        // looping; two or more photos show the dots and allow looping.
        if (campaignInfo.getPhotoCapInfo().getPhotoArr().size() <= 1) {
            pointsLayout.setVisibility(View.INVISIBLE);
            banner.setCanLoop(false);//设置循环返回
        } else {
            banner.setCanLoop(true);//设置循环返回
            pointsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Styles the three-step progress bar as if steps one and two are done and step three is
     * current, and for Foodie campaigns with a minimum spend swaps in the Foodie step labels and
     * its own progress box.
     */
    private void applyStatusStyle() {
        // Points the triangle under step three; the 28 matches the size given to step three below.
        alignViewToAnchor(triangleImage, stepThreeView, 28, 0, 0, 0);
        progressLayout.setBackgroundResource(R.drawable.shape_status_gray_bg);
        // A local recomputed from the campaign type, the same test initData uses for the field,
        // and passed to getHintText below.
        boolean isMiniTask = "Mini Task".equals(campaignInfo.getCampaignType());
        // The Foodie branch hides the general status rows and shows the Foodie progress block
        // instead; the common styling below still runs for both kinds.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            stepOneLabel.setText(R.string.foodie_submit_application_name);
            stepTwoLabel.setText(R.string.foodie_submit_get_produce);
            stepThreeLabel.setText(R.string.foodie_submit_upload_photo);
            TextView stepFourLabel = rootView.findViewById(R.id.tvStepFourText);
            stepFourLabel.setText(R.string.foodie_submit_upload_url);
            TextView rewardLabel = rootView.findViewById(R.id.tvStateEnd);
            rewardLabel.setText(R.string.foodie_submit_get_reward);
            rootView.findViewById(R.id.ll_status).setVisibility(View.GONE);
            rootView.findViewById(R.id.llStatusDetail).setVisibility(View.GONE);
            LinearLayout foodieProgressLayout = rootView.findViewById(R.id.ll_foodie_Progress);
            foodieProgressLayout.setVisibility(View.VISIBLE);
            TextView tvProgressTitle = foodieProgressLayout.findViewById(R.id.tv_join_status_title);
            TextView tvProgressState = foodieProgressLayout.findViewById(R.id.tv_join_examine_status);
            // The Foodie title depends on the parsed app status: 5 gives the big upload-receipt
            // title, 15 the approval text, and any other value the no-approval text.
            if (StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()) == 5) {
                tvProgressTitle.setText(getResources().getString(R.string.foodie_upload_receipt_big_title));
            } else {
                if (StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()) == 15) {
                    tvProgressTitle.setText(getResources().getString(R.string.foodie_upload_receipt_approval));
                } else {
                    tvProgressTitle.setText(getResources().getString(R.string.foodie_upload_receipt_no_approval));
                }
            }
            tvProgressState.setText(getHintText(StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()), isMiniTask));
        }
        // Steps one and two lose their text and take the done icon, while step three keeps its
        // text, takes the yellow icon and is sized 28 against 24 for the others.
        stepOneText.setText("");
        stepTwoView.setText("");
        stepOneLabel.setTextColor(Color.BLACK);
        stepTwoLabel.setTextColor(Color.BLACK);
        stepThreeLabel.setTextColor(Color.BLACK);
        stepOneText.setBackgroundResource(R.mipmap.ic_detail_done);
        stepTwoView.setBackgroundResource(R.mipmap.ic_detail_done);
        stepThreeView.setBackgroundResource(R.mipmap.ic_detail_yellow);
        stepLineOne.setBackgroundResource(R.color.task_detail_btn);
        stepLineTwo.setBackgroundResource(R.color.task_detail_btn);
        setViewSize(stepOneText, 24, 24);
        setViewSize(stepTwoView, 24, 24);
        setViewSize(stepThreeView, 28, 28);
        // stateText relies on submitText, so initData must set submitText before calling this.
        stateText.setText(submitText);
    }

    /**
     * Assigns the progress-bar, status and comments views used by applyStatusStyle,
     * showReviewState, showDefaultStatus and updateTaskStatusView.
     */
    private void findStatusViews() {
        stepOneText = rootView.findViewById(R.id.tvStepOne);
        stepOneLabel = rootView.findViewById(R.id.tvStepOneText);
        stepLineOne = rootView.findViewById(R.id.tvStateLineOne);
        stepTwoView = rootView.findViewById(R.id.tvStepTwo);
        stepTwoLabel = rootView.findViewById(R.id.tvStepTwoText);
        stepLineTwo = rootView.findViewById(R.id.tvStateLineTwo);
        stepThreeView = rootView.findViewById(R.id.tvStepThree);
        stepThreeLabel = rootView.findViewById(R.id.tvStepThreeText);

        triangleImage = rootView.findViewById(R.id.ivTriangle);
        stateTitleText = rootView.findViewById(R.id.tvStateTitleTips);
        stateDetailText = rootView.findViewById(R.id.tvStateDetail);
        stateText = rootView.findViewById(R.id.tvState);
        commentsLayout = rootView.findViewById(R.id.llComments);
        progressLayout = rootView.findViewById(R.id.llProgress);
        statusDetailLayout = rootView.findViewById(R.id.llStatusDetail);
        commentsText = rootView.findViewById(R.id.tvCommentsText);
        tipImage = rootView.findViewById(R.id.imgTip);
    }

    /**
     * Assigns the reference list, caption, directions and hashtag views; the Foodie profile also
     * gets white backgrounds for captions and directions.
     */
    private void findReferenceViews() {
        /**
         * references
         */
        referencesLayout = rootView.findViewById(R.id.llReferences);
        detailRecycler = rootView.findViewById(R.id.rvDetail);
        captionLayout = rootView.findViewById(R.id.llCaption);
        directionsLayout = rootView.findViewById(R.id.llDirections);
        captionText = rootView.findViewById(R.id.tvCaptionIdeas);
        photoDirectionText = rootView.findViewById(R.id.tvPhotoDirection);
        hashtagsLayout = rootView.findViewById(R.id.llHashtags);
        hashtagText = rootView.findViewById(R.id.tvHashTag);

        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            captionLayout.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            directionsLayout.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        }
    }

    /**
     * Width per item is the screen width minus a 16dp margin on each side, split three ways. On a
     * 1080-pixel screen at density 3 that is (1080 − 48 × 2) / 3 = 328 pixels, with integer
     * division dropping any remainder.
     */
    private void initVisualList() {
        int itemWidth = (DimenUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 16.0F) * 2) / 3;
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        detailRecycler.setHasFixedSize(true);
        // setLayoutManager决定了RecyclerView的摆放形式
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        // Lays the visual references out horizontally, so items beyond the third scroll sideways.
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        detailRecycler.setLayoutManager(manager);
        detailRecycler.setAdapter(new VisualInfoAdapter(activity, campaignInfo.getVisualInfo(), itemWidth));
    }

    /**
     * With a reward dictionary, the detail reads "<content> for completion", plus the remark on a
     * second line when it is not empty, and the tip text is shown. Without one, the plain reward
     * info string is used and the tip view is left as it was.
     */
    private void showReward() {
        if (campaignInfo.getRewardDic() != null) {
            rewardedTipsText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(campaignInfo.getRewardDic().getRemark())) {
                // For example, content "100 points" with remark "paid monthly" gives "100 points
                // for completion" then "paid monthly" on the next line.
                rewardedDetailText.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion" + "\n" + campaignInfo.getRewardDic().getRemark());
            } else {
                rewardedDetailText.setText(campaignInfo.getRewardDic().getRewardContent() + " for completion");
            }
            rewardedTipsText.setText(campaignInfo.getRewardDic().getRewardTip());
        } else {
            rewardedDetailText.setText(campaignInfo.getRewardInfo());
        }
    }

    private void findRewardViews() {
        rewardedDetailText = rootView.findViewById(R.id.tvRewardedDetail);
        rewardedTipsText = rootView.findViewById(R.id.tvRewardedTips);
    }

    /**
     * 显示活动条款，没有条款时隐藏
     */
    private void showTermsConditions() {
        // Looked up through the activity rather than rootView, so the terms block must be present
        // in the activity's view hierarchy.
        LinearLayout llTermConditions = activity.findViewById(R.id.task_detail_termsConditions);
        llTermConditions.setBackgroundColor(activity.getResources().getColor(com.luck.picture.lib.R.color.white));
        TextView highlightsTitle = llTermConditions.findViewById(R.id.tvHighlights);
        AutoSplitTextView highlightsDetail = llTermConditions.findViewById(R.id.tvHighlightsDetails);
        // An empty terms string hides the whole block; otherwise the AutoSplitTextView gets the
        // text and the heading is set to "Campaign T&C".
        if (campaignInfo.getTermsConditions().isEmpty()) {
            llTermConditions.setVisibility(View.GONE);
        } else {
            highlightsDetail.setText(campaignInfo.getTermsConditions());
            highlightsTitle.setText("Campaign T&C");
        }

    }

    /**
     * Foodie计算佩带开始和结束时间
     */
    private void showCampaignValidityAndStores() {
        // Fills the Foodie time slot from a validity string of the form "start-end", with both
        // dates in yyyy/MM/dd, then fills the restaurant hours and address.
        TextView tvTimeSlotContent = rootView.findViewById(R.id.tv_time_slot_content);
        TextView tvRestaurantOperatingHour = rootView.findViewById(R.id.tv_operating_hour_content);
        TextView tvRestaurantAddress = rootView.findViewById(R.id.tv_restaurant_address);
        SimpleDateFormat simpleformat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // A null validity returns before the restaurant fields are touched, so they keep their
        // layout defaults.
        if (campaignInfo.getCampaignRef().getValidity() == null) {
            return;
        }
        String[] str = campaignInfo.getCampaignRef().getValidity().split("-");
        String timeStart = str[0];
        String timeEnd = str[1];
        try {
            Date date = simpleformat.parse(timeStart);
            Date date1 = simpleformat.parse(timeEnd);
            // Date.toString always uses the fixed English pattern "EEE MMM dd HH:mm:ss zzz yyyy".
            // Index 1 is therefore the month abbreviation, index 2 the day and the last item the
            // year.
            String[] arrayStart = date.toString().split(" ");
            String[] arrayEnd = date1.toString().split(" ");
            // Produces "DD MMM - DD MMM YYYY", with upper-case months and only the end year shown.
            // A parse error is printed, the time slot is left unchanged and the restaurant part
            // still runs.
            tvTimeSlotContent.setText(arrayStart[2] + " " + arrayStart[1].toUpperCase() + " - " + arrayEnd[2] + " " + arrayEnd[1].toUpperCase() + " " + arrayEnd[arrayEnd.length - 1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (campaignInfo.getRestaurantInfos() == null || campaignInfo.getRestaurantInfos().size() == 0) {
            return;
        }
        // There is no break, so when several restaurants are enabled the last enabled one supplies
        // the hours and address. Disabled ones and values other than "Y" are skipped.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                tvRestaurantOperatingHour.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantOperatingHour());
                tvRestaurantAddress.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantAddress());
            }
        }
    }

    /**
     * 显示Foodie任务字段
     */
    private void showFoodieInfo() {
        // Fills the Foodie header with the brand, the cash-back amount, the minimum spending and
        // the location of the first enabled restaurant.
        if (campaignInfo == null) {
            return;
        }
        TextView tv_foodie_title = rootView.findViewById(R.id.tv_foodie_title);
        TextView tv_cash_back = rootView.findViewById(R.id.tv_cash_back);
        TextView tv_address = rootView.findViewById(R.id.tv_address);
        TextView tv_mini_consumption = rootView.findViewById(R.id.tv_mini_consumption);
        tv_foodie_title.setText(campaignInfo.getCampaignRef().getBrand());
        // Keeps only the text before the first dot, so a reward of "25.00" shows as "25", while
        // "25" is shown unchanged.
        tv_cash_back.setText(campaignInfo.getCampaignRef().getReward().contains(".") ? campaignInfo.getCampaignRef().getReward().split("\\.")[0] : campaignInfo.getCampaignRef().getReward());
        tv_mini_consumption.setText(campaignInfo.getMinimumSpending());
        if (campaignInfo.getRestaurantInfos() == null) {
            return;
        }
        // This takes the location of the first enabled restaurant.
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                tv_address.setText(campaignInfo.getRestaurantInfos().get(i).getRestaurantLocation());
                break;
            }
        }
    }

    /**
     * The list is reused and cleared on each call, so calling it twice (as case 6/13 and
     * showPhotoInfo can) never duplicates URLs. A null or empty photo array leaves it empty.
     */
    private void collectPhotoUrls() {
        if (photoUrls == null) {
            photoUrls = new ArrayList<>();
        }
        photoUrls.clear();
        ArrayList<PhotoArr> photoArrs = campaignInfo.getPhotoCapInfo().getPhotoArr();
        if (photoArrs != null && photoArrs.size() > 0) {
            for (int i = 0; i < photoArrs.size(); i++) {
                photoUrls.add(photoArrs.get(i).getPhotoUrl());
            }
        }
    }

    /**
     * Review-state styling with the red background and title-coloured texts, showing the guide
     * tips, the status-specific detail text and the reviewer's comment.
     */
    private void showReviewState() {
        progressLayout.setBackgroundResource(R.drawable.shape_status_red_bg);
        stateTitleText.setTextColor(getResources().getColor(R.color.task_detail_title_color));
        stateDetailText.setTextColor(getResources().getColor(R.color.task_detail_title_color));
        commentsText.setTextColor(getResources().getColor(R.color.task_detail_title_color));
        // Guide tips that are null or empty become an empty string, so the title view is cleared
        // rather than keeping stale text.
        stateTitleText.setText(TextUtils.isEmpty(campaignInfo.getTaskStatus().getGuideTips()) ? "" : campaignInfo.getTaskStatus().getGuideTips());
        stateDetailText.setText(getButtonText(taskStatus, isMiniTask));
        commentsText.setText(campaignInfo.getCommentInfo());
    }

    /**
     * fileType "2" is labelled "Video" and loads no preview. Other types show the count, for
     * example three photos gives "3 Photos", and load the first photo with a placeholder.
     */
    private void showPhotoInfo() {
        PhotoCapInfo photoCapInfo = campaignInfo.getPhotoCapInfo();
        if (campaignInfo.getCampaignRef().getFileType().equals("2")) {
            photoNumText.setText("Video");
        } else {
            photoNumText.setText(photoCapInfo.getPhotoArr().size() + " Photos");
            if (photoCapInfo.getPhotoArr().size() > 0) {
                ImageLoader.loadImageCached(activity, photoCapInfo.getPhotoArr().get(0).getPhotoUrl(), R.mipmap.img_home_placeholder, photoImage);
            }
        }
        describeText.setText(photoCapInfo.getPhotoComments());
        // Refreshes photoUrls so that tapping the preview image opens the full list in the pager.
        collectPhotoUrls();
    }

    /**
     * Neutral styling for statuses without a review result; it uses the same guide-tip and detail
     * text rules as showReviewState but leaves the comments untouched.
     */
    private void showDefaultStatus() {
        progressLayout.setBackgroundResource(R.drawable.shape_status_bg);
        stateTitleText.setText(TextUtils.isEmpty(campaignInfo.getTaskStatus().getGuideTips()) ? "" : campaignInfo.getTaskStatus().getGuideTips());
        stateDetailText.setText(getButtonText(taskStatus, isMiniTask));
    }

    /**
     * Shows the sections for the current task status. Status 5 is the stage before anything is
     * uploaded, 6 and 13 show the uploaded media with review feedback, and 15 collapses to a
     * summary. Any other status only applies the two steps just below.
     */
    private void updateTaskStatusView() {
        LinearLayout photoLayoutTemp = rootView.findViewById(R.id.item_task_detail_photo);
        // With no uploaded photos the photo item is hidden before the switch, whatever the status.
        if (campaignInfo.getPhotoCapInfo().getPhotoArr().size() <= 0) {
            photoLayoutTemp.setVisibility(View.GONE);
        }
        joinFailTipsText.setVisibility(View.GONE);
        PhotoCapInfo photoCapInfo = campaignInfo.getPhotoCapInfo();
        switch (taskStatus) {
            case 5:
                triangleImage.setImageResource(R.mipmap.icon_triangle_up_gray);
                if (photoLayoutTemp != null) {
                    photoLayoutTemp.setVisibility(View.GONE);
                }
                commentsLayout.setVisibility(View.GONE);
                statusDetailLayout.setVisibility(View.GONE);
                toDoIcons[0].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[1].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[2].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[3].setImageResource(R.mipmap.indicator_task_active_todo_list);
                toDoIcons[4].setImageResource(R.mipmap.indicator_task_active_todo_list);

                // Statuses 5 and 6/13 both show the visual references, captions, directions and
                // hashtags, each hidden when its text is empty.
                initVisualList();
                showDropoutSuccess();
                showHashtags();
                break;
            case 6:
            // Statuses 6 and 13 mark the first four to-do items complete and show the uploaded
            // media, as a video player when fileType is "2" and as a photo banner otherwise.
            case 13:
                triangleImage.setImageResource(R.mipmap.icon_triangle_up_red);
                photoDetailLayout.setVisibility(View.GONE);
                tipImage.setImageResource(R.mipmap.red_notice_sm);
                toDoIcons[0].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[1].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[2].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[3].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[4].setImageResource(R.mipmap.indicator_task_active_todo_list);

                if ("2".equals(campaignInfo.getCampaignRef().getFileType())) {
                    videoDetailLayout.setVisibility(View.VISIBLE);
                    photoNumText.setText("Video");
                    photoNumText.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.mipmap.video_generic), null);
                    videoPlayer.setPlayerType(111);
                    VideoPlayerController videoPlayerController = new VideoPlayerController(activity);
                    videoPlayerController.setTitle("");
                    videoPlayerController.setLenght(0);
                    videoPlayer.setController(videoPlayerController);
                    // The video URL comes from the first photo-array entry; with an empty array
                    // the player is given no source.
                    if (campaignInfo.getPhotoCapInfo().getPhotoArr().size() > 0) {
                        videoPlayer.setUp(campaignInfo.getPhotoCapInfo().getPhotoArr().get(0).getPhotoUrl(), null);
                    }
                    videoDescribeText.setText(photoCapInfo.getPhotoComments());
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    // Sets the badge for the first page directly, since after this it only changes
                    // in onPageSelected.
                    updatePhotoStatus(0);
                    initPhotoIndicators();
                    // Needed here because onItemClick hands photoUrls to the pager for banner
                    // taps.
                    collectPhotoUrls();
                    banner.setPages(new CBViewHolderCreator<BannerItemHolder>() {
                        @Override
                        public BannerItemHolder createHolder() {
                            return new BannerItemHolder();
                        }
                    }, campaignInfo.getPhotoCapInfo().getPhotoArr());
                    photoDescribeText.setText(photoCapInfo.getPhotoComments());
                }
                showReviewState();
                commentsLayout.setVisibility(View.VISIBLE);
                // The Foodie profile with a minimum spend hides the status detail even in review
                // states; every other profile shows it.
                if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
                    statusDetailLayout.setVisibility(View.GONE);
                } else {
                    statusDetailLayout.setVisibility(View.VISIBLE);
                }
                initVisualList();
                showDropoutSuccess();
                showHashtags();
                break;
            // Status 15 hides references, captions, hashtags, directions, their dividers and the
            // bottom bar, leaving the default status and the photo summary.
            case 15:
                toDoIcons[0].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[1].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[2].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[3].setImageResource(R.mipmap.indicator_task_complete_todo_list);
                toDoIcons[4].setImageResource(R.mipmap.indicator_task_active_todo_list);
                commentsLayout.setVisibility(View.GONE);
                if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
                    statusDetailLayout.setVisibility(View.GONE);
                } else {
                    statusDetailLayout.setVisibility(View.VISIBLE);
                }
                referencesLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.dividing_line_three).setVisibility(View.GONE);
                captionLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.dividing_line_four).setVisibility(View.GONE);
                hashtagsLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.dividing_line_five).setVisibility(View.GONE);
                lineOne.setVisibility(View.GONE);
                lineTwo.setVisibility(View.GONE);
                directionsLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.dividing_line_two).setVisibility(View.GONE);
                showDefaultStatus();
                showPhotoInfo();
                bottomLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Both branches show the dropout layout. Foodie with a minimum spend gets the upload-photo
     * button text; otherwise "Mini Task" and "PREMIUM_CAMPAIGN" get submit-proof wording and any
     * other type gets submit-photo wording.
     */
    private void updateProgressSteps() {
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            dropoutLayout3.setVisibility(View.VISIBLE);
            bottomButton.setText(getString(R.string.task_detail_foodie_upload_photo));
        } else {
            dropoutLayout3.setVisibility(View.VISIBLE);
            int res;
            switch (campaignInfo.getCampaignType()) {
                case "Mini Task":
                    res = R.string.task_status_submit_proof;
                    break;
                case "PREMIUM_CAMPAIGN":
                    res = R.string.task_status_submit_proof;
                    break;
                default:
                    res = R.string.task_detail_btn_title_submit_photo;
                    break;
            }
            bottomButton.setText(res);
        }
    }

    /**
     * Only looks up the fail-tips text, the dropout layout and the bottom bar.
     * updateTaskStatusView and updateProgressSteps dereference these, so it must run in initViews.
     */
    private void showDropoutReminder() {
        joinFailTipsText = rootView.findViewById(R.id.tvTaskJoinFailTips);
        dropoutLayout3 = rootView.findViewById(R.id.llDropout);
        bottomLayout = rootView.findViewById(R.id.taskBottom);
    }

    /**
     * Hides the caption section and divider four when the suggested info is empty, and the
     * directions section and divider two when the direction info is empty; otherwise fills in each
     * text.
     */
    private void showDropoutSuccess() {
        if (campaignInfo.getSuggestedInfo().isEmpty()) {
            captionLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.dividing_line_four).setVisibility(View.GONE);
        } else {
            captionText.setText(campaignInfo.getSuggestedInfo());
        }
        if (campaignInfo.getPhotoDirInfo().isEmpty()) {
            directionsLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.dividing_line_two).setVisibility(View.GONE);
        } else {
            photoDirectionText.setText(campaignInfo.getPhotoDirInfo());
        }
    }

    /**
     * A null restaurant list hides the notes block. Otherwise, with no break in the loop, the last
     * enabled restaurant's notes win, and if none is enabled the block keeps its layout text.
     */
    private void showFoodieNotes() {
        View notesLayout = rootView.findViewById(R.id.item_foodie_notes);
        TextView notesDetailText = notesLayout.findViewById(R.id.tvHighlightsDetails);
        TextView notesTitle = notesLayout.findViewById(R.id.tvHighlights);
        if (campaignInfo.getRestaurantInfos() == null) {
            notesLayout.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < campaignInfo.getRestaurantInfos().size(); i++) {
            if ("Y".equals(campaignInfo.getRestaurantInfos().get(i).getIsEnabled())) {
                notesDetailText.setText(campaignInfo.getRestaurantInfos().get(i).getNotes());
                notesTitle.setText("Notes");
            }
        }
    }

    /**
     * An empty hashtag string hides the section together with divider five.
     */
    private void showHashtags() {
        if (campaignInfo.getHashtagsInfo().isEmpty()) {
            hashtagsLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.dividing_line_five).setVisibility(View.GONE);
        } else {
            hashtagText.setText(campaignInfo.getHashtagsInfo());
        }
    }

    /**
     * An empty actions string hides the highlights section; otherwise its detail text is filled
     * in.
     */
    private void showActions() {
        if (campaignInfo.getActionsInfo().isEmpty()) {
            highlightsLayout.setVisibility(View.GONE);
        } else {
            highlightsDetailText.setText(campaignInfo.getActionsInfo());
        }
    }

    /**
     * Looks up the highlights views from rootView, and for the Foodie profile with a minimum spend
     * gives the section a white background.
     */
    private void findHighlightViews() {
        highlightsDetailText = rootView.findViewById(R.id.tvHighlightsDetails);
        highlightsLayout = rootView.findViewById(R.id.llHighlights);
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            highlightsLayout.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        }
    }

    /**
     * Does nothing unless the profile is "Foodie" with a minimum spend of "1". It uses rootView
     * lookups only, so it can run first in initViews before any field is assigned.
     */
    private void showFoodieLayout() {
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            rootView.findViewById(R.id.task_foodie_heard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_item_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.foodie_time_address).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_three).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_four).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_five).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_six).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.viewLine1).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewLine2).setVisibility(View.GONE);
            rootView.findViewById(R.id.viewLine3).setVisibility(View.GONE);
            rootView.findViewById(R.id.llReferences).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.llHashtags).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
            rootView.findViewById(R.id.task_heard).setVisibility(View.GONE);
            rootView.findViewById(R.id.item_task_detail_time).setVisibility(View.GONE);
            rootView.findViewById(R.id.item_task_detail_rewarded).setVisibility(View.GONE);
            // Here the status is compared as the string "15", while elsewhere it is parsed to an
            // int; the notes block and its dividers show for every other status.
            if (!"15".equals(campaignInfo.getTaskStatus().getAppStatus())) {
                rootView.findViewById(R.id.item_foodie_notes).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.item_foodie_notes).setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                rootView.findViewById(R.id.dividing_line_seven).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dividing_line_eight).setVisibility(View.VISIBLE);
            }
            // Non-empty terms also switch on dividers ten and seven, so seven can be turned on by
            // either test.
            if (!campaignInfo.getTermsConditions().isEmpty()) {
                rootView.findViewById(R.id.dividing_line_ten).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.dividing_line_seven).setVisibility(View.VISIBLE);
            }
            // These fill the sections that were just made visible, reading campaignInfo directly.
            showFoodieNotes();
            showFoodieInfo();
            showCampaignValidityAndStores();
        }
    }

    private void findViewLines() {
        lineOne = rootView.findViewById(R.id.viewLine1);
        lineTwo = rootView.findViewById(R.id.viewLine2);
    }

    /**
     * submitText and isMiniTask are set first because bindCampaignHeader, applyStatusStyle and the
     * status-text helpers read them.
     */
    @Override
    public void initData() {
        isMiniTask = "Mini Task".equals(campaignInfo.getCampaignType());
        submitText = getResources().getString(isMiniTask ? R.string.task_detail_status_submit_proof : R.string.task_detail_status_submit_photos);
        bindCampaignHeader();
        applyStatusStyle();
        showActions();
        showReward();
        updateProgressSteps();
        // Runs after updateProgressSteps, so for status 15 hiding bottomLayout overrides the
        // button set up just before.
        updateTaskStatusView();
        bindRequirements();
        bindToDoList();
    }

    /**
     * Attaches the click, pre-draw and banner listeners; the views used here must already be
     * assigned by initViews.
     */
    @Override
    public void initListeners() {
        //描述
        describeText.setOnClickListener(this);
        // Applies the collapsed three-line cap and reveals the "more..." link only when the
        // laid-out description exceeds three lines.
        describeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (describeText.getLineCount() > 3) {
                    // 此处控制最大现实行数
                    describeText.setMaxLines(3);
                    moreText.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        //图片
        photoImage.setOnClickListener(this);

        // Page changes drive the dot colours and the status badge; item taps open the pager at
        // that page.
        banner.setOnPageChangeListener(this);
        banner.setOnItemClickListener(this);
        moreText.setOnClickListener(this);

    }

    /**
     * After the base header binding, shows submitText in the title view and the text from
     * formatValidity in the time view.
     */
    @Override
    protected void bindCampaignHeader() {
        super.bindCampaignHeader();
        titleText4.setText(submitText);
        timeText.setText(formatValidity());
    }

    /**
     * tvTaskDetailTitle is the same id that initTitleBar fades in and out, so this text appears in
     * the collapsing title bar.
     */
    @Override
    protected void initHeaderViews() {
        super.initHeaderViews();
        titleText4 = rootView.findViewById(R.id.tvTaskDetailTitle);
        timeText = rootView.findViewById(R.id.tvTime);
    }

    /**
     * showFoodieLayout needs no fields, so it can run first. The find and init calls that follow
     * assign the fields that initData later reads.
     */
    @Override
    public void initViews() {
        showFoodieLayout();
        initHeaderViews();
        findStatusViews();
        findVideoAndBannerViews();
        findHighlightViews();
        findRewardViews();
        findReferenceViews();
        findViewLines();
        showDropoutReminder();
        initRequirementViews();
        initToDoViews();
        // Placed last, after every lookup, and it is the only step that finds its views through
        // the activity.
        showTermsConditions();
    }

    /**
     * Logs the upper-cased button text with the campaign id and title, then opens
     * PostPreviewActivity with the hashtags, the story flag, the campaign id and the whole
     * campaign object.
     */
    @Override
    protected void onBottomButtonClick() {
        AnalyticsLogger.logButtonTouch(activity,
                bottomButton.getText().toString().toUpperCase(),
                activity.getCampaignId(),
                campaignInfo.getCampaignRef().getTitle()); //点击底部按钮
        Intent intent = new Intent(activity, PostPreviewActivity.class);
        intent.putExtra("tagList", campaignInfo.getHashtagsObj());
        intent.putExtra("igStoryCampaign", campaignInfo.getIsIgStoryCampaign());
        intent.putExtra("campaignId", activity.getCampaignId());
        intent.putExtra("intent_key_serializable", campaignInfo);
        // Only the review statuses 6 and 13 prefill the previous photo comments as the post
        // content.
        int status = StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus());
        if (status == 6 || status == 13) {
            intent.putExtra("content", campaignInfo.getPhotoCapInfo().getPhotoComments());
        }
        // Both branches pass the same photo limits; only photoStyle differs, "2" when fileType is
        // "2" and "1" otherwise.
        if ("2".equals(campaignInfo.getCampaignRef().getFileType())) {
            intent.putExtra("photoMin", campaignInfo.getPhotosMin());
            intent.putExtra("photoMax", campaignInfo.getPhotosMax());
            intent.putExtra("photoStyle", "2");
        } else {
            intent.putExtra("photoMin", campaignInfo.getPhotosMin());
            intent.putExtra("photoMax", campaignInfo.getPhotosMax());
            intent.putExtra("photoStyle", "1");
        }
        // The existing photo list is attached only when the minimum is empty or parses to zero.
        if (TextUtils.isEmpty(campaignInfo.getPhotosMin()) || (Integer.valueOf(campaignInfo.getPhotosMin()) == 0)) {
            intent.putExtra("photolist", campaignInfo.getPhotoCapInfo());
        }
        startActivity(intent);
    }

    /**
     * The base class sees every click first; ids not matched below fall to the default branch and
     * do nothing here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tvDescribe:
                // Copies the text currently displayed, which may be the full description or the
                // version capped at three lines, and then confirms with a toast.
                copyToClipboard("torsarixShare", describeText.getText().toString());
                showToastRes(R.string.copy_successful_tip);
                break;
            case R.id.imgPhoto:
                // Opens the pager at the first image, and adds fileType "2" for video campaigns.
                // Nothing happens when no URLs have been collected.
                if (photoUrls != null && photoUrls.size() > 0) {
                    intent = new Intent(activity, ViewPagerActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("imgList", photoUrls);
                    if ("2".equals(campaignInfo.getCampaignRef().getFileType())) {
                        intent.putExtra("fileType", "2");
                    }
                    startActivity(intent);
                }
                break;
            case R.id.tvMore:
                // The link text serves as the toggle state. "more..." expands to the full comments
                // with a 50-line limit, and any other text collapses back under the three-line
                // cap.
                if (moreText.getText().equals("more...")) {
                    moreText.setText("shrink");
                    describeText.setText(campaignInfo.getPhotoCapInfo().getPhotoComments());
                    describeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // 此处控制最大现实行数
                            describeText.setMaxLines(50);
                            return true;
                        }
                    });
                } else {
                    moreText.setText("more...");
                    limitDescribeLines();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Registers the home-key watcher before the view exists, so a home press during the fragment's
     * life sets pauseFlg.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mHomeKeyWatcher = new HomeKeyWatcher(activity);
        // 设置事件监听
        mHomeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                pauseFlg = true;
            }
        });
        // Cleared at creation so that a fresh view starts out releasing the player on stop rather
        // than suspending it.
        pauseFlg = false;
        mHomeKeyWatcher.register();
        // Inflated without a parent, so the layout root is not given layout params from container.
        return inflater.inflate(R.layout.fragment_task_progress_third, null);
    }

    /**
     * 监听图片点击
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Unlike the single-image tap, this passes the tapped position and never adds the fileType
        // extra.
        Intent intent = new Intent(activity, ViewPagerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("imgList", photoUrls);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Repaints the dots and the status badge for the new page; both index the photo array with
     * this position.
     */
    @Override
    public void onPageSelected(int position) {
        updateIndicators(position);
        updatePhotoStatus(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Saves the playing state, then suspends the player after a home press so it can be resumed
     * later, or releases it for any other stop.
     */
    @Override
    public void onStop() {
        mIsPlaying = videoPlayer.isPlaying();
        if (pauseFlg) {
            VideoPlayerManager.getInstance().suspendPlayer();
        } else {
            VideoPlayerManager.getInstance().releasePlayer();
        }
        super.onStop();
        // Unregistered after super.onStop; submitDropout registers the watcher again.
        mHomeKeyWatcher.unregister();
    }


    @Override
    protected void initTitleBar() {
        // Sets up a title bar that starts transparent over the content and becomes opaque as the
        // scroll view moves.
        final TextView dividerView = rootView.findViewById(R.id.tvDetailLine);
        int statusBarHeight = AppAccessor.getApplication().getStatusBarHeight();
        final TextView backgroundView = rootView.findViewById(R.id.tvtaskDetailStateBar);
        final TextView title = rootView.findViewById(R.id.tvTaskDetailTitle);
        final ImageView back = rootView.findViewById(R.id.ivTaskBack);
        LinearLayout llBack = rootView.findViewById(R.id.llTaskBack);
        llBack.setOnClickListener(this);
        final RelativeLayout llLayot = rootView.findViewById(R.id.rlTaskDetailTitleLayot);
        // The status-bar spacer is sized to the real status-bar height, so the fade range covers
        // the status bar plus the 56dp toolbar.
        backgroundView.setHeight(statusBarHeight);
        int toolBarHeight = getResources().getDimensionPixelOffset(R.dimen.dp_56);
        Log.i("TAG", "高度" + toolBarHeight + "\n" + statusBarHeight);
        final int height = toolBarHeight + statusBarHeight;
        ObservableScrollView scrollView = rootView.findViewById(R.id.svContentScorll);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        llLayot.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
        // The starting state matches the y < 5 branch of the scroll listener: both backgrounds
        // transparent, title and divider hidden, light back icon.
        backgroundView.getBackground().setAlpha(0);
        llLayot.getBackground().setAlpha(0);
        title.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        back.setImageResource(R.mipmap.ic_back);
        //监听顶部滑动距离，动态更改title颜色、返回按钮颜色以及title栏背景透明度
        scrollView.setScrollViewListener(new ScrollChangedListener() {
            //创建一个布尔值，判断顶部变化的状态
            boolean flag = true;

            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldX, int oldY) {
                // 播放时滚动
                if (videoPlayer.isPlaying()) {
                    // getLocalVisibleRect returns false once no part of the video frame is on
                    // screen, and only then is playing video paused.
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    if (!videoFrame.getLocalVisibleRect(scrollBounds)) {
                        videoPlayer.pause();
                    }
                }
                //初始状态,透明色
                if (y < 5) {
                    // Near the top (y below 5) everything is reset to transparent, and flag is
                    // re-armed so the opaque state can apply again later.
                    backgroundView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    llLayot.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                    backgroundView.getBackground().setAlpha(0);
                    llLayot.getBackground().setAlpha(0);
                    title.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    back.setImageResource(R.mipmap.ic_back);
                    flag = true;
                } else if (y <= height) {//滑动中
                    backgroundView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    llLayot.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                    dividerView.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.line_color));
                    backgroundView.getBackground().setAlpha((int) (((float) y / height) * 255));
                    llLayot.getBackground().setAlpha((int) (((float) y / height) * 255));
                    dividerView.getBackground().setAlpha((int) (((float) y / height) * 255));
                    flag = true;
                } else if (flag) {//滑动到banner下面设置普通颜色
                    flag = false;
                    dividerView.setVisibility(View.VISIBLE);
                    back.setImageResource(R.mipmap.ic_back_black);
                    title.setVisibility(View.VISIBLE);
                    backgroundView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    llLayot.setBackgroundColor(getResources().getColor(com.luck.picture.lib.R.color.white));
                }
            }

        });
    }

    /**
     * 重新注册Home键监听并恢复视频播放状态
     */
    public void submitDropout() {
        // Creates a watcher only if none exists, falling back to getActivity cast to
        // TaskDetailActivity when activity is still null.
        if (mHomeKeyWatcher == null) {
            if (activity == null) {
                activity = (TaskDetailActivity) getActivity();
            }
            // 设置事件监听
            mHomeKeyWatcher = new HomeKeyWatcher(activity);
            mHomeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onHomeKeyPressed() {
                    pauseFlg = true;
                }
            });
        }
        // Registration and the pauseFlg reset mirror onCreateView, so the next stop again releases
        // unless home is pressed.
        mHomeKeyWatcher.register();
        pauseFlg = false;
        // Resumes the player, then pauses it again if it was not playing when onStop ran;
        // mIsPlaying is only accurate after onStop has run.
        VideoPlayerManager.getInstance().resumePlayer();
        if (!mIsPlaying) {
            videoPlayer.pause();
        }
    }
    /**
     * 更改status状态
     *
     * @param position being selected
     */
    private void updatePhotoStatus(int position) { //滑动显示状态
        // Skipped when there are no photos. Status "0" hides both badges, "1" shows the red
        // declined badge, and any other value shows the approved badge. Position must be inside
        // the photo array.
        if (campaignInfo.getPhotoCapInfo().getPhotoArr().size() > 0) {
            switch (campaignInfo.getPhotoCapInfo().getPhotoArr().get(position).getPhotoStatus()) {
                case "0":
                    taskStateText.setVisibility(View.GONE);
                    bannerPositionText.setVisibility(View.GONE);
                    break;
                case "1":
                    taskStateText.setVisibility(View.VISIBLE);
                    taskStateText.setText(R.string.task_status_declind);
                    taskStateText.setBackgroundResource(R.mipmap.ic_home_state_red);
                    bannerPositionText.setVisibility(View.VISIBLE);
                    // The badge number is 1-based, so banner position 2 is shown as "3".
                    bannerPositionText.setText(String.valueOf(position + 1));
                    break;
                default:
                    taskStateText.setVisibility(View.VISIBLE);
                    taskStateText.setBackgroundResource(R.mipmap.ic_home_state);
                    bannerPositionText.setVisibility(View.VISIBLE);
                    taskStateText.setText(R.string.task_status_Approved);
                    bannerPositionText.setText(String.valueOf(position + 1));
                    break;
            }
        }
    }

    /**
     * 更改指示点颜色（粉色和白色）
     *
     * @param position 滑动到的位置
     */
    private void updateIndicators(int position) {//滑动显示图片类型
        // Each dot is set pink, then set white again unless it is the selected one. With three
        // photos and position 1 the dots read white, pink, white; pointImages must already match
        // the photo count.
        for (int i = 0; i < campaignInfo.getPhotoCapInfo().getPhotoArr().size(); i++) {
            pointImages[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            if (position != i) {
                pointImages[i].setBackgroundResource(R.drawable.shape_origin_point_white);
            }
        }
    }


    /**
     * 复制到剪贴板
     *
     * @param text 需复制的文字
     */
    private void copyToClipboard(String label, String text) {
        // Puts the text on the clipboard as plain-text ClipData with the given label, replacing
        // whatever clip was there before.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
    }
}
