/*
 * Reads and writes one opt-out flag through a single request method. sendOptOutRequest(0) queries
 * the flag during initData and sets the switch from the reply, and onNext calls
 * sendOptOutRequest(1) to send the switch's current state. Both modes share the same callback, so
 * errors and empty replies show as toasts in either mode, and a retry repeats the same mode.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import app.api.AppApi;
import app.net.http.ResponseCallback;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.ToastManager;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Queries the opt-out state on load and submits it when next is clicked.
 */
public class OptOutActivity extends BaseActivity {

    /**
     * Holds the user's choice: checked sends "Y", and a "Y" query result checks it.
     */
    private Switch optOutSwitch;

    private void sendOptOutRequest(final int sendType) {
        Map<String, String> paramMap = new HashMap<>();
        // Mode 0 sends only a query type; any other value sends an update that carries the switch
        // state as Y or N.
        if (sendType == 0) {
            paramMap.put("type", "query");
        } else {
            paramMap.put("type", "update");
            paramMap.put("optout", optOutSwitch.isChecked() ? "Y" : "N");
        }
        AppApi.requestApp055(paramMap, new LoadingDialog(this), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onError(String error) {
                super.onError(error);
                ToastManager.getInstance().showToast(OptOutActivity.this, error);
                LogUtils.logDebug("onDynamicError" + error);
            }

            @Override
            public void onEmpty(String errorMessage) {
                super.onEmpty(errorMessage);
                LogUtils.logDebug("onEmpty" + errorMessage);
                ToastManager.getInstance().showToast(OptOutActivity.this, errorMessage);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (sendType == 0) {
                    // In query mode the reply is the flag itself: exactly "Y" checks the switch,
                    // and anything else, including null, unchecks it.
                    optOutSwitch.setChecked("Y".equals(s));
                } else {
                    ToastManager.getInstance().showToast(OptOutActivity.this, "update success");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                LogUtils.logDebug("onError" + errorMessage);
                ToastManager.getInstance().showToast(OptOutActivity.this, errorMessage);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // A retry reuses the captured mode; an update reads the switch again, so it sends
                // the state at retry time.
                sendOptOutRequest(sendType);
            }

            @Override
            public void onErrorCode(String errorCode, String errorMessage, String data) {
                super.onErrorCode(errorCode, errorMessage, data);
                // Only error 60063 shows its message; other error codes are not shown here.
                if ("60063".equals(errorCode)) {
                    ToastManager.getInstance().showToast(OptOutActivity.this, errorMessage);
                }
            }
        });
    }

    @Override
    protected void initData() {
        sendOptOutRequest(0);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        initTitle("Opt-out");
        optOutSwitch = (Switch) findViewById(R.id.btnSwitch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opt_out);
    }

    public void onNext(View view) {
        // Each click sends an update, even when the switch has not changed.
        sendOptOutRequest(1);
    }
}
