/*
 * Shows the user's account balance above a paged list of balance records, and opens cash-out from
 * that list. A full load runs through loadAccountInfo: when it succeeds, it stores the account
 * info and then calls loadRecords for the same page. The initial load, pull-to-refresh, the
 * whole-screen retry and the local broadcast all reset page to 0 and take this path. The list
 * retry reloads only records page 0. Scrolling to the bottom calls loadNextPage, which fetches
 * only records. The fields page, hasMore and loading are shared by every path and are reset in
 * finishLoading, which each callback that ends a load calls.
 */
package com.torsarix.spreaditapp.activity.blance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import home.task.adapter.AccountBalanceAdapter;
import app.net.RetryListener;
import app.net.http.ResponseCallback;
import app.api.AppApi;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.zone.HowItWorksActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.account.AccountInfo;
import com.torsarix.spreaditapp.bean.account.BalanceInfo;
import com.torsarix.spreaditapp.bean.account.BalanceRecord;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.load.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView titleView;
    private ImageView menuIcon;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Index of the last records page requested, where 0 is the first page. Every refresh path
     * resets it to 0, and loadNextPage pre-increments it, so after page 0 the next scroll asks for
     * page 1.
     */
    private int page = 0;
    /**
     * Taken from the hasNext flag of the last successful records response, and forced to false by
     * an empty response; either way, scroll paging stops until a success reports more pages.
     */
    private boolean hasMore = true;
    /**
     * True while a load is in flight; loadNextPage returns early while it is set, so scroll paging
     * does not start a second request.
     */
    private boolean loading = false;
    /**
     * Whole-screen state view: it shows progress on the first load and the failure warning for any
     * account or records error, and its retry reloads everything.
     */
    private LoadingView loadingView;
    /**
     * State view for the list area: it shows the empty-records warning, and its retry reloads
     * records page 0 only.
     */
    private LoadingView listLoadingView;
    /**
     * Shared with the adapter. After a page-0 load, index 0 holds an empty BalanceRecord added
     * here, so size() > 1 means at least one real record. A successful page 0 replaces this field
     * with the response's list.
     */
    private List<BalanceRecord> records = new ArrayList<>();
    private AccountBalanceAdapter recordAdapter;
    /**
     * Set by a successful account request and read by the adapter and by the cash-out handler.
     */
    private AccountInfo accountInfo;

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadingView.showProgress();
        // page is 0 here, so this loads account info and then the first records page.
        loadAccountInfo(page);
    }

    @Override
    protected void initListener() {
        menuIcon.setOnClickListener(this);
        // Full retry: resets paging and shows progress before reloading account info and then
        // records.
        loadingView.addRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                page = 0;
                loadingView.showProgress();
                loadAccountInfo(page);
            }
        });
        listLoadingView.addRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                page = 0;
                loadRecords(page, true);
                // Set after the call, like loadNextPage, and cleared by finishLoading when any
                // callback finishes.
                loading = true;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does not show the whole-screen progress; its own spinner is
                // stopped by finishLoading.
                page = 0;
                loadAccountInfo(page);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                boolean isBottom = false;
                // The last attached child; it is null when the list has no children yet.
                View lastChildView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (lastChildView ==null){
                    return;
                }
                int lastChildBottom = lastChildView.getBottom();
                int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastChildView);
                //加载更多功能的代码
                if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    isBottom = true;
                }
                // Paging starts only once scrolling has settled, not while dragging or flinging.
                if (isBottom && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadNextPage();
                }

            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {

            }
        });


        // Any local broadcast with this action triggers refreshReceiver, which is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torsarix.spreaditapp.balancelist");
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, filter);

    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rvAccountFragment);
        swipeRefreshLayout = findViewById(R.id.srl_balance);
        loadingView = findView(R.id.lvBalanceLoading);
        listLoadingView = findView(R.id.lvListLoading);
        titleView = findViewById(R.id.tvTitle);
        menuIcon = findViewById(R.id.ivMenu);
        menuIcon.setBackground(null);
        menuIcon.setImageResource(R.mipmap.ic_balance_help);
        titleView.setText(R.string.blance_balance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // menuIcon is the only view given this listener, so it is the only case handled.
            case R.id.ivMenu:
                launchIntent(new Intent(activity, HowItWorksActivity.class).putExtra("intent_key_int1", 2));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
    }

    /**
     * 刷新
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the refresh spinner for a refresh that was not started by a pull; finishLoading
            // hides it when the load finishes.
            swipeRefreshLayout.setRefreshing(true);
            // Same path as pull-to-refresh: account info, then records page 0.
            page = 0;
            loadAccountInfo(page);

        }
    };

    @Override
    public void onDestroy() {
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    private void loadNextPage() {
        if (!hasMore || loading) return;
        // Pre-increment: with page 0 this requests page 1 and leaves page at 1, which
        // finishLoading later uses to re-enable pull-to-refresh. Scroll paging shows no
        // LoadingDialog.
        loadRecords(++page, false);
        loading = true;
        // Pull-to-refresh is turned off while a page loads; finishLoading turns it back on once page
        // is above 0.
        swipeRefreshLayout.setEnabled(false);
    }

    private void loadAccountInfo(final int pageIndex) {
        // Set here and cleared only in finishLoading, so scroll paging is blocked while account info
        // and then records load.
        loading = true;
        final HashMap<String, String> params = new HashMap<>();
        params.put("useType", "1");

        // 获取账户信息接口
        AppApi.getAccountInfo(params, null, new ResponseCallback<AccountInfo>(
                new TypeReference<ContentResponse<AccountInfo>>() {
                }) {

            // Empty, error and failure of the account request all end the load with the same
            // whole-screen failure, so records are not requested.
            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                finishLoading();
                loadingView.setFailedWarning(R.string.login_error_with_connect_failed).setFailedImage(R.mipmap.image_load_error).onFailed();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                finishLoading();
                LogUtils.logVerbose("1>>onDynamicError");
                loadingView.setFailedWarning(R.string.login_error_with_connect_failed).setFailedImage(R.mipmap.image_load_error).onFailed();
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                super.onSuccess(accountInfo);
                // Stored before loadRecords so that the adapter it creates or updates gets the
                // current account info.
                AccountActivity.this.accountInfo = accountInfo;//设置提现信息

                // loading stays true and any spinner keeps running until a records callback calls
                // finishLoading.
                loadRecords(pageIndex, false);
                LogUtils.logVerbose("1>>" + accountInfo);

            }

            @Override
            public void onFailure(String erroCode, String errorMsg) {
                super.onFailure(erroCode, errorMsg);
                finishLoading();
                loadingView.setFailedWarning(R.string.login_error_with_connect_failed).setFailedImage(R.mipmap.image_load_error).onFailed();
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // Retries the account request for the same page; records follow when it succeeds.
                loadAccountInfo(pageIndex);

            }
        });


    }

    /**
     * 余额明细
     */

    private void loadRecords(final int pageIndex, boolean showProgress) {

        // 获取余额明细接口
        AppApi.getBalance(String.valueOf(pageIndex), showProgress ? new LoadingDialog(this) : null, new ResponseCallback<BalanceInfo>(
                new TypeReference<ContentResponse<BalanceInfo>>() {
                }) {
            // An empty records response ends paging by setting hasMore to false. On page 0 the
            // list is reset to just the leading empty entry; on a later page the records already
            // shown are kept.
            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                LogUtils.logVerbose("2>>onEmpty");

                if (pageIndex == 0) {

                    AccountActivity.this.records.clear();

                    AccountActivity.this.records.add(0, new BalanceRecord());
                }
                // The adapter is created by the first records response of either kind and reused
                // afterward; on this empty path it is updated only for page 0, since later pages
                // add nothing.
                if (recordAdapter == null) {
                    recordAdapter = new AccountBalanceAdapter(activity, AccountActivity.this.accountInfo, AccountActivity.this.records) {
                        @Override
                        public void onCashOutClick(View view) {

                            // Missing values become "0": an empty balance is parsed as 0.0, and a
                            // null minimum or fee and an empty withdrawal type are each passed as
                            // "0". The email, login URL and bank info are passed unchanged.
                            CashOutActivity.start(AccountActivity.this, Double.parseDouble(TextUtils.isEmpty(AccountActivity.this.accountInfo.getBalance()) ? "0" : AccountActivity.this.accountInfo.getBalance())
                                    , AccountActivity.this.accountInfo.getCashoutMin() == null ? "0" : AccountActivity.this.accountInfo.getCashoutMin(), AccountActivity.this.accountInfo.getFactorage() == null ? "0" : AccountActivity.this.accountInfo.getFactorage(),
                                    AccountActivity.this.accountInfo.getPaypalEmail(),
                                    AccountActivity.this.accountInfo.getPaypalLoginUrl(), !TextUtils.isEmpty(AccountActivity.this.accountInfo.getWithdrawalType()) ? AccountActivity.this.accountInfo.getWithdrawalType() : "0", AccountActivity.this.accountInfo.getUserBankInfo());
                        }
                    };
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    if (pageIndex == 0) {
                        recordAdapter.setAccountInfo(AccountActivity.this.accountInfo).setRecords(AccountActivity.this.records);
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);


                LogUtils.logDebug("listBalanceRecord长度===" + records.size());


                // An empty page 2 after 10 records leaves size 11, so the list stays with filter
                // "0". An empty page 0 leaves size 1, so the empty-state warning shows with filter
                // "3".
                if (records.size()>1){

                    recordAdapter.setStatusFilter("0");

                    if (listLoadingView != null) {
                        listLoadingView.hidden();
                    }

                }else {

                    recordAdapter.setStatusFilter("3");
                    listLoadingView.setNoDataImage(R.mipmap.ic_message_type_empty).setNoDataWarning(R.string.balance_no_data).onDataEmpty();
                }

                finishLoading();
                hasMore = false;

            }

            @Override
            public void onError(String errorMsg) {
                // A records error or failure on any page hides the whole list and shows the
                // whole-screen failure, even when earlier pages were shown; that view's retry
                // reloads from account info.
                super.onError(errorMsg);
                finishLoading();
                LogUtils.logVerbose("2>>onDynamicError");
                loadingView.setFailedWarning(R.string.login_error_with_connect_failed).setFailedImage(R.mipmap.image_load_error).onFailed();
                recyclerView.setVisibility(View.GONE);

            }

            @Override
            public void onSuccess(BalanceInfo balanceInfo) {
                super.onSuccess(balanceInfo);
                LogUtils.logVerbose("2>>onSuccess" + balanceInfo);
                // Later pages are appended to the current list, while page 0 replaces the list and
                // puts the empty entry at index 0. For example, page 0 with 10 items gives size
                // 11, and page 1 with 10 more gives 21.
                if (pageIndex > 0) {
                    records.addAll(balanceInfo.getContentList());
                } else {
                    records = balanceInfo.getContentList();
                    records.add(0, new BalanceRecord());


                }
                if (recordAdapter == null) {
                    recordAdapter = new AccountBalanceAdapter(activity, AccountActivity.this.accountInfo, AccountActivity.this.records) {
                        @Override
                        public void onCashOutClick(View view) {

                            CashOutActivity.start(AccountActivity.this, Double.parseDouble(TextUtils.isEmpty(AccountActivity.this.accountInfo.getBalance()) ? "0" : AccountActivity.this.accountInfo.getBalance())
                                    , AccountActivity.this.accountInfo.getCashoutMin() == null ? "0" : AccountActivity.this.accountInfo.getCashoutMin(), AccountActivity.this.accountInfo.getFactorage() == null ? "0" : AccountActivity.this.accountInfo.getFactorage(),
                                    AccountActivity.this.accountInfo.getPaypalEmail(),
                                    AccountActivity.this.accountInfo.getPaypalLoginUrl(), !TextUtils.isEmpty(AccountActivity.this.accountInfo.getWithdrawalType()) ? AccountActivity.this.accountInfo.getWithdrawalType() : "0", AccountActivity.this.accountInfo.getUserBankInfo());
                        }
                    };
                    recyclerView.setAdapter(recordAdapter);
                } else {
                    // Called for every page, so the adapter always holds the current list
                    // reference, which page 0 replaces.
                    recordAdapter.setAccountInfo(AccountActivity.this.accountInfo).setRecords(AccountActivity.this.records);
                }
                LogUtils.logVerbose("listBalanceRecord长度===" + records.size());

                if (listLoadingView != null) {
                    listLoadingView.hidden();

                }
                recyclerView.setVisibility(View.VISIBLE);

                finishLoading();
                // Only the string "1" means more pages; any other value, including null, ends
                // paging.
                hasMore = "1".equals(balanceInfo.getHasNext());
                // Filter "1" goes with more pages and "0" with none, the same "0" that a non-empty
                // onEmpty sets.
                recordAdapter.setStatusFilter(hasMore ? "1" : "0");

            }

            @Override
            public void onRetry() {
                super.onRetry();
                // The retry keeps the page index and the dialog choice of the original call.
                loadRecords(pageIndex, showProgress);

            }

            @Override
            public void onFailure(String erroCode, String errorMsg) {
                super.onFailure(erroCode, errorMsg);
                finishLoading();
                LogUtils.logVerbose("2>>onError");
                loadingView.setFailedWarning(R.string.login_error_with_connect_failed).setFailedImage(R.mipmap.image_load_error).onFailed();

                recyclerView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 隐藏加载框,停止刷新,开启上拉加载
     */
    private void finishLoading() {
        // 隐藏loading
        if (loadingView != null)

            loadingView.hidden();

        // Stops the spinner whether a pull or refreshReceiver started it.
        if (swipeRefreshLayout.isRefreshing())

            swipeRefreshLayout.setRefreshing(false);

        // Cleared on every ending, success or not, so a later scroll can page again whenever
        // hasMore is true.
        loading = false;
        // Pull-to-refresh is re-enabled only when page > 0, which is the case after loadNextPage
        // disabled it; page-0 loads do not disable it.
        if (page > 0)

            swipeRefreshLayout.setEnabled(true);
    }


}
