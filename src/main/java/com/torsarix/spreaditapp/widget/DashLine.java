/*
 * Draws a row or column of evenly spaced dots or short line segments inside the view's padding,
 * centred along its length. The constructor reads colour, orientation and gap from XML attributes,
 * plus either a dot radius or a segment length and stroke width, into fields and a shared Paint.
 * onDraw derives how many pieces fit and where the first starts, then steps along the axis.
 * onMeasure keeps exact sizes and otherwise falls back to defWidth pixels.
 */
package com.torsarix.spreaditapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.torsarix.spreaditapp.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 *  自定义虚线
 */
public class DashLine extends View {
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  @IntDef({HORIZONTAL, VERTICAL})
  @Retention(RetentionPolicy.SOURCE)
  public @interface OrientationMode{}

  public static final int DOT = 0;
  public static final int lINE = 1;
  @IntDef({DOT, lINE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface STYLE{}

  private Paint mPaint;
  private int mOrientation = HORIZONTAL;//横向还是纵向
  private int mStyle = DOT;//圆点还是实线,默认是圆点
  private int radius = 0;
  private int lineWidth = 0;
  private int dashWidth = 0;
  /**
   * Fallback in raw pixels for gap, radius, segment length, stroke and measured size when
   * attributes or exact specs are missing.
   */
  private int defWidth = 8;


  public DashLine(Context context) {
    this(context,null);
  }

  public DashLine(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DashLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
    int color = array.getColor(R.styleable.DashLine_dash_color,Color.BLACK);
    mOrientation = array.getInt(R.styleable.DashLine_dash_orientation,HORIZONTAL);

    dashWidth = array.getDimensionPixelSize(R.styleable.DashLine_dash_dash_between,defWidth);
    mStyle = array.getInt(R.styleable.DashLine_dash_style,DOT);
    int strokeWidth = defWidth;
    // Dot style reads only the radius, while line style reads the segment length and a stroke
    // width, so the other pair keeps its field default of 0.
    if (mStyle == 0){
      radius = array.getDimensionPixelSize(R.styleable.DashLine_dash_radius,defWidth);
    }else {
      lineWidth = array.getDimensionPixelSize(R.styleable.DashLine_dash_line_width,defWidth);
      strokeWidth = array.getDimensionPixelSize(R.styleable.DashLine_dash_line_between,defWidth);
    }
    array.recycle();//把array 当垃圾一样 收回（别忘了）
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(color);
    mPaint.setStyle(Paint.Style.FILL);

    // Stroke width only matters for drawLine; dots are filled circles sized by radius.
    if (mStyle == 1){
      mPaint.setStrokeWidth(strokeWidth);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int leftNoPad = getPaddingLeft();
    int rightNoPad = getPaddingRight();
    int width = getWidth() - leftNoPad - rightNoPad;
    int topNoPad = getPaddingTop();
    int bottomNoPad = getPaddingBottom();
    int height = getHeight() - topNoPad - bottomNoPad;
    // A radius of 0 is replaced by half the smaller padded side and stored, so later draws reuse
    // it even after a resize.
    if (radius == 0){
      radius = Math.min(width/2,height/2);
    }
    int count = 0;
    int startLeft = leftNoPad;
    int startTop = topNoPad;
    if (mOrientation == 1){
      if (mStyle == 0){
        // Count is the most pieces that fit when the last needs no trailing gap: (length + gap) /
        // (gap + piece).
        count = (height + dashWidth)/(dashWidth + 2*radius);
        startLeft = leftNoPad + radius;
        startTop = topNoPad + radius;
        startTop = (height - (count* 2 * radius + (count - 1)*dashWidth)) / 2 + startTop;
      }else {
        count = (height + dashWidth)/(dashWidth + lineWidth);
        startTop = (height - (count * lineWidth + (count - 1)*dashWidth)) / 2 + startTop;
      }
    }else {
      if (mStyle == 0){
        // e.g. width 100, radius 4, gap 8: count = 108 / 16 = 6. The dots span 6*8 + 5*8 = 88, so
        // the first centre sits 6 + 4 = 10 px past the left padding.
        count = (width + dashWidth)/(dashWidth + 2*radius);
        startLeft = (width - (count* 2 * radius + (count - 1)*dashWidth)) / 2 + startLeft + radius;
        startTop = topNoPad + radius;
      }else {
        count = (width + dashWidth)/(dashWidth + lineWidth);
        // The offset centres the segments; x is where the first segment starts, and each segment
        // then runs lineWidth to the right.
        startLeft = (width - (count * lineWidth + (count - 1)*dashWidth)) / 2 + startLeft;
      }
    }

    if (mStyle == 0){
      int x = startLeft;
      int y = startTop;
      for (int i = 0;i < count;i ++){
        // The first circle is drawn at the start centre; each later one moves by one diameter plus
        // one gap along the chosen axis.
        if (i > 0){
          if (mOrientation == VERTICAL){
            y += 2 * radius +dashWidth;
          }else {
            x += 2 * radius + dashWidth;
          }
        }
        canvas.drawCircle(x,y,radius,mPaint);
      }
    }else {
      int x = startLeft;
      int y = startTop;
      for (int i = 0;i < count;i ++){
        int endX = x;
        if (mOrientation == HORIZONTAL){
          endX += lineWidth;
        }
        int endY = y;
        if (mOrientation == VERTICAL){
          endY += lineWidth;
        }
        canvas.drawLine(x,y,endX,endY,mPaint);
        // The next segment starts at this one's end plus one gap.
        x = endX;
        y = endY;
        if (mOrientation == HORIZONTAL){
          x += dashWidth;
        }
        if (mOrientation == VERTICAL){
          y += dashWidth;
        }
      }
    }

  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    switch (widthMode){
      case MeasureSpec.UNSPECIFIED:
        // wrap_content (AT_MOST) and UNSPECIFIED both give defWidth pixels, so the view needs an
        // exact size to show more than a short piece.
        width = defWidth;
        break;
      case MeasureSpec.EXACTLY:
        break;
      case MeasureSpec.AT_MOST:
        width = defWidth;
        break;
      default:
        width = 0;
    }
    switch (heightMode){
      case MeasureSpec.UNSPECIFIED:
        height = defWidth;
        break;
      case MeasureSpec.EXACTLY:
        break;
      case MeasureSpec.AT_MOST:
        height = defWidth;
        break;
      default:
        height = 0;
    }
    setMeasuredDimension(width,height);
  }

  /**
   * Orientation can change the needed size, so layout is requested rather than only a redraw.
   */
  public void setOrientation(@OrientationMode int orientation){
    if (mOrientation != orientation){
      mOrientation = orientation;
      requestLayout();
    }
  }

  /**
   * Only redraws; the stroke width set for line style in the constructor is not recomputed here.
   */
  public void setStyle(@STYLE int style){
    if (mStyle != style){
      mStyle = style;
      invalidate();
    }
  }

}
