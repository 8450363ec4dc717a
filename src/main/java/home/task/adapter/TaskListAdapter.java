/*
 * Binds a list of TaskList campaigns into RecyclerView rows, using one of two row layouts chosen
 * by the mode passed to the constructor. onCreateViewHolder builds a TaskViewHolder for header,
 * footer or item rows, and onBindItem passes each item to TaskViewHolder.bind. bind fills the row
 * in a fixed order: label and location, the reward text split into currency and amount, brand,
 * image, social icons, status badge, campaign type, validity dates, the last-row spacer and the
 * click handler. The reward split depends on the currency string stored under the "CURRENCY"
 * preference. The status step runs after the reward step so that it can replace the reward area
 * for some statuses.
 */
package home.task.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.base.BaseRecyclerAdapter;
import com.torsarix.spreaditapp.bean.home.TaskList;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.widget.qrcode.core.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Task list adapter
 */
public class TaskListAdapter extends BaseRecyclerAdapter<TaskList, TaskListAdapter.TaskViewHolder> {

    /**
     * Layout mode, read by both view creation and binding. 0 selects the item_home layout, 18sp
     * amounts and the rebate background shapes; any other value selects the creator campaign
     * layout, a resized background, 15sp amounts with a money icon and the corner-button
     * backgrounds.
     */
    private int mode = 0;

    public TaskListAdapter(Context context, List<TaskList> items) {
        super(context, items);
    }

    /**
     * Gives mode its value once, before any holder exists, because holders read it in their
     * constructor and again on every bind.
     */
    public TaskListAdapter(Context context, List<TaskList> items, int mode) {
        super(context, items);
        this.mode = mode;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 wraps the base adapter's header view and type 2 its footer view. Every other
        // type inflates an item row whose layout is chosen by mode.
        if (viewType == 1) {
            return new TaskViewHolder(getHeaderView());
        } else if (viewType == 2) {
            return new TaskViewHolder(getFooterView());
        } else {
            if (mode == 0) {
                return new TaskViewHolder(View.inflate(context, R.layout.item_home, null));
            } else {
                return new TaskViewHolder(View.inflate(context, R.layout.rv_item_creator_campagin, null));
            }
        }
    }

    @Override
    protected void onBindItem(TaskViewHolder holder, TaskList taskList, int position) {
        holder.bind(taskList, position);
    }

    /**
     * Casts the view found by id. A missing id gives null, so the layouts used here must contain
     * every id the holder looks up.
     */
    private TextView findTextView(View view, int resId) {
        return (TextView) view.findViewById(resId);
    }

    private ImageView findImageView(View view, int resId) {
        return (ImageView) view.findViewById(resId);
    }

