/*
 * Confirms the current password before a phone change. The watcher enables Next once the field has
 * text, and onNext checks the length with PasswordValidator before calling checkPassword. On
 * success it opens NewPhoneActivity in mode 1 for a result, passing the area code read from
 * preferences when data loads. Server code 60001 shows the wrong-password message and clears the
 * field.
 */
package com.torsarix.spreaditapp.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.register.BaseRegisterActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.PasswordValidator;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.textwatcher.SimpleTextWatcher;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.ResponseCallback;

public class ValidatePwdActivity extends BaseRegisterActivity {
    /**
     * Stays null when no AREA_CODE is stored, and null is then passed as the intent_key_str1
     * extra.
     */
    private String areaCode;
    private EditText pwdInput;
    /**
     * Created with the instance but takes effect only after initListener registers it on pwdInput.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            ValidatePwdActivity.this.setNextEnabled(!TextViewUtils.isTextEmpty(ValidatePwdActivity.this.pwdInput));
        }
    };

    @Override
    protected void initData() {
        initTitle(R.string.modify_mobile_title);
        this.nextText.setText(R.string.next);
        loadAreaCode();
    }

    @Override
    protected void initListener() {
        this.pwdInput.addTextChangedListener(this.textWatcher);
    }

    @Override
    protected void initView() {
        super.initView();
        this.pwdInput = (EditText) findViewById(R.id.etPwd);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_validate);
    }

    @Override
    public void onNext(View view) {
        // Uses the trimmed text for both the length check and the request.
        final String pwd = TextViewUtils.getTrimmedText(this.pwdInput);
        if (!PasswordValidator.isPasswordLengthValid(pwd)) {
            showToastResource(R.string.checkpwd_error_length);
        } else {
            verifyPassword(pwd);
        }
    }

    private void loadAreaCode() {
        String code = PreferenceStore.getInstance().getValue(this.activity, "AREA_CODE", String.class);
        if (!TextUtils.isEmpty(code)) {
            this.areaCode = code;
        }
    }

    private void verifyPassword(final String pwd) {
        AppApi.checkPassword(this.activity, pwd, new LoadingDialog(this.activity), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onError(String message) {
                super.onError(message);
                ValidatePwdActivity.this.showToast(message);
            }

            @Override
            public void onEmpty(String nil) {
                super.onEmpty(nil);
                ValidatePwdActivity.this.showToast(nil);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Request code 0. The mode-1 screen handles entering and binding the new number.
                ValidatePwdActivity.this.launchIntentForResult(new Intent(ValidatePwdActivity.this.activity, NewPhoneActivity.class).putExtra("intent_key_int1", 1).putExtra("intent_key_str1", ValidatePwdActivity.this.areaCode), 0);
            }

            @Override
            public void onFailure(String nil, String message) {
                super.onFailure(nil, message);
                ValidatePwdActivity.this.showToast(message);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // Retries with the password captured for this call, not the field's current text.
                ValidatePwdActivity.this.verifyPassword(pwd);
            }

            @Override
            public void onErrorCode(String errCode, String message, String data) {
                super.onErrorCode(errCode, message, data);
                int c = -1;
                // Only 60001 is handled here: the hash test narrows the candidates and equals
                // decides. Clearing the field makes the user retype, and through the watcher it
                // also disables Next.
                if (errCode.hashCode() == 51347767 && errCode.equals("60001")) {
                    c = 0;
                }
                if (c != 0) {
                    return;
                }
                ValidatePwdActivity.this.showToastResource(R.string.login_error_with_password);
                ValidatePwdActivity.this.pwdInput.setText("");
            }
        });
    }
}
