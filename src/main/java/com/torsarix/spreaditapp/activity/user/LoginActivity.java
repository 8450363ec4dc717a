/*
 * Handles phone login and the first registration step on one screen. signUpMode switches between
 * the two by swapping the password field for the sign-up block and relabelling both buttons. Every
 * action that contacts the server first passes checkPhoneAndSelectHost, which validates the phone
 * for the area code shown in placeText and picks the server host for that area. A successful login
 * saves the phone, name, area code, tier and currency in PreferenceStore and opens the main
 * screen; a refused login fetches a picture code. In sign-up mode, the SMS button starts a resend
 * countdown held in countDownTimer, and a verified code hands the phone, referral and area data to
 * the password step.
 */
package com.torsarix.spreaditapp.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.StartActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterInputPasswordActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.UserBean;
import com.torsarix.spreaditapp.bean.VerificationCode;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.PasswordValidator;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.api.AppApi;
import app.constants.Constants;
import app.net.http.ResponseCallback;

/**
 * Logs in with area code, phone and password (App003). In sign-up mode the same screen is
 * registration step 1: phone, SMS code (App004/App005) and referral code, then the password step.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView placeText;
    private EditText phoneInput;
    private EditText pwdInput;
    private View signUpLayout;
    private EditText codeInput;
    private TextView getCodeText;
    private EditText promoterInput;
    /**
     * Made visible by loadPicCode; nothing in this class hides it again.
     */
    private View picCodeLayout;
    private EditText picCodeInput;
    private TextView picCodeText;
    private TextView loginText;
    private TextView signUpText;
    /**
     * Starts false, so the screen opens in login mode. onBackPressed leaves sign-up mode before it
     * lets the activity close.
     */
    private boolean signUpMode;
    /**
     * Non-null only while a resend countdown runs. cancelCountDown stops it and clears it, and
     * onDestroy calls it so ticks stop updating the views of a destroyed activity.
     */
    private CountDownTimer countDownTimer;
    /**
     * countries and areaCodes are parallel resource arrays: entry i of one belongs with entry i of
     * the other. The area picker and the password-step extras both rely on this.
     */
    private String[] countries;
    private String[] areaCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        placeText = findViewById(R.id.tvPlace);
        phoneInput = findViewById(R.id.etTelephone);
        pwdInput = findViewById(R.id.etPwd);
        signUpLayout = findViewById(R.id.llSignUp);
        codeInput = findViewById(R.id.etVerificationCode);
        getCodeText = findViewById(R.id.tvGetVerificationCode);
        promoterInput = findViewById(R.id.etPromoter);
        picCodeLayout = findViewById(R.id.llPicCode);
        picCodeInput = findViewById(R.id.etPicCode);
        picCodeText = findViewById(R.id.tvPicCode);
        loginText = findViewById(R.id.tvLogin);
        signUpText = findViewById(R.id.tvSignUp);
    }

    @Override
    protected void initListener() {
        placeText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        picCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        findViewById(R.id.tvForgetPwd).setOnClickListener(this);
    }

    /**
     * Prefills the area code and the phone saved by the last login or phone change.
     */
    @Override
    protected void initData() {
        countries = getResources().getStringArray(R.array.country);
        areaCodes = getResources().getStringArray(R.array.area_code);
        String areaCode = PreferenceStore.getInstance().getValue(this, "AREA_CODE", String.class);
        // With no saved area code, the first entry of area_code is shown.
        placeText.setText(TextUtils.isEmpty(areaCode) ? areaCodes[0] : areaCode);
        String phone = PreferenceStore.getInstance().getValue(this, "SP_KEY_PHONE", String.class);
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPlace:
                showAreaPicker();
                break;
            case R.id.tvGetVerificationCode:
                requestVerificationCode();
                break;
            case R.id.tvPicCode:
                loadPicCode();
                break;
            case R.id.tvLogin:
                // In sign-up mode the main button acts as Next and verifies the SMS code;
                // otherwise it logs in.
                if (signUpMode) {
                    AnalyticsLogger.logRegStart(activity);
                    checkVerificationCode();
                } else {
                    login();
                }
                break;
            case R.id.tvSignUp:
                // The sign-up analytics event is logged only when entering sign-up mode, not when
                // going back to login.
                if (!signUpMode) {
                    AnalyticsLogger.logSignUp(activity);
                }
                setSignUpMode(!signUpMode);
                break;
            case R.id.tvForgetPwd:
                launchActivity(ForgetPwdActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (signUpMode) {
            setSignUpMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Switching modes changes only visibility and labels. Typed text, a running countdown and a
     * shown picture code are left as they are.
     */
    private void setSignUpMode(boolean on) {
        signUpMode = on;
        pwdInput.setVisibility(on ? View.GONE : View.VISIBLE);
        signUpLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        loginText.setText(on ? R.string.next : R.string.login_btn);
        signUpText.setText(on ? R.string.login_to_login : R.string.login_to_sign_up);
    }

    private void showAreaPicker() {
        new AlertDialog.Builder(activity).setItems(countries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row in countries, used as the index into the matching
                // areaCodes entry.
                placeText.setText(areaCodes[which]);
            }
        }).show();
    }

    /**
     * Validates the phone for the chosen area and, as StartActivity does, points the client at
     * the host of that area. Returns the phone, or null after showing why it is not valid.
     */
    private String checkPhoneAndSelectHost() {
        String phone = TextViewUtils.getTrimmedText(phoneInput);
        if (TextUtils.isEmpty(phone)) {
            showToastResource(R.string.sendsms_error_with_phone_nil);
            return null;
        }
        if (!ForgetPwdActivity.isValidPhone(this, getAreaCode(), phone)) {
            showToastResource(R.string.sendsms_error_with_tel_input_error);
            return null;
        }
        // The Thailand area code points the client at testBaseUrl and every other area at baseUrl.
        // The host is chosen on each validated action, before any request is built.
        if (getAreaCode().equals(getString(R.string.android_area_code_Thailand))) {
            new StartActivity().initHttp(Constants.ServerUrls.testBaseUrl);
        } else {
            new StartActivity().initHttp(Constants.ServerUrls.baseUrl);
        }
        return phone;
    }

    /**
     * Read from the displayed text each time, so it reflects the last picker choice or the
     * prefilled value.
     */
    private String getAreaCode() {
        return placeText.getText().toString().trim();
    }

    private void login() {
        final String phone = checkPhoneAndSelectHost();
        if (phone == null) {
            return;
        }
        String pwd = TextViewUtils.getTrimmedText(pwdInput);
        // Only the password's length is checked before the request is sent.
        if (!PasswordValidator.isPasswordLengthValid(pwd)) {
            showToastResource(R.string.checkpwd_error_length);
            return;
        }
        final String areaCode = getAreaCode();
        // Singapore and Thailand area codes switch the app locale to English and all others to
        // Chinese, before the request is sent.
        if (areaCode.equals(getString(R.string.android_area_code_Singapore))
                || areaCode.equals(getString(R.string.android_area_code_Thailand))) {
            setLocale("en");
        } else {
            setLocale("zh");
        }
        // Keep the stored push token in sync; fall back to the stored one when none is available
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = PreferenceStore.getInstance().getValue(this, "deviceToken", String.class);
        } else {
            PreferenceStore.getInstance().putValue(this, "deviceToken", deviceToken);
        }
        // Neither source may hold a token, so an empty string is sent instead of null.
        if (deviceToken == null) {
            deviceToken = "";
        }
        // Besides phone, password and token, the request carries the picture-code text and the
        // area code taken at validation time.
        AppApi.login(activity, phone, pwd, deviceToken, TextViewUtils.getTrimmedText(picCodeInput),
                new LoadingDialog(activity), areaCode,
                new ResponseCallback<UserBean>(new TypeReference<ContentResponse<UserBean>>() {
                }) {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        super.onSuccess(userBean);
                        AnalyticsLogger.logLogin(activity.getApplicationContext(), "normal_login");
                        PreferenceStore store = PreferenceStore.getInstance();
                        // These are the keys initData reads on the next start, so the saved phone
                        // and area code prefill the form.
                        store.putValue(activity.getApplicationContext(), "SP_KEY_PHONE", userBean.getPhone());
                        store.putValue(activity.getApplicationContext(), "USER_NAME", userBean.getUserName());
                        store.putValue(activity.getApplicationContext(), "AREA_CODE", areaCode);
                        store.putValue(activity.getApplicationContext(), "USER_TIER", userBean.getUserTier());
                        AnalyticsLogger.logMd5Event(activity, areaCode, userBean.getPhone());
                        // A currency sent by the server wins; otherwise CurrencyUtils derives one
                        // from the area code.
                        if (userBean.getCurrency() != null) {
                            store.putValue(activity.getApplicationContext(), "CURRENCY", userBean.getCurrency());
                        } else {
                            CurrencyUtils.saveCurrency(activity, areaCode);
                        }
                        // The login screen finishes after opening the main screen, so back does
                        // not return here.
                        launchActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onEmpty(String msg) {
                        super.onEmpty(msg);
                        // An empty response is reported as wrong phone or password.
                        showToastResource(R.string.login_error_with_password_or_username);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        // Connection failures show a fixed message rather than the server text.
                        showToastResource(R.string.login_error_with_connect_failed);
                    }

                    // A refused login also brings up the picture code, which the next try sends.
                    @Override
                    public void onErrorCode(String code, String msg, UserBean data) {
                        super.onErrorCode(code, msg, data);
                        if ("60001".equals(code)) {
                            showToastResource(R.string.login_error_with_password);
                            // Code 60001 also resets the password field so the user types it
                            // again.
                            pwdInput.setText(R.string.empty_text_holder);
                        } else if ("60002".equals(code)) {
                            showToastResource(R.string.sendsms_error_with_vertification_not_correct);
                        } else {
                            showToastResource(R.string.login_error_with_password_or_username);
                        }
                        loadPicCode();
                    }
                });
    }

    /**
     * Passes null for both the parameters and the dialog. On success it shows the picture-code
     * block, resets the code entry and shows the code text from the server in picCodeText; tapping
     * that text calls this again for a new code. Failures get only the base callback's handling.
     */
    private void loadPicCode() {
        AppApi.getVerificationCode(null, null,
                new ResponseCallback<VerificationCode>(new TypeReference<ContentResponse<VerificationCode>>() {
                }) {
                    @Override
                    public void onSuccess(VerificationCode data) {
                        super.onSuccess(data);
                        picCodeLayout.setVisibility(View.VISIBLE);
                        picCodeInput.setText(R.string.empty_text_holder);
                        picCodeText.setText(data.getPicVerifyCode());
                    }
                });
    }

    private void requestVerificationCode() {
        String phone = checkPhoneAndSelectHost();
        if (phone == null) {
            return;
        }
        AnalyticsLogger.logGetVerificationSms(activity);
        // Disabled until the request fails or the resend interval ends
        setCodeButtonEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phone);
        // The same useType "0" is sent here and in checkVerificationCode.
        params.put("useType", "0");
        params.put("areaCode", getAreaCode());
        AppApi.requestApp004(params, new LoadingDialog(activity),
                new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
                }) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // The response is parsed as JSON and its "interval" field gives the wait
                        // in seconds. getIntValue yields 0 when the field is missing, so a missing
                        // or non-positive value falls back to 30 seconds.
                        int intervalSeconds = JSON.parseObject(response).getIntValue("interval");
                        if (intervalSeconds <= 0) {
                            intervalSeconds = 30;
                        }
                        // For example, an interval of 60 gives a 60000 ms timer that ticks each
                        // second and shows the remaining whole seconds followed by "S". When it
                        // ends, the button is enabled again.
                        countDownTimer = new CountDownTimer(intervalSeconds * 1000L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                getCodeText.setText(millisUntilFinished / 1000 + "S");
                            }

                            @Override
                            public void onFinish() {
                                setCodeButtonEnabled(true);
                            }
                        };
                        countDownTimer.start();
                    }

                    @Override
                    public void onEmpty(String msg) {
                        super.onEmpty(msg);
                        showToast(msg);
                        setCodeButtonEnabled(true);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                        setCodeButtonEnabled(true);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                        setCodeButtonEnabled(true);
                    }

                    @Override
                    public void onErrorCode(String code, String msg, String data) {
                        super.onErrorCode(code, msg, data);
                        // Every failure path re-enables the button, which also cancels any
                        // countdown and restores the label.
                        setCodeButtonEnabled(true);
                        if ("60032".equals(code)) {
                            showToastResource(R.string.sendsms_error_with_tel_has_signup);
                        } else if ("60025".equals(code)) {
                            showToastResource(R.string.sendsms_error_with_get_sms_frequently_error);
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * On a correct code, opens the password step with the extras it reads.
     */
    private void checkVerificationCode() {
        final String phone = checkPhoneAndSelectHost();
        if (phone == null) {
            return;
        }
        String code = TextViewUtils.getTrimmedText(codeInput);
        // The SMS code must be exactly six characters after trimming; anything else stops here
        // without a request.
        if (code.length() != 6) {
            showToastResource(R.string.sendsms_error_with_vertification_not_correct);
            return;
        }
        // May be empty; it is sent as typed.
        final String promoter = TextViewUtils.getTrimmedText(promoterInput);
        final String areaCode = getAreaCode();
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phone);
        params.put("useType", "0");
        params.put("promoter", promoter);
        params.put("verifyCode", code);
        params.put("areaCode", areaCode);
        AppApi.requestApp005(params, new LoadingDialog(activity),
                new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
                }) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        AnalyticsLogger.logRegVerifiedMobile(activity);
                        // The country name is found by the area code's position in areaCodes. An
                        // area code missing from the list gives index -1 and sends an empty area
                        // name.
                        int index = Arrays.asList(areaCodes).indexOf(areaCode);
                        launchIntent(new Intent(activity, RegisterInputPasswordActivity.class)
                                .putExtra("INTENT_KEY_TEL", phone)
                                .putExtra("INTENT_KEY_PROMOTER", promoter)
                                .putExtra("INTENT_KEY_AREA_CODE", areaCode)
                                .putExtra("INTENT_KEY_AREA", index < 0 ? "" : countries[index]));
                        // Finished so that back from the password step does not return to this
                        // screen.
                        finish();
                    }

                    @Override
                    public void onEmpty(String msg) {
                        super.onEmpty(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }

                    @Override
                    public void onErrorCode(String errorCode, String msg, String data) {
                        super.onErrorCode(errorCode, msg, data);
                        // Known codes map to local messages; any other code shows the server's
                        // text.
                        switch (errorCode) {
                            case "60002":
                                showToastResource(R.string.sendsms_error_with_vertification_not_correct);
                                break;
                            case "60003":
                                showToastResource(R.string.sendsms_error_with_ref_input_error);
                                break;
                            case "60004":
                                showToastResource(R.string.sendsms_error_with_tel_input_error);
                                break;
                            case "60028":
                                showToastResource(R.string.sendsms_error_with_timeout);
                                break;
                            default:
                                showToast(msg);
                                break;
                        }
                    }
                });
    }

    /**
     * Enabling is the one place that stops the countdown and restores the get-code label;
     * disabling leaves the label as it is.
     */
    private void setCodeButtonEnabled(boolean enabled) {
        getCodeText.setEnabled(enabled);
        if (enabled) {
            cancelCountDown();
            getCodeText.setText(R.string.get_code);
        }
    }

    /**
     * Does nothing when no countdown exists, so both onDestroy and the enable path can call it at
     * any time.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
