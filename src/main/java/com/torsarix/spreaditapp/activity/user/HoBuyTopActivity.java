/*
 * Fetches a HoBuy record while the layout's loading view shows progress, then lets the user copy
 * its unique code. initListener keeps the button in copyButton. The success callback relabels that
 * button and stores the code in uniqueCode, which onClick reads.
 */
package com.torsarix.spreaditapp.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.HoBuy;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.StringUtils;

import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.net.http.loading.LoadingCallback;

public class HoBuyTopActivity extends BaseActivity implements View.OnClickListener {
    private Button copyButton;
    /**
     * Null until onSuccess runs. An empty or failed response leaves it unset, so taps on the
     * button copy nothing and show no toast.
     */
    private String uniqueCode;

    @Override
    protected void initData() {
        AppApi.getHoBuy((LoadingCallback) findView(R.id.loadingView), new ResponseCallback<HoBuy>(new TypeReference<ContentResponse<HoBuy>>() {
        }) {
            @Override
            public void onEmpty(String nil) {
                super.onEmpty(nil);
            }

            @Override
            public void onSuccess(HoBuy data) {
                super.onSuccess(data);
                // The button switches to the code label only once a code is actually available.
                HoBuyTopActivity.this.copyButton.setText(R.string.hobuy_code);
                HoBuyTopActivity.this.uniqueCode = data.getUniqueCode();
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        Button button = (Button) findView(R.id.btn);
        this.copyButton = button;
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(this.uniqueCode)) {
            // The copy goes through the activity context held by the base class, and the toast
            // confirms it.
            StringUtils.copyToClipboard(this.activity, this.uniqueCode);
            showToast(getString(R.string.hobuy_copied));
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_ho_buy_top);
        initTitle(R.string.hobuy_code_title);
    }
}
