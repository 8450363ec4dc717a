/*
 * Runs an account-binding flow inside a WebView and reports the outcome to the Activity that
 * started it. When started with bind_type true, it first runs a Facebook SDK login with a
 * permission set chosen by platformType, appends the access token to the bind URL and only then
 * inflates the layout; otherwise it inflates the layout at once and opens the Instagram home page.
 * Every navigation and resource request is checked against callbackUrlPattern, and matching URLs
 * go to handleCallbackUrl. That method reads actionName and an optional JSON payload, then either
 * opens a helper screen or sets a result and finishes. The page callbacks share loadingDialog and
 * timer: a page start shows the dialog and arms a 3-second hide timer, and progress, finish and
 * destroy cancel it.
 */
package com.torsarix.spreaditapp.activity.user.bind;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.WebViewActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterInputPasswordActivity;
import com.torsarix.spreaditapp.activity.user.zone.FAQActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.bind.BindResult;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.ShareHelper;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Results go back through setResult with the extras bind_result_info (a BindResult) and
 * actionName, and the back key returns whatever bindResult holds at that moment.
 */
public class BindActivity extends BaseActivity {
    /**
     * Created lazily on the first page start and reused for every later page.
     */
    private LoadingDialog loadingDialog;
    /**
     * Holds the bind_url extra; in URL mode the login success handler extends it with the token
     * before it is loaded.
     */
    private String url;
    private String facebookToken;
    private WebView webView;
    /**
     * Loaded only when bind_type is false.
     */
    private String instagramUrl = "https://www.instagram.com/";
    /**
     * Pending fallback that hides the dialog; null when none is armed, and reset to null wherever
     * it is cancelled.
     */
    private Timer timer;
    /**
     * Created only in loginWithPermissions, which runs only when bindByUrl is true.
     */
    private CallbackManager callbackManager;
    /**
     * Matched with find(), so the text can appear anywhere in a URL; the dots are unescaped, so
     * each one matches any character.
     */
    private Pattern callbackUrlPattern;
    /**
     * Last payload parsed from a callback URL; it stays set across later callbacks that carry no
     * param.
     */
    private BindResult bindResult;
    /**
     * When true, setupWebView wipes stored cookies before the first load.
     */
    private boolean removeCookie;
    private boolean bindByUrl;
    private String platformType;

