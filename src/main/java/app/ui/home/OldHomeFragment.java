/*
 * Runs an older home screen with a collapsing header that holds a tips banner with dot indicators
 * over a task list. An AppBarOffsetListener fades a status-bar view as the bar scrolls and, once
 * the range is reached, sets collapsed and posts HeaderRestoreRunnable, which shrinks the bar,
 * pins the header and calls showHeaderInfo. expandHeader reverses that when the back layout is
 * clicked or handleBack runs while collapsed. Several package-private fields are read and set by
 * those two helper classes.
 */
package app.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.bean.home.HomeTextTipsList;
import com.torsarix.spreaditapp.bean.home.TaskList;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.widget.CustomLinearLayoutManager;
import com.torsarix.spreaditapp.widget.load.LoadingView;
import home.task.adapter.BannerHolder;
import home.task.adapter.TaskListAdapter;
import app.net.RetryListener;

import java.util.ArrayList;

@Deprecated
public class OldHomeFragment extends BaseFragment {
    /**
     * Set true by the offset listener at full scroll and false at the start of expandHeader;
     * handleBack and the back layout read it.
     */
    boolean collapsed = false;
    ImageView testImage;
    TextView statusBarView;
    SwipeRefreshLayout refreshLayout;
    ConvenientBanner banner;
    CardView bgCard;
    AppBarLayout appBar;
    RelativeLayout headerLayout;
    private ArrayList<TaskList> tasks = new ArrayList<>();
    private ArrayList<HomeTextTipsList> tips = new ArrayList<>();
    private TaskListAdapter taskAdapter;
    private TextView titleText;
    private TextView stateBarText;
    private TextView homeTitle;
    private ImageView titleLogo;
    private LinearLayout backLayout;
    RecyclerView recyclerView;
    /**
     * Taken from the application in initData and used to size the bar views, the scroll range and
     * the collapsed bar height.
     */
    int statusBarHeight = 0;
    private LinearLayout pointContainer;
    /**
     * One dot per tip, built by createPoints; updatePoints indexes it up to tips.size(), so it
     * must hold at least that many entries.
     */
    private ImageView[] pointViews;
    private LoadingView loadingView;
    private com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder> bannerCreator;
    private CustomLinearLayoutManager layoutManager;
    /**
     * Expanded app bar height, restored by expandHeader.
     */
    private int pagerHeight;

