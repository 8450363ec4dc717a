/*
 * Fades the fragment's status-bar view in step with how far the app bar has scrolled. Once the
 * scroll reaches the range, it marks the fragment collapsed and posts a HeaderRestoreRunnable to
 * shrink the header. The range is set by OldHomeFragment.initData to the header height minus the
 * status bar height.
 */
package app.ui.home;

import android.os.Handler;

import com.google.android.material.appbar.AppBarLayout;
import com.torsarix.spreaditapp.R;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final OldHomeFragment fragment;
    final int scrollRange;
    final int titleMargin;

    AppBarOffsetListener(OldHomeFragment me, int range, int margin) {
        fragment = me;
        scrollRange = range;
        titleMargin = margin;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is zero or negative while the bar scrolls up, so its absolute value is the
        // distance scrolled.
        int maxScrollSize = Math.abs(verticalOffset);
        if (maxScrollSize == 0) {
            fragment.statusBarView.setBackgroundColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            fragment.statusBarView.getBackground().setAlpha(0);
        } else if (maxScrollSize > 0 && maxScrollSize <= scrollRange) {
            fragment.statusBarView.setBackgroundColor(fragment.getResources().getColor(R.color.colorPrimaryDark));
            // The alpha grows linearly from 0 to 255 across the range; for example, a range of 400
            // and an offset of 100 give 0.25 × 255 = 63.75, cast to 63.
            int s = (int) (((float) maxScrollSize / (float) scrollRange) * 255);
            fragment.statusBarView.getBackground().setAlpha(s);
        } else {
            fragment.statusBarView.setBackgroundColor(fragment.getResources().getColor(R.color.colorPrimaryDark));

        }
        // Every callback at or past the range posts another runnable, each delayed by 1 ms.
        if (maxScrollSize >= scrollRange) {
            fragment.collapsed = true;
            new Handler().postDelayed(new HeaderRestoreRunnable(this, appBarLayout), 1);
        }

    }
}
