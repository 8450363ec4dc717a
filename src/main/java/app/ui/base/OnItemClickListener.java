/*
 * Callback for a row click, given the row view and its position.
 */
package app.ui.base;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int i);
}
