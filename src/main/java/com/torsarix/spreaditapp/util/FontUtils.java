/*
 * Applies Inter typefaces from the app's font assets to any TextView subclass; each call loads the
 * asset again through Typeface.createFromAsset.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    /**
     * Uses the medium face plus fake bold rather than the bold file. tx may be a String or an
     * Integer string resource id; any other type, including null, leaves the text as it was.
     */
    public static <T extends TextView> void setBoldText(Context context, T tv, Object tx) {

        // A font path that doesn't match a file under assets makes createFromAsset throw.
        Typeface fromAsset = Typeface.createFromAsset(context.getAssets(), "font/Inter-Medium.ttf");
        tv.setTypeface(fromAsset);
        tv.getPaint().setFakeBoldText(true);
        if (tx instanceof String) {
            tv.setText((String) tx);
        } else if (tx instanceof Integer) {
            tv.setText((int) tx);
        }
    }

    public static <T extends TextView> void setMediumFont(Context context, T tv) {

        Typeface fromAsset = Typeface.createFromAsset(context.getAssets(), "font/Inter-Medium.ttf");
        tv.setTypeface(fromAsset);
    }

    public static <T extends TextView> void setRegularFont(Context context, T tv) {

        Typeface fromAsset = Typeface.createFromAsset(context.getAssets(), "font/Inter-Regular.ttf");
        tv.setTypeface(fromAsset);
    }

    public static <T extends TextView> void setSemiBoldFont(Context context, T tv) {
        Typeface fromAsset = Typeface.createFromAsset(context.getAssets(), "font/Inter-SemiBold.ttf");
        tv.setTypeface(fromAsset);
    }

    public static <T extends TextView> void setBoldFont(Context context, T tv) {
        Typeface fromAsset = Typeface.createFromAsset(context.getAssets(), "font/Inter-Bold.ttf");
        tv.setTypeface(fromAsset);
    }
}
