/*
 * Sets a new password entered twice. An edit in either field recomputes whether Next is enabled,
 * and llNext runs the base handler and then validates and submits. Both values must trim to 8–15
 * characters and be equal before changePassword is called. Success returns RESULT_OK and closes
 * the screen, and because onNext is an empty override, submission goes only through llNext.
 */
package com.torsarix.spreaditapp.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.register.BaseRegisterActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.textwatcher.SimpleTextWatcher;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.ResponseCallback;

public class ResetPwdActivity extends BaseRegisterActivity {
    private EditText confirmPwdInput;
    private EditText newPwdInput;

    public void imgComeBack(View view) {
        finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // A single watcher instance is shared by both fields, so an edit in either one
        // re-evaluates both.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ResetPwdActivity.this.updateNextEnabled();
            }
        };
        this.newPwdInput.addTextChangedListener(watcher);
        this.confirmPwdInput.addTextChangedListener(watcher);
    }

    @Override
    protected void initView() {
        super.initView();
        this.newPwdInput = (EditText) findViewById(R.id.etNewInformation);
        this.confirmPwdInput = (EditText) findViewById(R.id.etConformInformation);
    }

    @Override
    public void llNext(View view) {
        super.llNext(view);
        submitNewPassword();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_reset_password);
    }

    private void submitNewPassword() {
        String newPwd = this.newPwdInput.getText().toString().trim();
        String confirmPwd = this.confirmPwdInput.getText().toString().trim();
        // Both fields use the same length message, and the match check runs only once both lengths
        // pass. For example, "password1" against "password2" passes length at 9 characters each
        // and then gets the mismatch message.
        if (!isValidPassword(newPwd)) {
            showToastResource(R.string.checkpwd_error_length);
        } else if (!isValidPassword(confirmPwd)) {
            showToastResource(R.string.checkpwd_error_length);
        } else if (!TextUtils.equals(newPwd, confirmPwd)) {
            showToastResource(R.string.change_pwd_error_with_confirmpwd);
        } else {
            // Sends the string "0" and the empty_text_holder string ahead of the new password,
            // with a LoadingDialog shown during the call.
            AppApi.changePassword(this, String.valueOf(0), getString(R.string.empty_text_holder), newPwd, new LoadingDialog(this), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
            }) {
                @Override
                public void onError(String message) {
                    super.onError(message);
                    ResetPwdActivity.this.showToast(message);
                }

                @Override
                public void onEmpty(String message) {
                    super.onEmpty(message);
                    ResetPwdActivity.this.showToast(message);
                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    ResetPwdActivity.this.showToastResource(R.string.modify_password_success);
                    ResetPwdActivity.this.setResult(-1);
                    ResetPwdActivity.this.finish();
                }

                @Override
                public void onFailure(String nil, String message) {
                    super.onFailure(nil, message);
                    ResetPwdActivity.this.showToast(message);
                }

                @Override
                public void onRetry() {
                    super.onRetry();
                    // The retry rereads and revalidates both fields before sending again.
                    ResetPwdActivity.this.submitNewPassword();
                }

                @Override
                public void onErrorCode(String errCode, String message, String data) {
                    super.onErrorCode(errCode, message, data);
                    int c = -1;
                    // The hash test only narrows the candidates; the equals call decides. 60009
                    // shows the SMS error text, 60035 the old-password text, and any other code
                    // adds no toast.
                    int hashCode = errCode.hashCode();
                    if (hashCode != 51347775) {
                        if (hashCode == 51347864 && errCode.equals("60035")) {
                            c = 1;
                        }
                    } else if (errCode.equals("60009")) {
                        c = 0;
                    }
                    if (c == 0) {
                        ResetPwdActivity.this.showToastResource(R.string.sendsms_error_with_get_sms_error);
                    } else if (c == 1) {
                        ResetPwdActivity.this.showToastResource(R.string.change_pwd_error_with_oldPassword);
                    }
                }
            });
        }
    }

    private void updateNextEnabled() {
        setNextEnabled(!TextViewUtils.isTextEmpty(this.newPwdInput) && !TextViewUtils.isTextEmpty(this.confirmPwdInput));
    }

    private boolean isValidPassword(String password) {
        // Counts characters without surrounding whitespace and accepts 8 to 15 inclusive, so 7
        // fails and 15 passes.
        int length = TextUtils.getTrimmedLength(password);
        return length >= 8 && length <= 15;
    }

    @Override
    public void onNext(View view) {
    }
}
