package app.ui.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.util.DimenUtil;
import app.home.task.TaskListFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    public void bindListeners() {
        titles.add(getString(R.string.task_status_inprogress));
        titles.add(getString(R.string.task_status_accepted));
        titles.add(getString(R.string.task_status_expired));

        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.view_simple_textview));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.view_simple_textview));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.view_simple_textview));

        // A limit of two with three pages keeps every page alive, so getItem runs once per
        // position.
        this.viewPager.setOffscreenPageLimit(titles.size() - 1);
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                TaskListFragment pageFragment = new TaskListFragment();
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:
                        // The tab order differs from the argument values. Position 0 gets 2,
                        // position 1 gets 1 and position 2 gets 3.
                        bundle.putInt("intent_key_int1", 2);
                        break;
                    case 1:
                        bundle.putInt("intent_key_int1", 1);
                        break;
                    case 2:
                        bundle.putInt("intent_key_int1", 3);
                        break;
                }
                pageFragment.setArguments(bundle);
                // fragments holds pages in creation order, not tab order. Position 1 is created
                // first because it is the starting tab, so list index and position can differ.
                fragments.add(pageFragment);
                // The starting tab calls loadIfVisible when it is created, because selecting the
                // initial item does not go through onPageSelected.
                if (position == 1) {
                    pageFragment.loadIfVisible(false);
                }
                return pageFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // Pages restored from saved state skip getItem, so they are added here.
                if (!fragments.contains(item)) {
                    fragments.add((BaseFragment) item);
                }
                return item;
            }

            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        this.viewPager.setAdapter(pagerAdapter);

        this.tabLayout.setupWithViewPager(viewPager);

        int px = DimenUtil.dpToPx(context, 16);
        setTabMargins(px, px);

        this.viewPager.setCurrentItem(1);
    }

    @Override
    public void initViews() {
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView();

                if (tv != null) {
                    tv.setTextSize(16);
                    tv.setTypeface(null, Typeface.BOLD);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TextView textView = (TextView) tabLayout.getTabAt(i).getCustomView();

                    if (position == i) {
                        if (textView != null) {
                            // The selected tab is shown at 15 and the other tabs at 14. The
                            // first-selection listener uses 16.
                            textView.setTextSize(15);
                            textView.setTypeface(null, Typeface.BOLD);
                        }

                        if (fragments.size() > 0) {
                            // The list indices are swapped for positions 0 and 1 to follow
                            // creation order. Page 1 is built first, so fragments.get(0) is the
                            // middle tab.
                            switch (position) {
                                case 0:
                                    fragments.get(1).loadIfVisible(false);
                                    break;
                                case 1:
                                    fragments.get(0).loadIfVisible(false);
                                    break;
                                case 2:
                                    fragments.get(2).loadIfVisible(false);
                                    break;
                            }
                        }
                    } else {
                        if (textView != null) {
                            textView.setTextSize(14);
                            textView.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
            }


        });
    }

    @Override
    public void initData() {
        this.tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        this.viewPager = (ViewPager) view.findViewById(R.id.vp);
        view.findViewById(R.id.ivBack).setVisibility(View.GONE);
        TextView title = (TextView) findView(R.id.tvTitle);
        title.setText(getString(R.string.task_title));
    }

    /**
     * Returns the live list, not a copy. It is filled as pages are created.
     */
    public List<BaseFragment> getPageFragments() {
        return this.fragments;
    }

    public FragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_task, container, false);
    }

    // Reads the tab strip via reflection to give every tab equal width and side margins
    private void setTabMargins(int leftMargin, int rightMargin) {
        Class<?> tabLayout = this.tabLayout.getClass();
        Field tabStrip;
        try {
            // Reads the private field "mTabStrip" by reflection. If the field is missing the
            // exception is printed and the tabs keep their default layout.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(this.tabLayout);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // A weight of 1 with zero width splits the strip evenly among the tabs. The
                // padding is cleared so only the given margins space them.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = leftMargin;
                params.rightMargin = rightMargin;
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
