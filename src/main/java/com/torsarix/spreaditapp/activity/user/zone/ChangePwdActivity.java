/*
 * Lets the user change the password through three fields: old, new and confirm. One shared text
 * watcher enables the next button only while all three fields are non-empty. onNext trims the
 * values and checks length, that new equals confirm, and that new differs from old, in that order;
 * then submitPasswordChange sends the request behind a loading dialog. On success it shows a toast
 * and closes the screen, and server codes 60009 and 60035 are mapped to local messages.
 */
package com.torsarix.spreaditapp.activity.user.zone;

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
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.textwatcher.SimpleTextWatcher;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.ResponseCallback;

public class ChangePwdActivity extends BaseRegisterActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    /**
     * The same watcher instance goes on all three fields, so an edit to any one of them
     * re-evaluates the button state from all three.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            setNextEnabled(!TextViewUtils.isTextEmpty(oldPwdEdit) &&
                    !TextViewUtils.isTextEmpty(newPwdEdit) && !TextViewUtils.isTextEmpty(confirmPwdEdit));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    protected void initData() {
        initTitle(R.string.modify_password_title);
        nextText.setText(R.string.modify_password_btn);
    }

    @Override
    protected void initListener() {
        // The fields are assigned in initView, so this must run after it; run before it, the
        // fields would still be null.
        oldPwdEdit.addTextChangedListener(textWatcher);
        newPwdEdit.addTextChangedListener(textWatcher);
        confirmPwdEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initView() {
        // Runs the parent's view setup before looking up the three password fields.
        super.initView();
        confirmPwdEdit = (EditText)findViewById(R.id.etConformNewPwd);
        newPwdEdit = (EditText)findViewById(R.id.etNewPwd);
        oldPwdEdit = (EditText)findViewById(R.id.etOldPwd);
    }

    @Override
    public void onNext(View view) {
        // Values are trimmed before every check, so leading and trailing spaces are neither
        // counted for length nor sent to the server.
        final String oldPwd = TextViewUtils.getTrimmedText(oldPwdEdit);
        final String newPwd = TextViewUtils.getTrimmedText(newPwdEdit);
        final String confirmNewPwd = TextViewUtils.getTrimmedText(confirmPwdEdit);
        // The length check covers all three values first, so a too-short confirm value reports a
        // length error even when it also differs from the new password.
        if (!PasswordValidator.isPasswordLengthValid(oldPwd) ||
                !PasswordValidator.isPasswordLengthValid(newPwd) ||
                !PasswordValidator.isPasswordLengthValid(confirmNewPwd)) {
            showToastResource(R.string.checkpwd_error_length);
            return;
        }
        // The mismatch check comes before the same-as-old check; for example, old "abc123", new
        // "abc123", confirm "abc124" reports the mismatch message.
        if (!TextUtils.equals(newPwd, confirmNewPwd)) {
            showToastResource(R.string.change_pwd_error_with_confirmpwd);
            return;
        }
        if (TextUtils.equals(newPwd, oldPwd)) {
            showToastResource(R.string.change_pwd_error_with_same);
            return;
        }
        submitPasswordChange(oldPwd, newPwd);
    }

    private void submitPasswordChange(final String oldPwd, final String newPwd) {
        // The request type is the fixed value "1".
        String type = "1";
        AppApi.changePassword(activity, type, oldPwd, newPwd, new LoadingDialog(activity),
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
                showToastResource(R.string.modify_password_success);
                finish();
            }

            @Override
            public void onFailure(String msgCode, String msg) {
                super.onFailure(msgCode, msg);
                showToast(msg);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // A retry resends the same old and new passwords captured when this request was
                // first made.
                submitPasswordChange(oldPwd, newPwd);
            }

            @Override
            public void onErrorCode(String msgCode, String msg, String data) {
                super.onErrorCode(msgCode, msg, data);
                // Only 60009 and 60035 get a message here; any other code shows nothing beyond
                // what the superclass does.
                switch (msgCode) {
                    case "60009":
                        showToastResource(R.string.sendsms_error_with_get_sms_error);
                        break;
                    case "60035":
                        showToastResource(R.string.change_pwd_error_with_oldPassword);
                        break;
                }
            }
        });
    }

}
