// Stand-in for Android-PickerView 3.x (not served): a dialog holding the caller's custom layout
// (inflated and handed to its CustomListener) above the picking widget.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;

public class BasePickerView {
    protected final LinearLayout content;
    private final Dialog dialog;

    protected BasePickerView(Context context, int layoutRes, CustomListener customListener, int bgColor, View picker) {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(bgColor);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(custom);
            customListener.customLayout(custom);
        }
        content.addView(picker);
        dialog = new Dialog(context);
        dialog.setContentView(content);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
