/*
 * Shows one category of the user's campaign tasks as a paged list, with pull-to-refresh and
 * load-more when the list is scrolled to the end. The category comes from the fragment arguments
 * and is sent with the current page number to AppApi.getHomeTasks. The response callbacks replace
 * the adapter data for page 0, append it for later pages, and update the hasNextPage flag. A
 * failed page load moves pageNum back so the same page is asked for again. The inner adapter turns
 * each TaskList into a card and renders a footer row that shows either a loading indicator or an
 * end-of-list tip.
 */
package app.home.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.AppApi;
import app.net.http.EventTracker;
import app.net.http.ResponseCallback;
import app.net.http.loading.LoadingCallback;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.base.BaseRecyclerAdapter;
import com.torsarix.spreaditapp.bean.home.HomeTask;
import com.torsarix.spreaditapp.bean.home.TaskList;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.DateTimeUtils;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.widget.CustomLinearLayoutManager;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.qrcode.core.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Setup is spread over three hooks: initData looks up the views, initViews attaches the refresh
 * and scroll listeners, and bindListeners reads the arguments, builds the adapter and layout
 * manager and starts the first request.
 */
public class TaskListFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Its scrolling is switched off for the length of each request by loadTasks and switched back
     * on in every response callback, so load-more cannot fire twice for the same page.
     */
    private CustomLinearLayoutManager layoutManager;
    /**
     * Created in bindListeners with no list; the response callbacks fill it through setData,
     * addAll and clear.
     */
    private TaskListFragment.TaskAdapter adapter;
    /**
     * Container of the placeholder shown when the first page comes back empty; hidden again once
     * the adapter holds any item.
     */
    private FrameLayout emptyViewParent;
    private TextView emptyTitle, emptyTips;


    /**
     * taskType is read from the "intent_key_int1" argument and sent unchanged as the "taskType"
     * request parameter. pageNum is the zero-based page shared by refresh, load-more and the
     * rollback in the error callbacks.
     */
    private int taskType,               //1 在做 2待开始 3 历史
            pageNum = 0;
    /**
     * Kept as a string flag: null until the first response, "1" lets loadNextPage ask for another
     * page, and "0" marks the end of the list, which also makes the footer show its end tip. "0"
     * comes either from the server or from the empty and null-body callbacks.
     */
    private String hasNextPage;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is expected to hold the srl, rv, flEmptyViewParent, tvTitles and tvTips views
        // that initData looks up.
        return inflater.inflate(R.layout.layout_comment_rv_srl, container, false);
    }

    /**
     * Called from the scroll listener each time the last item sits exactly at the bottom, so it
     * must tolerate repeated calls.
     */
    private void loadNextPage() {
        // TextUtils.equals accepts null, so before the first response nothing is loaded. For
        // example, after page 0 returns hasNext "1", the first bottom hit moves pageNum to 1 and
        // requests page 1. If that response says "0", later bottom hits do nothing.
        if (TextUtils.equals(hasNextPage, "1")) {
            pageNum++;
            // A footer row is added before the request goes out, so the user sees the loading
            // indicator while the next page is fetched.
            adapter.addFooterView(LayoutInflater.from(context)
                    .inflate(R.layout.layout_listview_footer, null));
            // A null progress callback means no loading dialog is shown; the footer acts as the
            // indicator instead.
            loadTasks(pageNum, null);
        }
    }

    @Override
    public void onStop() {
        // Stops the pull-to-refresh spinner so it does not stay visible if a request was still
        // running when the fragment left the screen. The null check covers the case where initData
        // never ran.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        super.onStop();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void bindListeners() {
        // Without arguments taskType stays 0, which matches none of the branches below and is sent
        // to the server as "0".
        if (getArguments() != null) {
            taskType = getArguments().getInt("intent_key_int1");
        }

        // Picks the empty-state background, title and tip for the category. Any other taskType
        // keeps whatever the layout defines.
        if (taskType == 1) {
            emptyViewParent.setBackgroundResource(R.mipmap.image_bg_ongoing);
            emptyTitle.setText(R.string.task_on_going_nodata_title);
            emptyTips.setText(R.string.task_on_going_nodata_content);
        } else if (taskType == 2) {
            emptyViewParent.setBackgroundResource(R.mipmap.image_bg_pending);
            emptyTitle.setText(R.string.task_pending_nodata_title);
            emptyTips.setText(R.string.task_pending_nodata_content);
        } else if (taskType == 3) {
            emptyViewParent.setBackgroundResource(R.mipmap.image_bg_history);
            emptyTitle.setText(R.string.task_history_nodata_title);
            emptyTips.setText(R.string.task_history_nodata_content);
        }

        adapter = new TaskAdapter(context, null);
        recyclerView.setAdapter(adapter);
        // Must be created before loadTasks runs, because loadTasks and all its callbacks call
        // setScrollEnabled on it.
        layoutManager = new CustomLinearLayoutManager(context);
        // 1 is the value of LinearLayoutManager.VERTICAL. The lint suppression on this method
        // exists because a literal is passed instead of the constant.
        layoutManager.setOrientation(1);

        recyclerView.setLayoutManager(layoutManager);

        // Only the first load passes a LoadingDialog. Refresh and load-more pass null and rely on
        // the swipe spinner or the footer.
        loadTasks(pageNum, new LoadingDialog(context));
    }

    @Override
    public void initViews() {
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The assignment resets the shared field and passes the same 0 as the
                        // page, so the callbacks take the replace-data path and later load-more
                        // starts again from page 1.
                        loadTasks(pageNum = 0, null);
                    }
                });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The last attached child is the last visible row, because a vertical linear
                // layout keeps its children in adapter order.
                View lastVisibleItemView =
                        recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                // With no rows attached there is nothing to measure, for example while the list is
                // still empty.
                if (lastVisibleItemView == null) {
                    return;
                }
                int itemBottom = lastVisibleItemView.getBottom();
                int parentBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastVisibleItemView);
                // Both tests must hold. The row's bottom must equal the list's inner bottom
                // exactly, and it must be the last adapter item. With 10 items and a bottom
                // padding of 8 px on a list ending at 1000 px, row 9 must end at 992 px. A row
                // that is only partly scrolled in does not trigger loading.
                boolean isBottom =
                        (itemBottom == parentBottom)
                                && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1;
                if (isBottom) {
                    loadNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        });
    }

    @Override
    public void initData() {
        // bindListeners and initViews dereference these fields, so these lookups must come before
        // them.
        refreshLayout = findView(R.id.srl);
        recyclerView = findView(R.id.rv);
        emptyViewParent = findView(R.id.flEmptyViewParent);
        emptyTitle = findView(R.id.tvTitles);
        emptyTips = findView(R.id.tvTips);
    }

    /**
     * Sends one page request for the current taskType. The pageNum parameter shadows the field.
     * The callbacks compare the two values to tell whether a newer request has already changed the
     * field. A null progress sends the request without a dialog.
     */
    public void loadTasks(int pageNum, LoadingCallback progress) {
        // Stops further scroll events from calling loadNextPage while this page is still loading.
        layoutManager.setScrollEnabled(false);
        LogUtils.logDebug("task --> : " + DateTimeUtils.getCurrentDateTime());
        LogUtils.logDebug(
                "task called with: pageNum = [" + pageNum + "], progress = [" + progress + "]");
        // Both values go to the server as strings, for example taskType "2" and pageNum "0" for
        // the first page of the second category.
        HashMap<String, String> params = new HashMap<>();
        params.put("taskType", String.valueOf(taskType));
        params.put("pageNum", String.valueOf(pageNum));
        AppApi.getHomeTasks(
                        params,
                        new ResponseCallback<HomeTask>(
                                new TypeReference<ContentResponse<HomeTask>>() {}) {
                            @Override
                            public void onError(String errorDetail) {
                                // Every callback turns scrolling back on first, so a failure does
                                // not leave the list frozen.
                                layoutManager.setScrollEnabled(true);
                                LogUtils.logDebug(
                                        "onSuccess() called with: mTaskType = [" + taskType + "]");
                                super.onError(errorDetail);
                                // Undoes the increment made by loadNextPage so the next bottom hit
                                // asks for the same page again. The equality test skips the
                                // rollback if a refresh has already reset the field. For example,
                                // a failed request for page 2 puts the field back to 1, and the
                                // next load-more asks for page 2 again.
                                if (pageNum > 0 && TaskListFragment.this.pageNum == pageNum) {
                                    TaskListFragment.this.pageNum--;
                                }
                                // Counted as a failure for the tracker, while the empty and
                                // error-code callbacks below count as success.
                                EventTracker.getInstance().trackFailure();
                                TaskListFragment.this.showMessage(errorDetail);
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onEmpty(String object) {
                                layoutManager.setScrollEnabled(true);
                                LogUtils.logDebug(
                                        "onSuccess() called with: mTaskType = [" + taskType + "]");
                                super.onEmpty(object);
                                // An empty later page only ends paging, and the rows already shown
                                // stay. An empty first page clears the list and shows the
                                // category's empty-state view.
                                if (pageNum > 0) {
                                    hasNextPage = "0";
                                } else {
                                    emptyViewParent.setVisibility(View.VISIBLE);
                                    adapter.clear();
                                }
                                EventTracker.getInstance().trackSuccess();
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onSuccess(HomeTask object) {
                                layoutManager.setScrollEnabled(true);
                                LogUtils.logDebug(
                                        "onSuccess() called with: mTaskType = [" + taskType + "]");
                                super.onSuccess(object);
                                EventTracker.getInstance().trackSuccess();
                                // hasNextPage is taken from the server on every page. Page 0
                                // replaces the data, so a refresh drops earlier pages. Later pages
                                // are appended after the rows already shown.
                                if (object != null) {
                                    hasNextPage = object.getHasNext();
                                    ArrayList<TaskList> result = object.getCampaignList();
                                    if (pageNum > 0) {
                                        adapter.addAll(result);
                                    } else {
                                        adapter.setData(result);
                                    }
                                    // The empty view is only hidden here, never shown. Showing it
                                    // is left to onEmpty.
                                    if (adapter.getData().size() > 0) {
                                        emptyViewParent.setVisibility(View.GONE);
                                    }
                                    refreshLayout.setRefreshing(false);
                                } else {
                                    // A success without a body is treated as the end of the list,
                                    // so loadNextPage stops asking for more.
                                    hasNextPage = "0";
                                }
                            }

                            @Override
                            public void onRetry() {
                                // Sends the same page with the same progress callback again. That
                                // new request switches scrolling off, and the following line
                                // switches it on again right away.
                                super.onRetry();
                                loadTasks(pageNum, progress);
                                layoutManager.setScrollEnabled(true);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                layoutManager.setScrollEnabled(true);
                                LogUtils.logDebug(
                                        "onSuccess() called with: mTaskType = [" + taskType + "]");
                                super.onFailure(errorCode, errorMessage);
                                if (pageNum > 0 && TaskListFragment.this.pageNum == pageNum) {
                                    TaskListFragment.this.pageNum--;
                                }
                                EventTracker.getInstance().trackFailure();
                                TaskListFragment.this.showMessage(errorMessage);
                                refreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onErrorCode(
                                    String errorCode, String errorMessage, HomeTask object) {
                                // A response carrying an error code stops the spinner and restores
                                // scrolling but keeps pageNum as it is, so a failed load-more page
                                // is not asked for again by the next bottom hit.
                                super.onErrorCode(errorCode, errorMessage, object);
                                layoutManager.setScrollEnabled(true);
                                LogUtils.logDebug(
                                        "onSuccess() called with: mTaskType = [" + taskType + "]");
                                EventTracker.getInstance().trackSuccess();
                                refreshLayout.setRefreshing(false);
                            }
                        },
                        progress);
    }

    /**
     * Binds TaskList items to campaign cards. Footer rows use the fragment's footer view, and
     * their holders skip all view lookups.
     */
    class TaskAdapter
            extends BaseRecyclerAdapter<TaskList, TaskAdapter.TaskViewHolder> {

        private TaskAdapter(Context context, List<TaskList> campaignList) {
            super(context, campaignList);
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // view type 2 is the footer
            if (viewType == 2) {
                // Footer holders wrap the footer view that loadNextPage added. The holder
                // constructor recognises that view and leaves every field null.
                return new TaskViewHolder(getFooterView());
            }
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied from the RecyclerView.
            return new TaskViewHolder(
                    inflater.inflate(R.layout.item_home_campaigns, null));
        }

        @Override
        protected void onBindItem(TaskViewHolder holder, TaskList item, int position) {
            holder.bind(item, position);
        }

        /**
         * Holds the card views looked up once in the constructor; bind fills them for each item.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText,
                    campaignTypeText,
                    statusText,
                    companyText,
                    rateText,
                    timeText,
                    startMonthText,
                    startDayText,
                    unusedLabel;
            View goDetailView, bottomBarView;
            private ImageView taskImage, insImage, fbImage, fbPageImage;

            /**
             * A null item means a non-data row. Only the footer position past the last data item
             * is updated, and the method returns before touching any card field, which is null for
             * such holders.
             */
            public void bind(final TaskList item, int position) {
                if (item == null) {
                    // getData().size() is the first position after the data, so with 20 items the
                    // footer sits at position 20.
                    if (position == getData().size()) {
                        View footerView = getFooterView();
                        View llLoading = footerView.findViewById(R.id.llLoading);
                        View emptyView = footerView.findViewById(R.id.tvTips);
                        // At the end of the list the spinner is swapped for the tip text.
                        // Otherwise the spinner shows and the footer gets an empty click listener.
                        if (TextUtils.equals(hasNextPage, "0")) {
                            llLoading.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            llLoading.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            footerView.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {}
                                    });
                        }
                    }
                    return;
                }

                // Shows the card's bottom area only on the last data row. The same view is set
                // again as bottomBarView near the end of this method.
                if (position == getData().size() - 1) {
                    itemView.findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.llBottom).setVisibility(View.GONE);
                }

                // The placeholder drawable is passed for use while the campaign image loads, or
                // when it cannot be loaded.
                ImageLoader.loadImageWithSize(
                        context,
                        item.getCampaignImg(),
                        taskImage,
                        R.mipmap.img_home_placeholder);

                // The codes act as bit flags: 1 shows fbImage, 2 shows insImage and 4 shows
                // fbPageImage. For example, "5" is 4 plus 1, so fbPageImage and fbImage are
                // visible and insImage is hidden, and "7" shows all three.
                switch (item.getSocialType()) {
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
                        fbPageImage.setVisibility(View.GONE);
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
                }
                TextViewUtils.setTextOrEmpty(titleText, (CharSequence) item.getTitle());
                TextViewUtils.setFakeBold(titleText, true);

                // Maps the server's campaign type to a localized label. Any other type leaves the
                // label text from the previous bind.
                if ("Mini Task".equals(item.getCampaignType())) {
                    campaignTypeText.setText(context.getString(R.string.campaign_task_mini_task));
                } else if ("CAMPAIGN".equals(item.getCampaignType())) {
                    campaignTypeText.setText(context.getString(R.string.campaign_task_normal));
                } else if ("PREMIUM_CAMPAIGN".equals(item.getCampaignType())) {
                    campaignTypeText.setText(
                            context.getString(R.string.campaign_task_premium_campaign));
                }

                // Statuses 8, 13 and 15 use this to choose proof wording for Mini Task and photo
                // wording for every other type, including premium campaigns.
                boolean isMiniTask = "Mini Task".equals(item.getCampaignType());

                String status = item.getAppStatus();

                // An empty status becomes the placeholder string, which matches no case below, so
                // the switch cannot receive an empty value.
                if (TextUtils.isEmpty(status)) {
                    status = getString(R.string.empty_text_holder);
                }
                // Pixel sizes derived from 10, 7 and 20 dp. Statuses 3, 7, 9, 10 and 11 get the
                // wider 20 dp horizontal padding, and all other cases get 10 dp.
                int padding10 = DensityUtil.dp2px(context, 10.0F);
                int padding7 = DensityUtil.dp2px(context, 7.0F);
                int padding20 = DensityUtil.dp2px(context, 20.0F);

                // Each status code picks a label and a badge background: yellow for steps still
                // open or finished, red for declined, expired, resubmit or ended states.
                switch (status) {
                    case "1":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                R.string.task_status_in_selection_progress,
                                R.drawable.bg_radius_yellow_4);
                        break;
                    case "2":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                R.string.task_status_on_waiting_list, R.drawable.bg_radius_red_4);
                        break;
                    case "3":
                        statusText.setPadding(padding20, padding7, padding20, padding7);
                        setStatus(
                                R.string.task_status_declind, R.drawable.bg_radius_red_4);
                        break;
                    case "4":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                R.string.task_detail_status_collect_product,
                                R.drawable.bg_radius_yellow_4);
                        break;
                    case "5":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        // Status 5 is the only case decided by the full campaign type. Mini Task
                        // and PREMIUM_CAMPAIGN ask for proof, and every other type asks for
                        // photos.
                        switch (item.getCampaignType()) {
                            case "Mini Task":
                            case "PREMIUM_CAMPAIGN":
                                setStatus(
                                        R.string.task_status_submit_proof,
                                        R.drawable.bg_radius_yellow_4);
                                break;
                            default:
                                setStatus(
                                        R.string.task_detail_btn_title_submit_photo,
                                        R.drawable.bg_radius_yellow_4);
                        }
                        break;
                    case "6":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(R.string.task_status_url_declined, R.drawable.bg_radius_red_4);
                        break;
                    case "7":
                        statusText.setPadding(padding20, padding7, padding20, padding7);
                        setStatus(
                                R.string.task_status_submit_url, R.drawable.bg_radius_yellow_4);
                        break;
                    case "8":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                isMiniTask
                                        ? R.string.task_status_proof_declined
                                        : R.string.task_status_photo_declined,
                                R.drawable.bg_radius_red_4);
                        break;
                    case "9":
                        statusText.setPadding(padding20, padding7, padding20, padding7);
                        setStatus(
                                R.string.task_status_completed, R.drawable.bg_radius_yellow_4);
                        break;
                    case "10":
                        statusText.setPadding(padding20, padding7, padding20, padding7);
                        setStatus(
                                R.string.task_status_expired2, R.drawable.bg_radius_red_4);
                        break;
                    case "11":
                        statusText.setPadding(padding20, padding7, padding20, padding7);
                        setStatus(
                                R.string.task_status_dropout, R.drawable.bg_radius_red_4);
                        break;
                    case "13":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                isMiniTask
                                        ? R.string.task_status_resubmit_proof
                                        : R.string.task_status_resubmit_photots,
                                R.drawable.bg_radius_red_4);
                        break;
                    case "14":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(R.string.task_status_resubmit_url, R.drawable.bg_radius_red_4);
                        break;
                    case "15":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                isMiniTask
                                        ? R.string.task_status_proof_in_review
                                        : R.string.task_status_photos_in_review,
                                R.drawable.bg_radius_yellow_4);
                        break;
                    case "17":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                R.string.task_status_to_be_confirmed,
                                R.drawable.bg_radius_yellow_4);
                        break;
                    case "18":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(
                                R.string.task_status_discontinue, R.drawable.bg_radius_red_4);
                        break;
                    case "21":
                        statusText.setPadding(padding10, padding7, padding10, padding7);
                        setStatus(R.string.taskdetail_quit, R.drawable.bg_radius_red_4);
                        break;
                }

                TextViewUtils.setFakeBold(titleText, true);

                // The validity string is expected as two yyyy/MM/dd dates joined by a hyphen. The
                // slashes inside each date let a single split on "-" separate start from end.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                String validity = item.getValidity();
                String[] split = validity.split("-");
                String startDate = split[0];
                String endDate = split[1];

                try {
                    Date start = sdf.parse(startDate);
                    Date end = sdf.parse(endDate);
                    // Date.toString uses the "EEE MMM dd HH:mm:ss zzz yyyy" pattern, so after
                    // splitting on spaces index 1 is the three-letter English month and index 2 is
                    // the two-digit day.
                    String startDateL = start.toString();
                    String endDateL = end.toString();
                    String startMonth = startDateL.split(" ")[1];
                    startMonthText.setText(startMonth.toUpperCase());
                    startDayText.setText(startDateL.split(" ")[2]);
                    // Builds the end label as day then month, for example "to 09 Mar" for an end
                    // date on the ninth of March.
                    timeText.setText(
                            "to " + endDateL.split(" ")[2] + " " + endDateL.split(" ")[1]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The click opens TaskDetailActivity with the item's campaignId under the
                // "campaignId" extra, after logging the campaign id and title to analytics.
                if (goDetailView != null) {
                    goDetailView.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsLogger.logCampaignDetail(context.getApplicationContext(), item.getCampaignId(), item.getTitle());
                                    context.startActivity(
                                            new Intent(context, TaskDetailActivity.class)
                                                    .putExtra(
                                                            "campaignId",
                                                            item.getCampaignId()));
                                }
                            });
                }
                // 获取 公司名称 长度>=16，后面“...”代替
                String brand = item.getBrand();
                // Names of 16 or more characters are cut to their first 15 characters plus "...".
                // A 20-character brand becomes 18 characters, and a 15-character brand stays as it
                // is.
                if (StringUtils.length(brand) >= 16) {
                    brand = brand.substring(0, 15) + "...";
                }

                // The brand is framed by " · " separators on both sides.
                companyText.setText(" · " + brand + " · ");
                rateText.setText(item.getReward());

                // bottomBarView is the same llBottom view set earlier. Because this check against
                // getItemCount runs last, it decides the final visibility.
                if (position == getItemCount() - 1) {
                    bottomBarView.setVisibility(View.VISIBLE);
                } else {
                    bottomBarView.setVisibility(View.GONE);
                }
            }

            /**
             * Takes a string resource and a drawable resource, so each status case only has to
             * name the label and the badge colour.
             */
            private void setStatus(int status, int drawable) {
                statusText.setText(status);
                statusText.setBackgroundResource(drawable);
            }

            private TaskViewHolder(View view) {
                super(view);
                // Header and footer views have none of the card ids, so their lookups are skipped
                // and the fields stay null. bind returns early for these rows before using any
                // field.
                if (view == getHeaderView() || view == getFooterView()) {
                    return;
                }

                titleText = (TextView) view.findViewById(R.id.tvTaskTitle);
                campaignTypeText = (TextView) view.findViewById(R.id.tvCampaignType);
                statusText = (TextView) view.findViewById(R.id.tvTaskState);
                companyText = (TextView) view.findViewById(R.id.tvCompanyName);
                rateText = (TextView) view.findViewById(R.id.tvTaskRate);
                timeText = (TextView) view.findViewById(R.id.tvTaskTime);
                startMonthText = (TextView) view.findViewById(R.id.tvStartMonth);
                startDayText = (TextView) view.findViewById(R.id.tvStartDay);
                goDetailView = view.findViewById(R.id.llGoDetail);
                bottomBarView = view.findViewById(R.id.llBottom);

                taskImage = (ImageView) view.findViewById(R.id.ivTaskImg);
                insImage = (ImageView) view.findViewById(R.id.ivIns);
                fbImage = (ImageView) view.findViewById(R.id.ivFb);
                fbPageImage = (ImageView) view.findViewById(R.id.ivFbPage);
            }
        }
    }
}