    /**
     * Inner, not static, so it can read the adapter's context, mode and getItemCount. It looks up
     * its views once in the constructor, and bind then overwrites them on every reuse.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {

        private TextView stateText;
        private TextView companyNameText;
        private TextView rateText;
        private TextView campaignTypeText;
        private TextView titleText;
        private TextView describeText;
        private TextView timeText;
        private TextView startMonthText;
        private TextView startDayText;
        private TextView localText;
        View localView;
        View goDetailView;
        View moneyProductView;
        private ImageView taskImage;
        private ImageView insIcon;
        private ImageView fbIcon;
        private ImageView fbPageIcon;
        private ImageView labelImage;
        View bottomView;
        private RelativeLayout bgLayout;
        private TextView bgView;
        private RelativeLayout rebateLayout;
        private TextView currencyText;
        private TextView currencyNumText;
        private TextView rebateText;
        private TextView explainText;

        /**
         * Sets the layout's height equal to the screen width minus 35dp on each side, which makes
         * the background roughly square. For example, 1080px wide at density 3 gives 1080 - 210 =
         * 870px. If the window service is null the metrics stay zero, so the height becomes 0.
         */
        private void resizeLayout(RelativeLayout relativeLayout) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            int padding = 35;
            int width = displayMetrics.widthPixels - (int) ((padding * 2) * displayMetrics.density);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.height = width;
            relativeLayout.setLayoutParams(layoutParams);
        }

        /**
         * Looks up all child views by id. For a non-zero mode it also resizes the background once,
         * because the size depends only on the screen and not on the item.
         */
        private TaskViewHolder(View itemView) {
            super(itemView);
            stateText = findTextView(itemView, R.id.tvTaskState);
            companyNameText = findTextView(itemView, R.id.tvCompanyName);
            rateText = findTextView(itemView, R.id.tvTaskRate);
            campaignTypeText = findTextView(itemView, R.id.tvCampaignType);
            titleText = findTextView(itemView, R.id.tvTaskTitle);
            timeText = findTextView(itemView, R.id.tvTaskTime);
            startMonthText = findTextView(itemView, R.id.tvStartMonth);
            startDayText = findTextView(itemView, R.id.tvStartDay);
            localText = findTextView(itemView, R.id.tv_local);
            describeText = findTextView(itemView, R.id.tvTaskDescribe);
            goDetailView = itemView.findViewById(R.id.llGoDetail);
            moneyProductView = itemView.findViewById(R.id.ll_money_product);
            localView = itemView.findViewById(R.id.ll_local);
            taskImage = findImageView(itemView, R.id.ivTaskImg);
            insIcon = findImageView(itemView, R.id.ivIns);
            fbIcon = findImageView(itemView, R.id.ivFb);
            fbPageIcon = findImageView(itemView, R.id.ivFbPage);
            labelImage = findImageView(itemView, R.id.img_label);
            bottomView = itemView.findViewById(R.id.llBottom);
            bgLayout = itemView.findViewById(R.id.rl_bg);
            bgView = itemView.findViewById(R.id.view_bg);
            rebateLayout = itemView.findViewById(R.id.rl_money_rebate);
            currencyText = itemView.findViewById(R.id.tv_currency);
            currencyNumText = itemView.findViewById(R.id.tv_currency_num);
            rebateText = itemView.findViewById(R.id.tv_money_rebate);
            explainText = itemView.findViewById(R.id.tv_explain);
            if (mode != 0) {
                resizeLayout(bgLayout);
            }
        }

        /**
         * Recycled holders keep whatever the previous item set. So each block below either sets
         * both states of a view or depends on an earlier reset. A null item returns at once and
         * leaves the row showing stale content.
         */
        public void bind(TaskList taskList, int position) {
            if (taskList == null) {
                return;
            }

            // Only a Foodie profile whose hasMinimumSpending is exactly "1" shows the label and
            // the location row. Every other item hides both and clears the text, so a reused row
            // does not show an old location.
            if (taskList.getProfileType() != null && "Foodie".equals(taskList.getProfileType())
                    && "1".equals(taskList.getHasMinimumSpending())) {
                labelImage.setVisibility(View.VISIBLE);
                if (mode == 0) {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_money_rebate_bg_2));
                } else {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_next_corner_enable));
                }
                // A null location passes this test and is shown; when the location is empty, the
                // location view is hidden and its text cleared.
                if (!"".equals(taskList.getRestaurantLocation())) {
                    localView.setVisibility(View.VISIBLE);
                    localText.setText(taskList.getRestaurantLocation());
                } else {
                    localView.setVisibility(View.GONE);
                    localText.setText("");
                }
            } else {
                if (mode == 0) {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_money_rebate_bg));
                } else {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_next_corner_enable));
                }
                localView.setVisibility(View.GONE);
                labelImage.setVisibility(View.GONE);
                localText.setText("");
            }

            // Currency
            String currency = PreferenceStore.getInstance().getValue(context, "CURRENCY", String.class);

            SpannableStringBuilder builder = new SpannableStringBuilder(taskList.getReward());
            // Rebate format: the first four characters are the marker, shown in rebateText.
            // Character 4 is skipped and the currency and amount start at index 5.
            if (taskList.getReward().contains("現金回贈")) {
                explainText.setVisibility(View.GONE);
                rebateLayout.setVisibility(View.VISIBLE);
                builder.insert(4, "\n");
                rebateText.setVisibility(View.VISIBLE);
                rebateText.setText(taskList.getReward().substring(0, 4));
                // Non-zero mode puts everything after the marker into the amount text with a money
                // icon and no separate currency text.
                if (mode != 0) {
                    currencyNumText.setTextSize(15);
                    currencyNumText.setText(taskList.getReward().substring(5));
                    setMoneyIcon(currencyNumText);
                } else {
                    currencyNumText.setTextSize(18);
                    // Mode 0 splits off the prefix by currency length. For hkd, characters 5–7 are
                    // the currency and the amount starts at 8. An unmatched currency leaves both
                    // texts as they were.
                    if (context.getString(R.string.android_hkd).equals(currency)) {
                        currencyText.setText(taskList.getReward().substring(5, 8));
                        currencyNumText.setText(taskList.getReward().substring(8));
                    } else if (context.getString(R.string.android_sgd).equals(currency)) {
                        currencyText.setText(taskList.getReward().substring(5, 7));
                        currencyNumText.setText(taskList.getReward().substring(7));
                    } else if (context.getString(R.string.android_tl).equals(currency)) {
                        currencyText.setText(taskList.getReward().substring(5, 6));
                        currencyNumText.setText(taskList.getReward().substring(6));
                    }
                }
            } else if (taskList.getReward().contains("Base Rate")) {
                explainText.setVisibility(View.GONE);
                if (taskList.getReward().contains("+")) {
                    builder.insert(9, "\n");
                    rebateText.setVisibility(View.VISIBLE);
                    rebateText.setText(taskList.getReward().substring(0, 9));
                    if (taskList.getReward().contains("$")) {
                        rebateLayout.setVisibility(View.VISIBLE);
                        if (context.getString(R.string.android_hkd).equals(currency)) {
                            currencyText.setText(taskList.getReward().substring(12, 15));
                            currencyNumText.setText(taskList.getReward().substring(15));
                        } else {
                            currencyText.setText(taskList.getReward().substring(12, 14));
                            currencyNumText.setText(taskList.getReward().substring(14));
                        }
                    } else if (taskList.getReward().contains(context.getString(R.string.android_tl))) {
                        rebateLayout.setVisibility(View.VISIBLE);
                        currencyText.setText(taskList.getReward().substring(12, 13));
                        currencyNumText.setText(taskList.getReward().substring(13));
                    } else {
                        explainText.setVisibility(View.VISIBLE);
                        explainText.setText(taskList.getReward().substring(taskList.getReward().indexOf("+")));
                    }
                } else {
                    // A plain "Base Rate" with no "+" is shown whole in rebateText, with the
                    // currency area hidden.
                    rebateLayout.setVisibility(View.GONE);
                    rebateText.setVisibility(View.VISIBLE);
                    rebateText.setText(taskList.getReward());
                }

            } else if (taskList.getReward().contains("+")) {
                rebateLayout.setVisibility(View.VISIBLE);
                explainText.setVisibility(View.VISIBLE);
                rebateText.setVisibility(View.GONE);
                // Non-zero mode keeps any prefix inside the amount text. All three currency
                // branches give the same split, so only an unmatched currency differs, leaving the
                // old texts in place.
                if (mode != 0) {
                    if (context.getString(R.string.android_hkd).equals(currency)) {
                        currencyNumText.setText(taskList.getReward().substring(0, taskList.getReward().indexOf("+") - 1));
                        explainText.setText(taskList.getReward().substring(taskList.getReward().indexOf("+")));
                    } else if (context.getString(R.string.android_sgd).equals(currency)) {
                        currencyNumText.setText(taskList.getReward().substring(0, taskList.getReward().indexOf("+") - 1));
                        explainText.setText(taskList.getReward().substring(taskList.getReward().indexOf("+")));
                    } else if (context.getString(R.string.android_tl).equals(currency)) {
                        currencyNumText.setText(taskList.getReward().substring(0, taskList.getReward().indexOf("+") - 1));
                        explainText.setText(taskList.getReward().substring(taskList.getReward().indexOf("+")));
                    }
                    currencyNumText.setTextSize(15);
                    setMoneyIcon(currencyNumText);
                } else {
                    currencyNumText.setTextSize(18);
                    // Mode 0 removes the 1–3 character currency prefix before the amount, so the
                    // amount runs from the prefix end to just before the space ahead of "+".
                    if (context.getString(R.string.android_hkd).equals(currency)) {
                        currencyText.setText(taskList.getReward().substring(0, 3));
                        currencyNumText.setText(taskList.getReward().substring(3, taskList.getReward().indexOf("+") - 1));
                        explainText.setText(taskList.getReward().substring(taskList.getReward().indexOf("+")));
                    } else if (context.getString(R.string.android_sgd).equals(currency)) {
                        currencyText.setText(taskList.getReward().substring(0, 2));
                        currencyNumText.setText(taskList.getReward().substring(2, taskList.getReward().indexOf("+") - 1));
                        explainText.setText(taskList.getReward().substring(taskList.getReward().indexOf("+")));
                    } else if (context.getString(R.string.android_tl).equals(currency)) {
                        currencyText.setText(taskList.getReward().substring(0, 1));
                        currencyNumText.setText(taskList.getReward().substring(1, taskList.getReward().indexOf("+") - 1));
                        explainText.setText(taskList.getReward().substring(taskList.getReward().indexOf("+")));
                    }
                }
            } else {
                // Simple reward with no "+" and no marker. A "$" means an amount with a currency
                // prefix. Anything else is shown whole in rebateText with the currency area
                // hidden.
                explainText.setVisibility(View.GONE);
                if (taskList.getReward().contains("$")) {
                    currencyText.setVisibility(View.VISIBLE);
                    currencyNumText.setVisibility(View.VISIBLE);
                    if (mode != 0) {
                        // The stored currency is compared exactly, as in the other branches, so
                        // an unset or empty stored value matches none of them.
                        if (context.getString(R.string.android_hkd).equals(currency)) {
                            rebateText.setVisibility(View.GONE);
                            rebateLayout.setVisibility(View.VISIBLE);
                            // Non-zero mode shows the whole reward as the amount, whatever the
                            // prefix.
                            currencyNumText.setText(taskList.getReward());
                        } else if (context.getString(R.string.android_sgd).equals(currency)) {
                            rebateText.setVisibility(View.GONE);
                            rebateLayout.setVisibility(View.VISIBLE);
                            currencyNumText.setText(taskList.getReward());
                        } else if (context.getString(R.string.android_tl).equals(currency)) {
                            rebateText.setVisibility(View.GONE);
                            rebateLayout.setVisibility(View.VISIBLE);
                            currencyNumText.setText(taskList.getReward());
                        }
                        currencyNumText.setTextSize(15);
                        setMoneyIcon(currencyNumText);
                    } else {
                        currencyNumText.setTextSize(18);
                        // Mode 0 cuts the prefix by currency length. For example, under hkd
                        // "AB$120" gives "AB$" and "120".
                        if (context.getString(R.string.android_hkd).equals(currency)) {
                            rebateText.setVisibility(View.GONE);
                            rebateLayout.setVisibility(View.VISIBLE);
                            currencyText.setText(taskList.getReward().substring(0, 3));
                            currencyNumText.setText(taskList.getReward().substring(3));
                        } else if (context.getString(R.string.android_sgd).equals(currency)) {
                            rebateText.setVisibility(View.GONE);
                            rebateLayout.setVisibility(View.VISIBLE);
                            currencyText.setText(taskList.getReward().substring(0, 2));
                            currencyNumText.setText(taskList.getReward().substring(2));
                        } else if (context.getString(R.string.android_tl).equals(currency)) {
                            rebateText.setVisibility(View.GONE);
                            rebateLayout.setVisibility(View.VISIBLE);
                            currencyText.setText(taskList.getReward().substring(0, 1));
                            currencyNumText.setText(taskList.getReward().substring(1));
                        }
                    }
                } else {
                    rebateLayout.setVisibility(View.GONE);
                    rebateText.setVisibility(View.VISIBLE);
                    rebateText.setText(taskList.getReward());
                }
                // Only this last branch resets rebateText to 14sp. The other branches keep
                // whatever size the view already had.
                rebateText.setTextSize(14);
            }
            // Brands whose measured length is 22 or more are cut to their first 21 characters plus
            // "...". The shortened value feeds both the title and the company text.
            String brand = taskList.getBrand();
            int length = StringUtils.length(brand);
            if (length >= 22) {
                brand = brand.substring(0, 21) + "...";
            }

            String campaignImg = taskList.getCampaignImg();
            // With no image URL, the ImageView is not touched, so a reused row can still show the
            // previous item's picture.
            if (!TextUtils.isEmpty(campaignImg)) {
                ImageLoader.loadImageWithSizeCached(context, campaignImg, taskImage, R.mipmap.img_home_placeholder);
            }


            // The codes act as a bit set: 1 shows the Facebook icon, 2 the Instagram icon and 4
            // the page icon, so 3, 5, 6 and 7 show the matching pairs or all three. A value
            // outside "0"–"7" leaves all three icons as they were.
            switch (taskList.getSocialType()) {
                case "0":
                    fbIcon.setVisibility(View.GONE);
                    insIcon.setVisibility(View.GONE);
                    fbPageIcon.setVisibility(View.GONE);
                    break;
                case "1":
                    insIcon.setVisibility(View.GONE);
                    fbIcon.setVisibility(View.VISIBLE);
                    fbPageIcon.setVisibility(View.GONE);
                    break;
                case "2":
                    fbIcon.setVisibility(View.GONE);
                    insIcon.setVisibility(View.VISIBLE);
                    fbPageIcon.setVisibility(View.GONE);
                    break;
                case "3":
                    fbIcon.setVisibility(View.VISIBLE);
                    insIcon.setVisibility(View.VISIBLE);
                    fbPageIcon.setVisibility(View.GONE);
                    break;
                case "4":
                    fbPageIcon.setVisibility(View.VISIBLE);
                    fbIcon.setVisibility(View.GONE);
                    insIcon.setVisibility(View.GONE);
                    break;
                case "5":
                    fbPageIcon.setVisibility(View.VISIBLE);
                    fbIcon.setVisibility(View.VISIBLE);
                    insIcon.setVisibility(View.GONE);
                    break;
                case "6":
                    fbPageIcon.setVisibility(View.VISIBLE);
                    fbIcon.setVisibility(View.GONE);
                    insIcon.setVisibility(View.VISIBLE);
                    break;
                case "7":
                    fbPageIcon.setVisibility(View.VISIBLE);
                    fbIcon.setVisibility(View.VISIBLE);
                    insIcon.setVisibility(View.VISIBLE);
                    break;

            }
            // Status is compared through its localized label, so every branch below must use the
            // same string resources that getStatusText returns.
            String status = getStatusText(taskList.getAppStatus());
            stateText.setText(status);
            // Badge padding in pixels. Expired and discontinued badges use 10dp sides, the other
            // badges 20dp, and all of them 7dp top and bottom.
            int w = DensityUtil.dpToPx(context, 10);
            int h = DensityUtil.dpToPx(context, 7);
            int w2 = DensityUtil.dpToPx(context, 20);
            int colorRes;
            // Resets the title colour and hides the overlay before the checks, because only the
            // expired branch changes them and a reused row would otherwise keep them.
            titleText.setTextColor(context.getResources().getColor(com.luck.picture.lib.R.color.black));
            bgView.setVisibility(View.GONE);
            // Expired replaces the reward area with the expired label, greys the title, shows a
            // translucent overlay and switches to the grey button background. This overrides what
            // the reward step set.
            if (status.equals(context.getString(R.string.home_status_expired))) {
                stateText.setPadding(w, h, w, h);
                stateText.setBackgroundResource(R.drawable.bg_radius_box_close_4);
                if (mode == 0) {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_money_rebate_bg_4));
                } else {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_corner_label_gray));
                }
                titleText.setTextColor(context.getResources().getColor(R.color.gray_light2));
                bgView.setVisibility(View.VISIBLE);
                bgView.setBackgroundColor(context.getResources().getColor(R.color.translucent_deep0));
                colorRes = R.color.item_home_text_0_6white;
                rebateText.setText(context.getString(R.string.home_status_expired));
                rebateLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.GONE);
                rebateText.setVisibility(View.VISIBLE);
            } else if (status.equals(context.getString(R.string.task_status_discontinue))) {
                stateText.setPadding(w, h, w, h);
                stateText.setBackgroundResource(R.drawable.bg_radius_box_close_4);
                colorRes = R.color.item_home_text_0_6white;
            } else if (status.equals(context.getString(R.string.home_status_applied))) {
                stateText.setPadding(w2, h, w2, h);
                stateText.setBackgroundResource(R.drawable.bg_radius_box_applied_4);
                rebateText.setText(context.getString(R.string.home_status_applied));
                rebateLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.GONE);
                rebateText.setVisibility(View.VISIBLE);
                if (mode == 0) {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_money_rebate_bg_3));
                } else {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_next_corner_enable));
                }
                colorRes = com.luck.picture.lib.R.color.white;
            } else if (status.equals(context.getString(R.string.home_status_apply_now))) {
                stateText.setPadding(w2, h, w2, h);
                stateText.setBackgroundResource(R.drawable.bg_radius_yellow_4);
                colorRes = com.luck.picture.lib.R.color.white;
            } else if (status.equals(context.getString(R.string.home_status_invited))) {
                stateText.setPadding(w2, h, w2, h);
                stateText.setBackgroundResource(R.drawable.bg_radius_box_invited_4);
                colorRes = mode == 0 ? R.color.item_home_text_invited : com.luck.picture.lib.R.color.white;
                rebateText.setText(context.getString(R.string.home_status_invited));
                rebateLayout.setVisibility(View.GONE);
                explainText.setVisibility(View.GONE);
                rebateText.setVisibility(View.VISIBLE);
                if (mode == 0) {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_money_rebate_bg_5));
                } else {
                    moneyProductView.setBackground(context.getResources().getDrawable(R.drawable.shape_btn_next_corner_enable));
                }
            } else {
                colorRes = com.luck.picture.lib.R.color.white;
            }
            // One colour chosen above applies to both the reward label and the status badge, so
            // every branch must assign colorRes.
            rebateText.setTextColor(context.getResources().getColor(colorRes));
            // Shows the possibly shortened brand between " · " separators, while rateText always
            // gets the full unparsed reward string.
            companyNameText.setText(String.format(" · %s · ", brand));
            stateText.setTextColor(context.getResources().getColor(colorRes));
            rateText.setText(taskList.getReward());
            // Campaign type match is exact and case-sensitive. Any value other than "Mini Task" or
            // "CAMPAIGN", including null, shows the premium label.
            if ("Mini Task".equals(taskList.getCampaignType())) {
                campaignTypeText.setText(context.getString(R.string.campaign_task_mini_task));
            } else if ("CAMPAIGN".equals(taskList.getCampaignType())) {
                campaignTypeText.setText(context.getString(R.string.campaign_task_normal));
            } else {
                campaignTypeText.setText(context.getString(R.string.campaign_task_premium_campaign));
            }
            titleText.setText(brand);
            describeText.setText(taskList.getTitle());
            TextViewUtils.setFakeBold(titleText, true);

            // Validity is expected as two "yyyy/MM/dd" dates joined by "-". Date.toString gives
            // "EEE MMM dd …", so token 1 is the month abbreviation, shown in upper case, and token
            // 2 is the two-digit day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
            String validity = taskList.getValidity();
            String[] times = validity.split("-");
            String startTime = times[0];
            String endTime = times[1];
            try {
                Date startDate = sdf.parse(startTime);
                Date endDate = sdf.parse(endTime);
                startMonthText.setText(startDate.toString().split(" ")[1].toUpperCase());
                startDayText.setText(startDate.toString().split(" ")[2]);

                // Profiles other than Foodie show only the date range. Foodie or a null profile
                // appends " | " and the minimum spending unless that value is exactly empty.
                if (taskList.getProfileType() != null && !"Foodie".equals(taskList.getProfileType())) {
                    timeText.setText(String.format("%s %s - %s %s",
                            startDate.toString().split(" ")[2],
                            startDate.toString().split(" ")[1].toUpperCase(),
                            endDate.toString().split(" ")[2],
                            endDate.toString().split(" ")[1].toUpperCase()
                    ));
                } else {
                    String spending = "";
                    if (!"".equals(taskList.getMinimumSpending())) {
                        spending = " | " + taskList.getMinimumSpending();
                    }
                    timeText.setText(String.format("%s %s - %s %s%s",
                            startDate.toString().split(" ")[2],
                            startDate.toString().split(" ")[1].toUpperCase(),
                            endDate.toString().split(" ")[2],
                            endDate.toString().split(" ")[1].toUpperCase(),
                            spending));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The bottom spacer is shown only on the row whose position equals getItemCount() - 1,
            // and hidden on every other row so reused rows lose it.
            if (position == getItemCount() - 1) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind and captures the current item. A tap logs the
            // campaign id and title, then opens TaskDetailActivity with the id as the "campaignId"
            // extra.
            goDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logCampaignDetail(context.getApplicationContext(), taskList.getCampaignId(), taskList.getTitle());
                    context.startActivity(new Intent(context, TaskDetailActivity.class).putExtra("campaignId", taskList.getCampaignId()));
                }
            });
        }

        /**
         * Sets the bounds explicitly because setCompoundDrawables draws with the drawable's own
         * bounds: 15dp high, 15dp plus 10px wide, starting 10px left of origin.
         */
        private void setMoneyIcon(TextView currencyNumText) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_money);
            drawable.setBounds(-10, 0, DimenUtil.dpToPx(context, 15), DimenUtil.dpToPx(context, 15));
            currencyNumText.setCompoundDrawables(drawable, null, null, null);
        }

        /**
         * Maps server status codes to labels: "10" expired, "19" applied, "20" invited and "18"
         * discontinued. Every other code shows the apply-now label.
         */
        private String getStatusText(String statusCode) {
            switch (statusCode) {
                case "10":
                    return context.getString(R.string.home_status_expired);
                case "19":
                    return context.getString(R.string.home_status_applied);
                case "20":
                    return context.getString(R.string.home_status_invited);
                case "18":
                    return context.getString(R.string.task_status_discontinue);
                default:
                    return context.getString(R.string.home_status_apply_now);
            }
        }
    }
}
