/*
 * Shows a web page whose URL comes from the extra "intent_key_int1" and whose title comes from
 * "intent_key_int2". Navigations and resource requests are matched against a case-insensitive
 * pattern, and matching URLs go to handleCallbackUrl, which closes the screen when actionName is
 * gotIt. The LoadingView is shown at the start, hidden when progress reaches 100, and switched to
 * a failure state on main-frame errors.
 */
package com.torsarix.spreaditapp.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.widget.load.LoadingView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private LoadingView loadingView;
    /**
     * Compiled in initData. The WebViewClient callbacks read it, so setupWebView must run after it
     * is set, as it does here.
     */
    private Pattern urlPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
    }

    @Override
    protected void initData() {
        // The unescaped dot is a regex wildcard, so any single character may stand between "apps"
        // and "callbackapps".
        urlPattern = Pattern.compile("apps.callbackapps", Pattern.CASE_INSENSITIVE);
        loadingView.setVisibility(View.VISIBLE);
        initTitle(getIntent().getStringExtra("intent_key_int2"));
        setupWebView();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, emptied and destroyed, then the field is set to null so that
        // later callbacks in this class see no view.
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is on, and the cache is disabled and cleared, so each load fetches fresh
        // content from the network.
        settings.setJavaScriptEnabled(true);
        //启用或禁用缓存的访问应用程序缓存数据库。
        settings.setAppCacheEnabled(false);
        //当WebView缓存模式设置为LOAD_NO_CACHE，
        // 默认是LOAD_DEFAULT在没 有网络和LOAD_CACHE_ELSE_NETWORK，需要重新加载内容。
        // 例如，当缓存丢失混合模式。
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        // The URL is loaded only at the end of this method, after both clients are attached, so
        // even the first load passes through them.
        String getUrl = getIntent().getStringExtra("intent_key_int1");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures switch the loading view to its error state. Failed
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    loadingView.setFailedWarning(R.string.login_error_with_connect_failed)
                            .setFailedImage(R.mipmap.image_load_error)
                            .onFailed();
                }
            }

            //API >21
            @Nullable
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Matcher matcher = urlPattern.matcher(url);
                // A match here triggers the callback handling, but the request itself still goes
                // through super and is not blocked.
                if (matcher.find()) {
                    LogUtils.logDebug("matcher-->" + url);
                    handleCallbackUrl(url);
                }
                return super.shouldInterceptRequest(view, request);
            }

            //拦截URL处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching URLs are consumed without loading them. Every other URL is loaded in
                // this same WebView instead of an external browser, and both branches return true.
                Matcher matcher = urlPattern.matcher(url);
                if (matcher.find()) {
                    handleCallbackUrl(url);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            //单独处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 21 and above this repeats the string overload's logic. Below that it
                // defers to the default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    Matcher matcher = urlPattern.matcher(url);
                    if (matcher.find()) {
                        handleCallbackUrl(url);
                        return true;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Matcher matcher = urlPattern.matcher(url);
                if (matcher.find()) {
                    handleCallbackUrl(url);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Full progress hides the loading view. The null check guards against the view
                // being missing.
                if (newProgress == 100) {
                    if (loadingView != null){
                        loadingView.setGone();
                    }
                }
            }
        });
        webView.loadUrl(getUrl);
    }

    // 处理回调url
    private void handleCallbackUrl(String callbackUrl) {
        String url = null;
        String actionName = null;
        String params = null;
        try {
            // The whole URL is decoded before reading the actionName. Only actionName "gotIt" has
            // an effect: it closes this screen. The value after "&param=" is read but not used.
            url = URLDecoder.decode(callbackUrl, "UTF-8");
            Uri uri = Uri.parse(url);
            actionName = uri.getQueryParameter("actionName");
            if (url.contains("param")) {
                String flag = "&param=";
                // The substring starts just past the first "&param=", so for "...&param=abc"
                // params becomes "abc".
                params = url.substring(url.indexOf(flag) + flag.length());
            }
            if ("gotIt".equals(actionName)) {
                finish();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
