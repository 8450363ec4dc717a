/*
 * Opens a WebView on the login URL handed in by start and waits for the page to navigate to a
 * callback address. Cache and cookies are cleared before loading, so each visit starts without an
 * earlier web session. Every request and navigation URL is checked against callbackPattern; a
 * match sends the URL to handleCallbackUrl, which parses the JSON after "&param=" into a
 * PaypalResult, sets it as the result under "balance_cashout_paypal_result_info" and finishes. The
 * back key closes the screen the same way, returning the stored result or RESULT_CANCELED.
 */
package com.torsarix.spreaditapp.activity.blance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.account.PaypalResult;
import com.torsarix.spreaditapp.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayPalLoginActicity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    /** 回调链接正则匹配 */
    private Pattern callbackPattern;
    private PaypalResult paypalResult;
    private String url;

    /**
     * The context must be an Activity because it is cast to one; the caller receives the result in
     * onActivityResult with request code 4.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PayPalLoginActicity.class);
        intent.putExtra("balance_cashout_paypal_url", url);
        ((Activity) context).startActivityForResult(intent, 4);
    }
    @Override
    protected void initView() {
        paypalResult = null;
        url = getIntent().getStringExtra("balance_cashout_paypal_url");
        // Matched anywhere in the URL, ignoring case; the unescaped dots each match any single
        // character.
        callbackPattern = Pattern.compile("apps.callbackapps", Pattern.CASE_INSENSITIVE);
        initTitle(R.string.paypal_login_title);
        webView = (WebView) findViewById(R.id.wbBind);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE and the cookie removal below, this drops data left by an
        // earlier login.
        webView.clearCache(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        // Before Lollipop the synchronous removeAllCookie is used; later versions clear cookies
        // asynchronously and ignore the callback result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookie();
        } else {
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {

                }
            });
        }


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String urlStr) {
                Log.i("TAG", "shouldInterceptRequest-->夏" + urlStr);
                Matcher m = callbackPattern.matcher(urlStr);
                // Requests for page resources are checked too, so a callback URL is noticed even
                // when it is not a top-level navigation; the request is still passed on to the
                // default handling.
                if (m != null && m.find()) {
                    handleCallbackUrl(urlStr);
                    Log.i("TAG", "shouldInterceptRequest1-->" + urlStr);
                }
                return super.shouldInterceptRequest(view, urlStr);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String urlStr = request.getUrl().toString();
                Log.e("TAG", "shouldInterceptRequest-->夏" + urlStr);
                Matcher m = callbackPattern.matcher(urlStr);
                if (m.find()) {
                    handleCallbackUrl(urlStr);
                    Log.e("TAG", "shouldInterceptRequest-->" + urlStr);
                }
                return super.shouldInterceptRequest(view, request);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                Matcher m = callbackPattern.matcher(urlStr);
                Log.i("TAG", "shouldOverrideUrlLoading-->夏" + urlStr);
                // A matching navigation is consumed and never loaded in the WebView.
                if (m.find()) {
                    handleCallbackUrl(urlStr);
                    Log.e("TAG", "shouldOverrideUrlLoading-->" + urlStr);
                    return true;
                }
                // Every other URL is loaded in this same WebView and true is returned, so
                // navigation never leaves the app.
                view.loadUrl(urlStr);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            private int progress;

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
               Log.e("TAG",progress+"进度");
            }

        });
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_login);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(this.webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back after a successful callback still returns the parsed result; otherwise the
            // caller gets RESULT_CANCELED.
            if (paypalResult != null) {
                Intent intent = new Intent();
                intent.putExtra("balance_cashout_paypal_result_info", paypalResult);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
            // The key is handled here and finish has already been called, so the default back
            // handling is skipped.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 解析回调链接中的 param 参数为 PaypalResult，并带结果关闭页面
     *
     * @param callbackUrl
     */
    private void handleCallbackUrl(String callbackUrl) {
        try {
            // The whole URL is decoded first so the JSON in param can be read as plain text.
            String strUTF8 = URLDecoder.decode(callbackUrl, "UTF-8");
            Uri callbackUri = Uri.parse(strUTF8);
            Log.e("TAG", "strUTF8-->" + strUTF8);

            String actionName = callbackUri.getQueryParameter("actionName");
            // Only a parameter written as "&param=" is found, so param must follow another query
            // parameter; without it the method returns and the page stays open.
            int startIndex = strUTF8.indexOf("&param=");
            if (startIndex < 0) {
                return;
            }
            // Skips the 7 characters of "&param=" and keeps everything after them, so in
            // "...?actionName=a&param={"k":1}" param becomes {"k":1}; any later query parameters
            // would become part of the JSON text.
            String param = strUTF8.substring(startIndex + 7);
            LogUtils.logDebug(" --> : " + param);
            paypalResult = JSON.parseObject(param, PaypalResult.class);
            // A JSON null leaves paypalResult null, so the caller gets RESULT_CANCELED.
            if (paypalResult != null) {
                Intent intent = new Intent();
                intent.putExtra("balance_cashout_paypal_result_info", paypalResult);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
            // The screen closes whether or not a result was parsed; a JSON parse error is caught
            // below and leaves the page open.
            finish();

            Log.e("TAG", "param-->" + param);
            Log.e("TAG", "actionName-->" + actionName);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

}
