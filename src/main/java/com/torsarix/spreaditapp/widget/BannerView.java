/*
 * ViewPager that shows each given drawable resource id as a full-page image through a
 * BasePagerAdapter built on the item_view_pager layout; getPos and getViewPager expose the current
 * page index and the pager itself.
 */
package com.torsarix.spreaditapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BasePagerAdapter;

import java.util.List;

/**
 * Pager of full-page images, one page per drawable resource id.
 */
public class BannerView extends ViewPager {

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the adapter; every item must be an Integer resource id, or the cast in
     * bindItemView throws ClassCastException.
     */
    public void setData(List<Object> images) {
        setAdapter(new BasePagerAdapter<Object>(getContext(), images, R.layout.item_view_pager) {
            @Override
            protected void bindItemView(View convertView, Object item, int position) {
                ((ImageView) convertView.findViewById(R.id.ivVpItem)).setImageResource((Integer) item);
            }
        });
    }

    public int getPos() {
        return getCurrentItem();
    }

    /**
     * Returns this, since the view is itself the pager.
     */
    public ViewPager getViewPager() {
        return this;
    }
}
