/*
 * Generic ViewPager adapter that keeps its own copy of the item list and, for each page, inflates
 * one layout and hands it with its item to bindItemView. Pages are keyed by their own views, and
 * returning POSITION_NONE makes the pager rebuild every page after setItems calls
 * notifyDataSetChanged.
 */
package com.torsarix.spreaditapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that inflates the same layout for every item.
 */

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    protected Context context;
    private List<T> items;
    private int layoutResId;

    public BasePagerAdapter(Context context, List<T> items, int layoutResId) {
        // Copies the given items, so later changes to the caller's list do not change the pages.
        this.items = new ArrayList<>();
        this.context = context;
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        this.layoutResId = layoutResId;
    }

    private T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        // A null or empty list is ignored, so this cannot clear the pages.
        if (items != null && items.size() != 0) {
            if (this.items.size() > 0) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not applied.
        View convertView = LayoutInflater.from(context).inflate(layoutResId, null);
        this.bindItemView(convertView, this.getItem(position), position);
        container.addView(convertView);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    protected abstract void bindItemView(View convertView, T item, int position);

}
