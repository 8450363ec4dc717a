/*
 * Builds a home screen with a rotating tips banner above a row of tabs, each tab backed by a
 * HomeTaskFragment page in a ViewPager. Loading is chained: bindListeners calls loadTips, whose
 * success fills the banner and then calls loadNavBar, whose success builds the tabs and pages. Any
 * failure of either request hides the app bar and pager and shows the failed layout, and a click
 * on that layout restores them and repeats only the nav bar request. Tab clicks and pager swipes
 * are kept in step through selectTab and the tabClicked flag.
 */
package app.ui.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.TypeReference;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.WebViewActivity;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.bean.home.Content;
import com.torsarix.spreaditapp.bean.home.DisplayNavBar;
import com.torsarix.spreaditapp.bean.home.HomeTextTipsList;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.UrlBuilder;
import com.torsarix.spreaditapp.widget.CustomLinearLayoutManager;
import home.task.adapter.BannerHolder;
import app.api.AppApi;
import app.net.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends BaseFragment {
    private ConvenientBanner banner;
    /**
     * Page list handed to HomePagerAdapter by reference; setupTabs clears and refills this same
     * list before building a new adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TextView nameText;
    private LinearLayout tabContainer;

    /**
     * Banner data passed to banner.setPages; loadTips replaces its contents in place rather than
     * assigning a new list.
     */
    private ArrayList<HomeTextTipsList> tips = new ArrayList<>();
    //广告列表holder

    private com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder> bannerCreator;
    private CustomLinearLayoutManager layoutManager;
    /**
     * One LinearLayout per tab, with child 0 the title TextView and child 1 the indicator bar;
     * selectTab depends on that child order. Only setupTabs creates it, and only for a non-empty
     * nav bar list.
     */
    private List<LinearLayout> tabViews;
    /**
     * Set true by a tab click just before selectTab and reset to false at its end, so
     * onPageSelected can tell a click-driven page change from a swipe.
     */
    private boolean tabClicked = false;
    private LinearLayout failedLayout;
    private AppBarLayout appBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner is only stopped or started once tips have loaded, so an empty banner is never
        // turned.
        if (banner != null && tips != null && tips.size() > 0) {
            banner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null && tips != null && tips.size() > 0) {
            // Pages advance every 5000 ms.
            banner.startTurning(5000);
        }
    }

    /**
     * Logs the chosen tab's title, then gives the selected tab the dark text color and a visible
     * indicator, while every other tab gets grey text and a hidden indicator.
     */
    private void selectTab(int position) {
        AnalyticsLogger.logHomeNavBar(context.getApplicationContext(), ((TextView) tabViews.get(position).getChildAt(0)).getText().toString());
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabTitle = (TextView) tabViews.get(i).getChildAt(0);
            TextView indicatorView = (TextView) tabViews.get(i).getChildAt(1);
            if (i == position) {
                tabTitle.setTextColor(getResources().getColor(R.color.color_381902));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                tabTitle.setTextColor(getResources().getColor(R.color.color_878484));
                indicatorView.setVisibility(View.GONE);
            }
        }
        // ViewPager calls onPageSelected during setCurrentItem when the item changes. After a
        // click tabClicked is still true at that point, so the listener does not re-enter
        // selectTab, and resetting the flag afterwards lets later swipes go through selectTab
        // again.
        viewPager.setCurrentItem(position);
        tabClicked = false;
    }

    /**
     * Fetches the tab definitions. Empty, error, failure and error-code replies all swap the app
     * bar and pager for the failed layout, while onRetry repeats the request.
     */
    private void loadNavBar() {
        AppApi.getDisplayNavBar(new ResponseCallback<Content<DisplayNavBar>>(new TypeReference<ContentResponse<Content<DisplayNavBar>>>() {
        }) {
            @Override
            public void onEmpty(String message) {
                super.onEmpty(message);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Content<DisplayNavBar> displayNavBarList) {
                super.onSuccess(displayNavBarList);
                // The tabs and pages are rebuilt from the returned DisplayNavBar list.
                setupTabs(displayNavBarList.getDisplayNavBar());
                // Opens the membership requirement page through WebViewActivity, then stores the
                // flag so later loads skip it.
                if (!PreferenceStore.getInstance().getValue(context, "SP_KEY_ALREADY_SHOW_TIER_TIPS", Boolean.class)) {
                    // The first extra carries the built URL and the second an empty string.
                    Intent intent = new Intent(context, WebViewActivity.class).putExtra("intent_key_int1", UrlBuilder.buildUrl(context, "/si_app/oauth/html/MEMBERSHIP_REQUIREMENT")).putExtra("intent_key_int2", "");
                    openIntent(intent);
                    PreferenceStore.getInstance().putValue(context, "SP_KEY_ALREADY_SHOW_TIER_TIPS", true);
                }
            }

            @Override
            public void onRetry() {
                super.onRetry();
                loadNavBar();
            }

            @Override
            public void onFailure(String message, String code) {
                super.onFailure(message, code);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorCode(String message, String code, Content<DisplayNavBar> displayNavBarList) {
                super.onErrorCode(message, code, displayNavBarList);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Looping is switched off before the refresh and only turned back on, with turning, when there
     * are two or more tips. For example, one tip leaves a still banner, while three rotate every
     * 5000 ms.
     */
    private void setupBanner() {
        banner.setCanLoop(false);
        banner.notifyDataSetChanged();
        if (tips != null && tips.size() > 1) {
            banner.startTurning(5000);
            banner.setCanLoop(true);
        }
    }

    @Override
    public void bindListeners() {
        // Starts the load chain; the nav bar request only runs after the tips request succeeds.
        loadTips();
    }

    @Override
    public void initViews() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a tab click selectTab is already in progress, so the page is only set; a
                // swipe goes through selectTab to recolor the tabs.
                if (tabClicked) {
                    viewPager.setCurrentItem(position);
                } else {
                    selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The retry restores the hidden views and repeats only the nav bar request; the tips
        // request is not repeated.
        failedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBar.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                failedLayout.setVisibility(View.GONE);
                loadNavBar();
            }
        });
    }

    @Override
    public void initData() {
        appBar = view.findViewById(R.id.appbar);
        failedLayout = view.findViewById(R.id.llFailed);
        tabContainer = view.findViewById(R.id.ll_tab);
        viewPager = view.findViewById(R.id.vp);
        banner = view.findViewById(R.id.convenientBanner);
        nameText = view.findViewById(R.id.tvName);

        layoutManager = new CustomLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Creates a new BannerHolder for each banner page.
        bannerCreator = new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        };

        // initial user name
        String userName = PreferenceStore.getInstance().getValue(context, "USER_NAME", String.class);
        // A missing stored name shows the greeting as "Hi " with nothing after it.
        if (userName == null) {
            userName = "";
        }
        nameText.setText("Hi " + userName);
    }

    /**
     * Returns the same list the pager adapter reads, not a copy.
     */
    public List<Fragment> getPageFragments() {
        return fragments;
    }

    /**
     * Loads the banner tips of the home page.
     */
    public void loadTips() {
        // On success the tips list is refilled and handed to the banner, then the nav bar is
        // requested, then setupBanner refreshes and starts the banner. Every failure shows the
        // failed layout, and onRetry repeats this request.
        AppApi.getHomeTextTips(new ResponseCallback<ArrayList<HomeTextTipsList>>(new TypeReference<ContentResponse<ArrayList<HomeTextTipsList>>>() {
        }) {
            @Override
            public void onEmpty(String message) {
                super.onEmpty(message);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ArrayList<HomeTextTipsList> textTipsLists) {
                super.onSuccess(textTipsLists);
                // Clearing first keeps a repeated success from appending duplicate tips.
                tips.clear();
                tips.addAll(textTipsLists);
                banner.setPages(bannerCreator, tips);
                loadNavBar();
                setupBanner();
            }

            @Override
            public void onRetry() {
                super.onRetry();
                loadTips();
            }

            @Override
            public void onFailure(String message, String code) {
                super.onFailure(message, code);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorCode(String message, String code, ArrayList<HomeTextTipsList> textTipsLists) {
                super.onErrorCode(message, code, textTipsLists);
                appBar.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds one tab as a vertical LinearLayout with a 20 dp left margin. It holds a bold 15 sp
     * title over a 3 dp red indicator bar with a 3 dp top margin, and only position 0 starts in
     * the selected colors with its indicator visible.
     */
    private void addTab(final int position, String name) {
        LinearLayout tabView = new LinearLayout(context);
        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabViewParams.setMargins(DimenUtil.dpToPx(context, 20), 0, 0, 0);
        tabView.setOrientation(LinearLayout.VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        tabView.setLayoutParams(tabViewParams);
        // The tab is recorded before its children exist; the children are added below, title
        // first, so the title is child 0 and the indicator child 1.
        tabViews.add(tabView);

        TextView tabText = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tabText.setText(name);
        tabText.setTextSize(15);
        if (position == 0) {
            tabText.setTextColor(getResources().getColor(R.color.color_381902));
        } else {
            tabText.setTextColor(getResources().getColor(R.color.color_878484));
        }
        tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabText.setLayoutParams(textParams);

        TextView tabIcon = new TextView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 3));
        iconParams.setMargins(0, DimenUtil.dpToPx(context, 3), 0, 0);
        tabIcon.setBackgroundColor(getResources().getColor(R.color.red));
        tabIcon.setLayoutParams(iconParams);
        if (position == 0) {
            tabIcon.setVisibility(View.VISIBLE);
        } else {
            tabIcon.setVisibility(View.GONE);
        }

        tabView.addView(tabText);
        tabView.addView(tabIcon);
        tabContainer.addView(tabView);

        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before selectTab so the onPageSelected fired by
                // setCurrentItem does not call selectTab a second time.
                tabClicked = true;
                selectTab(position);
            }
        });
    }

    /**
     * Resets the pages and then builds tabs from the list, or falls back to a single page. For
     * example, four entries give four tabs and four HomeTaskFragment pages keyed by each entry's
     * type.
     */
    private void setupTabs(ArrayList<DisplayNavBar> displayNavBars) {
        if (fragments != null) {
            fragments.clear();
        }
        if (displayNavBars != null && displayNavBars.size() > 0) {
            // Keeps up to three pages on each side of the current one alive, so with four or fewer
            // tabs no page is destroyed when switching.
            viewPager.setOffscreenPageLimit(3);
            tabContainer.setVisibility(View.VISIBLE);
            tabViews = new ArrayList<>();
            for (int i = 0; i < displayNavBars.size(); i++) {
                addTab(i, displayNavBars.get(i).getTitle());
                if (fragments == null) {
                    fragments = new ArrayList<Fragment>();
                }
                fragments.add(HomeTaskFragment.newInstance(displayNavBars.get(i).getType()));
            }
        } else {
            //load default tab
            if (fragments == null) {
                fragments = new ArrayList<Fragment>();
            }
            fragments.add(HomeTaskFragment.newInstance("all"));
            ViewGroup.LayoutParams layoutParams = tabContainer.getLayoutParams();
            layoutParams.height = DimenUtil.dpToPx(context, 15);
            tabContainer.setLayoutParams(layoutParams);
        }
        viewPager.setCurrentItem(0);
        // A new adapter is built each time, over the same fragments list.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragments));
    }

    /**
     * Pager adapter that serves pages straight from the list it was given; its count and items
     * follow that list's current contents.
     */
    private static class HomePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        List<Fragment> fragments;

        HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
