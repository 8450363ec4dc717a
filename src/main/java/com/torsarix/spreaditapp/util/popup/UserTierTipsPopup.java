/*
 * Builds and fills one reusable full-screen PopupWindow for confirm/cancel prompts, tier tips and
 * web pages, and reports button taps through PopupActionListener. Each show method stores the
 * context and listener and creates the window on first use by inflating a layout and caching its
 * child views in fields. It then writes the title, text and button labels into those views and
 * returns the window for the caller to display. The layout is fixed by whichever show method first
 * creates the window; later show calls reuse it and change only text and visibility. setContent
 * and setBackButton adjust the cached views of that same window.
 */
package com.torsarix.spreaditapp.util.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.util.TextViewUtils;

public class UserTierTipsPopup implements View.OnClickListener {

    /**
     * 操作监听
     */
    public interface PopupActionListener {
        /**
         * Called after the window is dismissed by a tap on any wired button other than the one
         * with id tvCancel.
         */
        void onConfirm();

        /**
         * Called after the window is dismissed by a tap on the view with id tvCancel.
         */
        void onCancel();
    }

    private Context context;//上下文
    private PopupWindow popupWindow;//弹窗
    /**
     * Replaced on every show call, so only the most recent caller's listener hears taps.
     */
    private PopupActionListener listener;//操作监听
    private TextView  titleView;//标题
    private TextView  contentView;//内容
    private TextView  cancelButton;//取消按钮
    private TextView  confirmButton;//确定按钮
    /**
     * The view with id tvOK1, a lone confirm button used instead of the cancel/confirm pair when
     * cancelto is 0; null when the layout lacks that id.
     */
    private TextView  secondConfirmButton;//确定按钮
    /**
     * The view with id ll, holding the cancel/confirm pair; it is hidden when tvOK1 takes over.
     */
    private LinearLayout contentLayout;//按钮布局
    private ImageView backButton;//返回按钮
    /**
     * Set only by initLayoutPopup, and null for layouts without a webView id, in which case
     * showWebPopup loads nothing.
     */
    private WebView webView;
    /**
     * 按键点击回调方法
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The window is dismissed before the listener runs, whichever wired button was tapped.
        popupWindow.dismiss();
        if (view.getId() == R.id.tvCancel){
            if (null != listener){
                listener.onCancel();
            }
        }else {
            if (null != listener){
                listener.onConfirm();
            }
        }
    }

    /**
     * 创建一个弹窗，并设置弹窗点击外部可关闭
     *
     * @param contentView 弹窗内容布局
     * @return PopupWindow
     */
    public PopupWindow createPopupWindow(View contentView, boolean clippingEnabled) {
        TextView tv = (TextView) contentView.findViewById(R.id.tv);
        // Builds a separate window from the given view without touching the cached fields, so the
        // show methods, setContent and setBackButton never affect it.
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        configurePopup(popupWindow, clippingEnabled);
        return popupWindow;
    }

    /**
     * 显示标准弹窗
     *
     */
    public PopupWindow showStandardPopup(Context context, @StringRes int title, @StringRes int content, @StringRes int cancelto, @StringRes int confirmto, boolean clippingEnabled, PopupActionListener listener){
        // The context must be stored before initRegisterPopup, which inflates the layout with it.
        this.context = context;
        this.listener = listener;
        // 创建弹框，避免重复创建
        if (popupWindow == null) {
            initRegisterPopup();
            configurePopup(popupWindow, clippingEnabled);
        }

        titleView.setText(title);
        TextViewUtils.setTextOrEmpty(contentView, context.getString(content));
        // 默认显示取消跟确定按钮；如需取消按钮不显示，传入对应的int值为0
        if(cancelto == 0){
            // A cancelto of 0 means a single button: layouts with tvOK1 hide the ll pair and show
            // tvOK1, and other layouts just hide tvCancel. Nothing here makes these views visible
            // again, so on the same window a later call with a non-zero cancelto keeps them
            // hidden.
            if(null != secondConfirmButton){
                contentLayout.setVisibility(View.GONE);
                secondConfirmButton.setVisibility(View.VISIBLE);
            }else {
                cancelButton.setVisibility(View.GONE);
            }
        }else {
            if (null != cancelButton)
                cancelButton.setText(cancelto);
        }
        // The same confirm label goes to both tvOK and tvOK1, so whichever one is visible reads
        // correctly.
        if (null != confirmButton)
            confirmButton.setText(confirmto);
        if (null != secondConfirmButton)
            secondConfirmButton.setText(confirmto);
        return popupWindow;
    }


