/*
 * Builds a cancelable confirm dialog from an inflated layout. It looks up optional cancel, confirm
 * and content text views by id and configures them through chainable setters that each return the
 * dialog. applyLayout runs once from the constructor with the default layout, and can be called
 * again to change layout, size, gravity and cancelability. Because it re-inflates and replaces the
 * view references, text and visibility changes must come after it. Button clicks dismiss the
 * dialog before notifying the matching listener, and a touch-down outside the window notifies the
 * outside-touch listener. show and dismiss do nothing while the owning activity is finishing.
 */
package com.torsarix.spreaditapp.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.util.DimenUtil;

/**
 * 自定义提示弹出框
 */

public class ConfirmDialog extends Dialog implements View.OnClickListener {

  /**
   * Default layout; replaced only when applyLayout gets a non-zero id, and then kept for later
   * calls that pass 0.
   */
  private int layoutId = R.layout.view_dialog_logout;
  private TextView cancelText;
  private TextView confirmText;
  private TextView contentText;
  private OnConfirmListener confirmListener;
  private OnCancelListener cancelListener;
  private OnOutsideTouchListener outsideTouchListener;

  public ConfirmDialog(@NonNull Context context) {
    this(context, R.style.dialog);
  }

  public ConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
    super(context, themeResId);
    initDialog();
  }

  private void initDialog() {
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    // Transparent window background so only the inflated layout's own shape shows.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    // Zeros select the default layout, a full-width wrap-content size and the theme's gravity.
    applyLayout(0, 0, 0, 0, true);
  }

  /**
   * @param layoutId    自定义布局id，为0时使用默认布局
   * @param width       布局宽的dp值
   * @param height      布局高的dp值
   * @param gravity     dialog在Window的位置
   * @param cancelable  是否可以点击空白部分取消dialog
   */
  public ConfirmDialog applyLayout(@LayoutRes int layoutId, int width, int height, int gravity, boolean cancelable) {
    if (layoutId != 0) {
      this.layoutId = layoutId;
    }
    Context context = getContext();
    // Inflates with no parent and lets setContentView attach it; the fields below are overwritten,
    // so setter calls made on the previous views are lost.
    View view = View.inflate(context, this.layoutId, null);
    setContentView(view);
    // Any of these ids may be absent from a custom layout; the field is then null and every setter
    // that uses it does nothing.
    cancelText = view.findViewById(R.id.tvCancel);
    confirmText = view.findViewById(R.id.tvConform);
    contentText = view.findViewById(R.id.tvContent);

    if (cancelText != null) {
      cancelText.setOnClickListener(this);
    }
    if (confirmText != null) {
      confirmText.setOnClickListener(this);
    }

    Window window = getWindow();
    if (window != null) {
      // Both sizes must be non-zero to apply a fixed dp size, e.g. 280 by 160 dp; if either is 0
      // the window fills the width and wraps its height.
      if (width != 0 && height != 0) {
        window.setLayout(DimenUtil.dp2px(context, width), DimenUtil.dp2px(context, height));
      } else {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      if (gravity != 0) {
        window.setGravity(gravity);
      }
    }

    // Overrides the cancelable true set in initDialog, for both back press and outside touch.
    setCancelable(cancelable);
    setCanceledOnTouchOutside(cancelable);

    return this;
  }


  /**
   * 设置内容文本
   */
  public ConfirmDialog setContentText(int contentId) {
    if (contentText != null) {
      contentText.setText(contentId);
    }
    return this;
  }

  public ConfirmDialog setContentText(String content){
    if (contentText != null) {
      contentText.setText(content);
    }
    return this;
  }

  /**
   * 内容摆放方式
   */
  public ConfirmDialog setContentGravity(int gravity) {
    if (contentText != null) {
      contentText.setGravity(gravity);
    }
    return this;
  }

  /**
   * 设置确认按钮文本信息
   */
  public ConfirmDialog setConfirmText(int conformId) {
    if (confirmText != null) {
      confirmText.setText(conformId);
    }

    return this;
  }

  public ConfirmDialog setConfirmText(String conform) {
    if (confirmText != null) {
      confirmText.setText(conform);
    }

    return this;
  }
  /**
   * 设置取消按钮
   */
  public ConfirmDialog setCancelText(int cancelId) {
    if (cancelText != null) {
      cancelText.setText(cancelId);
    }
    return this;
  }

  public ConfirmDialog setCancelText(String cancelText){
    if (this.cancelText != null){
      this.cancelText.setText(cancelText);
    }
    return this;
  }

  @Override
  public void dismiss() {
    Context context = getContext();
    // Only checks when the context itself is an Activity; any other context goes straight to
    // super.dismiss.
    if (context instanceof Activity){
      if (((Activity)context).isFinishing()){
        return;
      }
    }
    super.dismiss();
  }

  public ConfirmDialog hideCancelButton() {
    if (cancelText != null) {
      cancelText.setVisibility(View.GONE);
    }
    return this;
  }

  /**
   * 设置点击背景区域是否关闭弹框
   */
  public ConfirmDialog setOutsideCancelable(boolean outsideCancelable) {
    setCanceledOnTouchOutside(outsideCancelable);
    return this;
  }

  public ConfirmDialog setCancelListener(OnCancelListener cancelListener) {
    this.cancelListener = cancelListener;
    return this;
  }

  public ConfirmDialog setConfirmListener(OnConfirmListener confirmListener) {
    this.confirmListener = confirmListener;
    return this;
  }

  public ConfirmDialog setOutsideTouchListener(OnOutsideTouchListener listener) {
    this.outsideTouchListener = listener;
    return this;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      // Dismiss runs before the listener; if dismiss returns early for a finishing activity, the
      // listener is still called.
      case R.id.tvCancel:
        dismiss();
        if (cancelListener != null) {
          cancelListener.onCancel();
        }
        break;
      case R.id.tvConform:
        dismiss();
        if (confirmListener != null) {
          confirmListener.onConfirm();
        }
        break;
    }
  }



  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN counts, so one gesture notifies once. The listener is called whether or not
    // outside touches cancel, and before super, which may cancel the dialog.
    if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(getContext(), event)) {
      if (outsideTouchListener != null) {
        outsideTouchListener.onOutsideTouch();
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * 判断是否在外部触摸
   */
  private boolean isTouchOutside(Context context, MotionEvent event) {
    // Coordinates are relative to the dialog window, so outside means beyond the decor view's
    // bounds widened by the window touch slop; e.g. with slop 16 and decor width 1080, x 1100 is
    // outside while 1090 is not.
    int x = (int) event.getX();
    int y = (int) event.getY();
    int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
    View decor = this.getWindow().getDecorView();
    if (x < -slop || y < -slop
        || x > decor.getWidth() + slop
        || y > decor.getHeight() + slop) {
      return true;
    }
    return false;
  }


  @Override
  public void show() {
    // Unwraps the context so a themed wrapper around an Activity is still found; with no Activity
    // in the chain the dialog is shown as usual.
    Activity activity = findActivity(getContext());
    if (activity != null){
      if (activity.isFinishing()){
        return;
      }
    }
    super.show();
  }

  private static Activity findActivity(Context context) {
    // Walks base contexts until an Activity appears or the chain leaves ContextWrapper, returning
    // null in that case.
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  public interface OnCancelListener {
    void onCancel();
  }

  public interface OnConfirmListener {
    void onConfirm();
  }

  public interface OnOutsideTouchListener {
    void onOutsideTouch();
  }
}
