/*
 * Shows simple prompts: two full-screen PopupWindow variants built from the popup_tips layout,
 * plus two AlertDialogs. A single shared instance keeps the Context from the last getInstance
 * call. The popupWindow field keeps the latest popup so the OK handler and dismissPopup can close
 * it. Both popups are placed at the status-bar height and, with no parent view, attach to the
 * hosting Activity's decor view.
 */
package com.torsarix.spreaditapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsarix.spreaditapp.R;

import java.lang.reflect.Field;

public class TipsDialog {

    /**
     * Only the latest popup is kept; showing a new one replaces the reference, so an earlier popup
     * still on screen can no longer be closed through dismissPopup.
     */
    private PopupWindow popupWindow;


    /**
     * Public, so callers may also build instances apart from the shared one from getInstance.
     */
    public TipsDialog(Context context) {
        this.context = context;
    }

    private Context context;
    /**
     * The singleton is shared; each getInstance call replaces its Context with the one given.
     */
    private static TipsDialog instance;

    /**
     * Hides the cancel button, so OK is the only control; OK dismisses the popup first and then
     * calls onPositive with a null dialog and 0. A null parent requires the Context to be an
     * Activity, since it is cast to reach the decor view.
     */
    public void showPopupTips(String message, View parent, final DialogListener listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.popup_tips, null);
        // Full-screen and focusable, so the popup covers the screen and takes touches until
        // dismissed; the popup_bg color becomes its background.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));

        setLayoutInScreen(popupWindow);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setVisibility(View.GONE);

        tv_tips.setText(message);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (listener != null) {
                    listener.onPositive(null, 0);
                }
            }
        });
        if(parent == null) {
            // With no parent, the popup is anchored to the Activity's decor view.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, AppAccessor.getApplication().getStatusBarHeight());
        }else {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, AppAccessor.getApplication().getStatusBarHeight());
        }

    }

    /**
     * Lazily creates the shared instance with double-checked locking on the class.
     */
    public static TipsDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (TipsDialog.class) {
                if (instance == null) {
                    instance = new TipsDialog(context);
                }
            }
        }
        instance.context = context;
        return instance;
    }

    /**
     * Builds from the stored Context. With a listener, each button's callback receives the dialog
     * and button id; without one, either button only dismisses.
     */
    public void showConfirmDialog(String tips, final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(null).setTitle(null).setMessage(tips);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositive(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegative(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the Context argument rather than the stored one. Back presses and outside touches are
     * ignored, so only the ok button closes it.
     */
    public void showAlertDialog(String tips, Context context, final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(null).setTitle(null).setMessage(tips);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositive(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same popup as showPopupTips but with the cancel button shown; cancel only dismisses and
     * never calls onNegative.
     */
    public void showPopupWithCancel(String message, View parent, final DialogListener listener) {

        View view = LayoutInflater.from(context).inflate(R.layout.popup_tips, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_bg)));

        setLayoutInScreen(popupWindow);


        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_tips.setText(message);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (listener != null) {
                    listener.onPositive(null, 0);
                }

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        if(parent == null) {
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, AppAccessor.getApplication().getStatusBarHeight());
        }else {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, AppAccessor.getApplication().getStatusBarHeight());
        }
    }
    /**
     * Does nothing when no popup was shown or the latest one is already closed.
     */
    public void dismissPopup() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }
    /**
     * On API 21 and above, sets PopupWindow's private mLayoutInScreen field to true by reflection.
     * If the field is missing or can't be written, the stack trace is printed and the popup keeps
     * its default setting.
     */
    private void setLayoutInScreen(PopupWindow popup) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field fmLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                fmLayoutInScreen.setAccessible(true);
                fmLayoutInScreen.set(popup, true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The popup OK buttons call onPositive with a null dialog and 0; onNegative is called only by
     * showConfirmDialog's cancel button.
     */
    public interface DialogListener {
        public void onPositive(DialogInterface dialog, int which);

        public void onNegative(DialogInterface dialog, int which);
    }
}
