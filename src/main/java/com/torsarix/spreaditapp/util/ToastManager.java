/*
 * Process-wide holder of one Toast that is made on first use and then reused, so each new message
 * replaces the text of the same toast instead of queuing another. getInstance creates the holder
 * lazily behind a double-checked lock.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private Toast toast;
    private static ToastManager instance;

    public static ToastManager getInstance(){
        if(instance == null){
            synchronized (ToastManager.class){
                if(instance  == null){
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    public void showToastById(Context context, int ressId) {
        // 只有Toast为null的情况下 才执行实例话
        if (toast == null) {
            // Built from the application context so the cached toast does not keep the caller's
            // context; the short duration is set only here.
            toast = Toast.makeText(context.getApplicationContext(), ressId,
                    Toast.LENGTH_SHORT);
        }else {
            // 复用已有的Toast
            toast.setText(ressId);
        }
        toast.show();
    }

    public void showToast(Context context, String text) {
        // 只有Toast为null的情况下 才执行实例话
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
        }else {
            // 复用已有的Toast
            toast.setText(text);
        }
        toast.show();
    }

}
