package com.torsarix.spreaditapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.DropoutReasonActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.bean.task.CampaignInfo;
import com.torsarix.spreaditapp.bean.task.CampaignRef;
import com.torsarix.spreaditapp.bean.task.Require;
import com.torsarix.spreaditapp.bean.task.TodoInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.TaskStatusUtils;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.ObservableScrollView;
import com.torsarix.spreaditapp.widget.listener.ScrollChangedListener;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.qrcode.core.DensityUtil;

import app.api.AppApi;
import app.net.http.ResponseCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Base fragment class for task detail fragments that displays detailed task information
 * including requirements, to-do lists, and campaign details.
 *
 * <p>This abstract class provides common functionality for task detail views:
 * <ul>
 *   <li>Campaign header with image, title, and task provider information</li>
 *   <li>Task dropout handling with confirmation flows</li>
 *   <li>To-do list management</li>
 *   <li>Requirements display (age, gender, followers, etc.)</li>
 *   <li>Campaign progress steps visualization</li>
 *   <li>Bottom button state handling</li>
 * </ul>
 *
 * <p>Subclasses must implement:
 * <ul>
 *   <li>{@link #initViews()} - Initialize and bind views</li>
 *   <li>{@link #initListeners()} - Set up event listeners</li>
 *   <li>{@link #initData()} - Load and populate task data</li>
 * </ul>
 *
 * @see CampaignInfo
 */
public abstract class BaseTaskDetailFragment extends Fragment implements View.OnClickListener {


    protected View rootView;
    protected LinearLayout dropoutLayout;
    protected com.bigkoo.pickerview.OptionsPickerView pickerView;
    protected TextView dropoutText;
    private String dropoutReason = "";
    protected ArrayList<String> optionList = new ArrayList<>();
    protected ArrayList<String> selectedList = new ArrayList<>();
    protected CampaignInfo campaignInfo;
    protected TextView bottomButton;

    protected LinearLayout toDoListLayout;

    protected TextView titleText;
    protected TextView companyNameText;
    protected ImageView taskImage;
    protected ImageView insImage;
    protected ImageView fbImage;
    protected ImageView fbPageImage;

    protected TextView requirementText;
    protected LinearLayout genderLayout;
    protected LinearLayout ageLayout;
    protected LinearLayout followersLayout;
    protected LinearLayout identityLayout;
    protected LinearLayout requiredLayout;
    protected LinearLayout forbidLayout;
    protected LinearLayout photoAngleLayout;
    protected LinearLayout socialMediaLayout;
    protected LinearLayout igStoryNeedsLayout;
    protected LinearLayout photoNeedLayout;
    protected LinearLayout childLayout;
    protected TextView genderText;
    protected TextView ageText;
    protected TextView followersText;
    protected TextView identityText;
    protected TextView requiredText;
    protected TextView forbidText;
    protected TextView photoAngleText;
    protected TextView socialMediaText;
    protected TextView igStoryNeedsText;
    protected TextView photoNeedText;
    protected TextView kidGenderText;
    protected TextView kidStatusText;
    protected TextView kidAgeText;

    private PopupWindow dropoutReminderPopup;
    private PopupWindow dropoutSuccessPopup;
    protected TaskDetailActivity activity;

    protected int taskStatus;

    /**
     * Initializes and binds view references from the layout.
     * Called after view creation in {@link #onViewCreated(View, Bundle)}.
     */
    public abstract void initViews();

    /**
     * Sets up event listeners for interactive UI elements.
     * Called after {@link #initViews()} in view lifecycle.
     */
    public abstract void initListeners();

    /**
     * Loads and populates data into views.
     * Called after {@link #initListeners()} in view lifecycle.
     */
    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (TaskDetailActivity) context;
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindView(view);
        initViews();
        initListeners();
        initData();
    }

    /**
     * Binds the root view and initializes common UI components.
     * This method sets up the status bar, action buttons, and retrieves campaign data.
     *
     * @param view The root view of the fragment
     */
    private void bindView(View view) {
        rootView = view;
        campaignInfo = activity.getCampaignInfo();
        // Task status and campaign info are read from the host activity, which onAttach casts to
        // TaskDetailActivity. Hosting this fragment in any other activity throws
        // ClassCastException.
        taskStatus = StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus());

        bottomButton = view.findViewById(R.id.tvTaskBottomButton);
        dropoutLayout = (LinearLayout) view.findViewById(R.id.llDropout);
        dropoutText = (TextView) view.findViewById(R.id.tv_dropout);
        bottomButton.setOnClickListener(this);
        dropoutLayout.setOnClickListener(this);

        // Both of these calls need rootView and campaignInfo, so they must stay after the
        // assignments above.
        updateProgressSteps();

        updateButtonState(taskStatus);

        initTitleBar();

        // A Foodie campaign with minimum spending gets a different label for the dropout text.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())){
            //需要修改文字
            dropoutText.setText(R.string.task_detail_foodie_dropout);
        }
    }


    /**
     * Callback for handling bottom button clicks.
     * Subclasses should override this to implement specific button behavior.
     */
    protected void onBottomButtonClick() {

    }

    /**
     * Updates the progress steps based on whether the task requires a product.
     *
     * <ul>
     *   <li>If products are needed: the second step and its line are shown</li>
     *   <li>If no products needed: later steps are renumbered and line widths adjusted</li>
     * </ul>
     */
    private void updateProgressSteps() {
        // Layouts that have no progress section skip this step.
        if (rootView.findViewById(R.id.llProgressParent) != null) {
            String numString = campaignInfo.getIsProductNeeded();
            // Any non-empty value other than "N" counts as needing a product and reveals step two.
            // In contrast, the dropout check in onClick requires exactly "Y".
            if (!TextUtils.isEmpty(numString) && !"N".equalsIgnoreCase(numString)) {
                final TextView mTvRow2 = rootView.findViewById(R.id.tvStepTwo);
                final TextView mTvRow2Text = rootView.findViewById(R.id.tvStepTwoText);
                final TextView tvStateLineTwo = rootView.findViewById(R.id.tvStateLineTwo);

                mTvRow2.setVisibility(View.VISIBLE);
                mTvRow2Text.setVisibility(View.VISIBLE);
                tvStateLineTwo.setVisibility(View.VISIBLE);
            } else {
                TextView row3 = rootView.findViewById(R.id.tvStepThree);
                TextView row4 = rootView.findViewById(R.id.tvStepFour);
                TextView tvLine1 = rootView.findViewById(R.id.tvStateLineOne);
                TextView tvLine3 = rootView.findViewById(R.id.tvStateLineThree);
                TextView tvLine4 = rootView.findViewById(R.id.tvStateLineFour);
                // With step two hidden, the remaining connector lines are set to 50x1 dp and steps
                // three and four are renumbered as 2 and 3, so the steps shown stay consecutive.
                setViewSize(tvLine1, 50, 1);
                setViewSize(tvLine3, 50, 1);
                setViewSize(tvLine4, 50, 1);
                row3.setText("2");
                row4.setText("3");
            }
        }
    }

    /**
     * Callback method for handling activity results.
     * Processes dropout reason selection from DropoutReasonActivity.
     *
     * @param requestCode The requestCode integer requestCode you started the sub-Activity with.
     * @param resultCode  The resultCode of the sub-Activity, RESULT_OK if it finished successfully.
     * @param data        An Intent, which can return result data to the caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The value 1002 must match the request code that the dropout reminder passes to
            // startActivityForResult.
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    // If the result arrives without the extra, the reason is null and is sent
                    // as-is.
                    dropoutReason = data.getStringExtra("dropoutReason");
                    submitDropout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Submits the task dropout request to the backend.
     * Sends dropout reason and campaign ID to the server.
     *
     * <p>Handles various response states:
     * <ul>
     *   <li>Success: Shows success popup</li>
     *   <li>60040: QR code unactivated error</li>
     *   <li>60050: Campaign active period expired</li>
     *   <li>60051: Task discontinued (shows dialog)</li>
     *   <li>Submits again when the callback asks for a retry</li>
     * </ul>
     */
    private void submitDropout() {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", activity.getCampaignId());
        params.put("dropoutReason", dropoutReason);
        AppApi.requestApp018(params, new LoadingDialog(activity),
                new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
                }) {
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        showToast(message);
                        LogUtils.logDebug(String.format("called with: response = [%s]", message));
                    }

                    @Override
                    public void onEmpty(String message) {
                        super.onEmpty(message);
                        LogUtils.logDebug(String.format("called with: response = [%s]", message));
                    }

                    @Override
                    public void onSuccess(String message) {
                        super.onSuccess(message);
                        showDropoutSuccess();
                        // showDropoutSuccess only builds the popup the first time. Showing it is
                        // done here.
                        dropoutSuccessPopup.showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
                        LogUtils.logDebug(String.format("called with: response = [%s]", message));
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        super.onFailure(code, message);
                        showToast(message);
                        LogUtils.logDebug(String.format("called with: response = [%s]", message));
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // Each retry repeats the whole request with the current dropoutReason, and
                        // there is no limit on the number of retries.
                        submitDropout();
                    }

                    @Override
                    public void onErrorCode(String title, String message, String code) {
                        super.onErrorCode(title, message, code);
                        // The switch is on title, not on code, so the business error number is
                        // expected in title. Other values show nothing beyond what the superclass
                        // does. A null title throws NullPointerException.
                        switch (title) {
                            case "60040":
                                showToastRes(R.string.qr_code_unactive);
                                break;
                            case "60050":
                                showToastRes(R.string.active_over);
                                break;
                            case "60051":
                                activity.showDisContinueDialog();
                                break;
                        }
                        LogUtils.logDebug(String.format("called with: response = [%s]", message));
                    }
                });
    }


    /**
     * Creates the dropout reminder dialog if it does not exist yet.
     * Offers options to go back or proceed with dropout.
     */
    private void showDropoutReminder() {
        // The popup is built once and then reused. The caller shows it after this returns.
        if (dropoutReminderPopup == null) {
            dropoutReminderPopup = new UserTierTipsPopup().showStandardPopup(activity,
                    R.string.task_detail_alert_title_reminder,
                    R.string.task_detail_alert_dropout_reminder_line,
                    R.string.back,
                    R.string.task_detail_alert_dropout,
                    true,
                    new UserTierTipsPopup.PopupActionListener() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(activity, DropoutReasonActivity.class);
                            // This fragment always opens the reason screen with isFromInvited set
                            // to false.
                            intent.putExtra("isFromInvited", false);
                            startActivityForResult(intent, 1002);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Creates the dropout success confirmation dialog if it does not exist yet.
     * Its OK button sends the MyZone update broadcast and closes the activity.
     */
    private void showDropoutSuccess() {
        if (dropoutSuccessPopup == null) {
            dropoutSuccessPopup = new UserTierTipsPopup().showStandardPopup(activity, R.string.task_detail_alert_title_dropout_successful,
                    R.string.task_detail_alert_dropout_line,
                    0,
                    R.string.ok,
                    true,
                    new UserTierTipsPopup.PopupActionListener() {
                        @Override
                        public void onConfirm() {
                            sendMyZoneUpdateBroadcast();
                            activity.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Sends a broadcast to notify MyZone to update.
     * Triggered after successful task dropout.
     */
    protected void sendMyZoneUpdateBroadcast() {
        Intent myzoneIntent = new Intent("com.torsarix.spreaditapp.myzone_update");
        myzoneIntent.putExtra("intent_key_boolean", true);
        activity.sendBroadcast(myzoneIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llTaskBack:
                // requireNonNull fails fast if the fragment is already detached.
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.llDropout:
                if(!"Foodie".equals(campaignInfo.getProfileType())){
                    AnalyticsLogger.logButtonTouch(activity, dropoutText.getText().toString(), activity.getCampaignId(), campaignInfo.getCampaignRef().getTitle());
                }

                // If no currency is stored, the device currency name is used instead. Both
                // branches format the same warning string from the currency and the penalty
                // amount.
                String currency = PreferenceStore.getInstance().getValue(activity, "CURRENCY", String.class);
                String dropoutWarningLine;
                if (currency == null || "".equals(currency)){
                    currency = CurrencyUtils.getCurrencyName(activity);
                    dropoutWarningLine = String.format(getResources().getString(R.string.task_detail_alert_dropout_warning_line),
                            currency, campaignInfo.getPenalityAmount()
                    );
                }else{
                    dropoutWarningLine = String.format(getResources().getString(R.string.task_detail_alert_dropout_warning_line),
                            currency, campaignInfo.getPenalityAmount()
                    );
                }
                // The extra warning step appears only when the product is both needed and already
                // collected, with both checks case-insensitive. Otherwise the reminder shows
                // directly. Either path ends at the DropoutReasonActivity request.
                if ("Y".equalsIgnoreCase(campaignInfo.getIsProductNeeded()) && "Y".equalsIgnoreCase(campaignInfo.getIsProductCollected())) {

                    new UserTierTipsPopup().showMessagePopup(activity,
                            R.string.task_detail_alert_title_warning,
                            dropoutWarningLine,
                            R.string.cancel_captial,
                            R.string.task_detail_alert_title_dropout,
                            false,
                            new UserTierTipsPopup.PopupActionListener() {
                                @Override
                                public void onConfirm() {
                                    showDropoutReminder();
                                    dropoutReminderPopup.showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    ).showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
                } else {
                    showDropoutReminder();
                    dropoutReminderPopup.showAtLocation(activity.getContentView(), Gravity.BOTTOM, 0, 0);
                }

                break;
            case R.id.tvTaskBottomButton:
                onBottomButtonClick();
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
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Initializes the campaign header section displaying image, title, and task provider info.
     * Binds campaign details to the header views and adjusts layout based on campaign type.
     * Handles Foodie campaigns with minimum spending requirements differently.
     */
    protected void bindCampaignHeader() {
        CampaignRef campaignRef = campaignInfo.getCampaignRef();
        ImageLoader.loadImageCached(activity, campaignRef.getCampaignImg(), R.mipmap.img_home_placeholder, taskImage);
        String socialType = campaignInfo.getCampaignRef().getSocialType();
        titleText.setText(campaignInfo.getCampaignRef().getTitle());
        // A null social type throws NullPointerException here. Values outside "0" to "7" leave the
        // icon visibility from the layout unchanged. Case "3" does not set the page icon.
        switch (socialType) {
            case "0":
                fbImage.setVisibility(View.GONE);
                insImage.setVisibility(View.GONE);
                fbPageImage.setVisibility(View.GONE);
                break;
            case "1":
                insImage.setVisibility(View.GONE);
                fbImage.setVisibility(View.VISIBLE);
                fbPageImage.setVisibility(View.GONE);
                break;
            case "2":
                fbImage.setVisibility(View.GONE);
                insImage.setVisibility(View.VISIBLE);
                fbPageImage.setVisibility(View.GONE);
                break;
            case "3":
                fbImage.setVisibility(View.VISIBLE);
                insImage.setVisibility(View.VISIBLE);
                break;
            case "4":
                fbPageImage.setVisibility(View.VISIBLE);
                fbImage.setVisibility(View.GONE);
                insImage.setVisibility(View.GONE);
                break;
            case "5":
                fbPageImage.setVisibility(View.VISIBLE);
                fbImage.setVisibility(View.VISIBLE);
                insImage.setVisibility(View.GONE);
                break;
            case "6":
                fbPageImage.setVisibility(View.VISIBLE);
                fbImage.setVisibility(View.GONE);
                insImage.setVisibility(View.VISIBLE);
                break;
            case "7":
                fbImage.setVisibility(View.VISIBLE);
                insImage.setVisibility(View.VISIBLE);
                fbPageImage.setVisibility(View.VISIBLE);
                break;
            default:
        }
        // When the profile type is null, the brand line is skipped as well.
        if (campaignInfo.getProfileType() != null && !"Foodie".equals(campaignInfo.getProfileType())) {
            companyNameText.setText("by " + campaignInfo.getCampaignRef().getBrand());
        }

        // The Foodie minimum-spending header is pinned to the bottom of its RelativeLayout with a
        // 20 dp bottom margin. The new params replace any rules set in XML.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())){
            LinearLayout linearLayout = rootView.findViewById(R.id.linearLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, DimenUtil.dp2px(activity,20));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            linearLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Finds the header views, using the Foodie header for campaigns with minimum spending.
     */
    protected void initHeaderViews() {
        RelativeLayout headerLayout;
        // This uses the same Foodie minimum-spending condition as bindCampaignHeader, so the
        // header views and the layout changes there always refer to the same header.
        if ("Foodie".equals(campaignInfo.getProfileType()) && "1".equals(campaignInfo.getHasMinimumSpending())){
            headerLayout = rootView.findViewById(R.id.task_foodie_heard);
        }else{
            headerLayout = rootView.findViewById(R.id.task_heard);
        }
        taskImage = headerLayout.findViewById(R.id.ivTaskImg);
        fbImage = headerLayout.findViewById(R.id.ivFb);
        insImage = headerLayout.findViewById(R.id.ivIns);
        fbPageImage = headerLayout.findViewById(R.id.ivFbPage);
        titleText = headerLayout.findViewById(R.id.tvTaskTitle);
        companyNameText = headerLayout.findViewById(R.id.tvCompanyName);
    }

    /**
     * Binds task requirements and eligibility criteria to the UI.
     * Displays various requirement sections including:
     * <ul>
     *   <li>Child information (age, gender, status)</li>
     *   <li>Gender, age, and follower requirements</li>
     *   <li>Identity and photo requirements</li>
     *   <li>Social media requirements</li>
     *   <li>Forbidden merchants restrictions</li>
     * </ul>
     * Hides sections that don't apply to the current task.
     */
    protected void bindRequirements() {
        Require require = campaignInfo.getRequireDic();
        if (require != null) {
            requirementText.setVisibility(View.GONE);

            // The child block shows only if age, gender and status are all present.
            if (TextUtils.isEmpty(require.getChildAge()) || TextUtils.isEmpty(require.getChildGender())
                    || TextUtils.isEmpty(require.getChildStatus())) {
                childLayout.setVisibility(View.GONE);
            } else {
                kidGenderText.setText("Gender:  " + require.getChildGender());
                kidStatusText.setText("Status:  " + require.getChildStatus());
                kidAgeText.setText("Age:  " + require.getChildAge());
            }

            if (TextUtils.isEmpty(require.getGender())) {
                genderLayout.setVisibility(View.GONE);
            } else {
                genderText.setText(require.getGender());
            }

            // Ages are shown as open or closed ranges. For example, a from-age of 18 alone gives
            // ">=18", a to-age of 30 alone gives "<=30", and both give "18-30".
            if (TextUtils.isEmpty(require.getAgeTo()) && TextUtils.isEmpty(require.getAgeFrom())) {
                ageLayout.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(require.getAgeTo())) {
                ageText.setText(">=" + require.getAgeFrom());
            } else if (TextUtils.isEmpty(require.getAgeFrom())) {
                ageText.setText("<=" + require.getAgeTo());
            } else {
                ageText.setText(require.getAgeFrom() + "-" + require.getAgeTo());
            }

            if (TextUtils.isEmpty(require.getFollowers())) {
                followersLayout.setVisibility(View.GONE);
            } else {
                followersText.setText(require.getFollowers() + "+");
            }
            if (TextUtils.isEmpty(require.getIgPrivacyRestriction())) {
                requiredLayout.setVisibility(View.GONE);
            } else {
                // A value of "2" hides the row. Any other unknown value leaves the row visible
                // with its layout text.
                if (require.getIgPrivacyRestriction().equals("0")) {
                    requiredText.setText("Private Instagram Account is required");
                } else if (require.getIgPrivacyRestriction().equals("1")) {
                    requiredText.setText("Public Instagram Account is required");
                } else if (require.getIgPrivacyRestriction().equals("2")) {
                    requiredLayout.setVisibility(View.GONE);
                }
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
            childLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);
            ageLayout.setVisibility(View.GONE);
            followersLayout.setVisibility(View.GONE);
            identityLayout.setVisibility(View.GONE);
            requiredLayout.setVisibility(View.GONE);
            forbidLayout.setVisibility(View.GONE);
            requirementText.setText(campaignInfo.getRequireInfo());
        }
    }

    /**
     * Initializes requirement section views and caches references.
     * Loads all requirement-related UI elements including gender, age,
     * followers, identity, and social media requirements.
     */
    protected void initRequirementViews() {
        View requiredLayout = rootView.findViewById(R.id.llRequirement);
        requirementText = requiredLayout.findViewById(R.id.tvRequirement);
        childLayout = requiredLayout.findViewById(R.id.llChild);
        genderLayout = requiredLayout.findViewById(R.id.llGender);
        ageLayout = requiredLayout.findViewById(R.id.llAge);
        followersLayout = requiredLayout.findViewById(R.id.llFollowers);
        identityLayout = requiredLayout.findViewById(R.id.llIdentity);
        this.requiredLayout = requiredLayout.findViewById(R.id.llRequired);
        forbidLayout = requiredLayout.findViewById(R.id.llForbid);
        genderText = requiredLayout.findViewById(R.id.tvGenderContent);
        ageText = requiredLayout.findViewById(R.id.tvAgeContent);
        followersText = requiredLayout.findViewById(R.id.tvFollowersContent);
        identityText = requiredLayout.findViewById(R.id.tvIdentityContent);
        requiredText = requiredLayout.findViewById(R.id.tvRequiredContent);
        forbidText = requiredLayout.findViewById(R.id.tvForbidContent);
        photoAngleText = requiredLayout.findViewById(R.id.tvPhotoAngle);
        photoAngleLayout = requiredLayout.findViewById(R.id.llPhotoAngle);
        socialMediaText = requiredLayout.findViewById(R.id.tvSocialMedia);
        igStoryNeedsText = requiredLayout.findViewById(R.id.tvIgStoryNeeds);
        socialMediaLayout = requiredLayout.findViewById(R.id.llSocialMedia);
        igStoryNeedsLayout = requiredLayout.findViewById(R.id.llIgStoryNeeds);
        photoNeedText = requiredLayout.findViewById(R.id.tvPhotoNeed);
        kidGenderText = requiredLayout.findViewById(R.id.tvKidGender);
        kidStatusText = requiredLayout.findViewById(R.id.tvKidStatus);
        kidAgeText = requiredLayout.findViewById(R.id.tvKidAge);
        photoNeedLayout = requiredLayout.findViewById(R.id.llPhotoNeed);
    }

    protected RelativeLayout[] toDoLayouts = new RelativeLayout[6];
    protected ImageView[] toDoIcons = new ImageView[6];
    protected TextView[] toDoTitles = new TextView[6];
    protected TextView[] toDoContents = new TextView[6];
    protected TextView[] toDoDays = new TextView[6];
    protected TextView[] toDoMonths = new TextView[6];

    /**
     * Initializes to-do list section views and caches references.
     * Sets up arrays for tracking up to 6 to-do items with icons, titles, content, and dates.
     * Adds a global layout listener to adjust the last item's height if content is too long.
     */
    protected void initToDoViews() {
        toDoListLayout = (LinearLayout) rootView.findViewById(R.id.llToDoList);

        toDoLayouts[0] = (RelativeLayout) rootView.findViewById(R.id.rlFirst);
        toDoLayouts[1] = (RelativeLayout) rootView.findViewById(R.id.rlSecond);
        toDoLayouts[2] = (RelativeLayout) rootView.findViewById(R.id.rlThird);
        toDoLayouts[3] = (RelativeLayout) rootView.findViewById(R.id.rlFour);
        toDoLayouts[4] = (RelativeLayout) rootView.findViewById(R.id.rlFifth);
        toDoLayouts[5] = (RelativeLayout) rootView.findViewById(R.id.rlSix);

        toDoIcons[0] = (ImageView) rootView.findViewById(R.id.ivFirst);
        toDoIcons[1] = (ImageView) rootView.findViewById(R.id.ivSecond);
        toDoIcons[2] = (ImageView) rootView.findViewById(R.id.ivThird);
        toDoIcons[3] = (ImageView) rootView.findViewById(R.id.ivFour);
        toDoIcons[4] = (ImageView) rootView.findViewById(R.id.ivFifth);
        toDoIcons[5] = (ImageView) rootView.findViewById(R.id.ivSix);

        toDoTitles[0] = (TextView) rootView.findViewById(R.id.tvFirstTitleTips);
        toDoTitles[1] = (TextView) rootView.findViewById(R.id.tvSecondTitleTips);
        toDoTitles[2] = (TextView) rootView.findViewById(R.id.tvThirdTitleTips);
        toDoTitles[3] = (TextView) rootView.findViewById(R.id.tvFourTitleTips);
        toDoTitles[4] = (TextView) rootView.findViewById(R.id.tvFifthTitleTips);
        toDoTitles[5] = (TextView) rootView.findViewById(R.id.tvSixTitleTips);

        toDoContents[0] = (TextView) rootView.findViewById(R.id.tvFirstContent);
        toDoContents[1] = (TextView) rootView.findViewById(R.id.tvSecondContent);
        toDoContents[2] = (TextView) rootView.findViewById(R.id.tvThirdContent);
        toDoContents[3] = (TextView) rootView.findViewById(R.id.tvFourContent);
        toDoContents[4] = (TextView) rootView.findViewById(R.id.tvFifthContent);
        toDoContents[5] = (TextView) rootView.findViewById(R.id.tvSixContent);

        toDoDays[0] = (TextView) rootView.findViewById(R.id.tvFirstDay);
        toDoDays[1] = (TextView) rootView.findViewById(R.id.tvSecondDay);
        toDoDays[2] = (TextView) rootView.findViewById(R.id.tvThirdDay);
        toDoDays[3] = (TextView) rootView.findViewById(R.id.tvFourDay);
        toDoDays[4] = (TextView) rootView.findViewById(R.id.tvFifthDay);
        toDoDays[5] = (TextView) rootView.findViewById(R.id.tvSixDay);

        toDoMonths[0] = (TextView) rootView.findViewById(R.id.tvFirstMonth);
        toDoMonths[1] = (TextView) rootView.findViewById(R.id.tvSecondMonth);
        toDoMonths[2] = (TextView) rootView.findViewById(R.id.tvThirdMonth);
        toDoMonths[3] = (TextView) rootView.findViewById(R.id.tvFourMonth);
        toDoMonths[4] = (TextView) rootView.findViewById(R.id.tvFifthMonth);
        toDoMonths[5] = (TextView) rootView.findViewById(R.id.tvSixMonth);
        // The sixth item gets a fixed 86 dp height once its content wraps past two lines. The
        // listener is never removed, so it runs again on every layout pass.
        toDoContents[5].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (toDoContents[5].getLineCount() > 2) {
                    ViewGroup.LayoutParams layoutParams = toDoLayouts[5].getLayoutParams();
                    layoutParams.height = DensityUtil.dp2px(activity, 86.0F);
                    toDoLayouts[5].setLayoutParams(layoutParams);
                }
            }
        });
    }


    /**
     * Binds to-do list data to the UI.
     * Displays task steps or reminders with dates in month and day format.
     * Only shows for old accounts (isOldAccount = "Y").
     * Hides layout if no to-do info is available.
     */
    protected void bindToDoList() {

        // Only accounts marked "Y" see the to-do list. Any other value, including null, hides it.
        if ("Y".equals(campaignInfo.getIsOldAccount())) {
            ArrayList<TodoInfo> toDoInfo = campaignInfo.getToDoInfo();

            // The to-do list may be null.
            if (toDoInfo != null && !toDoInfo.isEmpty()) {
                // The view arrays hold exactly six slots, so only the first six server items are
                // shown.
                for (int i = 0; i < toDoInfo.size() && i < toDoLayouts.length; i++) {
                    String title = Objects.toString(toDoInfo.get(i).getToDoContent(), "");
                    String stamp = Objects.toString(toDoInfo.get(i).getToDoStamp(), "");
                    String name = Objects.toString(toDoInfo.get(i).getToDoTitle(), "");
                    // A missing field is treated as empty, so empty and missing content, stamp
                    // and title are skipped alike.
                    if (title.isEmpty() && stamp.isEmpty() && name.isEmpty()) {
                        toDoLayouts[i].setVisibility(View.GONE);
                    }
                    if (!name.isEmpty()) {
                        toDoMonths[i].setText("");
                        // The title is split by fixed position: the first five characters become
                        // the title and everything from index 6 on becomes the day text, with the
                        // character at index 5 dropped. For example "Today-12" gives "Today" and
                        // "12". A title shorter than six characters is shown whole, with empty
                        // day text.
                        toDoTitles[i].setText(name.length() >= 6 ? name.substring(0, 5) : name);
                        toDoDays[i].setText(name.length() >= 6 ? name.substring(6) : "");
                    }

                    // The stamp branch runs after the name branch, so when both are present the
                    // stamp overwrites the title and day text that were set from the name.
                    if (!stamp.isEmpty()) {
                        // The pattern uses "HH", which is the 0-23 clock hour. For example
                        // "2020/01/05 14:00:00" parses as 14:00 and "12:30:00" as 12:30.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                        try {
                            Date date = formatter.parse(stamp);
                            // Date.toString() always has the layout "EEE MMM dd HH:mm:ss zzz
                            // yyyy", so after splitting on spaces index 1 is the month, index 2 is
                            // the day and index 3 is the time. For example "Sun Jan 05 14:00:00
                            // GMT 2020" gives "Jan", "05" and "Before 14:00". The month name
                            // follows the default locale, not the parser's English locale.
                            String[] costDate = date.toString().split(" ");
                            LogUtils.logDebug(date.toString());
                            toDoDays[i].setText(costDate[2]);
                            toDoMonths[i].setText(costDate[1]);
                            toDoTitles[i].setText("Before " + costDate[3].substring(0, 5));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!title.isEmpty()) {
                        toDoContents[i].setText(title);
                    }
                }
            } else {
                toDoListLayout.setVisibility(View.GONE);
            }
        } else {
            toDoListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Displays a toast message from a string resource.
     *
     * @param resId The resource ID of the string to display
     */
    protected void showToastRes(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Displays a toast message.
     *
     * @param msg The message to display
     */
    protected void showToast(String msg) {
        // Null and empty messages are dropped silently.
        if (!TextUtils.isEmpty(msg)) {
            ToastManager.getInstance().showToast(activity, msg);
        }
    }


    /**
     * Aligns a view to an anchor view's horizontal position with vertical margins.
     *
     * @param view View to align
     * @param viewToAlign Anchor view for alignment
     * @param marginLeft Left offset added to the anchor's x position (in pixels)
     * @param marginTop Top margin in pixels
     * @param marginRight Right margin in pixels
     * @param marginBottom Bottom margin in pixels
     */
    protected void alignViewToAnchor(final View view, final View viewToAlign,
                                     final int marginLeft, final int marginTop, final int marginRight, final int marginBottom) {
        // Positions are known only after layout, so the margin is applied in a global layout
        // listener. The listener stays registered and runs again on every pass. The left margin is
        // the anchor's x position on screen plus marginLeft. The adjustment only applies when the
        // view has MarginLayoutParams, and only a changed margin lays the view out again.
        viewToAlign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int location[] = new int[2];
                viewToAlign.getLocationOnScreen(location);
                if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                        && ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin != location[0] + marginLeft) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    marginLayoutParams.setMargins(location[0] + marginLeft, marginTop, marginRight, marginBottom);
                    view.requestLayout();
                }
            }
        });
    }

    /**
     * Sets the size of a view programmatically.
     * Converts dp values to pixels and applies to layout params.
     *
     * @param view The view to resize
     * @param width Width in dp
     * @param height Height in dp
     */
    protected void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Width and height are given in dp. setViewSize throws if the view has no layout params
        // yet.
        layoutParams.width = DensityUtil.dp2px(activity, width);
        layoutParams.height = DensityUtil.dp2px(activity, height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Initializes the custom title bar with status bar, title, and back button.
     * Sets up scroll-based animations for showing/hiding title bar elements.
     * Title bar fades in as user scrolls down.
     */
    protected void initTitleBar() {

        final TextView tvLine = rootView.findViewById(R.id.tvDetailLine);

        int statusBarHeight = AppAccessor.getApplication().getStatusBarHeight();
        final TextView stateBar = (TextView) rootView.findViewById(R.id.tvtaskDetailStateBar);
        final TextView title = (TextView) rootView.findViewById(R.id.tvTaskDetailTitle);
        final ImageView backButton = (ImageView) rootView.findViewById(R.id.ivTaskBack);
        (rootView.findViewById(R.id.llTaskBack)).setOnClickListener(this);
        final RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.rlTaskDetailTitleLayot);


        stateBar.setHeight(statusBarHeight);
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.dp_56);
        Log.i("TAG", "高度" + titleHeight + "\n" + statusBarHeight);
        // This is the scroll distance over which the bar fades in: the status bar height plus the
        // 56 dp title height.
        final int onlyIdx = titleHeight + statusBarHeight;
        final ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.svContentScorll);

        stateBar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        titleLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // The bars start fully transparent over the content, so the header image shows through
        // them.
        stateBar.getBackground().setAlpha(0);
        titleLayout.getBackground().setAlpha(0);

        title.setVisibility(View.GONE);
        tvLine.setVisibility(View.GONE);
        backButton.setImageResource(R.mipmap.ic_back);
        scrollView.setScrollViewListener(new ScrollChangedListener() {
            boolean isTop = true;

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scroll positions under 5 px count as the top and reset the bar to transparent.
                if (y < 5) {

                    stateBar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.white));

                    stateBar.getBackground().setAlpha(0);
                    titleLayout.getBackground().setAlpha(0);
                    title.setVisibility(View.GONE);
                    tvLine.setVisibility(View.GONE);
                    backButton.setImageResource(R.mipmap.ic_back);
                    isTop = true;
                } else if (y <= onlyIdx) {

                    stateBar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    tvLine.setBackgroundColor(getResources().getColor(R.color.line_color));
                    // The alpha grows linearly with the scroll position. For example, with onlyIdx
                    // at 200, a scroll of 100 gives 0.5 * 255, which is 127.
                    float per = (float) y / (float) onlyIdx;

                    stateBar.getBackground().setAlpha((int) (per * 255));
                    titleLayout.getBackground().setAlpha((int) (per * 255));
                    tvLine.getBackground().setAlpha((int) (per * 255));
                    isTop = true;
                } else if (isTop) {
                    isTop = false;
                    tvLine.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.mipmap.ic_back_black);
                    title.setVisibility(View.VISIBLE);
                    stateBar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.white));


                }


            }
        });

    }

    /**
     * Formats the campaign validity period into a readable date range string.
     * Parses validity dates in format "yyyy/MM/dd-yyyy/MM/dd" and formats as
     * "DD MMM to DD MMM, YYYY", with the first month in upper case.
     *
     * @return Formatted date range string, or empty string if parsing fails
     */
    protected String formatValidity() {
        String startTime, endTime;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        // The validity string is split on every '-'. Exactly one dash gives the start and end
        // dates. With no dash, reading splits[1] throws ArrayIndexOutOfBoundsException instead of
        // returning the empty string.
        String[] splits = campaignInfo.getCampaignRef().getValidity().split("-");

        startTime = splits[0];
        endTime = splits[1];
        String validity = "";
        try {
            Date startDate = simpleDateFormat.parse(startTime);
            Date endDate = simpleDateFormat.parse(endTime);

            LogUtils.logDebug(startDate.toString());

            // This uses the same Date.toString() layout, where index 5 is the year. For example
            // 2020/01/05-2020/02/10 gives "05 JAN to 10 Feb, 2020". Only the start month is
            // upper-cased.
            validity = startDate.toString().split(" ")[2]
                    + " " + startDate.toString().split(" ")[1].toUpperCase() + " to "
                    + endDate.toString().split(" ")[2]
                    + " " + endDate.toString().split(" ")[1] + ", "
                    + endDate.toString().split(" ")[5];
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return validity;
    }

    /**
     * Gets the button text for a task status.
     *
     * @param taskStatus The task status code
     * @param hasProduct Flag passed on to the status text lookup
     * @return The button text to display
     */
    protected String getButtonText(int taskStatus, boolean hasProduct) {
        return getResources().getString(TaskStatusUtils.getDetailStatusTextRes(taskStatus, hasProduct));
    }

    /**
     * Gets the hint text for a task status.
     *
     * @param taskStatus The task status code
     * @param hasProduct Flag passed on to the status text lookup
     * @return The hint text to display
     */
    protected String getHintText(int taskStatus, boolean hasProduct) {
        return getResources().getString(TaskStatusUtils.getStatusTextRes(taskStatus, hasProduct));
    }

    /**
     * Updates the bottom button state based on task status.
     * Unless the status is 3, 10 or 11, the button is restyled and enabled.
     *
     * @param status The current task status code
     */
    protected void updateButtonState(int status) {
        // The statuses 3, 10 and 11 leave the button as the layout defines it. The method never
        // disables the button or restores that default style.
        if (3 != status &&
                10 != status &&
                11 != status) {
            bottomButton.setBackgroundResource(R.color.task_detail_btn);
            bottomButton.setTextColor(getResources().getColor(R.color.white));
            bottomButton.setTextSize(18f);
            bottomButton.setEnabled(true);
        }
    }
}