    /**
     * [url]：绑定的链接
     * [bindType]：绑定类型 true:绑定FB
     */
    public static void start(Context context, String url, boolean bindType, boolean removeCookie, String platformType) {
        // The cast means context must be an Activity, and the result comes back under request code
        // 4; platformType travels under intent_key_int1 and is read back in onCreate.
        Intent intent = new Intent(context, BindActivity.class);
        intent.putExtra("bind_url", url);
        intent.putExtra("bind_type", bindType);
        intent.putExtra("bind_remove_cookie", removeCookie);
        intent.putExtra("intent_key_int1", platformType);
        ((Activity) context).startActivityForResult(intent, 4);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Compiled here because every WebViewClient hook below uses it.
        callbackUrlPattern = Pattern.compile("apps.callbackapps", Pattern.CASE_INSENSITIVE);
        setupWebView();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the Facebook SDK so the callback registered in loginWithPermissions
        // fires with the login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Extras are read before any layout work because the branch below depends on bind_type.
        url = intent.getStringExtra("bind_url");
        bindByUrl = intent.getBooleanExtra("bind_type", false);
        platformType = intent.getStringExtra("intent_key_int1");
        removeCookie = intent.getBooleanExtra("bind_remove_cookie", false);
        if (bindByUrl) {
            // "0" selects the first permission list and "1" the second; any other value, including
            // a missing extra (null), falls through to the third.
            String[] perMissionList = "0".equals(platformType) ? new String[]{"user_photos", "user_friends","user_posts", "user_link, email"} :
                    ("1".equals(platformType) ? new String[]{"instagram_basic", "pages_show_list", "instagram_manage_insights", "pages_manage_metadata"} :
                    new String[]{"pages_manage_metadata", "pages_read_engagement", "pages_read_user_content", "read_insights"});
            // No layout is set on this path yet; onSuccess inflates it after the token is known.
            loginWithPermissions(perMissionList);
        } else {
            // Without login, the layout is set straight away.
            setContentView(R.layout.activity_bind);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy so no further client callbacks reach this finished
        // Activity.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Cancelled so a pending hide task does not fire after the Activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (loadingDialog != null) {
            loadingDialog.hidden();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the Activity instead of stepping back through WebView history. It
        // returns RESULT_OK with bindResult if any callback produced one, and RESULT_CANCELED
        // otherwise.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (bindResult != null) {
                Intent intent = new Intent();
                intent.putExtra("bind_result_info", bindResult);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setupWebView() {
        // Needs activity_bind to have been set, since wbBind lives in that layout.
        webView = (WebView) findViewById(R.id.wbBind);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an HTTPS bind page pull in HTTP resources on API 21 and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(false);
        // No-cache mode plus clearCache(true) make each bind session fetch pages fresh from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookies are accepted so login pages embedded in the flow can keep their
            // sessions.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (removeCookie) {
            if (Build.VERSION.SDK_INT < 21) {
                CookieManager.getInstance().removeAllCookie();
            } else {
                // The callback body is empty, so the outcome of the asynchronous removal is not
                // checked.
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {

                    }
                });
            }
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The dialog is hidden at 100 percent. Any progress event also cancels the pending
                // timer below, so the 3-second fallback usually only matters when no progress is
                // reported.
                if (newProgress == 100 && loadingDialog != null) {
                    loadingDialog.hidden();
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.logDebug("webView title-->" + title);
                // Empty titles are skipped, so only named pages are logged as analytics screens.
                if (!TextUtils.isEmpty(title)) {
                    AnalyticsLogger.logScreen(activity, BindActivity.this, title);
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            // Reuses one Timer and schedules a hide 3000 ms later; repeated page starts add tasks
            // to the same timer until it is cancelled.
            private void startHideTimer() {
                // 3秒后关闭loadingDialog
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.hidden();
                        }
                    }
                }, 3 * 1000L);
            }

            @RequiresApi(api = 21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On API 21 and above this sees every resource request, including subresources, so
                // callback URLs fetched without a top-level navigation are caught too.
                String url = request.getUrl().toString();
                LogUtils.logDebug("shouldInterceptRequest-->" + url);

                if (callbackUrlPattern.matcher(url).find()) {
                    LogUtils.logDebug("matcher-->" + url);
                    handleCallbackUrl(url);
                }
                // The request proceeds normally even after a match; this hook only observes.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.logDebug("shouldInterceptRequest-->" + url);

                // Pre-21 form of the same check, using the plain URL string.
                if (callbackUrlPattern.matcher(url).find()) {
                    handleCallbackUrl(url);
                    LogUtils.logDebug("matcher-->" + url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug("shouldOverrideUrlLoading-->" + url);

                // A matching URL is consumed and never loaded. Every other URL is loaded in this
                // same WebView, and returning true keeps it from being handed to an external
                // browser.
                if (callbackUrlPattern.matcher(url).find()) {
                    handleCallbackUrl(url);
                    LogUtils.logDebug("match-->" + url);
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On newer API levels this form receives navigations; it applies the same rule as
                // the string form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    LogUtils.logDebug("shouldOverrideUrlLoading-->" + url);

                    if (callbackUrlPattern.matcher(url).find()) {
                        handleCallbackUrl(url);
                        LogUtils.logDebug("match-->" + url);
                        return true;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is lazily created here, then shown, and the fallback timer is armed
                // on each page start.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.showProgress();
                startHideTimer();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Legacy error hook; the only extra work is debug logging.
                LogUtils.logDebug("onReceivedError：" + errorCode + "--" + description + "--" + failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Request headers and the response status are logged for debugging only; nothing
                // here changes what loads.
                if (Build.VERSION.SDK_INT >= 21) {
                    LogUtils.logDebug("onReceivedHttpError called with: request = [" + request.getUrl() + "], errorResponse = [" + errorResponse.getData() + "]");
                    for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                        LogUtils.logDebug(entry.getKey() + ": " + entry.getValue());
                    }
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    LogUtils.logDebug("status code:" + errorResponse.getStatusCode());
                    LogUtils.logDebug("target url:" + request.getUrl());
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the dialog and disarms the fallback once the page has loaded.
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.hidden();
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Either button answers with handler.cancel(), so the load that hit the
                // certificate error does not proceed.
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
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Logs headers on API 21 and above, and error code and description only on API 23
                // and above, where WebResourceError exposes them.
                if (Build.VERSION.SDK_INT >= 21) {
                    for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                        LogUtils.logDebug("onReceivedHttpError" + entry.getKey() + ": " + entry.getValue());
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.logDebug("onReceivedError called with:" +
                            "request = [" + request.getUrl() + "], " +
                            "error = [" + error.getErrorCode() + "--" + error.getDescription() + "]");
                }
            }
        });

        // In URL mode this is the token-extended url; otherwise the Instagram home page.
        if (bindByUrl) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(instagramUrl);
        }
    }

    private void loginWithPermissions(String[] permissionList) {
        // Logging out and clearing the current token forces a new login, so the requested
        // permissions and the returned token belong to this session.
        LoginManager instance = LoginManager.getInstance();
        instance.logOut();
        AccessToken.setCurrentAccessToken(null);
        // The manager must exist before logIn, because onActivityResult forwards to it when the
        // login screen returns.
        callbackManager = CallbackManager.Factory.create();
        instance.logIn(this, Arrays.asList(permissionList));
        instance.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {

                AccessToken accessToken = loginResult.getAccessToken();
                facebookToken = accessToken.getToken();
                LogUtils.logDebug("onSuccess token:-->");
                // The token is added as a code query parameter; e.g. ".../bind?a=1" becomes
                // ".../bind?a=1&code=<token>", which relies on url already having a query string.
                url = url + "&code=" + facebookToken;


                // The layout is inflated only once the token is on url.
                setContentView(R.layout.activity_bind);
            }

            public void onCancel() {
                LogUtils.logDebug("onCancel-->");
                // finish() without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }

            public void onError(FacebookException exception) {
                LogUtils.logDebug("onError-->" + exception.toString());
                finish();
            }
        });
    }

    /**
     * Turns a callback URL into an action: helper actions keep the page open, and the others set a
     * result and close the Activity.
     */
    private void handleCallbackUrl(String url) {
        LogUtils.logDebug("url --> : " + url);
        String actionName;
        try {
            // The whole URL is decoded before parsing, so an encoded "%26param%3D" becomes a
            // literal "&param=" that the search below can find.
            url = URLDecoder.decode(url, "UTF-8");
            Uri parse = Uri.parse(url);
            actionName = parse.getQueryParameter("actionName");
            String params = null;
            // The payload is everything after the first "&param=" to the end of the string; e.g.
            // "...?actionName=FAQ&param={"type":1}" gives {"type":1}.
            if (url.contains("param")) {
                int startIndex = url.indexOf("&param=");
                params = url.substring(startIndex + ("&param=").length());
            }
            LogUtils.logDebug("actionName-->" + actionName);
            LogUtils.logDebug("params --> : " + params);
            if (params != null) {
                // Only replaced when a payload is present, so an earlier bindResult is kept for
                // later callbacks.
                bindResult = JSON.parseObject(params, BindResult.class);
            }
            if (bindResult != null) {
                // FAQ, whatsAppUs, lineUs and howBinding open another screen or app and return
                // without finishing, so the user can come back to the bind page.
                if ("FAQ".equals(actionName)) {
                    startActivity(new Intent(this, FAQActivity.class).putExtra("intent_key_int1", bindResult.getType()));
                    return;
                } else if ("whatsAppUs".equals(actionName)) {
                    // A blank or missing phone does nothing, but the action still returns without
                    // finishing.
                    if (bindResult.getPhone() != null && !"".equals(bindResult.getPhone())) {
                        ShareHelper.sendSmsToApp(activity, "com.whatsapp", bindResult.getPhone());
                    }
                    return;
                } else if ("lineUs".equals(actionName)) {
                    if (bindResult.getLineId() != null && !"".equals(bindResult.getLineId())) {
                        ShareHelper.shareTextToApp(activity, bindResult.getLineId(),
                                "jp.naver.line.android", null, activity.getString(R.string.myzone_contact_us));
                        // The toast tells the user which ID to contact once the share sheet is
                        // opened for the LINE package.
                        ToastManager.getInstance().showToast(activity, "Please go to line to contact " + bindResult.getLineId());
                    }
                    return;
                } else if ("howBinding".equals(actionName)) {
                    if (bindResult.getUrl() != null && !"".equals(bindResult.getUrl())) {
                        launchIntent(new Intent(activity, WebViewActivity.class)
                                .putExtra("intent_key_int1", bindResult.getUrl())
                                .putExtra("intent_key_int2", "Instagram"));

                    }
                    return;
                } else {
                    // Any other action with a payload becomes RESULT_OK carrying both bindResult
                    // and actionName, and the Activity then finishes below.
                    setResult(RESULT_OK, new Intent().putExtra("bind_result_info", bindResult).putExtra("actionName", actionName));
                }
            } else if ("returnBindPage".equals(actionName)) {
                finish();
                return;
            } else if ("gotoSubmitUrl".equals(actionName)) {
                // Logs the bind event with the stored IS_OLD_ACCOUNT flag, then opens the password
                // screen in resetBind mode and closes this one.
                AnalyticsLogger.logSocialMediaBind(activity, platformType, PreferenceStore.getInstance().getValue(this, "IS_OLD_ACCOUNT", String.class));
                startActivity(new Intent(this, RegisterInputPasswordActivity.class).putExtra("commit_home_url", true).putExtra("entry_page", "resetBind"));
                finish();
                return;
            } else if ("login".equals(actionName)) {
                // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task, removing the
                // existing task's activities, this one included.
                launchIntent(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                return;
            } else {
                // Any unrecognised action without a payload still returns RESULT_OK, with only
                // actionName.
                setResult(RESULT_OK, new Intent().putExtra("actionName", actionName));
            }
            // Reached only by the two setResult branches above; every other branch has already
            // returned.
            finish();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
