/*
 * Runs app startup: on first launch it shows a three-page guide, and on later launches it shows a
 * countdown splash that ends by opening the login or main screen. initData chooses between the two
 * layouts from the FIRST_OPEN_APP preference, then asks for permissions. Once they are held, init
 * calls selectHostAndInit, which sets up the shared ApiClient2 host, headers and locale. On the
 * splash path the chain then runs checkVersion, loadStartPage, showStartImage, startCountDown and
 * finally checkLogin, which checks the stored access token. The guide path instead ends in llNext,
 * which stores the flag and opens LoginActivity.
 */
package com.torsarix.spreaditapp.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.Constants.ServerUrls;
import app.api.AppApi;
import app.net.http.ApiClient2;
import app.net.http.AppInfoUtil;
import app.net.http.ResponseCallback;

import com.alibaba.fastjson.TypeReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mabeijianxi.smallvideorecord2.Log;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.Lanuch;
import com.torsarix.spreaditapp.bean.UserBean;
import com.torsarix.spreaditapp.bean.version.AppVersion;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.AppMarketUtil;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.ImageLoader;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.StringUtils;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.util.permission.PermissionHelper;
import com.torsarix.spreaditapp.widget.BannerView;
import com.torsarix.spreaditapp.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页面
 * 1，导航页面
 * 2，启动页面
 */
public class StartActivity extends BaseActivity {

    /**
     * initData checks these permissions together, and PermissionHelper asks for them with request
     * code 1002 when they are not held.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}; // 申请的权限
    /**
     * Length of the splash countdown in seconds. It starts at 3, showStartImage replaces it with
     * the server value, and startCountDown pre-increments it, so the field ends one higher than
     * the value shown.
     */
    private int countDown = 3;
    /**
     * Kept in a field so that a tap on the skip button and onDestroy can cancel it before onFinish
     * runs checkLogin.
     */
    private CountDownTimer countDownTimer;
    private TextView countDownView;
    private ImageView startPageView;
    /**
     * Ensures init runs once per activity instance, even though initData can run again after a
     * permission grant or a return from app settings.
     */
    private boolean started = false;
    /**
     * Held so that onDestroy can dismiss the permission dialog if it is still showing.
     */
    private ConfirmDialog dialog;
    private BannerView bannerView;


