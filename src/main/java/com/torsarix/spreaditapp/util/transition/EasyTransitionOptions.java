/*
 * Records where chosen views sit on screen in the launching activity so another activity can
 * animate from those spots. The caller creates it with the activity and views, then
 * captureViewAttrs reads each view's id, screen position and size into a list of ViewAttrs.
 * ViewAttrs is Parcelable, so the list can be put into an Intent and rebuilt in the activity that
 * is started. getViewAttrs stays null until captureViewAttrs has run with a non-null views array.
 */
package com.torsarix.spreaditapp.util.transition;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

public class EasyTransitionOptions {

    private View[] views; //跳转的控件
    private Activity activity; //发起跳转的activity
    /**
     * Stays null until captureViewAttrs runs; each call builds a new list that replaces the old
     * one.
     */
    private ArrayList<ViewAttrs> viewAttrs; //当前Actiity中的View属性

    /**
     * The varargs let callers pass any number of views, including none, which gives an empty list
     * after capture.
     */
    public static EasyTransitionOptions create(Activity act, View... v){
        return new EasyTransitionOptions(act, v);
    }

    /**
     * 构造器
     */
    public EasyTransitionOptions(Activity act, View[] v){
        this.activity=act;
        this.views=v;
    }

    public ArrayList<ViewAttrs> getViewAttrs(){
        return viewAttrs;
    }

    /**
     * 抓取控件位置及长宽属性
     */
    public void captureViewAttrs() {
        // With no views the list is left as it was, so it can still be null and the Intent extra
        // is then null.
        if (views == null) return;

        viewAttrs = new ArrayList<>();
        for (View view : views) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);  //获取控件的在屏幕的X,Y坐标
            // Width and height are layout sizes in pixels and are 0 if the view has not been laid
            // out yet.
            viewAttrs.add(new ViewAttrs(view.getId(), location[0], location[1], view.getWidth(), view.getHeight()));
        }
    }


    /**
     * 获取发起跳转的Activity
     */
    public Activity getActivity(){
        return this.activity;
    }




    /**
     * View的属性
     */
    public static class ViewAttrs implements Parcelable {

        /**
         * The receiving side finds its view by this id, so both layouts must use the same ids for
         * a view to animate.
         */
        public int viewId;
        public float screenX, screenY;
        public float width, height;

        public ViewAttrs(int viewId, float screenX, float screenY, float width, float height) {
            this.viewId = viewId;
            this.screenX = screenX;
            this.screenY = screenY;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel has no field names, so this write order must match the read order in the
            // Parcel constructor.
            dest.writeInt(this.viewId);
            dest.writeFloat(this.screenX);
            dest.writeFloat(this.screenY);
            dest.writeFloat(this.width);
            dest.writeFloat(this.height);
        }

        protected ViewAttrs(Parcel in) {
            this.viewId = in.readInt();
            this.screenX = in.readFloat();
            this.screenY = in.readFloat();
            this.width = in.readFloat();
            this.height = in.readFloat();
        }

        /**
         * The platform needs this static CREATOR to rebuild the list from an Intent with
         * getParcelableArrayListExtra.
         */
        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel source) {
                return new ViewAttrs(source);
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }

}
