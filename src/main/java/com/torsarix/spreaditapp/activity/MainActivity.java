package com.torsarix.spreaditapp.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.constants2.AppConstants;
import app.ui.home.HomeFragment;
import app.ui.home.HomeFragment2;
import app.ui.home.HomeTaskFragment;
import app.ui.home.MessageFragment;
import app.ui.home.MyZoneFragment;
import app.ui.home.TaskFragment;
import app.home.task.TaskListFragment;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.bean.PushMessage;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.AppMarketUtil;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private BroadcastReceiver updateReceiver;
    private long lastBackPressTime;
    private FragmentManager fragmentManager;
    private LinearLayout bottomLayout;
    private int currentTab;
    private int[] checkedIcons = {R.mipmap.ic_tab_home_checked, R.mipmap.ic_tab_task_checked,
            R.mipmap.ic_tab_message_checked, R.mipmap.ic_tab_zone_checked};
    private int[] uncheckedIcons = {R.mipmap.ic_tab_home_unchecked, R.mipmap.ic_tab_task_unchecked,
            R.mipmap.ic_tab_message_unchecked, R.mipmap.ic_tab_zone_unchecked};
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void initData() {
        makeStatusBarTransparent();
        fragments = new ArrayList<>();
        String user_tier = PreferenceStore.getInstance().getValue(activity, "USER_TIER", String.class);
        // The tier is compared without regard to case. Any other value, including a missing one,
        // gets HomeFragment.
        if (!"SPREADIAN".equalsIgnoreCase(user_tier)) {
            fragments.add(new HomeFragment());
        } else {
            fragments.add(new HomeFragment2());
        }
        fragments.add(new TaskFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MyZoneFragment());

        fragmentManager = getSupportFragmentManager();
        // All four fragments are added to the same container once. Tabs are then switched only by
        // show and hide in selectTab, so each fragment keeps its state while it is hidden.
        fragmentManager.beginTransaction()
                .add(R.id.flMain, fragments.get(0))
                .add(R.id.flMain, fragments.get(1))
                .add(R.id.flMain, fragments.get(2))
                .add(R.id.flMain, fragments.get(3))
                .commit();
        PushMessage parcelableExtra = getIntent().getParcelableExtra("intent_key_parcelable");
        String pushType = null;
        if (parcelableExtra != null) {
            pushType = parcelableExtra.getMType();
            String torsarixId = parcelableExtra.getJId();
            if (!TextUtils.isEmpty(torsarixId)) {
                // The task detail screen opens on top whenever the push carries a non-empty id,
                // regardless of which tab gets selected.
                launchIntent(new Intent(activity, TaskDetailActivity.class).putExtra("campaignId", torsarixId));
            }
        }
        // The Message fragment is asked to load before any tab is selected, so its data can be
        // ready even when another tab opens first.
        fragments.get(2).loadIfVisible(false);
        int tab = StringUtils.parseInt(pushType);
        // The push type picks the starting tab: a parsed value of 0 keeps the Home tab, and any
        // other value opens the Message tab at index 2.
        selectTab(tab == 0 ? tab : 2);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.firstLayout).setOnClickListener(this);
        findViewById(R.id.secondLayout).setOnClickListener(this);
        findViewById(R.id.thirdLayout).setOnClickListener(this);
        findViewById(R.id.fourthLayout).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        bottomLayout = findViewById(R.id.llBottom);
        AnalyticsLogger.logScreen(this, this, "Home Screen");
    }

    @Override
    public void onBackPressed() {
        // Leave only when back is pressed twice within 500 ms
        long currentTimeInMillis = System.currentTimeMillis();
        // A second press more than 500 ms after the first only restarts the window. For example,
        // presses at 1000 and 1400 ms leave the screen, while presses at 1000 and 1600 ms do not.
        if (currentTimeInMillis - lastBackPressTime > 500L) {
            lastBackPressTime = currentTimeInMillis;
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        String screenName = null;
        switch (v.getId()) {
            case R.id.firstLayout:
                selectTab(0);
                screenName = "Home Screen";
                break;
            case R.id.secondLayout:
                selectTab(1);
                screenName = "Campaign Screen";
                break;
            case R.id.thirdLayout:
                selectTab(2);
                screenName = "Message Screen";
                break;
            case R.id.fourthLayout:
                selectTab(3);
                screenName = "My Zone Screen";
                break;
            default:
                break;
        }
        // Analytics is logged only for the four tab views.
        if (screenName != null)
            AnalyticsLogger.logScreen(this, this, screenName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateReceiver = new UpdateReceiver();
        // The receiver is registered here and unregistered in onDestroy. Its handler uses
        // fragments and bottomLayout, which initData and initView set up.
        registerReceiver(updateReceiver, new IntentFilter("com.torsarix.spreaditapp.myzone_update"));
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
        super.onDestroy();
    }

    private boolean hasNewUnReadMsg;

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A true boolean extra means the shown tab's data should be refreshed. Otherwise the
            // broadcast carries a push event, chosen by the int extra.
            if (intent.getBooleanExtra("intent_key_boolean", false)) {
                // Reload the data of the currently shown tab
                BaseFragment fragment = fragments.get(currentTab);
                if (fragment instanceof HomeFragment2) {
                    LogUtils.logDebug("onReceive() --> : 更新home数据");
                    if (fragment.isInitialized()) {
                        List<Fragment> fragments2 = ((HomeFragment2) fragment).getPageFragments();
                        for (int i = 0; i < fragments2.size(); i++) {
                            HomeTaskFragment homeTask = (HomeTaskFragment) fragments2.get(i);
                            if (homeTask.isViewCreated()) {
                                homeTask.reload();
                            }
                        }
                    }
                    // From HomeFragment2, the Task tab's lists are reloaded too, but only the
                    // lists that are already initialized.
                    TaskFragment taskFragment = (TaskFragment) MainActivity.this.fragments.get(1);
                    if (taskFragment.isInitialized()) {
                        List<BaseFragment> tasks = taskFragment.getPageFragments();
                        for (int i = 0; i < tasks.size(); i++) {
                            TaskListFragment taskList = (TaskListFragment) tasks.get(i);
                            LogUtils.logDebug("task --> : " + i);
                            LogUtils.logDebug("item.isInitFragment():" + taskList.isInitialized());
                            if (taskList.isInitialized()) {
                                LogUtils.logDebug("task --> : fragment has been init");
                                taskList.loadTasks(0, null);
                            }
                        }
                    }
                } else if (fragment instanceof HomeFragment) {
                    if (fragment.isInitialized()) {
                        ((HomeFragment) fragment).reloadFirstPage();
                    }
                } else if (fragment instanceof TaskFragment) {
                    LogUtils.logDebug("onReceive() --> : 更新Task数据");
                    TaskFragment taskFragment = (TaskFragment) fragment;
                    List<BaseFragment> tasks = taskFragment.getPageFragments();
                    for (int i = 0; i < tasks.size(); i++) {
                        TaskListFragment taskList = (TaskListFragment) tasks.get(i);
                        LogUtils.logDebug("task --> : " + i);
                        LogUtils.logDebug("item.isInitFragment():" + taskList.isInitialized());
                        if (taskList.isInitialized()) {
                            LogUtils.logDebug("task --> : fragment has been init");
                            taskList.loadTasks(0, null);
                        }
                    }
                }
            } else {
                // If the int extra is missing, it defaults to 1, which refreshes the My Zone tab.
                int pushType = intent.getIntExtra("intent_key_int1", 1);
                switch (pushType) {
                    case 1:
                        // The last list entry is cast to MyZoneFragment, so My Zone must stay the
                        // final fragment added in initData.
                        MyZoneFragment zoneFragment = (MyZoneFragment) fragments.get(fragments.size() - 1);
                        if (zoneFragment.isInitialized()) {
                            zoneFragment.loadAccountInfo();
                        }
                        break;
                    case 3:
                        LogUtils.logDebug(" --> : " + AppMarketUtil.isMarketAvailable(activity));
                        boolean marketAvailable = AppMarketUtil.isMarketAvailable(activity);
                        if (marketAvailable) {
                            hasNewUnReadMsg = true;
                            // The unread flag is always recorded, but the badge is shown only
                            // while the Message tab is not the current one.
                            if (currentTab != 2) {
                                showUnReadMessageStatus(true);
                            }
                        } else {
                            PushMessage message = intent.getParcelableExtra("intent_key_parcelable");
                            String pushMessageType = message.getMType();
                            int tab = StringUtils.parseInt(pushMessageType);
                            // When no app market is available, a message of type 1 opens the Task
                            // tab and every other type opens the Message tab.
                            selectTab(tab == 1 ? tab : 2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void setHasNewUnReadMsg(boolean hasNewUnReadMsg) {
        this.hasNewUnReadMsg = hasNewUnReadMsg;
    }

    public void showUnReadMessageStatus(boolean show) {
        // The unread badge lives inside the third bottom-bar child, which matches the Message tab
        // at index 2.
        bottomLayout.getChildAt(2).findViewById(R.id.tvMessageCount).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * This makes the status bar transparent and lets the layout draw behind it. It applies only on
     * API 21 and above.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void selectTab(int tab) {
        currentTab = tab;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0; i < bottomLayout.getChildCount(); i++) {
            // This loop is bounded by the bottom bar's child count, yet it indexes fragments,
            // checkedIcons, uncheckedIcons and AppConstants.TAB_TITLES with the same i. All of
            // them must keep the same four entries in the same order.
            final BaseFragment fragment = fragments.get(i);
            LinearLayout linearLayout = (LinearLayout) bottomLayout.getChildAt(i).findViewById(R.id.ll);
            ImageView iv = (ImageView) linearLayout.getChildAt(0);
            TextView tv = (TextView) linearLayout.getChildAt(1);
            tv.setText(AppConstants.TAB_TITLES[i]);
            if (tab == i) {
                fragmentTransaction.show(fragment);
                fragment.loadIfVisible(false);
                iv.setImageResource(checkedIcons[i]);
                // Entering the Message tab with unread messages refreshes it, but only once the
                // fragment is initialized.
                if (tab == 2 && hasNewUnReadMsg) {
                    if (fragment.isInitialized()) {
                        ((MessageFragment) fragment).loadMessages();
                    }
                }
            } else {
                fragmentTransaction.hide(fragment);
                iv.setImageResource(uncheckedIcons[i]);
                tv.setTextColor(getResources().getColor(R.color.home_page_title));
            }
        }
        // This commit may run from a broadcast after the activity's state has been saved, where a
        // plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
        // After switching away from the Message tab, the badge is shown again while unread
        // messages remain. Only setHasNewUnReadMsg clears the flag.
        if (tab != 2 && hasNewUnReadMsg)
            showUnReadMessageStatus(true);
    }
}
