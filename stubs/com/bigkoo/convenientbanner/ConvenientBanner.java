// Stand-in for ConvenientBanner 2.0.x (not served): a ViewPager over the data list that can loop and turn
// by itself; listeners get the data index.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {
    private static final int LOOP = 1000;
    private final ViewPager pager;
    private CBViewHolderCreator holderCreator;
    private List<T> datas;
    private boolean canLoop = true;
    private boolean quiet;
    private long turningTime;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Turning goes on through touches in this stub; ConvenientBanner stops turning on a touch down
     * and starts again on release.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = count();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(realPosition(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null && !quiet) {
                    pageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        pager.setAdapter(new Adapter());
        show(0);
        return this;
    }

    public void notifyDataSetChanged() {
        if (pager.getAdapter() != null) {
            int real = realPosition(pager.getCurrentItem());
            quiet = true;
            pager.getAdapter().notifyDataSetChanged();
            show(real < datas.size() ? real : 0);
        }
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    public ConvenientBanner startTurning(long turningTime) {
        this.turningTime = turningTime;
        removeCallbacks(turn);
        postDelayed(turn, turningTime);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    private int size() {
        return datas == null ? 0 : datas.size();
    }

    private int count() {
        return canLoop && size() > 1 ? size() * LOOP : size();
    }

    private int realPosition(int item) {
        return size() == 0 ? 0 : item % size();
    }

    /** Moves to a data index without reporting it as a page change; a looping banner starts mid-way. */
    private void show(int real) {
        quiet = true;
        pager.setCurrentItem(count() > size() ? size() * (LOOP / 2) + real : real, false);
        quiet = false;
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return count();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int item) {
            final int position = realPosition(item);
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int item, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
