package app.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.home.HomeTask;
import com.torsarix.spreaditapp.bean.home.TaskList;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TipsDialog;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.widget.CustomLinearLayoutManager;
import home.task.adapter.TaskListAdapter;
import app.api.AppApi;
import app.net.http.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home Fragment TASK area
 *
 */
public class HomeTaskFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Set to true only after the first view is built and the first load has started.
     */
    private boolean viewCreated = false;
    private LinearLayout failedLayout;
    private TextView failedText;
    /**
     * hasNext is "1" while the server reports more pages; it is forced to "0" when a response
     * carries no body.
     */
    private String hasNext, type;
    private TaskListAdapter adapter;
    private ArrayList<TaskList> campaigns;
    private int pageNum = 0;
    private String isOldAccount;
    private CustomLinearLayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so recreating the view reuses the same
        // hierarchy. Listeners are still re-bound and a load starts unless later pages are shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_task_fragment, container, false);
        }

        initViews(rootView);
        initListeners();
        // A recreated view that already shows pages beyond page 0 keeps its rows and loads nothing.
        if (adapter == null || pageNum == 0) {
            loadTasks(pageNum, type);
        }
        viewCreated = true;

        return rootView;
    }

    private void loadNextPage() {
        // The pre-increment happens only when hasNext is "1", so pageNum never moves past the last
        // page the server announced.
        if (TextUtils.equals(hasNext, "1") && !refreshLayout.isRefreshing()) {
            loadTasks(++pageNum, type);
        }
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void initListeners() {
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedLayout.setVisibility(View.GONE);
                // Retrying reloads the same page that failed, not page 0.
                refreshLayout.setRefreshing(true);
                loadTasks(pageNum, type);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Scrolling stays off while a refresh is running. Every callback except the "no
                // Data" branch of onServerMessage turns it back on.
                layoutManager.setScrollEnabled(false);
                pageNum = 0;
                loadTasks(pageNum, type);
            }
        });

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                View lastVisibleItemPosition = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (null == lastVisibleItemPosition) {
                    return;
                }
                int lastItemBottom = lastVisibleItemPosition.getBottom();
                int listBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
                int lastPosition = recyclerView.getLayoutManager().getPosition(lastVisibleItemPosition);
                // Reached the bottom of the last item: show the tip and load the next page
                if (lastItemBottom == listBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    // The tip is shown unless the server marked the account with "Y". Until the
                    // first success isOldAccount is null, so the tip shows.
                    if (!"Y".equals(isOldAccount)) {
                        TipsDialog.getInstance(getActivity()).showPopupWithCancel(getResources().getString(R.string.home_tips),
                                lastVisibleItemPosition, null);
                    }
                    // This can fire on several scroll events at the bottom. The hasNext check and
                    // the running-load check limit repeat page requests.
                    loadNextPage();
                }
            }

        });
    }

    public void reload() {
        // Does nothing before the first non-empty page has created the adapter.
        if (adapter != null) {
            pageNum = 0;
            loadTasks(pageNum, type);
        }
    }

    public static HomeTaskFragment newInstance(String type) {
        HomeTaskFragment fragment = new HomeTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initViews(View rootView) {
        failedLayout = (LinearLayout) rootView.findViewById(R.id.llFailed);
        failedText = (TextView) rootView.findViewById(R.id.tvFailed);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The pageNum parameter shadows the field. Callbacks use the value captured for this request,
     * so a retry asks for the same page.
     */
    private void loadTasks(final int pageNum, String showCampaignType) {
        refreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("taskType", String.valueOf(0));
        params.put("pageNum", String.valueOf(pageNum));
        // The campaign type is sent only when it is non-empty; otherwise the server's default
        // applies.
        if (showCampaignType != null && !"".equals(showCampaignType)) {
            params.put("showCampaignType", showCampaignType);
        }
        AppApi.getHomeTasks(params, new ResponseCallback<HomeTask>(new TypeReference<ContentResponse<HomeTask>>() {
        }) {

            @Override
            public void onRetry() {
                super.onRetry();
                loadTasks(pageNum, type);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                layoutManager.setScrollEnabled(true);
                refreshLayout.setRefreshing(false);
                failedLayout.setVisibility(View.GONE);
                showMessage(msg);
            }

            @Override
            public void onErrorCode(String code, String msg, HomeTask obj) {
                super.onErrorCode(code, msg, obj);
                layoutManager.setScrollEnabled(true);
                refreshLayout.setRefreshing(false);
                failedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                // pageNum is never negative here, so an exact "no Data" message always takes this
                // branch. An empty page 0 also clears the previous cards.
                if (pageNum >= 0 && msg.equals("no Data")) {
                    if (pageNum == 0 && adapter != null) {
                        adapter.clear();
                    }
                    layoutManager.setScrollEnabled(true);
                    refreshLayout.setRefreshing(false);
                    failedLayout.setVisibility(View.VISIBLE);
                    failedText.setText(R.string.message_nothing_campaign);
                } else {
                    layoutManager.setScrollEnabled(true);
                    refreshLayout.setRefreshing(false);
                    failedLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                layoutManager.setScrollEnabled(true);
                refreshLayout.setRefreshing(false);
                failedLayout.setVisibility(View.VISIBLE);
            }


            @Override
            public void onSuccess(HomeTask obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    hasNext = obj.getHasNext();
                    campaigns = obj.getCampaignList();

                    // An empty page leaves the adapter and its old rows untouched, including on a
                    // refresh of page 0.
                    if (campaigns.size() > 0) {
                        if (adapter == null) {

                            // The first non-empty response creates the adapter, whatever page it
                            // came from.
                            adapter = new TaskListAdapter(getActivity(), campaigns);

                            recyclerView.setAdapter(adapter);
                        } else {
                            if (pageNum > 0) {
                                adapter.addAll(campaigns);
                            } else {
                                adapter.setData(campaigns);
                            }
                        }
                    }

                    isOldAccount = obj.getIsOldAccount();
                    // The preference is stored only while the fragment is attached to an activity.
                    if (getActivity() != null) {
                        PreferenceStore.getInstance().putValue(getActivity(), "IS_OLD_ACCOUNT", obj.getIsOldAccount());
                    }

                    // The failure panel is hidden only when the list actually holds rows.
                    if (adapter != null && adapter.getData().size() > 0) {
                        failedLayout.setVisibility(View.GONE);
                    }
                    layoutManager.setScrollEnabled(true);
                } else {
                    hasNext = "0";
                    layoutManager.setScrollEnabled(true);
                }
                refreshLayout.setRefreshing(false);
            }
        }, null);
    }


    /*
     *
     * Display the incoming message or resource id
     *
     */
    private void showMessage(Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof String) {
            String message = (String) obj;
            if (!TextUtils.isEmpty(message)) {
                ToastManager.getInstance().showToast(getActivity(), message);
            }
        } else if (obj instanceof Integer) {
            showMessage(getString((Integer) obj));
        }
    }
}
