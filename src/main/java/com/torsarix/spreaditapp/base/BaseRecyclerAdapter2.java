/*
 * Generic RecyclerView adapter whose item count is the size of an internal list that starts empty;
 * in this class holder creation returns null and binding does nothing.
 */
package com.torsarix.spreaditapp.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapter2<T, H extends BaseRecyclerAdapter2.BaseViewHolder> extends RecyclerView.Adapter<H> {
    private Context context;
    private List<T> items = new ArrayList<>();

    @Override
    public H onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(H h, int i) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Inner, not static, so each holder needs an enclosing adapter instance to be created.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
