/*
 * Collapses the header once the offset listener reaches its range. It enables pull-to-refresh,
 * stops the banner, hides the background card and image, shrinks the app bar and pins the header.
 * OldHomeFragment.expandHeader undoes each of these steps.
 */
package app.ui.home;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;

class HeaderRestoreRunnable implements Runnable {
    final AppBarOffsetListener listener;
    final AppBarLayout layout;

    HeaderRestoreRunnable(AppBarOffsetListener me, AppBarLayout appBar) {
        listener = me;
        layout = appBar;
    }

    @Override
    public void run() {

        listener.fragment.refreshLayout.setEnabled(true);
        listener.fragment.banner.stopTurning();
        listener.fragment.bgCard.setVisibility(View.GONE);
        listener.fragment.testImage.setVisibility(View.GONE);

        ViewGroup.LayoutParams appParams = listener.fragment.appBar.getLayoutParams();
        // For example, a 144 px title margin plus a 72 px status bar leaves a 216 px bar.
        appParams.height = listener.titleMargin + listener.fragment.statusBarHeight;
        layout.setLayoutParams(appParams);


        AppBarLayout.LayoutParams headerParams = (AppBarLayout.LayoutParams) listener.fragment.headerLayout.getLayoutParams();
        // Clearing every scroll flag stops the header from scrolling with the list until
        // expandHeader sets the flags again.
        headerParams.setScrollFlags(0);
        listener.fragment.headerLayout.setLayoutParams(headerParams);
        listener.fragment.showHeaderInfo();
    }
}
