/*
 * Runs a one-off alpha fade on a view over the given duration, passing the caller's listener to
 * the animator.
 */
package com.torsarix.spreaditapp.util;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewAnimator {
    public static void fadeAlpha(View view, float startAlpha, float endAlpha, int duration, AnimatorListenerAdapter animatorListenerAdapter) {
        // "alpha" names the View property that ObjectAnimator sets on each frame, moving it from
        // startAlpha to endAlpha.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, endAlpha);
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(animatorListenerAdapter);
        objectAnimator.start();
    }
}
