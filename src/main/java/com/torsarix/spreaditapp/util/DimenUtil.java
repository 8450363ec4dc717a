package com.torsarix.spreaditapp.util;

import android.content.Context;

/**
 * Converts dp to pixels with the display density, rounded to the nearest pixel (16dp is 32px at
 * density 2 and 48px at density 3).
 */
public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds non-negative values to the nearest pixel. For
        // example, 10dp at density 1.5 is 15px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same result as dp2px.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Pixels across the display in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
