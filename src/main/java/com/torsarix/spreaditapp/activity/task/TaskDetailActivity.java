/*
 * Shows the detail screen for one campaign. initData reads the campaign id from the launching
 * intent and calls setTransaction, which fetches the campaign. On success it stores the result in
 * campaignInfo and puts the fragment that matches the normalized status into the flTaskDetail
 * container. Fragments read the id and the loaded campaign back through the two getters. A
 * fragment can reload the screen by calling setTransaction, and it can first register a listener
 * that runs once the new fragment is committed. Server code 60051 shows a full-screen popup that
 * sends the user home instead.
 */
package com.torsarix.spreaditapp.activity.task;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.task.CampaignInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.TaskStatusUtils;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.task.detail.FoodieProgressFragment;
import app.task.detail.TaskApplyBeforeFragment;
import app.task.detail.TaskDetailFragment;
import app.task.detail.TaskProgressCompletedFragment;
import app.task.detail.TaskProgressConfirmFragment;
import app.task.detail.TaskProgressFirstFragment;
import app.task.detail.TaskProgressFragment;

/**
 * Campaign detail: loads the campaign (App012) and shows the detail fragment for its status. The
 * fragments read the campaign from here, so one is added only after a load.
 */
public class TaskDetailActivity extends BaseActivity {

    /**
     * Null when the launching intent has no "campaignId" extra; it is put into the request map as
     * is.
     */
    private String campaignId;
    /**
     * Null until the first successful load. Each later load replaces it before the fragment is
     * rebuilt, so a fragment reading it while building its view sees the fresh value.
     */
    private CampaignInfo campaignInfo;
    /**
     * Set by a fragment through setAfterGetCampaignInfo; null means there is nothing to run after
     * a load.
     */
    private AfterGetCampaignInfoListener afterGetCampaignInfo;

    /**
     * Lets a fragment act after a reload has put the matching fragment on screen.
     */
    public interface AfterGetCampaignInfoListener {
        void onAfterGetCampaignInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Must be read before setTransaction, which sends it as the "campaignId" parameter.
        campaignId = getIntent().getStringExtra("campaignId");
        setTransaction();
    }

    public String getCampaignId() {
        return campaignId;
    }

    public CampaignInfo getCampaignInfo() {
        return campaignInfo;
    }

    /**
     * The listener runs once, after the next load has shown its fragment.
     */
    public void setAfterGetCampaignInfo(AfterGetCampaignInfoListener listener) {
        afterGetCampaignInfo = listener;
    }

    /**
     * Reloads the campaign and shows the fragment for its current status.
     */
    public void setTransaction() {
        Map<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        AppApi.getCampaignInfo(params, new LoadingDialog(activity),
                new ResponseCallback<CampaignInfo>(new TypeReference<ContentResponse<CampaignInfo>>() {
                }) {
                    @Override
                    public void onSuccess(CampaignInfo data) {
                        super.onSuccess(data);
                        // Stored before showStatusFragment runs, because that method reads the
                        // status from this field.
                        campaignInfo = data;
                        showStatusFragment();
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // A retry repeats the whole load with a new loading dialog and a new
                        // callback.
                        setTransaction();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }

                    @Override
                    public void onErrorCode(String code, String msg, CampaignInfo data) {
                        super.onErrorCode(code, msg, data);
                        // Any other server code only shows the server's message, so the fragment
                        // already on screen, if any, stays as it is.
                        if ("60051".equals(code)) {
                            showDisContinueDialog();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    private void showStatusFragment() {
        Fragment fragment;
        // The app status string is parsed to an int and normalized by TaskStatusUtils before
        // matching. For example, a normalized 9 selects the completed fragment, and any value not
        // listed falls to the default branch.
        switch (TaskStatusUtils.normalizeStatus(StringUtils.parseInt(campaignInfo.getTaskStatus().getAppStatus()))) {
            case 1:
                fragment = new TaskProgressFirstFragment();
                break;
            case 2:
                fragment = new FoodieProgressFragment();
                break;
            case 3:
                fragment = new TaskProgressFragment();
                break;
            case 4:
                fragment = new TaskDetailFragment();
                break;
            case 9:
                fragment = new TaskProgressCompletedFragment();
                break;
            case 17:
                fragment = new TaskProgressConfirmFragment();
                break;
            default:
                // 0 apply now, 20 invited, and the closed ones (10, 11, 18, 21)
                fragment = new TaskApplyBeforeFragment();
                break;
        }
        FragmentManager manager = getSupportFragmentManager();
        // This is null before the first load, so the first load always takes the replace branch.
        Fragment current = manager.findFragmentById(R.id.flTaskDetail);
        // A fragment of the same kind is rebuilt in place, so a listener it set keeps a live host.
        if (current != null && current.getClass() == fragment.getClass()) {
            // Detaching and then attaching the same instance destroys and recreates its view, so
            // it reads campaignInfo again; the new instance built above is dropped. The
            // synchronous commits that allow state loss let a response that arrives while the
            // activity is in the background still swap the fragment before the listener runs.
            manager.beginTransaction().detach(current).commitNowAllowingStateLoss();
            manager.beginTransaction().attach(current).commitNowAllowingStateLoss();
        } else {
            // A status that maps to a different fragment class replaces the old fragment entirely.
            manager.beginTransaction().replace(R.id.flTaskDetail, fragment).commitNowAllowingStateLoss();
        }
        if (afterGetCampaignInfo != null) {
            // The listener is copied and the field cleared before the call, so it fires only once.
            // A listener that registers a new one, or calls setTransaction, sets it up for the
            // next load instead of having it wiped.
            AfterGetCampaignInfoListener listener = afterGetCampaignInfo;
            afterGetCampaignInfo = null;
            listener.onAfterGetCampaignInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: back from the relink screen that TaskApplyBeforeFragment opens through this host.
        if (requestCode == 1001) {
            // Reloading puts the fragment for the campaign's new status on screen.
            setTransaction();
        }
    }

    /**
     * Server code 60051: the campaign is discontinued. OK refreshes the lists and goes home.
     */
    public void showDisContinueDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_task_discontinue, null);
        // Width and height of -1 are MATCH_PARENT, so the popup covers the window; the final true
        // makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        contentView.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The broadcast carries the boolean extra set to true. The activity is finished
                // after opening the main screen, so back does not return to the discontinued
                // campaign.
                sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update").putExtra("intent_key_boolean", true));
                launchActivity(MainActivity.class);
                finish();
            }
        });
        // Gravity 0 places the popup at x 0 and at a y equal to the status bar height, just below
        // the status bar.
        popupWindow.showAtLocation(getContentView(), 0, 0, AppAccessor.getApplication().getStatusBarHeight());
    }
}
