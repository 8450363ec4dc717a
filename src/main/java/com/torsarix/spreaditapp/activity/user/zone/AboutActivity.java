/*
 * Shows the installed version name on an about screen and, when the update control is tapped, asks
 * the server whether a newer build exists. checkVersion sends a fixed platform value and the
 * current version name, and onSuccess turns the server's isForceUpdate string into a state from 0
 * to 2 that picks the reaction: a layout-based dialog, a text dialog, or a toast. Both dialogs
 * lead to openAppMarket, which opens this app's own detail page. Failure, empty and error
 * callbacks show the server's message as a toast, and a retry repeats the whole request.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.version.AppVersion;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AppMarketUtil;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.widget.ConfirmDialog;

import app.api.AppApi;
import app.net.http.AppInfoUtil;
import app.net.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        initTitle(R.string.about_Title);
        TextView tvAbout = (TextView) findViewById(R.id.tvAbout);
        String appName = AppInfoUtil.getVersionName(getApplicationContext());
        // A null or empty version name leaves the layout's existing text unchanged instead of
        // appending anything.
        if (!TextUtils.isEmpty(appName)) {
            tvAbout.append(appName);
        }
        TextView tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setText(R.string.update_captial);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    /**
     * Takes a View so it can act as a click handler; each call sends a new version request.
     */
    public void onNext(View view) {
        checkVersion();
    }

    private void checkVersion() {
        Map<String, String> paramMap = new HashMap<>();
        // The request carries the fixed platform value "1" together with the version name read
        // from AppInfoUtil.
        paramMap.put("platform", "1");
        paramMap.put("version", AppInfoUtil.getVersionName(activity));
        AppApi.checkVersion(paramMap, null,
                new ResponseCallback<AppVersion>(new TypeReference<ContentResponse<AppVersion>>() {}) {
            @Override
            public void onFailure(String str, String str2) {
                super.onFailure(str, str2);
                showToast2(str2);
            }

            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                showToast2(msg);
            }

            @Override
            public void onSuccess(AppVersion bean) {
                super.onSuccess(bean);
                String isForceUpdate = bean.getIsForceUpdate();
                // state starts at -1, so an unrecognised flag such as "3" matches no case in the
                // second switch and nothing is shown to the user.
                int state = -1;
                // A missing isForceUpdate field is treated as an unknown flag and falls
                // through without matching any case.
                switch (isForceUpdate == null ? "" : isForceUpdate) {
                    case "0":
                        state = 0;
                        break;
                    case "1":
                        state = 1;
                        break;
                    case "2":
                        state = 2;
                        break;
                }
                switch (state) {
                    case 0:
                        // State 0 uses a custom dialog layout with the cancel button hidden, so
                        // confirming into the app market is the only button offered.
                        new ConfirmDialog(activity)
                                .applyLayout(R.layout.view_dialog_update_massage, 0, 0, 0, false)
                                .hideCancelButton().setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                openAppMarket();
                            }
                        }).show();
                        break;
                    case 1:
                        // State 1 keeps the dialog's cancel button, unlike state 0, so the user
                        // can dismiss the update prompt.
                        new ConfirmDialog(activity).setContentText(R.string.has_update_version).setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                openAppMarket();
                            }
                        }).show();
                        break;
                    case 2:
                        // State 2 only shows a toast and opens no dialog.
                        ToastManager.getInstance().showToastById(AboutActivity.this, R.string.about_current_version);
                        break;
                }
            }

            // Unlike the other callbacks, an error code gets no toast here; only the superclass
            // handling runs.
            @Override
            public void onErrorCode(String str, String str2, AppVersion data) {
                super.onErrorCode(str, str2, data);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                showToast2(msg);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // Retrying calls checkVersion again, which rebuilds the parameter map from the
                // current version name.
                checkVersion();
            }

        });

    }

    private void openAppMarket() {
        // Passes this app's package name so the market page shown is for this app; the third
        // argument is null.
        AppMarketUtil.launchAppDetail(activity, getPackageName(), null);
    }

    private void showToast2(String msg) {
        ToastManager.getInstance().showToast(this, msg);
    }
}
