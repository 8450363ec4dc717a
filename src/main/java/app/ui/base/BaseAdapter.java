/*
 * Generic single-layout RecyclerView adapter: subclasses fill each row in convert, while this
 * class inflates the layout, counts and binds the items and wires row clicks. The item list is
 * held by reference, so setItems, addItem and removeItem change it in place and then send the
 * matching notify call.
 */
package app.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private OnItemClickListener clickListener;
    private final int layoutResId;
    protected List<T> items;

    public abstract void convert(BaseViewHolder baseViewHolder, int i, T t);

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public BaseAdapter(List<T> items, int layoutResId) {
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false));
        // A listener is attached only if one was set before this holder was created, so holders
        // made earlier get no click handling. The hasOnClickListeners check keeps an existing
        // listener.
        if (clickListener != null && !holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, not when the holder is created,
                    // because holders are reused for other positions.
                    clickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        return holder;
    }

    public void setItems(List<T> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, position, this.items.get(position));
    }

    public void addItem(int position, T item) {
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }
}