    /**
     * 初始化方法
     */
    private void init() {
        // Without this guard, re-entering initData would configure ApiClient2 again and start a
        // second checkVersion request chain.
        if (started) {
            return;
        }
        started = true;
        // A null host means the host and locale are chosen from the stored area code.
        selectHostAndInit(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.logDebug(perms.toString());
        // Runs initData again once permissions arrive, so that the layout choice and init happen
        // then. The request code is not checked.
        initData();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.logDebug(perms.toString());
        // On denial the dialog offers two choices: open the app settings with request code 1001,
        // which onActivityResult handles by rerunning initData, or cancel, which closes this
        // screen.
        dialog = new ConfirmDialog(activity)
                .applyLayout(R.layout.view_dialog_permission, 0, 0, 0, false)
                .setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppMarketUtil.openAppSettings(StartActivity.this, 1001);
                    }
                }).setCancelListener(new ConfirmDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
        dialog.show();
    }

    @Override
    protected void initView() {
        countDownView = (TextView) findViewById(R.id.tvCountDownTimer);
        startPageView = (ImageView) findViewById(R.id.ivStartPage);
        bannerView = (BannerView) findViewById(R.id.banner);
    }

    @Override
    protected void initData() {
        // FIRST_OPEN_APP stays null or false until llNext stores true on the last guide page.
        // First launches therefore show the guide banner, and later launches show the countdown
        // page.
        if (PreferenceStore.getInstance().getValue(activity, "FIRST_OPEN_APP", Boolean.class) == null || !PreferenceStore.getInstance().getValue(activity, "FIRST_OPEN_APP", Boolean.class)) {
            findViewById(R.id.clBanner).setVisibility(View.VISIBLE);
            findViewById(R.id.rlCountDownPage).setVisibility(View.GONE);
        } else {
            findViewById(R.id.clBanner).setVisibility(View.GONE);
            findViewById(R.id.rlCountDownPage).setVisibility(View.VISIBLE);
        }
        // The banner's visibility set above is read again in selectHostAndInit to decide whether
        // to run the version check.
        if (findViewById(R.id.clBanner).getVisibility() == View.VISIBLE) {
            List<Object> imageUris = new ArrayList<>();
            imageUris.add(R.mipmap.guide_page_1);
            imageUris.add(R.mipmap.guide_page_2);
            imageUris.add(R.mipmap.guide_page_3);
            bannerView.setData(imageUris);
        }

        // 判断手机是否可以加载，可以的话调用初始化方法
        if (PermissionHelper.hasPermissions(activity, permissions)) {
            // Runs only when every listed permission is already held.
            init();
        } else {
            // 没有权限则申请权限
            PermissionHelper.requestPermissions(this, getString(R.string.empty_text_holder),
                    1002, permissions);
        }
    }

    /**
     * 初始化网络请求库
     */
    public void initHttp(String host) {

        // Configures the shared ApiClient2 singleton with host plus ServerUrls.apiPath and adds
        // headers that are sent with its requests. deviceType is the string "1". The relogin,
        // dynamic, empty and ignored codes are passed to the client exactly as written, and
        // ApiClient2 decides what each one does. This must run before any AppApi call here, which
        // is why selectHostAndInit calls it before checkVersion.
        ApiClient2.INSTANCE
                .init(AppAccessor.getApplication(), host, ServerUrls.apiPath)
                .addHeader("deviceType", String.valueOf(1))
                .addHeader("deviceId", AppInfoUtil
                        .getDeviceId(AppAccessor.getApplication()))
                .addHeader("systemVersion", AppInfoUtil.getSystemVersion())
                .addHeader("appVersion", AppInfoUtil.
                        getVersionName(AppAccessor.getApplication()))
                .addReloginCode("61001")
                .addReloginCode("61002")
                .addReloginCode("EF000003")
                .addReloginCode("10012")
                .setDynamicCode("App028")
                .setLogEnabled(true)
                .setEmptyCode("App037")
                .addIgnoredCode("10009")
                .addIgnoredCode("10001");
    }

    @Override
    protected void initListener() {
        // The countdown text doubles as a skip button. Cancelling the timer first stops onFinish
        // from calling checkLogin a second time.
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // Disabling the view blocks further taps, so repeated tapping cannot start several
                // checkLogin requests and launches.
                countDownView.setClickable(false);
                checkLogin();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1001, the return from app settings, is handled. It rechecks permissions by running
        // initData again.
        switch (requestCode) {
            case 1001:
                initData();
                break;
        }
    }

    /**
     * Next button on the guide. Page 0 moves to page 1 and page 1 moves to page 2. On page 2 it
     * stores the first-open flag and opens the login screen. Any other position does nothing.
     */
    public void llNext(View view) {
        switch (bannerView.getPos()) {
            case 0:
                if (bannerView.getViewPager() != null) {
                    bannerView.getViewPager().setCurrentItem(1);
                }
                break;
            case 1:
                if (bannerView.getViewPager() != null) {
                    bannerView.getViewPager().setCurrentItem(2);
                }
                break;
            case 2:
                // Storing true makes the next launch skip the guide and show the countdown page.
                PreferenceStore.getInstance().putValue(activity, "FIRST_OPEN_APP", true);
                launchActivity(LoginActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from calling checkLogin after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Finishes this screen after launching the next one, so that pressing back there does not
     * return to the splash.
     */
    private void startNextActivity(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        launchIntent(intent);
        finish();
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        countDownView.setVisibility(View.VISIBLE);
        // Shows the starting value before the first tick arrives.
        countDownView.setText(String.format(getString(R.string.android_pass), String.valueOf(countDown)));
        long countTime = 1000;
        // Because countDown is pre-incremented, a value of 3 becomes 4, giving a 4000 ms timer
        // with 1000 ms ticks. onTick divides by 1000 with truncation, so 3999 ms remaining
        // displays as 3. A value of 0 gives a one-second timer.
        countDownTimer = new CountDownTimer(++countDown * countTime, countTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText(
                        String.format(getString(R.string.android_pass), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                countDownView.setText(String.format(getString(R.string.android_pass), String.valueOf(0)));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // The end of the countdown goes straight into the login check and navigation.
                checkLogin();
            }
        };
        countDownTimer.start();
    }

    /**
     * 加载启动页面
     */
    private void loadStartPage() {
        // Requests the launch configuration. Success goes to showStartImage and a retry sends the
        // same request again. Each other outcome skips the splash image and countdown and calls
        // checkLogin directly.
        Map<String, String> args = new HashMap<>();
        String saveImageId = PreferenceStore.getInstance().getValue(
                AppAccessor.getApplication(), "save_iamgeId", String.class
        );
        // When no image id is stored under "save_iamgeId", the placeholder string resource is sent
        // as imgId instead.
        args.put("imgId", TextUtils.isEmpty(saveImageId) ? getString(R.string.empty_text_holder) : saveImageId);
        AppApi.getLaunchConfig(args,
                null,
                new ResponseCallback<Lanuch>(new TypeReference<ContentResponse<Lanuch>>() {

                }) {

                    @Override
                    public void onError(String code) {
                        super.onError(code);
                        checkLogin();
                    }

                    @Override
                    public void onEmpty(String code) {
                        super.onEmpty(code);
                        checkLogin();
                    }

                    @Override
                    public void onSuccess(Lanuch data) {
                        super.onSuccess(data);
                        showStartImage(data);
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // Recursion with the same arguments. The next attempt rebuilds args from
                        // the preference store.
                        loadStartPage();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        checkLogin();
                    }

                    @Override
                    public void onErrorCode(String code, String msg, Lanuch lanuch) {
                        super.onErrorCode(code, msg, lanuch);
                        checkLogin();
                    }
                });
    }

    /**
     * 显示启动页面
     */
    private void showStartImage(Lanuch startPage) {
        String imageUrl = null;
        String defaultCountDown = String.valueOf(0);
        if (startPage != null) {
            String countDownTime = startPage.getCountDown();
            // An empty or missing countdown falls back to "0", which startCountDown turns into a
            // one-second timer. A non-numeric value makes parseInt throw. When startPage is null,
            // the previous countDown value is kept.
            countDown = Integer.parseInt(TextUtils.isEmpty(countDownTime) ? defaultCountDown : countDownTime);
            imageUrl = startPage.getStartPageImageUrl();
        }
        // Without a URL, the bundled start image is used. The same resource is also passed as the
        // loader's placeholder.
        if (imageUrl != null) {
            ImageLoader.loadImageWithSize(activity, imageUrl, startPageView, R.mipmap.image_start_page);
        } else {
            startPageView.setImageResource(R.mipmap.image_start_page);
        }
        AnalyticsLogger.logScreen(this, this, "Start Screen");
        // The countdown starts whether or not the remote image has finished loading.
        startCountDown();
    }

    /**
     * 显示自定义的主机地址
     */
    private void showHostDialog() {
        // The stored SP_KEY_HOST value is preferred. When it is empty, the dialog is prefilled
        // with ServerUrls.baseUrl.
        String host = PreferenceStore.getInstance().getValue(activity, "SP_KEY_HOST", String.class);
        if (TextUtils.isEmpty(host)) {
            host = ServerUrls.baseUrl;
        }
        final EditText hostEt = new EditText(this);
        TextViewUtils.setTextOrEmpty(hostEt, host);
        hostEt.setHint("当前默认：" + host);
        androidx.appcompat.app.AlertDialog.Builder dialog =
                new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle("重置主机地址(可跳过)").setView(hostEt);
        // With the dialog not cancelable, the confirm button is its only exit, and confirm
        // continues startup through selectHostAndInit.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = TextViewUtils.getTrimmedText(hostEt);
                if (!TextViewUtils.isTextEmpty(hostEt)) {
                    // ServerUrls.baseUrl takes the untrimmed text, while the preference stores the
                    // trimmed text.
                    ServerUrls.baseUrl = TextViewUtils.getTextString(hostEt);
                    PreferenceStore.getInstance().putValue(activity, "SP_KEY_HOST", text);
                }
                selectHostAndInit(text);
            }
        }).show();

    }

    /**
     * With no token it goes straight to login. Otherwise it sends the token and the Firebase
     * device token to getUserBean. Success caches the user fields and opens MainActivity, and
     * onRetry also opens MainActivity. The other callbacks record an auto-logout reason and open
     * LoginActivity.
     */
    private void checkLogin() {
        String token = ApiClient2.getInstance().getAccessToken();
        if (StringUtils.isEmpty(token)) {
            startNextActivity(LoginActivity.class);
        } else {
            // FirebaseInstanceId.getToken returns null while no token has been issued yet, and in
            // that case null is put into the map.
            String firebaseToken = FirebaseInstanceId.getInstance().getToken();
            Map<String, String> args = new HashMap<>();
            args.put("accessToken", token);
            args.put("deviceToken", firebaseToken);

            AppApi.getUserBean(args, null,
                    new ResponseCallback<UserBean>(new TypeReference<ContentResponse<UserBean>>() {

                    }) {
                        @Override
                        public void onFailed(String errorMsg) {
                            // onFailed does not call super, unlike the other callbacks.
                            Log.i("StartActivity", "loginFailed");
                            AnalyticsLogger.logAutoLogoutReason(activity.getApplicationContext(), "Request error");
                            startNextActivity(LoginActivity.class);
                        }

                        @Override
                        public void onError(String code) {
                            super.onError(code);
                            Log.i("StartActivity", "onDynamicError");
                            AnalyticsLogger.logAutoLogoutReason(activity.getApplicationContext(), "Request error");
                            startNextActivity(LoginActivity.class);
                        }

                        @Override
                        public void onEmpty(String code) {
                            super.onEmpty(code);
                            Log.i("StartActivity", "onEmpty");
                            AnalyticsLogger.logAutoLogoutReason(activity.getApplicationContext(), "Null return");
                            startNextActivity(LoginActivity.class);
                        }

                        @Override
                        public void onSuccess(UserBean data) {
                            super.onSuccess(data);
                            AnalyticsLogger.logLogin(activity.getApplicationContext(), "auto_login");
                            PreferenceStore.getInstance().putValue(activity.getApplicationContext(), "USER_TIER", data.getUserTier());
                            PreferenceStore.getInstance().putValue(activity.getApplicationContext(), "SP_KEY_PHONE", data.getPhone());
                            PreferenceStore.getInstance().putValue(activity.getApplicationContext(), "USER_NAME", data.getUserName());
                            // AREA_CODE is read once here and used both as the currency fallback
                            // and as input to the md5 analytics event.
                            String nameAndArea = PreferenceStore.getInstance().getValue(activity.getApplicationContext(), "AREA_CODE", String.class);
                            // A currency from the server takes priority. Otherwise CurrencyUtils
                            // derives one from the stored area code.
                            if (data.getCurrency() != null) {
                                PreferenceStore.getInstance().putValue(activity.getApplicationContext(), "CURRENCY", data.getCurrency());
                            } else {
                                CurrencyUtils.saveCurrency(activity, nameAndArea);
                            }
                            AnalyticsLogger.logMd5Event(activity, nameAndArea, data.getPhone());
                            startNextActivity(MainActivity.class);
                        }

                        @Override
                        public void onRetry() {
                            super.onRetry();
                            AnalyticsLogger.logLogin(activity.getApplicationContext(), "auto_login");
                            Log.i("loginSuccessed", "loginSuccessed");
                            // A retry is treated like a successful auto-login and opens the main
                            // screen without caching user fields.
                            startNextActivity(MainActivity.class);
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            super.onFailure(code, msg);
                            Log.i("StartActivity", "onError");
                            AnalyticsLogger.logAutoLogoutReason(activity.getApplicationContext(), "Error return");
                            startNextActivity(LoginActivity.class);
                        }

                        @Override
                        public void onErrorCode(String code, String msg, UserBean userBean) {
                            super.onErrorCode(code, msg, userBean);
                            Log.i("StartActivity", "otherCode");
                            AnalyticsLogger.logAutoLogoutReason(activity.getApplicationContext(), "Error Code return");
                            startNextActivity(LoginActivity.class);
                        }
                    });
        }
    }

    /**
     * 开启应用商店
     */
    private void openAppStore() {
        // The Play Store package is checked first. Without it the user sees a toast and this
        // screen closes, so a forced update cannot continue past this point.
        if (AppMarketUtil.isAppInstalled(activity.getApplicationContext(), "com.android.vending")) {
            AppMarketUtil.launchAppDetail(activity.getApplicationContext(), getPackageName(), null);
        } else {
            ToastManager.getInstance().showToastById(activity.getApplicationContext(), R.string.invite_dont_have_app);
            finish();
        }
    }

    /**
     * With no explicit host, an AREA_CODE equal to the Thailand string selects testBaseUrl with
     * English, and any other value, including null, selects baseUrl with Chinese. An explicit host
     * only reinitializes the client and leaves the locale unchanged.
     */
    private void selectHostAndInit(String host) {
        String nameAndArea = PreferenceStore.getInstance().getValue(this, "AREA_CODE", String.class);
        if (host == null) {
            if (nameAndArea != null && nameAndArea.equals(getString(R.string.android_area_code_Thailand))) {
                initHttp(ServerUrls.testBaseUrl);
                setLocale("en");
            } else {
                initHttp(ServerUrls.baseUrl);
                setLocale("zh");
            }
        } else {
            initHttp(host);
        }
        // The version check and the splash chain run only when the guide is hidden. On the guide
        // path, startup continues through llNext instead.
        if (!(findViewById(R.id.clBanner).getVisibility() == View.VISIBLE)) {
            checkVersion();
        }
    }

    /**
     * 检查版本更新，之后加载启动页面
     */
    private void checkVersion() {
        // Sends platform "1" and the installed version name, so the server can decide which update
        // dialog applies.
        Map<String, String> param = new HashMap<>();
        param.put("platform", "1");
        param.put("version", AppInfoUtil.getVersionName(AppAccessor.getApplication()));
        AppApi.checkVersion(param, null,
                new ResponseCallback<AppVersion>(new TypeReference<ContentResponse<AppVersion>>() {
                }) {
                    @Override
                    public void onError(String code) {
                        super.onError(code);
                        loadStartPage();
                    }

                    @Override
                    public void onEmpty(String code) {
                        super.onEmpty(code);
                        loadStartPage();
                    }

                    @Override
                    public void onSuccess(AppVersion appVersion) {
                        super.onSuccess(appVersion);
                        String forceUpdate = appVersion.getIsForceUpdate();
                        int forceT = -1;
                        // isForceUpdate maps "0" to a forced update (no cancel), "1" to an
                        // optional update, and "2" to no update. Any other value, or none, leaves
                        // forceT at -1 and goes on to the start page like "2".
                        switch (forceUpdate == null ? "" : forceUpdate) {
                            case "0":
                                forceT = 0;
                                break;
                            case "1":
                                forceT = 1;
                                break;
                            case "2":
                                forceT = 2;
                                break;
                        }
                        switch (forceT) {
                            case 0: {
                                // Forced update: the dialog has no cancel button and confirming
                                // opens the store. loadStartPage is never called, so startup stops
                                // here.
                                new ConfirmDialog(activity)
                                        .applyLayout(R.layout.view_dialog_update_massage, 0, 0, 0, false)
                                        .setContentText(R.string.must_update)
                                        .hideCancelButton()
                                        .setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                openAppStore();
                                            }
                                        }).show();
                                break;
                            }
                            case 1: {
                                // Optional update: confirming opens the store, while cancelling or
                                // tapping outside continues to the start page.
                                new ConfirmDialog(activity)
                                        .setContentText(R.string.has_update_version)
                                        .setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                openAppStore();
                                            }
                                        }).setCancelListener(new ConfirmDialog.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        loadStartPage();
                                    }
                                }).setOutsideTouchListener(new ConfirmDialog.OnOutsideTouchListener() {
                                    @Override
                                    public void onOutsideTouch() {
                                        loadStartPage();
                                    }
                                }).show();
                                break;
                            }
                            case 2:
                            default:
                                loadStartPage();
                                break;
                        }
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // A retry runs the whole version request again.
                        checkVersion();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        // Failures do not block startup. They go on to the start page as though no
                        // update existed.
                        loadStartPage();
                    }

                    @Override
                    public void onErrorCode(String code, String msg, AppVersion appVersion) {
                        super.onErrorCode(code, msg, appVersion);
                        loadStartPage();
                    }
                });
    }

}
