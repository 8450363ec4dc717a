/*
 * A RecyclerView adapter base that places an optional header at position 0, then the data items,
 * then an optional footer at the last position. getItemCount, getItemViewType and getItem all
 * follow this layout. Before notifying, the add, remove and refresh methods turn a data index into
 * an adapter position by adding one when a header exists. Subclasses bind rows in onBindItem and
 * get a null item for header and footer rows. Header and footer must be ViewGroups, and hideFooter
 * hides the footer's first child.
 */
package com.torsarix.spreaditapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, E extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<E> {

    protected static final int TYPE_DEFAULT = 0;
    protected static final int TYPE_HEADER = 1;
    protected static final int TYPE_FOOTER = 2;

    /**
     * The adapter owns this list. getData returns it directly, so outside edits bypass the
     * notifications.
     */
    private List<T> data = new ArrayList<T>();
    private ViewGroup headerView;
    private ViewGroup footerView;

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Stored for subclasses to call. Nothing in this class invokes it.
     */
    protected OnItemClickListener listener;

    protected abstract void onBindItem(E holder, T item, int position);

    public BaseRecyclerAdapter(final Context context, List<T> data) {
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
        // Example: with a header, 3 items and a footer, the count is 5. Position 0 becomes -1 and
        // returns null, and position 4 becomes 3 and also returns null, for the footer.
        return data != null && data.size() > position && position >= 0 ? data.get(position) : null;
    }

    public void addHeaderView(View headerView) {
        boolean hadHeader = this.headerView != null;
        // The cast requires the header to be a ViewGroup.
        this.headerView = (ViewGroup) headerView;
        this.headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Replacing a header keeps the count, so it is a change. A first header shifts every row,
        // so it is an insertion.
        if (hadHeader) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void hideFooter() {
        if (footerView != null) {
            // The footer must have at least one child, and only that first child is hidden.
            View footer = footerView.getChildAt(0);
            footer.setVisibility(View.GONE);
        }
        // Notifies the whole list even when no footer is set.
        notifyDataSetChanged();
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

    /**
     * Example: with no header, a footer and 2 items, the count is 3. Positions 0 and 1 are
     * TYPE_DEFAULT and position 2 is TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerView == null && footerView == null) {
            return TYPE_DEFAULT;
        }
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        }

        if (position == getItemCount() - 1 && footerView != null) {
            return TYPE_FOOTER;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(E holder, int position) {
        // Header and footer rows reach onBindItem with a null item and their raw adapter position.
        onBindItem(holder, getItem(position), position);
    }

    public void refreshItem(T item) {
        int index = data.indexOf(item);
        if (index != -1) {
            // The data index is shifted by one for a header.
            notifyItemChanged(headerView != null ? index + 1 : index);
        }
    }

    public void addFooterView(View footerView) {
        if (this.footerView == null) {
            this.footerView = (ViewGroup) footerView;
            this.footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // getItemCount counts the footer at once, but the insertion notice waits in the footer
            // view's post queue.
            this.footerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemInserted(getItemCount() - 1);
                }
            });
        }
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // A null or empty list returns early and keeps the current items. clear() is the way to
        // empty the adapter.
        if (data == null || data.size() == 0) {
            return;
        }

        if (this.data.size() > 0) {
            this.data.clear();
        }

        this.data.addAll(data);
        notifyDataSetChanged();
        // hideFooter issues a second full notification after the one above.
        if (footerView != null) {
            hideFooter();
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
        if (footerView != null) {
            hideFooter();
        }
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
        // The index is read before removal. A duplicate item affects only its first occurrence.
        int index = data.indexOf(item);
        if (data.remove(item)) {
            // The index is taken before removal since remove changes positions; it is shifted
            // for a header.
            notifyItemRemoved(headerView != null ? index + 1 : index);
        }
    }

    /**
     * Null items are ignored. The index must be between 0 and the data size, or the list throws
     * IndexOutOfBoundsException before any notification.
     */
    public void add(T t, int index) {
        if (t != null) {
            data.add(index, t);
            notifyItemInserted(headerView != null ? index + 1 : index);
        }
    }

    /**
     * Appends after the current last item.
     */
    public void add(T t) {
        add(t, data.size());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
