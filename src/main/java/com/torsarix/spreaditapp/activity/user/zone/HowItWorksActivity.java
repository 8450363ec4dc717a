/*
 * Fetches one help topic from the server and renders its HTML into a single text view. initData
 * starts the request with the topic number from the intent. A successful response with content is
 * rendered with images through TextViewUtils, a retry repeats the whole request, and errors only
 * show a toast.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.HowItWorkBean;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import app.api.AppApi;
import app.net.http.ResponseCallback;

/**
 * Help page (App047). The caller's "intent_key_int1" picks the topic, sent as "type"; the server
 * answers with HTML.
 */
public class HowItWorksActivity extends BaseActivity {

    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
    }

    @Override
    protected void initView() {
        initTitle(R.string.how_it_works_title);
        contentText = findViewById(R.id.tvContent);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        loadHowItWorks();
    }

    private void loadHowItWorks() {
        Map<String, String> params = new HashMap<>();
        // Without the extra, the type sent is "0".
        params.put("type", String.valueOf(getIntent().getIntExtra("intent_key_int1", 0)));
        AppApi.getHowItWork(params, new LoadingDialog(activity),
                new ResponseCallback<HowItWorkBean>(new TypeReference<ContentResponse<HowItWorkBean>>() {
                }) {
                    @Override
                    public void onSuccess(HowItWorkBean data) {
                        super.onSuccess(data);
                        // A null content leaves the text view unchanged and shows no message.
                        if (data.getContent() != null) {
                            TextViewUtils.setHtmlWithImages(contentText, data.getContent());
                        }
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // A retry rebuilds the parameters from the same intent, so the same topic
                        // is requested again with a new loading dialog.
                        loadHowItWorks();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        // Network failures and errors show the server's message, and the page
                        // stays empty.
                        showToast(msg);
                    }
                });
    }
}
