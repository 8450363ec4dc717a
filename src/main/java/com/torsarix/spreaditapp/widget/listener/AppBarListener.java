/*
 * Converts app bar offset changes into three states plus an expand trigger for subclasses. On the
 * first offset event it caches the total scroll range and derived thresholds. It then forwards
 * every offset to onScrolled and reports a state only when it changes. After each full collapse it
 * fires onExpandTriggered once, when the bar opens back past a small margin.
 */
package com.torsarix.spreaditapp.widget.listener;

import android.util.Log;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarListener implements AppBarLayout.OnOffsetChangedListener {
    private String logTag = "AppBarListener";
    private int triggerDistance = 20;
    private int triggerOffset;
    private int halfScrollRange;
    private int scrollRange;
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        //verticalOffset 如果到与顶部对齐时为0
        if (scrollRange == 0) {
            // Cached only while the range is zero, so a later change in range is not picked up.
            // With range 200, triggerOffset is 180 and halfScrollRange is 100.
            this.scrollRange = appBarLayout.getTotalScrollRange();
            this.triggerOffset = scrollRange - triggerDistance;
            this.halfScrollRange = scrollRange / 2;
        }
        onScrolled(appBarLayout, scrollRange, verticalOffset);

        if (verticalOffset == -halfScrollRange) {
            Log.e("TAG", "一半触发");
        }

        // Offsets run from 0 down to minus the range. With range 200, after a collapse at -200 the
        // trigger fires once the offset rises to -180 or above, meaning 20 px open.
        if (expandPending && verticalOffset >= -triggerOffset) {
            expandPending = false;
            onExpandTriggered();
            Log.i(logTag, "触发展开");
        }

        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, verticalOffset);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= scrollRange) {
            if (currentState != State.COLLAPSED) {
                expandPending = true;
                onStateChanged(appBarLayout, State.COLLAPSED, verticalOffset);
            }
            currentState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE, verticalOffset);
            }
            currentState = State.IDLE;
        }
    }

    // Set once fully collapsed; cleared when the bar starts expanding again
    private boolean expandPending = false;

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);

    public abstract void onScrolled(AppBarLayout appBarLayout, int scrollRange, int verticalOffset);

    public void onExpandTriggered() {
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
