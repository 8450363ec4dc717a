/*
 * ScrollView that reports every scroll position change to one optional listener and can be made to
 * ignore touch scrolling.
 */
package com.torsarix.spreaditapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.torsarix.spreaditapp.widget.listener.ScrollChangedListener;

public class ObservableScrollView extends ScrollView {

  private ScrollChangedListener scrollViewListener = null;
  private boolean isScollable = true;

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
    super(context, attrs, defStyle);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onScrollChanged(int x, int y, int oldx, int oldy) {
    super.onScrollChanged(x, y, oldx, oldy);
    if (scrollViewListener != null) {
      scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // When disabled, returning true still consumes the event so nothing scrolls from it.
    return isScollable ? super.onTouchEvent(ev) : true;
  }

  /**
   * 设置是否可以滚动
   *
   * @param isScrollable false 不能滚动，true可以滚动
   */
  public void setScollable(boolean isScrollable) {
    this.isScollable = isScrollable;
  }

  public void setScrollViewListener(ScrollChangedListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }

}
