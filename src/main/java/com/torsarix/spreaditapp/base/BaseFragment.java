/*
 * Base fragment that delays setup until its view exists and it has been marked visible, then runs
 * initData, initViews and bindListeners once, in that order. onViewCreated stores the root view
 * and tries the load; callers can retry through loadIfVisible, and the initialized flag stops
 * repeats. Resuming, or being shown again, sends an analytics screen view named after the concrete
 * fragment type.
 */
package com.torsarix.spreaditapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.ToastManager;
import app.ui.home.HomeFragment2;
import app.ui.home.MessageFragment;
import app.ui.home.MyZoneFragment;
import app.ui.home.TaskFragment;
import app.home.task.TaskListFragment;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected View view;
    protected boolean initialized = false;
    protected boolean viewCreated = false;
    /**
     * Starts true and is cleared only by loadIfVisible(false); while it is true no load happens.
     */
    private boolean hidden = true;

    /**
     * Needs an attached activity whose application is a TorsarixApplication. Types not listed, and
     * the task list, leave the name null, which TextUtils.isEmpty counts as empty, so no hit is
     * sent.
     */
    private void trackScreen() {
        TorsarixApplication application = (TorsarixApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker();

        String screenName = null;
        if (this instanceof HomeFragment2) {
            screenName = "Home";
        } else if (this instanceof TaskFragment) {
            screenName = "Campaigns";

        } else if (this instanceof MessageFragment) {
            screenName = "Messages";
        } else if (this instanceof MyZoneFragment) {
            screenName = "MyZone";
        } else if (this instanceof TaskListFragment) {
            // the task list reports no screen name
        }

        if (!TextUtils.isEmpty(screenName)) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public abstract void initData();
    public abstract void initViews();
    public abstract void bindListeners();


    /**
     * Synchronized so concurrent calls cannot both pass the guard. Example: onViewCreated passes
     * true while hidden is still true, so nothing loads until a call with false arrives.
     */
    public synchronized void loadIfVisible(boolean initVisible) {
        if (!initVisible) this.hidden = initVisible;
        if (!viewCreated || initialized || hidden) {
            return;
        } else {
            //状态栏兼容
            TextView stateBar = view.findViewById(R.id.stateBar);
            if (stateBar != null) {
                stateBar.setHeight(AppAccessor.getApplication().getStatusBarHeight());
            }
            initData();
            initViews();
            bindListeners();
            // Set only after all three hooks return, so a hook that throws leaves the load open to
            // a retry.
            initialized = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for the activity-launch and toast helpers below.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen();
    }



    @Override
    public final void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        this.view = view;
        loadIfVisible(true);
    }

    protected void openActivity(Class<? extends BaseActivity> threadCls) {
        startActivity(new Intent(context, threadCls));
    }

    protected void openActivityWithExtras(Bundle extras, Class<? extends BaseActivity> targetActivity) {
        Intent intent = new Intent(context, targetActivity);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    protected void openIntent(Intent intent) {
        startActivity(intent);
    }

    protected void openIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }


    /**
     * Integers are taken as string resource ids, resolved with getString and shown through the
     * String branch; null, empty text and other types show nothing.
     */
    public void showMessage(Object msg) {
        if (msg == null) {
            return;
        }
        if (msg instanceof String) {
            if (!TextUtils.isEmpty(((String) msg))) {
                ToastManager.getInstance().showToast(context, ((String) msg));
            }
        } else if (msg instanceof Integer) {
            this.showMessage(getString((Integer) msg));
        }
    }

    /**
     * Needs the view stored by onViewCreated; the unchecked cast fails at the caller if T does not
     * match the found view.
     */
    public <T extends View> T findView(int viewId) {
        return ((T) view.findViewById(viewId));
    }
}
