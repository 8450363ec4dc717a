/*
 * A list-style adapter base that keeps its own copy of the items and delegates row views to
 * ItemHolder subclasses. When no recycled view is given, getView asks generalHolder for a new
 * holder. The holder inflates or takes its view, stores itself as the view's tag and calls
 * initViews. On reuse the tag is read back, so only bindData runs again.
 */
package com.torsarix.spreaditapp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * common adapter
 * rows are created by generalHolder() and reused through the ItemHolder kept as the view's tag
 */
public abstract class BaseLGAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<>();
    protected Context mContext;


    /**
     * The items are copied, so later changes to the caller's list do not appear here.
     */
    public BaseLGAdapter(Context context, List<T> list) {
        this.mContext = context;
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            holder = generalHolder();
        } else {
            // Recycled views always carry their holder as the tag, set in the ItemHolder
            // constructor.
            holder = (ItemHolder) convertView.getTag();
        }
        holder.bindData(getItem(position));

        return holder.itemView;
    }

    protected abstract ItemHolder generalHolder();

    public abstract class ItemHolder {

        private View itemView;

        /**
         * Inflates with a null parent, so the layout's root layout parameters are not applied.
         */
        public ItemHolder(int layoutId) {
            this(LayoutInflater.from(mContext).inflate(layoutId, null));
        }

        /**
         * initViews runs inside this constructor, before any field initializers of the subclass
         * have run.
         */
        public ItemHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
            initViews();
        }

        public <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }

        protected abstract void initViews();

        /**
         * populate data to View
         */
        protected abstract void bindData(T t);
    }
}
