/*
 * Shows a message at once from the bean in the intent, then asks for the full message by its id
 * and, when the answer is a JSON object string, fills the same views again with it. showMessage
 * writes to the views found in initView, and onRetry repeats the request after a renewed session.
 */
package com.torsarix.spreaditapp.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.MessageBean;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import app.api.AppApi;
import app.net.http.ResponseCallback;

/**
 * One message, passed by MessageListActivity under "intent_key_parcelable"; the full message is
 * then fetched by its id (App024).
 */
public class MessageDetailActivity extends BaseActivity {

    private TextView titleText;
    private TextView dateText;
    private TextView bodyText;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void initView() {
        initTitle(R.string.message_detail_title);
        titleText = findViewById(R.id.tvMessageTitle);
        dateText = findViewById(R.id.tvDate);
        bodyText = findViewById(R.id.tvMessageBody);
        image = findViewById(R.id.ivMessage);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Without a bean nothing is shown and no request is sent.
        MessageBean bean = getIntent().getParcelableExtra("intent_key_parcelable");
        if (bean != null) {
            showMessage(bean);
            loadMessage(bean.getMsgId());
        }
    }

    private void showMessage(MessageBean bean) {
        titleText.setText(bean.getMsgTitle());
        dateText.setText(bean.getSendTime());
        bodyText.setText(bean.getMsgText());
        // The image view is only made visible; an empty image URL leaves its visibility as it was.
        if (!TextUtils.isEmpty(bean.getMsgImg())) {
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(activity, bean.getMsgImg(), image);
        }
    }

    private void loadMessage(final String msgId) {
        Map<String, String> params = new HashMap<>();
        params.put("msgId", msgId);
        // No loading indicator is passed, so the intent's version stays on screen while the
        // request runs.
        AppApi.requestApp024(params, null, new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The message comes back as a JSON object
                if (data != null && data.trim().startsWith("{")) {
                    showMessage(JSON.parseObject(data, MessageBean.class));
                }
            }

            @Override
            public void onRetry() {
                super.onRetry();
                loadMessage(msgId);
            }
        });
    }
}
