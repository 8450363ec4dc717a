/*
 * Fills the detail screen of a campaign task shown as completed: header, reward, caption, image
 * banner or video, terms, per-platform post result counts and an invite row. rootView, activity
 * and campaignInfo are not declared here and come from BaseTaskDetailFragment. initViews looks up
 * views and applies campaign-type visibility, initListeners binds campaignInfo into them, and
 * initData attaches the banner and invite listeners. Both initListeners and initData use fields
 * that only initViews assigns, so initViews has to run first. Banner page changes move a row of
 * dot indicators, and a banner tap opens a full-screen viewer over every photo URL.
 */
package app.task.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.ViewPagerActivity;
import com.torsarix.spreaditapp.activity.user.zone.InviteFriendActivity;
import com.torsarix.spreaditapp.base.BaseTaskDetailFragment;
import com.torsarix.spreaditapp.bean.task.PhotoArr;
import com.torsarix.spreaditapp.bean.task.PostResultsInfo;
import com.torsarix.spreaditapp.bean.task.ShareTypeNum;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.widget.AutoSplitTextView;
import com.torsarix.spreaditapp.widget.videoview.MyVideoPlayer;
import com.torsarix.spreaditapp.widget.videoview.VideoPlayerController;

import app.ui.media.BannerItemHolder;

import java.util.ArrayList;

public class TaskProgressCompletedFragment extends BaseTaskDetailFragment implements OnItemClickListener, ViewPager.OnPageChangeListener {
    private LinearLayout pointsLayout;
    private TextView titleText2;
    private TextView timeText;
    private ConvenientBanner banner;
    /**
     * One dot per entry in the campaign photo array, built in initPointIndicators and recoloured
     * in setCurrentPoint; indexes match banner page positions.
     */
    private ImageView[] pointIndicators;
    private TextView postText;
    private LinearLayout joinLayout;
    private LinearLayout inviteLayout;
    private TextView joinFailTipsText;
    private TextView rewardText;
    private TextView remarkText;
    private TextView guideTipsText;
    private MyVideoPlayer videoPlayer;
    /**
     * Photo URLs copied from the photo array in initListeners and handed to ViewPagerActivity when
     * a banner item is tapped.
     */
    private ArrayList<String> imageUrls;
    private LinearLayout myPostResultLayout;
    private LinearLayout instagramResultLayout;
    private LinearLayout facebookResultLayout;
    private LinearLayout fbPageResultLayout;
    private TextView instagramLikeCount;
    private TextView instagramCommentCount;
    private TextView facebookLikeCount;
    private TextView facebookCommentCount;
    private TextView facebookShareCount;
    /**
     * Divider between post result rows; postResultDivider1 is a second divider that is only shown
     * when there are more than two results.
     */
    private View postResultDivider;
    private View postResultDivider1;
    private TextView fbPageLikeCount;
    private TextView fbPageCommentCount;
    private TextView fbPageShareCount;

