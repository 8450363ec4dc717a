/*
 * Row holder that looks up each child view by id once and caches it, so the chained setters below
 * avoid repeated findViewById calls during binding.
 */
package app.ui.base;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.viewCache = new SparseArray<>();
    }

    public View getView(int id) {
        View v = this.viewCache.get(id);
        // A null lookup result is stored as null too, so a missing id is searched again on every
        // call.
        if (v == null) {
            v = this.itemView.findViewById(id);
            this.viewCache.put(id, v);
        }
        return v;
    }

    /**
     * Each setter casts the cached view to the type it needs, so an id that belongs to another
     * view type throws ClassCastException. Each setter returns this, so calls can be chained.
     */
    public BaseViewHolder setTextColor2(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public BaseViewHolder setLeftDrawable(int id, Drawable drawable) {
        ((TextView) getView(id)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public BaseViewHolder setText2(int id, String value) {
        ((TextView) getView(id)).setText(value);
        return this;
    }

    public BaseViewHolder setRightDrawable(int id, Drawable drawable) {
        ((TextView) getView(id)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public BaseViewHolder setImageResource2(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }
}
