/*
 * A RecyclerView adapter base with the same layout as BaseRecyclerAdapter: an optional header at
 * position 0, the data items, then an optional footer last. It accepts any View as header or
 * footer. hideFooter hides the footer view itself without notifying, and addFooterView notifies
 * the insertion right away. setData with a null or empty list empties the adapter. Subclasses bind
 * rows in onBindItem and get a null item for the header and footer positions.
 */
package com.torsarix.spreaditapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterRecyclerAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {

    protected static final int TYPE_DEFAULT = 0;
    protected static final int TYPE_HEADER = 1;
    protected static final int TYPE_FOOTER = 2;

    private List<T> data = new ArrayList<T>();
    private View headerView;
    private View footerView;

    protected Context context;
    protected LayoutInflater inflater;

    protected abstract void onBindItem(E holder, T item, int position);

    public HeaderFooterRecyclerAdapter(final Context context, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        if (data != null && data.size() > 0) {
            this.data.addAll(data);
        }
    }

    protected T getItem(int position) {
        // Positions after a header are shifted by one.
        if (headerView != null) {
            position--;
        }
        // Example: with a header and 2 items, position 0 becomes -1 and yields null, and position
        // 2 becomes 1 and yields the second item.
        return data != null && data.size() > position && position >= 0 ? data.get(position) : null;
    }

    /**
     * Replaces any earlier header; notifies a change at position 0 if one was set, else an insertion.
     */
    public void addHeaderView(View headerView) {
        boolean hadHeader = this.headerView != null;
        this.headerView = headerView;
        this.headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (hadHeader) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public void hideFooter() {
        if (footerView != null) {
            // Only the visibility changes. The footer keeps its adapter position and no
            // notification is sent.
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        int size = data.size();
        if (headerView != null) {
            size++;
        }

        if (footerView != null) {
            size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null && footerView == null) {
            return TYPE_DEFAULT;
        }
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }

        // The footer is always the last position, so with a header and no items, position 1 is the
        // footer.
        if (position == getItemCount() - 1 && footerView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(E holder, int position) {
        // Header and footer rows reach onBindItem with a null item.
        onBindItem(holder, getItem(position), position);
    }

    public void refreshItem(T item) {
        int index = data.indexOf(item);
        if (index != -1) {
            notifyItemChanged(index + (headerView != null ? 1 : 0));
        }
    }

    public void addFooterView(View footerView) {
        if (this.footerView == null) {
            this.footerView = footerView;
            this.footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // getItemCount already includes the new footer, so count minus one is exactly its
            // position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public View getFooterView() {
        return footerView;
    }

    public void setData(List<T> data) {
        // Unlike BaseRecyclerAdapter, a null or empty list still clears the items and notifies.
        if (this.data.size() > 0) {
            this.data.clear();
        }

        if (data != null && data.size() > 0) {
            this.data.addAll(data);
        }

        notifyDataSetChanged();
        if (footerView != null) {
            hideFooter();
        }
    }

    public List<T> getData() {
        // Returns the live list, so outside edits are not notified.
        return data;
    }

    public void addAll(List<T> data) {
        if (data != null && data.size() > 0) {
            int currentSize = this.data.size();
            this.data.addAll(data);
            // Appends and then refreshes the whole list rather than only the new range.
            notifyDataSetChanged();
        }
    }

    public void remove(T item) {
        // The index is read before removal and then shifted past any header. Only the first equal
        // item is removed.
        int index = data.indexOf(item);
        if (data.remove(item)) {
            notifyItemRemoved(index + (headerView != null ? 1 : 0));
        }
    }

    public void add(T t, int index) {
        if (t != null) {
            // The index must be between 0 and the data size, or the list throws
            // IndexOutOfBoundsException before notifying.
            data.add(index, t);
            notifyItemInserted(index + (headerView != null ? 1 : 0));
        }
    }

    /**
     * Appends after the current last item.
     */
    public void add(T t) {
        add(t, data.size());
    }

}
