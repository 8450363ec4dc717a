/*
 * Shows or hides the soft keyboard through InputMethodManager. It also tests whether a touch falls
 * outside an EditText's window bounds, so callers can dismiss the keyboard on taps elsewhere.
 */
package com.torsarix.spreaditapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * 隐藏键盘
     * @param mContext
     * @param v
     */
    public static void hideKeyboard(Context mContext, View v) {
        ((InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 显示键盘
     *
     * @param mContext
     * @param v
     */
    public static void showKeyboard(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); // show软键盘
    }

    public static void hideKeyboardOnTouchOutside(MotionEvent ev, View view, Activity activity) {
        try {
            // Only an EditText can trigger hiding; null or any other view returns at once.
            if (view == null || !(view instanceof EditText))
                return;

            //取得EditText在視窗中的範圍
            int[] leftTop = { 0, 0 };
            view.getLocationInWindow(leftTop);
            // Bounds are in window coordinates: a view at (100, 200) sized 300×50 spans x 100–400
            // and y 200–250.
            int left = leftTop[0], top = leftTop[1], right = left + view.getWidth(), buttom = top + view.getHeight();

            if (ev.getRawX() < left || ev.getRawX() > right || ev.getY() < top || ev.getRawY() > buttom) {
                IBinder token = view.getWindowToken();
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED, as
                // showKeyboard does.
                inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller never sees it.
            e.printStackTrace();
        }
    }

    public static boolean isTouchOutside(View view, MotionEvent motionEvent) {
        if (view == null || !(view instanceof EditText))
            return false;

        int[] leftTop = { 0, 0 };
        view.getLocationInWindow(leftTop);
        int left = leftTop[0], top = leftTop[1], bottom = top + view.getHeight(), right = left + view.getWidth();

        // The comparisons are strict, so a touch exactly on an edge counts as outside; null or
        // non-EditText views report false.
        return !((motionEvent.getX() > left) && (motionEvent.getX() < right)
                && (motionEvent.getY() > top) && (motionEvent.getY() < bottom));
    }
}