    /**
     * Marks the dot at position pink and every other dot white. For example, with four photos and
     * position 2, index 2 stays pink and indexes 0, 1 and 3 become white. The loop reads the photo
     * array size again, so the array must be the same length as when the dots were created.
     */
    private void setCurrentPoint(int position) {
        for (int i = 0; i < campaignInfo.getPhotoCapInfo().getPhotoArr().size(); i++) {
            pointIndicators[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            if (position != i) {
                pointIndicators[i].setBackgroundResource(R.drawable.shape_origin_point_white);
            }
        }
    }

    /**
     * Shows one result row per share type and fills its counts, writing "0" for any null or empty
     * count. Share types "1", "2", "3" and "4" map to the Facebook, Instagram, Instagram (story)
     * and Facebook page rows. Any other type is skipped, and a null or empty result list hides the
     * whole section.
     */
    private void submitDropout() {
        if (campaignInfo.getPostResultsInfo() != null && campaignInfo.getPostResultsInfo().size() != 0) {
            // With one result both dividers are not needed. With more than two, both are shown.
            // With exactly two, neither branch runs, so the dividers keep the visibility they have
            // in the inflated layout.
            if (campaignInfo.getPostResultsInfo().size() <= 1) {
                postResultDivider.setVisibility(View.GONE);
            } else if (campaignInfo.getPostResultsInfo().size() > 2) {
                postResultDivider.setVisibility(View.VISIBLE);
                postResultDivider1.setVisibility(View.VISIBLE);
            }
            for (PostResultsInfo postResultsInfo : campaignInfo.getPostResultsInfo()) {
                if ("1".equals(postResultsInfo.getShareType())) {
                    facebookResultLayout.setVisibility(View.VISIBLE);
                    ShareTypeNum shareNum = postResultsInfo.getShareNum();
                    if (shareNum != null) {
                        facebookLikeCount.setText(TextUtils.isEmpty(shareNum.getLikeNum()) ? "0" : shareNum.getLikeNum());
                        facebookCommentCount.setText(TextUtils.isEmpty(shareNum.getCommentNum()) ? "0" : shareNum.getCommentNum());
                        facebookShareCount.setText(TextUtils.isEmpty(shareNum.getPostNum()) ? "0" : shareNum.getPostNum());
                    } else {
                        facebookLikeCount.setText("0");
                        facebookCommentCount.setText("0");
                        facebookShareCount.setText("0");
                    }
                } else if ("2".equals(postResultsInfo.getShareType())) {
                    instagramResultLayout.setVisibility(View.VISIBLE);
                    ShareTypeNum shareNum = postResultsInfo.getShareNum();
                    if (shareNum != null) {
                        instagramLikeCount.setText(TextUtils.isEmpty(shareNum.getLikeNum()) ? "0" : shareNum.getLikeNum());
                        instagramCommentCount.setText(TextUtils.isEmpty(shareNum.getCommentNum()) ? "0" : shareNum.getCommentNum());
                    } else {
                        instagramLikeCount.setText("0");
                        instagramCommentCount.setText("0");
                    }
                } else if ("3".equals(postResultsInfo.getShareType())) {
                    // Type "3" reuses the Instagram row. Only when the campaign is flagged "Y" as
                    // an IG story does the row get relabelled, get its icons swapped, and take
                    // impressions and replies as its two counts. Without the flag the row is
                    // shown, but its counts are left as they are.
                    instagramResultLayout.setVisibility(View.VISIBLE);
                    ShareTypeNum shareNum = postResultsInfo.getShareNum();
                    if (!TextUtils.isEmpty(campaignInfo.getIsIgStoryCampaign()) && "Y".equals(campaignInfo.getIsIgStoryCampaign())) {
                        TextView platformTV = rootView.findViewById(R.id.tv_ig);
                        platformTV.setText(R.string.task_detail_ig_story);

                        ImageView likeIV = rootView.findViewById(R.id.img_like);
                        likeIV.setImageResource(R.mipmap.impression);
                        ImageView commIV = rootView.findViewById(R.id.img_commentary);
                        commIV.setImageResource(R.mipmap.replies);

                        // shareNum is not null-checked above in this branch, so the null test is
                        // folded into each count expression here.
                        instagramLikeCount.setText(shareNum == null || TextUtils.isEmpty(shareNum.getImpressionsNum()) ? "0" : shareNum.getImpressionsNum());
                        instagramCommentCount.setText(shareNum == null || TextUtils.isEmpty(shareNum.getRepliesNum()) ? "0" : shareNum.getRepliesNum());
                    }
                } else if ("4".equals(postResultsInfo.getShareType())) {
                    fbPageResultLayout.setVisibility(View.VISIBLE);
                    ShareTypeNum shareNum = postResultsInfo.getShareNum();
                    if (shareNum != null) {
                        fbPageLikeCount.setText(TextUtils.isEmpty(shareNum.getLikeNum()) ? "0" : shareNum.getLikeNum());
                        fbPageCommentCount.setText(TextUtils.isEmpty(shareNum.getCommentNum()) ? "0" : shareNum.getCommentNum());
                        fbPageShareCount.setText(TextUtils.isEmpty(shareNum.getPostNum()) ? "0" : shareNum.getPostNum());
                    } else {
                        fbPageLikeCount.setText("0");
                        fbPageCommentCount.setText("0");
                        fbPageShareCount.setText("0");
                    }
                }
            }
        } else {
            myPostResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Assigns the join, invite and fail-tip views, hides join and the fail tip, and shows the
     * invite row. inviteLayout must be set here before initData attaches its click listener.
     */
    private void updateProgressSteps() {
        joinLayout = (LinearLayout) rootView.findViewById(R.id.llJoin);
        inviteLayout = (LinearLayout) rootView.findViewById(R.id.llInvite);
        joinFailTipsText = (TextView) rootView.findViewById(R.id.tvTaskJoinFailTips);
        joinFailTipsText.setVisibility(View.GONE);
        joinLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies layout changes that depend on campaign type, and reads only campaignInfo and
     * rootView. A "Foodie" profile with minimum spending "1" swaps the header block, shows the
     * dividing lines and sets white backgrounds. The fourth line appears only when terms are
     * non-empty. "Mini Task" hides the notice, my-post heading and media area. "PREMIUM_CAMPAIGN"
     * hides the heading and media but shows the notice.
     */
    private void showDropoutReminder() {
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())) {
            rootView.findViewById(R.id.task_foodie_heard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_one).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_two).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dividing_line_three).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.task_heard).setVisibility(View.GONE);
            rootView.findViewById(R.id.tvGuideTips).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_notice).setBackgroundColor(getResources().getColor(R.color.white));
            rootView.findViewById(R.id.tv_post_results).setBackgroundColor(getResources().getColor(R.color.white));
            if (!campaignInfo.getTermsConditions().isEmpty()) {
                rootView.findViewById(R.id.dividing_line_four).setVisibility(View.VISIBLE);
            }
        }
        if ("Mini Task".equals(campaignInfo.getCampaignType())) {
            rootView.findViewById(R.id.ll_notice).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_my_post).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_media).setVisibility(View.GONE);
        }
        if ("PREMIUM_CAMPAIGN".equals(campaignInfo.getCampaignType())) {
            rootView.findViewById(R.id.tv_my_post).setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_media).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only looks up the post result views. Filling them happens later in submitDropout, which
     * relies on these fields being assigned first.
     */
    private void showDropoutSuccess() {
        myPostResultLayout = (LinearLayout) rootView.findViewById(R.id.llMyPostResult);
        instagramResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_mypostresult_instagram);
        facebookResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_mypostresult_facebook);
        fbPageResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_mypostresult_fb_page);
        instagramLikeCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_in_likecount);
        instagramCommentCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_in_commentcount);
        facebookLikeCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_fb_likecount);
        facebookCommentCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_fb_commentcount);
        facebookShareCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_fb_sharecount);
        postResultDivider = rootView.findViewById(R.id.v_mypostresult_division);
        postResultDivider1 = rootView.findViewById(R.id.v_mypostresult_division_1);
        fbPageLikeCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_fbpage_likecount);
        fbPageCommentCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_fbpage_commentcount);
        fbPageShareCount = (TextView) rootView.findViewById(R.id.tv_mypostresult_fbpage_sharecount);

    }

    /**
     * Creates one dot per photo and adds it to pointsLayout. The first dot starts pink to match
     * banner page 0. Every later dot gets a 20-pixel left margin so the dots are spaced apart.
     */
    private void initPointIndicators() {
        pointIndicators = new ImageView[campaignInfo.getPhotoCapInfo().getPhotoArr().size()];
        for (int i = 0; i < campaignInfo.getPhotoCapInfo().getPhotoArr().size(); i++) {
            pointIndicators[i] = new ImageView(activity);
            if (i == 0) {
                pointIndicators[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            } else {
                pointIndicators[i].setBackgroundResource(R.drawable.shape_origin_point_white);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 0, 0, 0);
                pointIndicators[i].setLayoutParams(params);
            }
            pointsLayout.addView(pointIndicators[i]);
        }
        // With zero or one photo there is nothing to page through, so the dots are hidden and
        // banner looping is turned off. INVISIBLE keeps the row's space in the layout, whereas
        // GONE would remove it.
        if (campaignInfo.getPhotoCapInfo().getPhotoArr().size() <= 1) {
            pointsLayout.setVisibility(View.INVISIBLE);
            banner.setCanLoop(false);
        } else {
            banner.setCanLoop(true);
            pointsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the campaign reward text. The remark view is hidden when the remark string is empty,
     * otherwise it is filled with that remark.
     */
    private void showReward() {
        String campaignRewardText = campaignInfo.getCampaignReward();
        rewardText.setText(campaignRewardText);
        if (!campaignInfo.getRewardDic().getRemark().isEmpty()) {
            remarkText.setText(campaignInfo.getRewardDic().getRemark());
        } else {
            remarkText.setVisibility(View.GONE);
        }
    }

    private void initRewardViews() {
        rewardText = (TextView) rootView.findViewById(R.id.tvCampaignReward);
        remarkText = (TextView) rootView.findViewById(R.id.tvRemark);
        postText = (TextView) rootView.findViewById(R.id.tvPostText);
        guideTipsText = (TextView) rootView.findViewById(R.id.tvGuideTips);
    }

    /**
     * Looks up the terms block through the activity's view hierarchy, not rootView. The block is
     * hidden when the terms string is empty. Otherwise it shows the terms under a fixed "Campaign
     * T&C" heading on a white background.
     */
    private void showTermsConditions() {
        LinearLayout termsConditions = activity.findViewById(R.id.task_detail_termsConditions);
        termsConditions.setBackgroundColor(activity.getResources().getColor(R.color.white));
        TextView tvHighlights = (TextView) termsConditions.findViewById(R.id.tvHighlights);
        AutoSplitTextView tvHighlightsDetails = termsConditions.findViewById(R.id.tvHighlightsDetails);
        if (campaignInfo.getTermsConditions().isEmpty()) {
            termsConditions.setVisibility(View.GONE);
        } else {
            tvHighlightsDetails.setText(campaignInfo.getTermsConditions());
            tvHighlights.setText("Campaign T&C");
        }

    }

    /**
     * Binds campaignInfo into the views found in initViews, in order: header, dots, reward, guide
     * tips, caption, media, viewer URL list and post results. initPointIndicators runs before the
     * banner gets its pages, so loop mode is already set.
     */
    @Override
    public void initListeners() {
        bindCampaignHeader();
        initPointIndicators();
        showReward();
        guideTipsText.setText(campaignInfo.getTaskStatus().getGuideTips());
        // For IG story campaigns the caption view is hidden. Otherwise it shows the photo
        // comments.
        if (!TextUtils.isEmpty(campaignInfo.getIsIgStoryCampaign()) && "Y".equals(campaignInfo.getIsIgStoryCampaign())) {
            postText.setVisibility(View.GONE);
        } else {
            postText.setText(campaignInfo.getPhotoCapInfo().getPhotoComments());
        }
        // File type "1" pages the photo array through the banner using BannerItemHolder. File type
        // "2" hides the banner, shows the video area and sets the player up with the first photo
        // URL. The video branch therefore needs at least one entry in the array.
        if ("1".equals(campaignInfo.getCampaignRef().getFileType())) {
            banner.setPages(new CBViewHolderCreator<BannerItemHolder>() {
                @Override
                public BannerItemHolder createHolder() {
                    return new BannerItemHolder();
                }
            }, campaignInfo.getPhotoCapInfo().getPhotoArr());
        } else if ("2".equals(campaignInfo.getCampaignRef().getFileType())) {
            banner.setVisibility(View.GONE);
            rootView.findViewById(R.id.video_layout).setVisibility(View.VISIBLE);
            videoPlayer.setPlayerType(111);
            VideoPlayerController controller = new VideoPlayerController(activity);
            controller.setTitle("");
            controller.setLenght(0);
            videoPlayer.setController(controller);
            videoPlayer.setUp(campaignInfo.getPhotoCapInfo().getPhotoArr().get(0).getPhotoUrl(), null);
        }
        // The list is created once and cleared on each call, so calling initListeners again
        // replaces the URLs instead of appending duplicates.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        imageUrls.clear();
        ArrayList<PhotoArr> photoArr = campaignInfo.getPhotoCapInfo().getPhotoArr();
        if (photoArr != null && photoArr.size() > 0) {
            for (int i = 0; i < photoArr.size(); i++) {
                imageUrls.add(photoArr.get(i).getPhotoUrl());
            }
        }
        // The section is shown only when results exist. submitDropout then picks which
        // per-platform rows appear inside it.
        if (campaignInfo.getPostResultsInfo() != null && campaignInfo.getPostResultsInfo().size() > 0) {
            myPostResultLayout.setVisibility(View.VISIBLE);
            submitDropout();
        } else {
            myPostResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hooks the banner tap and page-change callbacks and the invite row click to this fragment.
     * banner and inviteLayout must already be assigned by initViews.
     */
    @Override
    public void initData() {
        banner.setOnItemClickListener(this);
        banner.setOnPageChangeListener(this);
        inviteLayout.setOnClickListener(this);
    }

    /**
     * Lets the base class fill the shared header first, then sets the completed-status title and
     * the validity text at size 16.
     */
    @Override
    protected void bindCampaignHeader() {
        super.bindCampaignHeader();
        titleText2.setText(getResources().getString(R.string.task_detail_status_completed));
        timeText.setText(formatValidity());
        timeText.setTextSize(16);
    }

    /**
     * Calls the base lookup first, then finds the two header views this fragment writes to in
     * bindCampaignHeader.
     */
    @Override
    protected void initHeaderViews() {
        super.initHeaderViews();
        titleText2 = (TextView) rootView.findViewById(R.id.tvTaskDetailTitle);
        timeText = (TextView) rootView.findViewById(R.id.tvTime);
    }

    /**
     * Order matters here. Header and reward views, banner, dots layout and video player are found
     * before the post result views. updateProgressSteps sets up the invite row, and
     * showTermsConditions runs last. showDropoutReminder touches only rootView views, so it can
     * run first.
     */
    @Override
    public void initViews() {
        showDropoutReminder();
        initHeaderViews();
        initRewardViews();
        pointsLayout = (LinearLayout) rootView.findViewById(R.id.llPoints);
        banner = (ConvenientBanner) rootView.findViewById(R.id.taskDetailBanner);
        videoPlayer = rootView.findViewById(R.id.nice_video_player);
        showDropoutSuccess();
        updateProgressSteps();
        showTermsConditions();
    }

    /**
     * The base class handles the click first. Here only the invite row is handled: the tap is
     * logged with the campaign id and title, then InviteFriendActivity is opened.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llInvite:
                AnalyticsLogger.logButtonTouch(activity,"INVITE FRIENDS",activity.getCampaignId(),campaignInfo.getCampaignRef().getTitle());
                startActivity(new Intent(activity, InviteFriendActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the completed-task layout without attaching it to container, because the fragment
     * framework adds the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_progress_completed, null);
    }

    /**
     * Opens the full-screen viewer at the tapped position, passing the URL list built in
     * initListeners and the campaign file type.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(activity, ViewPagerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("imgList", imageUrls);
        intent.putExtra("fileType", campaignInfo.getFileType());
        startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Keeps the dot indicators in step with the banner page now showing.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentPoint(position);
    }

}