    /**
     * 显示标准弹窗
     *
     */
    public PopupWindow showMessagePopup(Context context, @StringRes int title, String content, @StringRes int cancelto, @StringRes int confirmto, boolean clippingEnabled, PopupActionListener listener){
        // Works as showStandardPopup does, except that the body is a ready string rather than a
        // string resource id.
        this.context = context;
        this.listener = listener;
        // 创建弹框，避免重复创建
        if (popupWindow == null) {
            initRegisterPopup();
            configurePopup(popupWindow, clippingEnabled);
        }

        titleView.setText(title);
        TextViewUtils.setTextOrEmpty(contentView, content);
        // 默认显示取消跟确定按钮；如需取消按钮不显示，传入对应的int值为0
        if(cancelto == 0){
            if(null != secondConfirmButton){
                contentLayout.setVisibility(View.GONE);
                secondConfirmButton.setVisibility(View.VISIBLE);
            }else {
                cancelButton.setVisibility(View.GONE);
            }
        }else {
            if (null != cancelButton)
                cancelButton.setText(cancelto);
        }
        if (null != confirmButton)
            confirmButton.setText(confirmto);
        if (null != secondConfirmButton)
            secondConfirmButton.setText(confirmto);
        return popupWindow;
    }
    /**
     * 显示软等级弹窗
     *
     */
    public PopupWindow showTierTipsPopup(Context context, @StringRes int title, Object  tipscontent,  @StringRes int actionto, boolean clippingEnabled, PopupActionListener listener){
        this.context = context;
        this.listener = listener;
        // 创建弹框，避免重复创建
        if (popupWindow == null) {
            // Tier tips use popup_user_tier_tips, and only tvOK is wired to onClick there.
            initLayoutPopup(R.layout.popup_user_tier_tips);
            configurePopup(popupWindow, clippingEnabled);

            // On Lollipop and later, a true clippingEnabled turns window clipping off, letting the
            // window extend past the screen edges; this runs only when the window is first
            // created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (clippingEnabled)
                    popupWindow.setClippingEnabled(false);
            }
        }

        titleView.setText(title);
        // Content may be a string resource id given as an Integer or a String; any other type,
        // including null, leaves the previous content in place.
        if(tipscontent instanceof Integer) {
            TextViewUtils.setTextOrEmpty(contentView, context.getString((Integer) tipscontent));
        }else if (tipscontent instanceof  String){
            TextViewUtils.setTextOrEmpty(contentView, String.valueOf(tipscontent));
        }


        if (null != confirmButton)
            confirmButton.setText(actionto);

        return popupWindow;
    }

    /**
     * 显示软等级弹窗
     *
     */
    public PopupWindow showWebPopup(Context context, @StringRes int title, String url,  boolean clippingEnabled, PopupActionListener listener){
        this.context = context;
        this.listener = listener;
        // 创建弹框，避免重复创建
        if (popupWindow == null) {
            initLayoutPopup(R.layout.popup_user_tier_tips_webview);
            configurePopup(popupWindow, clippingEnabled);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (clippingEnabled)
                    popupWindow.setClippingEnabled(false);
            }
        }


        // In the web layout the title resource labels the confirm button; the title view is not
        // set.
        if (null != confirmButton)
            confirmButton.setText(title);

        if(null != webView){
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(url);

            // 页面加载完成后显示按钮
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return popupWindow;
    }

    /**
     * 根据原PopupWindow 调整内容
     * @param content 弹窗内容
     */
    public PopupWindow setContent(String content) {
        // Before any show call the cached views are null, so nothing changes and null is returned;
        // the same holds for setBackButton.
        if(null != contentView){
            contentView.setText(content);
        }
        return popupWindow;
    }
    /**
     * 设置返回按钮
     * @param backgroundRes 按钮图片，为0时不修改
     * @param visible 是否显示
     * @param listener 点击监听
     */
    public PopupWindow setBackButton(@DrawableRes int backgroundRes, boolean visible, View.OnClickListener listener) {
        if(null != backButton){
            if (backgroundRes != 0) backButton.setImageResource(backgroundRes);
            if(visible) backButton.setVisibility(View.VISIBLE);
            else backButton.setVisibility(View.GONE);
            // A null listener keeps any click listener set earlier.
            if(null != listener) {
                backButton.setOnClickListener(listener);
            }
        }
        return popupWindow;
    }

    /**
     * 初始化提示弹窗
     */
    private void initRegisterPopup(){
        // Builds the window for the standard and message prompts from
        // popup_contentview_register_success, caches its views and routes clicks on tvCancel, tvOK
        // and tvOK1 to onClick. An id missing from the layout leaves its field null, which is why
        // the callers check for null.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = View.inflate(context, R.layout.popup_contentview_register_success, null);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);//点弹窗外，弹窗消失
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll);
        titleView = (TextView) contentView.findViewById(R.id.tvPopupTitle);
        this.contentView = (TextView) contentView.findViewById(R.id.tvPopupContent);
        cancelButton = (TextView) contentView.findViewById(R.id.tvCancel);
        confirmButton = (TextView) contentView.findViewById(R.id.tvOK);
        secondConfirmButton = (TextView) contentView.findViewById(R.id.tvOK1);
        if (null != cancelButton)
        cancelButton.setOnClickListener(this);
        if (null != confirmButton)
        confirmButton.setOnClickListener(this);
        if (null != secondConfirmButton)
            secondConfirmButton.setOnClickListener(this);
        backButton = (ImageView) contentView.findViewById(R.id.pop_back);
    }


    /**
     * 初始化提示弹窗
     */
    private void initLayoutPopup(@LayoutRes int layoutRes){
        // Works as initRegisterPopup does but for any layout: only tvOK is wired to onClick, and
        // tvCancel and tvOK1 are not looked up, so those fields stay unset.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = View.inflate(context, layoutRes,  null);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);//点弹窗外，弹窗消失
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());


        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll);
        titleView = (TextView) contentView.findViewById(R.id.tvPopupTitle);
        this.contentView = (TextView) contentView.findViewById(R.id.tvPopupContent);
        confirmButton = (TextView) contentView.findViewById(R.id.tvOK);
        webView = (WebView) contentView.findViewById(R.id.webView);
        if (null != confirmButton)
            confirmButton.setOnClickListener(this);

        backButton = (ImageView) contentView.findViewById(R.id.pop_back);
    }

    private void configurePopup(PopupWindow popupWindow, final boolean clippingEnabled) {
    }
}
