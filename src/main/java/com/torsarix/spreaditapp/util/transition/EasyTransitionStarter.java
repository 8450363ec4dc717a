/*
 * Runs shared-view transitions between two activities without system window animations. The launch
 * methods capture the views' screen rectangles, put them in the Intent under EXTRA_VIEW_ATTRS,
 * start the activity and turn off the system animation. In the started activity,
 * enterTransitionFull and its wrappers read the same extra and place each matching view over the
 * old rectangle, then animate it back to its own layout. enterTransitionTimed and its wrappers,
 * enterTransition among them, animate the views back to the captured rectangles and finish the
 * activity once the duration has passed.
 */
package com.torsarix.spreaditapp.util.transition;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class EasyTransitionStarter {

    public static final String EXTRA_VIEW_ATTRS = "easy_transition_options";
    /**
     * In milliseconds, because it goes to both ViewPropertyAnimator.setDuration and postDelayed.
     */
    public static final long DEFAULT_DURATION = 1000; //默认动画时长

    /**
     * 使用动画的方式希跳转activity
     * @param intent 跳转的意图
     * @param options 跳转参数
     */
    public static void startTransitionActivity(Intent intent, EasyTransitionOptions options){
             // Capture must come before the extra is added, because getViewAttrs is only filled
             // once this has run.
             options.captureViewAttrs(); //抓取属性
             intent.putParcelableArrayListExtra(EXTRA_VIEW_ATTRS, options.getViewAttrs());
             Activity act = options.getActivity();
             act.startActivity(intent);
        // Called right after startActivity so the switch has no system window animation and only
        // the view animation shows.
        act.overridePendingTransition(0,0);
    }

    /**
     *
     * 以默认时长执行退场动画并关闭activity
     * @param activity 目标跳转的activity
     */
    public static void enterTransition(Activity activity){
        // Goes through enterTransitionTimed, so the views shrink back to the captured rectangles
        // over 1000 ms and the activity then finishes.
        enterTransitionTimed(activity, DEFAULT_DURATION, null);
    }

    /**
     * 使用动画的方式希跳转activity
     * @param intent 跳转的意图
     * @param options 跳转参数
     */
    public static void startTransitionActivityForResult(Intent intent, int requestCode, EasyTransitionOptions options){
        options.captureViewAttrs(); //抓取属性
        intent.putParcelableArrayListExtra(EXTRA_VIEW_ATTRS, options.getViewAttrs());
        Activity act = options.getActivity();
        // The requestCode is handed to startActivityForResult unchanged, and the result comes back
        // to the launching activity in the usual way.
        act.startActivityForResult(intent, requestCode);
        act.overridePendingTransition(0,0);
    }

    /**
     *
     * 执行入场动画
     * @param activity 目标跳转的activity
     */
    public static void enterTransitionFull(final Activity activity,long duration, TimeInterpolator interpolator, Animator.AnimatorListener listener){

            // The list comes from this activity's own launch Intent, and it is null if the
            // activity was not started through this class.
            EasyTransitionStarter.animateViewsIn(activity,
                    activity.getIntent().getParcelableArrayListExtra(EasyTransitionStarter.EXTRA_VIEW_ATTRS), duration, interpolator, listener);

    }

    /**
     * 目标activty
     * @param activity 目标跳转的activity
     * @param duration 动画时长
     */
    public static void enterTransitionTimedWithListener(Activity activity,
                                             long duration, Animator.AnimatorListener listener){
        enterTransitionFull(activity, duration, null, listener);
    }


    /**
     * 目标activty
     * @param activity 目标跳转的activity
     * @param interpolator 动画效果
     */
    public static void enterTransitionWithInterpolator(Activity activity,
                                                        TimeInterpolator interpolator, Animator.AnimatorListener listener){
        enterTransitionFull(activity, DEFAULT_DURATION, interpolator, listener);
    }

    /**
     *
     * 以默认的动画
     * @param activity 目标跳转的activity
     */
    public static void enterTransitionWithListener(Activity activity, Animator.AnimatorListener listener){
        enterTransitionFull(activity, DEFAULT_DURATION, null, listener);
    }

    /**
     * 运行入场的动画
     */
    public static void runDefaultEnterTransition(final Activity activity){
           // Uses 1000 ms, no interpolator and no listener.
           enterTransitionFull(activity, DEFAULT_DURATION, null, null);
    }


    /**
     * 执行View的动画
     * @param activity  目标的activity
     * @param attrs  View的属性
     * @param enterDuration   动画时长
     * @param listener     监听事件
     */
    private static void animateViewsIn(final Activity activity, ArrayList<EasyTransitionOptions.ViewAttrs> attrs, final long enterDuration, final TimeInterpolator interpolator, Animator.AnimatorListener listener){
        // With no data nothing is animated and the listener is never called.
        if (attrs == null || attrs.size() == 0) {
            return;
        }

        for (final EasyTransitionOptions.ViewAttrs attr : attrs) {
            // Views are matched by id in the current layout, and ids that are missing here are
            // skipped.
            final View view = activity.findViewById(attr.viewId);
            if (view == null) {
                continue;
            }
            //当View树的修改等于准备绘图时，调用此方法已完成相关属性的设置
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed first so that this setup runs only on the first
                    // frame after layout.
                    view.getViewTreeObserver().removeOnPreDrawListener(this); //移除监听，只执行一次
                    int[] location = new int[2]; //自身屏幕坐标
                    view.getLocationOnScreen(location);//获取控件的在屏幕的X,Y放到int数组
                    // A top-left pivot keeps the scaled view's corner at its own location, and
                    // that corner is the point getLocationOnScreen reports.
                    view.setPivotX(0f);  //设置x方向上的基准点
                    view.setPivotY(0f);  //设置y方向上的基准点

                    //下面两个值做的是 自身的大小 :新view宽度的比例
                    view.setScaleX(attr.width / view.getWidth()); //设置x方向上的缩放值
                    // For example, a captured 100x100 view at (20,300) and a 400x400 view here at
                    // (0,100) give a scale of 0.25 and a translation of (20,200), so the view
                    // first appears at the old spot and size.
                    view.setScaleY(attr.height / view.getHeight());//y方向上
                    view.setTranslationX(attr.screenX - location[0]);//设置x偏移(终点-起点)的长度
                    // The animator then moves the scale back to 1 and the translation back to 0;
                    // the same listener is attached to the animation of every view.
                    view.setTranslationY(attr.screenY - location[1]);//设置y偏移量

                    //执行动画的集合
                    view.animate()
                            .scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                            .setDuration(enterDuration)
                            .setInterpolator(interpolator)
                            .setListener(listener);

                    // Returning true lets this frame draw with the start values already set, so
                    // the view's final position is never shown first.
                    return true;
                }
            });
        }
    }



    /**
     * 执行退场动画，持续时间为duration，结束后关闭activity
     * @param activity 需要关闭的activity
     * @param duration  持续时间
     * @param interpolator 动画效果
     *
     */
    public static void enterTransitionTimed(final Activity activity, final long duration, TimeInterpolator interpolator) {

            animateViewsOutAndFinish(activity,
                    activity.getIntent().getParcelableArrayListExtra(EXTRA_VIEW_ATTRS), duration, interpolator);
    }


    /**
     * 以默认持续时间执行退场动画
     */
    public static void enterTransitionDefaultDuration(Activity activity, TimeInterpolator interpolator){
            enterTransitionTimed(activity, DEFAULT_DURATION, interpolator);
    }


    /**
     * 指定退场动画的时长
     */
    public static void enterTransitionWithDuration(Activity activity, long duration){
        enterTransitionTimed(activity, duration, null);
    }




    /**
     * 执行View的退场动画并延迟关闭activity
     */
    private static void animateViewsOutAndFinish(final Activity activity, ArrayList<EasyTransitionOptions.ViewAttrs> attrs, long duration, TimeInterpolator interpolator) {
        // With no data the views are not moved and the activity is not finished here.
        if (attrs == null || attrs.size() == 0) {
            return;
        }

        //循环获取view
        for (EasyTransitionOptions.ViewAttrs attr : attrs) {
            View view = activity.findViewById(attr.viewId);
            if (view == null) {
                continue;
            }
            int[] location = new int[2];
            // The current screen position is the base for the translation, so the view's corner
            // ends at the captured screen point.
            view.getLocationOnScreen(location);  //获取控件的在屏幕的X,Y坐标存入int数组中
            view.setPivotX(0f);
            view.setPivotY(0f);   //设置支点，基准点为0
            // This mirrors the enter animation: the view goes from its own layout to the captured
            // rectangle, using the same top-left pivot.
            view.animate()
                    .scaleX(attr.width / view.getWidth())
                    .scaleY(attr.height / view.getHeight())
                    .translationX(attr.screenX - location[0])
                    .translationY(attr.screenY - location[1])
                    .setInterpolator(interpolator)
                    .setDuration(duration);
        }

        //延迟结束当前activity
        activity.getWindow().getDecorView()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                        // This runs after finish so closing the activity also has no system window
                        // animation.
                        activity.overridePendingTransition(0, 0);//关闭系统过渡动画
                    }
                }, duration);
    }




}