    /**
     * Clears collapsed right away, then after 1 ms undoes what HeaderRestoreRunnable did: it shows
     * the card and image, switches to the content views, restores the bar height, turns scrolling
     * back on, disables refresh, scrolls the list to the top and restarts the banner.
     */
    private void expandHeader() {
        collapsed = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bgCard.setVisibility(View.VISIBLE);
                testImage.setVisibility(View.VISIBLE);
                showContent();
                ViewGroup.LayoutParams appParams = appBar.getLayoutParams();
                appParams.height = pagerHeight;
                appBar.setLayoutParams(appParams);

                AppBarLayout.LayoutParams headerParams = (AppBarLayout.LayoutParams) headerLayout.getLayoutParams();
                // Restoring the scroll flags lets the header scroll with the list again, so offset
                // changes and a later collapse can happen.
                headerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                headerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                headerLayout.setLayoutParams(headerParams);
                refreshLayout.setEnabled(false);
                recyclerView.scrollToPosition(0);

                banner.startTurning(5000);
            }
        }, 1);
    }

    //create fragment view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_old, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The same tips guard as onResume, so an empty banner is neither stopped nor started.
        if (banner != null && tips != null && tips.size() > 0) {
            banner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null && tips != null && tips.size() > 0) {
            banner.startTurning(5000);
        }
    }

    /**
     * Sets every dot pink, then turns each one except the selected position white. For example,
     * with three tips and position 1, dot 1 stays pink while dots 0 and 2 become white.
     */
    private void updatePoints(int position) {
        for (int i = 0; i < tips.size(); i++) {
            pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            if (position != i) {
                pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_white);
            }
        }
    }

    /**
     * Expanded-state views; showHeaderInfo swaps the same five views the other way.
     */
    private void showContent() {
        titleText.setVisibility(View.VISIBLE);
        titleLogo.setVisibility(View.VISIBLE);
        stateBarText.setVisibility(View.GONE);
        homeTitle.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
    }

    /**
     * Creates one dot per tip, where the first is pink with no margin and the rest are white with
     * a 16 px left margin. Existing children of pointContainer are not removed, so each call
     * appends another set.
     */
    private void createPoints() {
        pointViews = new ImageView[tips.size()];
        for (int i = 0; i < tips.size(); i++) {
            pointViews[i] = new ImageView(getActivity());
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_pink);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.shape_origin_point_white);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(16, 0, 0, 0);
                pointViews[i].setLayoutParams(layoutParams);
            }
            pointContainer.addView(pointViews[i]);
        }
    }

    /**
     * The first call creates the holder creator, sets the pages and a page listener that moves the
     * dots. Later calls only refresh the data, and both paths start turning every 5000 ms.
     */
    private void setupBanner() {
        createPoints();
        if (bannerCreator == null) {
            bannerCreator = new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
                @Override
                public BannerHolder createHolder() {
                    return new BannerHolder();
                }
            };
            banner.setPages(bannerCreator, tips);
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updatePoints(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            banner.notifyDataSetChanged();
        }
        banner.startTurning(5000);
    }


    private void setupList() {
        // Scrolling is disabled while there are no tasks.
        if (tasks.size() == 0) {
            layoutManager.setScrollEnabled(false);
        } else {
            layoutManager.setScrollEnabled(true);
        }
        // The adapter is created once over the tasks list, and later calls only notify it.
        if (taskAdapter == null) {
            taskAdapter = new TaskListAdapter(getActivity(), tasks);
            recyclerView.setAdapter(taskAdapter);
        } else {
            taskAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void bindListeners() {
    }

    /**
     * Collapsed-state views, shown by HeaderRestoreRunnable.
     */
    final void showHeaderInfo() {
        stateBarText.setVisibility(View.VISIBLE);
        homeTitle.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        titleLogo.setVisibility(View.GONE);
    }


    @Override
    public void initViews() {
        // A progress indicator is shown and the retry listener does nothing when triggered.
        loadingView.showProgress();
        loadingView.addRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
            }
        });

    }


    @Override
    public void initData() {
        pointContainer = view.findViewById(R.id.llTest);
        loadingView = view.findViewById(R.id.loadingView);
        loadingView.showStateBar(true);
        statusBarView = (TextView) findView(R.id.tvUpdateColor);

        backLayout = (LinearLayout) view.findViewById(R.id.ivBack);
        homeTitle = (TextView) view.findViewById(R.id.tvHomeTitle);
        stateBarText = (TextView) view.findViewById(R.id.tvStateBar);
        titleText = (TextView) view.findViewById(R.id.ivTitle);
        bgCard = (CardView) view.findViewById(R.id.cvBg);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collapsed) {
                    expandHeader();
                }
            }
        });
        titleLogo = (ImageView) view.findViewById(R.id.ivTitleLogo);
        // The status bar height is read first because the heights set below and the scroll range
        // computed later depend on it.
        statusBarHeight = AppAccessor.getApplication().getStatusBarHeight();
        stateBarText.setHeight(statusBarHeight);
        statusBarView.setHeight(statusBarHeight);
        titleText.setHeight(statusBarHeight);

        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srTest);
        testImage = (ImageView) view.findViewById(R.id.ivTest);
        // Pull-to-refresh stays off while the header is expanded; HeaderRestoreRunnable enables it
        // and expandHeader disables it again.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh only stops list scrolling.
                        layoutManager.setScrollEnabled(false);

                    }
                });
        recyclerView.setHasFixedSize(true);
        //设置本lay_poutManager为LinearLayoutManager
        layoutManager = new CustomLinearLayoutManager(getActivity());
        //设置list滚动方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //为list设置LayoutManager
        recyclerView.setLayoutManager(layoutManager);

        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        headerLayout = (RelativeLayout) view.findViewById(R.id.ll_header_layout);

        int finalHeight = getResources().getDimensionPixelOffset(R.dimen.header_height);
        final int marginHeight = getResources().getDimensionPixelOffset(R.dimen.margin_48dp);
        pagerHeight = getResources().getDimensionPixelOffset(R.dimen.home_pager_height);
        // The offset listener reaches full alpha and collapses at this distance; for example, a
        // 600 px header and a 72 px status bar give a 528 px range.
        final int rangeHeight = finalHeight - statusBarHeight;

        appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this, rangeHeight, marginHeight));

    }


    /**
     * Looks up the platform's status_bar_height dimension and returns its pixel size, or 0 when
     * the identifier is not found.
     */
    int readStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * While collapsed, back expands the header instead of leaving; otherwise it finishes the
     * hosting activity.
     */
    public void handleBack() {
        if (collapsed) {
            expandHeader();
        } else {
            getActivity().finish();
        }
    }
}
