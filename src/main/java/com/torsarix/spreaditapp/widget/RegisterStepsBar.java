/*
 * Horizontal row of numbered step circles, built by inflating one item layout per step. The
 * constructor reads step count, a 1-based current step, sizes and background drawables from XML,
 * and init rebuilds all children from those fields. setup changes count and current step at
 * runtime and rebuilds the same way. Steps before the current one get the passed background, the
 * current one is larger with its own background, and later ones use the normal background.
 */
package com.torsarix.spreaditapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsarix.spreaditapp.R;

/**
 * 注册过程步骤控件
 */
public class RegisterStepsBar extends LinearLayout {

  private int mSpaceBetween = 35;//不同状态之间的间距
  private int mNormalWidth = 14;//普通状态下的宽度
  private int mCurrentWidth = 18;//当前状态下的宽度
  private int mNormalBackground; //未到达的步骤
  private int mPassedBackground; //已通过的步骤
  private int mCurrentBackground; //当前的步骤
  private int mCurrentStep = 0; //当前位置
  private int mStepCount = 0; //总步数

  public RegisterStepsBar(@NonNull Context context) {
    this(context, null);
  }

  public RegisterStepsBar(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RegisterStepsBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setOrientation(HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegisterStepsBar);

    mStepCount = array.getInt(R.styleable.RegisterStepsBar_total_step_count, 0);
    // Converts the 1-based attribute to a 0-based index; the default 1 marks the first step as
    // current, and 0 gives -1, so every step is drawn as not yet reached.
    mCurrentStep = array.getInt(R.styleable.RegisterStepsBar_current_step, 1) - 1;
    mCurrentWidth = array.getDimensionPixelSize(R.styleable.RegisterStepsBar_current_width, dp2px(mCurrentWidth));
    mNormalWidth = array.getDimensionPixelSize(R.styleable.RegisterStepsBar_normal_width, dp2px(mNormalWidth));
    mSpaceBetween = array.getDimensionPixelSize(R.styleable.RegisterStepsBar_space_between, dp2px(mSpaceBetween));
    mNormalBackground = array.getResourceId(R.styleable.RegisterStepsBar_normal_color, R.drawable.shape_circle_gray);
    mPassedBackground = array.getResourceId(R.styleable.RegisterStepsBar_passed_color, R.drawable.shape_circle_white);
    mCurrentBackground = array.getResourceId(R.styleable.RegisterStepsBar_current_color, R.drawable.shape_circle_step);
    array.recycle();

    init();
  }

  /**
   * Converts dp to pixels with the display density and truncates, e.g. 14 dp at density 3 gives 42
   * px.
   */
  private int dp2px(float dpValue) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
  }

  private void init() {
    // A count of 0 or less leaves any existing children untouched.
    if (mStepCount <= 0) {

      return;
    }

    if (getChildCount() > 0) {
      removeAllViews();
    }

    for (int i = 0; i < mStepCount; i++) {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_current_step, null);
      TextView tv = view.findViewById(R.id.tvCurrentStep);
      tv.setText(i + 1 + "");
      int background = mNormalBackground;
      int width = mNormalWidth;
      // e.g. count 4, current index 1: step 1 is passed, step 2 is current and larger, and steps 3
      // and 4 are normal; only the current step keeps the layout's own text colour.
      if (i < mCurrentStep) {
        background = mPassedBackground;
        tv.setTextColor(0xFF3C3C3C);
      } else if (i == mCurrentStep) {
        background = mCurrentBackground;
        width = mCurrentWidth;
      } else {
        tv.setTextColor(0xFF3C3C3C);
      }
      // Each step is a square of its width; the left margin spaces every step after the first.
      LayoutParams lp = new LayoutParams(width, width);
      if (i > 0) {
        lp.leftMargin = mSpaceBetween;
      }
      view.setLayoutParams(lp);
      addView(view);
      View target = view;
      // The background goes on the first child when the item root is a group, otherwise on the
      // root itself.
      if (target instanceof ViewGroup) {
        target = ((ViewGroup) target).getChildAt(0);
      }
      target.setBackgroundResource(background);
    }
  }

  public void setup(int stepCount, int currentStep) {
    this.mStepCount = stepCount;
    // A current step of 0 or less keeps the previous one, so only the count changes.
    if (currentStep > 0) {
      this.mCurrentStep = currentStep - 1;
    }
    init();
  }
}
