/*
 * Callback that receives a scroll view's new and previous scroll positions.
 */
package com.torsarix.spreaditapp.widget.listener;

import com.torsarix.spreaditapp.widget.ObservableScrollView;

public interface ScrollChangedListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
