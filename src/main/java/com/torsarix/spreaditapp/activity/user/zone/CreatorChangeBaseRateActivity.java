/*
 * Lets a creator type a new base rate and submit it to the server. Tapping the input box focuses
 * the field and opens the keyboard, and a text watcher shows the continue row only while the field
 * is non-empty. llContinueNext trims the value and calls submitBaseRate. On success the input,
 * title bar and continue rows are replaced by a success panel that shows the formatted rate and a
 * confirm row. ok then broadcasts a zone-update action with int extra 1 and closes the screen.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.NumberFormatUtils;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.ResponseCallback;

import java.util.HashMap;

/**
 * 创作者修改基数比率
 */
public class CreatorChangeBaseRateActivity extends BaseActivity {

    private EditText baseRateEdit;
    private TextView modifyBaseRateText;
    private TextView continueNextText;
    /**
     * 返回键
     */
    public void imgComeBack(View view) {
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.llInputBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus flags are set before requestFocus so the field can take focus, and the
                // keyboard is then asked for explicitly instead of waiting for a touch on the
                // field.
                baseRateEdit.setFocusable(true);
                baseRateEdit.setFocusableInTouchMode(true);
                baseRateEdit.requestFocus();
                // INPUT_METHOD_SERVICE is a static Context constant, here reached through the
                // activity reference.
                InputMethodManager imm = (InputMethodManager) baseRateEdit.getContext().getSystemService(activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(baseRateEdit, 0);
            }
        });
        baseRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // The raw text is tested, not trimmed, so a field holding only spaces still shows
                // the continue row; tapping it then returns silently in llContinueNext.
                if("".equals(value)) {
                    findViewById(R.id.llContinueNext).setVisibility(View.GONE);
                }else {
                    findViewById(R.id.llContinueNext).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        baseRateEdit = findViewById(R.id.edtBaseRate);
        modifyBaseRateText = findViewById(R.id.tvModifyBaseRate);
        continueNextText = findViewById(R.id.continueNext);
        // The continue label's compound drawables are sized to 20dp by 20dp, converted to pixels
        // for this screen.
        TextViewUtils.setCompoundDrawableSize(continueNextText, DimenUtil.dpToPx(activity, 20), DimenUtil.dpToPx(activity, 20));
    }
    /**
     *确定按钮
     */
    public void llContinueNext(View view) {
        String baseRateValue = baseRateEdit.getText().toString().trim();
        // Whitespace-only input ends here with no request and no message.
        if("".equals(baseRateValue)) {
            return;
        }
        submitBaseRate(baseRateValue);
    }
    /**
     * 返回个人详情页面
     */
    public void ok(View view) {
        // Sends an app-wide broadcast with action myzone_update and int extra 1 before finishing,
        // so any registered receiver of that action is notified.
        sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update")
                .putExtra("intent_key_int1", 1));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_base_rate);
    }
    private void submitBaseRate(final String BaseRateValue) {
        HashMap<String, String> paramMap = new HashMap<>();
        // The rate is sent as the trimmed string exactly as typed; it is parsed as a number only
        // after success, for display.
        paramMap.put("baseRate", BaseRateValue);
        AppApi.requestApp054(paramMap, new LoadingDialog(activity),
                new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {}) {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onEmpty(String msg) {
                        super.onEmpty(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Swaps the input state for the success state: three rows are hidden and
                        // the success and confirm rows are shown.
                        findViewById(R.id.llInputBaseRate).setVisibility(View.GONE);
                        findViewById(R.id.llModifyBaseRateSuccess).setVisibility(View.VISIBLE);
                        findViewById(R.id.llConfirm).setVisibility(View.VISIBLE);
                        findViewById(R.id.llTitleBar).setVisibility(View.GONE);
                        findViewById(R.id.llContinueNext).setVisibility(View.GONE);
                        // The submitted string is parsed to a double and passed through
                        // formatDecimal before being inserted into the modify_base_rate format
                        // string.
                        modifyBaseRateText.setText(String.format(getResources().getString(R.string.modify_base_rate),
                                NumberFormatUtils.formatDecimal(Double.parseDouble(BaseRateValue))));
                    }

                    @Override
                    public void onFailure(String msgCode, String msg) {
                        super.onFailure(msgCode, msg);
                        showToast(msg);
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // A retry resubmits the same value captured in BaseRateValue.
                        submitBaseRate(BaseRateValue);
                    }

                    @Override
                    public void onErrorCode(String msgCode, String msg, String data) {
                        super.onErrorCode(msgCode, msg, data);
                        // All three listed codes show the server's own message; any other code
                        // shows nothing beyond the superclass handling.
                        switch (msgCode) {
                            case "60060":
                                showToast(msg);
                                break;
                            case "60061":
                                showToast(msg);
                                break;
                            case "10017":
                                showToast(msg);
                                break;
                        }
                    }
                });
    }
}
