/*
 * Shows an in-app web page reached by a form POST: AppApi.getHoBuy fetches the target URL plus two
 * values, which are URL-encoded into a body and posted into the WebView. initView attaches the
 * settings, a page client and a chrome client. The page client drives the progress bar, cancels
 * loads with certificate errors and hands non-http links to other apps. The chrome client turns
 * JavaScript alert, confirm and prompt calls into native dialogs. JavaScript is switched on in
 * onResume and off in onPause, Back walks the web history first, and onDestroy detaches and
 * destroys the WebView.
 */
package com.torsarix.spreaditapp.activity.user;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.TypeReference;
import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.net.http.loading.LoadingCallback;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.HoBuy;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.StringUtils;

import java.util.regex.Pattern;

public class HoBuyActivity extends BaseActivity {

    private WebView webView;
    /**
     * Kept so onPause and onResume can toggle JavaScript without fetching the settings again; it
     * is null until configureWebSettings runs.
     */
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private Pattern callbackPattern = Pattern.compile("apps.callback" + "apps", Pattern.CASE_INSENSITIVE);

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        loadHoBuyPage();
    }

    /**
     * The loading view doubles as the request's loading indicator; only a successful reply leads
     * to the POST, and errors go no further than the base callback.
     */
    private void loadHoBuyPage() {
        AppApi.getHoBuy((LoadingCallback) findView(R.id.loadingView), new ResponseCallback<HoBuy>(new TypeReference<ContentResponse<HoBuy>>() {
        }) {
            @Override
            public void onError(String response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(HoBuy response) {
                super.onSuccess(response);
                // Builds the form body as "param=<param>&appType=<appType>". The values are added
                // URL encoded.
                String param = StringUtils.concat("param=", Uri.encode(response.getParam()), "&", "appType=", Uri.encode(response.getAppType()));
                // For example a param of "a b" and an appType of "1" post the body
                // param=a%20b&appType=1 to the returned hobuy URL.
                postUrl(response.getHobuyUrl(), param);
            }
        });
    }

    @Override
    protected void initView() {
        initWebView();
    }

    /**
     * Views are bound first because each setup step below uses webView, and the chrome client
     * updates progressBar.
     */
    private void initWebView() {
        webView = (WebView) findView(R.id.wv);
        progressBar = (ProgressBar) findView(R.id.pb);
        configureWebSettings();
        setupWebViewClient();
        setupWebChromeClient();
    }

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView this dialog handles the alert; the page's
                // script waits until result.confirm is called, and the dialog cannot be cancelled,
                // so OK is the only way out.
                new AlertDialog.Builder(activity).setTitle("JsAlert").setMessage(message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                dialog.dismiss();
                            }
                        }).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The confirm resolves as true on OK and false on Cancel; cancelling is disabled,
                // so these two buttons are the only ways to close it.
                new AlertDialog.Builder(activity).setTitle("JsAlert").setMessage(message).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                                dialog.dismiss();
                            }
                        }).show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The typed text is returned on OK; defaultValue is not put into the field, so the
                // prompt always starts empty.
                final EditText input = new EditText(activity);
                new AlertDialog.Builder(activity)
                        .setTitle(message)
                        .setView(input)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(input.getText().toString());
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is reset and shown in onPageStarted and hidden in onPageFinished, so it
                // follows only the page that is loading now.
                progressBar.setProgress(newProgress);
                Log.d("HoBuyActivity", newProgress + "%");
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                LogUtils.logDebug(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                LogUtils.logDebug(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Log.w("TAG", "onReceivedError() called with: view = [" + view + "], errorCode = [" + errorCode + "], description = [" + description + "], failingUrl = [" + failingUrl + "]");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts the load that has the bad certificate; the dialog
                // only informs and offers no way to go on.
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.error_ssl_cert_invalid);
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The older overload, called with a plain URL string, shares its handling with the
                // newer one.
                return handleUrlOverride(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.w("TAG", "shouldOverrideUrlLoading() called with: view = [" + view + "], request = [" + request + "]");
                // request.getUrl is used only from Lollipop on; below that this returns false and
                // the WebView loads the URL itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return handleUrlOverride(view, request.getUrl().toString());
                }
                return false;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Log.w("TAG", "onReceivedHttpError() called with: view = [" + view + "], request = [" + request + "], errorResponse = [" + errorResponse + "]");
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.w("TAG", "onReceivedError() called with: view = [" + view + "], request = [" + request + "], error = [" + error + "]");
                super.onReceivedError(view, request, error);
            }

        });
    }

    private void configureWebSettings() {
        // Applied once, when the view is set up; JavaScript is not enabled here but in onResume.
        webSettings = webView.getSettings();
        // Cached copies are used only while valid according to the cache headers, otherwise the
        // network is used.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        //设置是否需要出现缩放控制按键
        webSettings.setBuiltInZoomControls(true);

        //支持 viewport 宽视口
        webSettings.setUseWideViewPort(true);
        //适应内容加载
        webSettings.setLoadWithOverviewMode(true);
        //是否设置DomStorage存储
        webSettings.setDomStorageEnabled(true);
        //设置WebView的默认编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setSavePassword(true);
        // File access is turned off in all three forms, so pages cannot read local files through
        // file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//设置混合模式,https和http之间
            // Both the mixed-content mode and the per-WebView third-party cookie setting are set
            // only from Lollipop on, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ho_buy);
        initTitle(R.string.hobuy);
        initBackIcon(R.mipmap.icon_close);
    }

    private void postUrl(String url, String param) {
        // An empty or null param posts an empty body; otherwise the body is the encoded string in
        // the platform default charset, which for this URL-encoded text is plain ASCII.
        byte[] postData = "".getBytes();
        if (!TextUtils.isEmpty(param)) {
            postData = param.getBytes();
        }
        LogUtils.logDebug("url -> " + url + "\r\nparam -> " + param);
        webView.postUrl(url, postData);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history; only when there is none left does the
        // activity handle it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private boolean handleUrlOverride(WebView webView, String url) {
        LogUtils.logDebug("overrideUrlLoading() called with: view = [" + webView + "], url = [" + url + "]");
        // Any URL beginning with http, which includes https, returns false so the WebView loads it
        // itself.
        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        }
        /*
         * Hand links with other schemes to an external app.
         */
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Other schemes, such as tel: or mailto:, are offered to whichever app handles ACTION_VIEW
        // for that URI.
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("TAG", "No activity found to handle url", e);
        }
        // True is returned even when no app was found, so the WebView never tries to load a
        // non-http scheme itself.
        return true;

    }

    ///*****Js 调用 *****////
    @JavascriptInterface
    private void forJs() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView and turns off JavaScript and script-opened windows while the screen
        // is not in front; onResume turns them back on.
        if (webView != null) {
            webView.onPause();
        }
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webSettings != null) {
            // JavaScript is first enabled here, since configureWebSettings leaves it at the
            // default.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is blanked and its history cleared, then the WebView is detached from its
            // parent, destroyed and nulled, which the null checks in onBackPressed, onPause and
            // onResume rely on.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
