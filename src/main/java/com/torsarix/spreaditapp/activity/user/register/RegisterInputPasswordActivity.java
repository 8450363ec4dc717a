/*
 * Runs the last sign-up step in one of two modes, chosen by the launching intent. In password mode
 * it checks two matching password fields, registers the phone number with the server and then logs
 * the new account in. In profile-link mode it hides the password fields and binds a pasted profile
 * URL instead. Intent extras read in initData are kept in fields and reused by the later network
 * calls. The text watcher enables Next only once the input looks acceptable, and llNext checks
 * again before anything is sent.
 */
package com.torsarix.spreaditapp.activity.user.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.api.AppApi;
import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;

import com.alibaba.fastjson.TypeReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.zone.HowItWorksActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.bean.UserBean;
import com.torsarix.spreaditapp.bean.bind.BindResult;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.FontUtils;
import com.torsarix.spreaditapp.util.InputValidator;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TipsDialog;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.HashMap;

public class RegisterInputPasswordActivity extends BaseRegisterActivity {

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView tipsPasswordText;
    private ImageView whatImage;
    private EditText homeUrlInput;
    private TextView titleText;
    /**
     * When true the whole screen switches to profile-link binding; llNext reads it to choose which
     * request to send.
     */
    private boolean isHomeUrlMode;
    private ImageView tickImage;
    /**
     * Tag for the screen this one was opened from; in link mode it sets the isReBind flag and
     * decides where a successful bind navigates ("resetBind", "campaignDetail" or anything else).
     */
    private String entryPage;
    /**
     * Sign-up values passed on from the previous step; areaCode is also used to pick the locale
     * and is stored after login.
     */
    private String telNumber;
    private String promoter;
    private String area;
    private String areaCode;

    /**
     * Sends the layout's back control through onBackPressed, so it asks for confirmation like the
     * system back key.
     */
    @Override
    public void finish(View v) {
        onBackPressed();
    }

    /**
     * Closes the screen directly, without the confirmation dialog that onBackPressed shows.
     */
    public void imgComeBack(View view) {
        finish();
    }

    @Override
    protected void initData() {
        // Any missing string extra stays null and is passed on to the requests unchanged.
        telNumber = getIntent().getStringExtra("INTENT_KEY_TEL");
        promoter = getIntent().getStringExtra("INTENT_KEY_PROMOTER");
        areaCode = getIntent().getStringExtra("INTENT_KEY_AREA_CODE");
        area = getIntent().getStringExtra("INTENT_KEY_AREA");
        isHomeUrlMode = getIntent().getBooleanExtra("commit_home_url", false);
        entryPage = getIntent().getStringExtra("entry_page");
        // In link mode the help icon appears and Next starts disabled until the watcher accepts a
        // link; in password mode the layout stays as inflated.
        if (isHomeUrlMode) {
            whatImage.setVisibility(View.VISIBLE);
            confirmPasswordInput.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            homeUrlInput.setVisibility(View.VISIBLE);
            tipsPasswordText.setVisibility(View.INVISIBLE);
            titleText.setText(getResources().getString(R.string.register_profile_link));
            setNextEnabled(false);
        }
    }

    @Override
    protected void initListener() {
        // Each watcher carries the view id of its field so the shared afterTextChanged can branch
        // on it; both password fields go through the same validation branch.
        passwordInput.addTextChangedListener(new FieldTextWatcher(R.id.etPwd));
        confirmPasswordInput.addTextChangedListener(new FieldTextWatcher(R.id.etConformPassword));
        whatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen with the fixed integer extra that HowItWorksActivity
                // reads.
                launchIntent(new Intent(activity, HowItWorksActivity.class)
                        .putExtra("intent_key_int1", 10));
            }
        });
        homeUrlInput.addTextChangedListener(new FieldTextWatcher(R.id.etHomeUrl));
    }

    @Override
    protected void initView() {
        // initData and initListener use the views found here, so this lookup must have run before
        // them.
        super.initView();
        initFont();
        passwordInput = findViewById(R.id.etPwd);
        tipsPasswordText = findViewById(R.id.tvTipsPassword);
        confirmPasswordInput = findViewById(R.id.etConformPassword);
        homeUrlInput = findViewById(R.id.etHomeUrl);
        whatImage = findViewById(R.id.img_what);
        titleText = findViewById(R.id.tv_title);
        tickImage = findViewById(R.id.img_tick);
        // Has to follow the findViewById calls, because it applies fonts to the fields they
        // assign.
        styleViews();
    }

    @Override
    public void onNext(View v) {

    }

    @Override
    public void llNext(View v) {
        // The base handling runs first in both modes.
        super.llNext(v);
        if (!isHomeUrlMode) {
            AnalyticsLogger.logRegInputPassword(RegisterInputPasswordActivity.this);
            // Both values are trimmed, so spaces at either end are neither counted nor sent. The
            // checks run in this order: length of the first field, length of the confirmation,
            // then equality. The first failure shows a toast and stops, e.g. "abc12345" with
            // "abc1234" fails on the 7-character confirmation before the mismatch check.
            String pwd = passwordInput.getText().toString().trim();
            String pwdConfirm = confirmPasswordInput.getText().toString().trim();
            if (!isValidPasswordLength(pwd)) {
                showToastResource(R.string.checkpwd_error_length);
                return;
            }
            if (!isValidPasswordLength(pwdConfirm)) {
                showToastResource(R.string.checkpwd_error_length);
                return;
            }
            if (!TextUtils.equals(pwd, pwdConfirm)) {
                showToastResource(R.string.checkpwd_error_not_same);
                return;
            }
            // Only the registration request is sent here; login follows from its success callback.
            submitRegistration(pwd);
        } else {
            // The link is sent untrimmed and is only checked for emptiness here; the prefix check
            // lives in the text watcher.
            if (TextUtils.isEmpty(homeUrlInput.getText().toString())) {
                showToast(getResources().getString(R.string.register_input_profile_link));
            } else {
                bindHomeUrl(homeUrlInput.getText().toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming opens the login screen and closes this one; Cancel just dismisses the dialog.
        String message = getString(R.string.cancel_sign);
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                launchActivity(LoginActivity.class);
                finish();
            }
        }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_input_password);
    }

    /**
     * Logs the new account in once registration has succeeded. It picks the app locale from the
     * area code, works out which push token to send, then calls login. On success it stores the
     * profile and opens the success screen; every failure callback shows the same login error
     * popup.
     */
    private void createAccount(String pwd) {
        LogUtils.logDebug(" --> : " + ApiClient2.getInstance().getPrimaryInfo()
                + "\n" + ApiClient2.getInstance().getSecondaryInfo());
        // Two specific area codes get English; every other area code gets Chinese.
        if (areaCode.equals(getString(R.string.android_area_code_Singapore))) {
            setLocale("en");
        } else if (areaCode.equals(getString(R.string.android_area_code_Thailand))) {
            setLocale("en");
        } else {
            setLocale("zh");
        }
        String deviceToken = FirebaseInstanceId.getInstance().getToken();
        String deviceTokenSP = PreferenceStore.getInstance().getValue(this, "deviceToken",
                String.class);

        // Keep the stored push token in sync; fall back to the stored one when none is available
        if (!TextUtils.isEmpty(deviceToken)) {
            // With a fresh token "B" and a stored "A", "B" is stored and sent. With no fresh
            // token, the stored "A" is sent. With no stored token, the fresh one is saved first.
            if (TextUtils.isEmpty(deviceTokenSP)) {
                PreferenceStore.getInstance().putValue(this, "deviceToken", deviceToken);
            } else {
                if (!deviceToken.equals(deviceTokenSP)) {
                    PreferenceStore.getInstance().putValue(this, "deviceToken", deviceToken);
                } else {
                    deviceToken = deviceTokenSP;
                }
            }

        } else {
            deviceToken = deviceTokenSP;
        }

        // When there is neither a fresh nor a stored token, an empty string is sent rather than
        // null.
        if (deviceToken == null) {
            deviceToken = "";
        }

        AppApi.login(activity, telNumber, pwd, deviceToken,
                getString(R.string.empty_text_holder),
                new LoadingDialog(activity), areaCode,
                new ResponseCallback<UserBean>(new TypeReference<ContentResponse<UserBean>>() {
                }) {

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showLoginErrorDialog();
                    }

                    @Override
                    public void onEmpty(String msg) {
                        super.onEmpty(msg);
                        showLoginErrorDialog();
                    }

                    @Override
                    public void onSuccess(UserBean userBean) {
                        super.onSuccess(userBean);
                        LogUtils.logDebug(" --> : "
                                + ApiClient2.getInstance().getPrimaryInfo()
                                + "\n" + ApiClient2.getInstance().getSecondaryInfo());
                        // Phone, user name, area code and tier are stored under fixed preference
                        // keys before the screen moves on.
                        AnalyticsLogger.logLogin(activity.getApplicationContext(), "normal_login");
                        PreferenceStore.getInstance().putValue(activity.
                                        getApplicationContext(),
                                "SP_KEY_PHONE", userBean.getPhone());

                        PreferenceStore.getInstance().putValue(activity.
                                        getApplicationContext(),
                                "USER_NAME", userBean.getUserName());
                        PreferenceStore.getInstance().putValue(activity.
                                        getApplicationContext(),
                                "AREA_CODE", areaCode);
                        PreferenceStore.getInstance().putValue(activity.getApplicationContext(),
                                "USER_TIER", userBean.getUserTier());
                        AnalyticsLogger.logMd5Event(activity, areaCode, userBean.getPhone());
                        // When the server returns no currency, CurrencyUtils derives one from the
                        // area code.
                        if (userBean.getCurrency() != null) {
                            PreferenceStore.getInstance().putValue(activity.
                                            getApplicationContext(),
                                    "CURRENCY", userBean.getCurrency());
                        } else {
                            CurrencyUtils.saveCurrency(activity, areaCode);
                        }
                        // Finishing after the launch takes this screen off the back stack, so back
                        // does not return to password entry.
                        launchActivity(RegisterSuccessActivity.class);
                        finish();
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        AnalyticsLogger.logLogin(activity.getApplicationContext(), "normal_login");
                        launchActivity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailure(String status, String msg) {
                        super.onFailure(status, msg);
                        showLoginErrorDialog();
                    }

                    @Override
                    public void onErrorCode(String status, String msg, UserBean userBean) {
                        super.onErrorCode(status, msg, userBean);
                        showLoginErrorDialog();
                    }
                });
    }

    /**
     * Registers the phone number with the password, promoter and area, passing a fixed "0" as the
     * first argument. Success chains into createAccount with the same password. Retry sends the
     * identical request again through this method. Plain errors, empty replies and failures show
     * the server message as a toast.
     */
    private void submitRegistration(final String pwd) {
        AppApi.registerSimple(activity, "0", telNumber, pwd, promoter,
                areaCode, area, new LoadingDialog(activity),
                new ResponseCallback<String>(
                        new TypeReference<ContentResponse<String>>() {
                        }
                ) {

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
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        createAccount(pwd);

                    }

                    @Override
                    public void onFailure(String status, String msg) {
                        super.onFailure(status, msg);
                        showToast(msg);
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        RegisterInputPasswordActivity.this.submitRegistration(pwd);
                    }

                    // Known status codes map to specific message resources, and any other status
                    // falls back to the empty placeholder. One status also opens the login screen,
                    // while this screen stays open beneath it.
                    @Override
                    public void onErrorCode(String status, String msg, String validateId) {
                        super.onErrorCode(status, msg, validateId);
                        int eTxt = R.string.empty_text_holder;
                        switch (status) {
                            case "60008":
                                eTxt = R.string.signup_error_with_name_input_error;
                                break;
                            case "60014":
                                eTxt = R.string.signup_error_with_email_input_error;
                                break;
                            case "60015":
                                eTxt = R.string.signup_error_with_whatsapp_input_error;
                                break;
                            case "60057":
                                eTxt = R.string.signup_error_with_lineid_input_error;
                                break;
                            case "60055":
                                eTxt = R.string.signup_error_with_timeout;
                                launchActivity(LoginActivity.class);
                                break;
                            default:
                                break;
                        }
                        showToastResource(eTxt);

                    }
                });
    }

    /**
     * Enables Next and turns the arrow red only when both trimmed password fields are non-empty.
     * It is called only from the watcher, after the focused field has passed the length and
     * complexity checks.
     */
    private void updateNextButton() {
        String pwd = passwordInput.getText().toString().trim();
        String pwdConfirm = confirmPasswordInput.getText().toString().trim();
        setNextEnabled(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdConfirm));
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdConfirm)) {
            tickImage.setImageResource(R.mipmap.arrow_right_red);
        } else {
            tickImage.setImageResource(R.mipmap.arrow_right);
        }
    }

    private void styleViews() {
        FontUtils.setMediumFont(activity, passwordInput);
        FontUtils.setMediumFont(activity, confirmPasswordInput);
        FontUtils.setMediumFont(activity, homeUrlInput);
        FontUtils.setMediumFont(activity, passwordInput);
        FontUtils.setBoldFont(activity, titleText);
    }

    private boolean isValidPasswordLength(String pwd) {
        // The trimmed length must fall within 8 to 15 inclusive: "abcdefgh" (8) passes, a
        // 16-character value fails, and "  abcdefg  " counts as 7 and fails.
        int pwdLength = TextUtils.getTrimmedLength(pwd);
        return pwdLength >= 8 && pwdLength <= 15;
    }

    /**
     * Sends the link as "url", with isReBind set to "Y" only when entryPage is "resetBind" and to
     * "N" otherwise.
     */
    private void bindHomeUrl(final String homeUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", homeUrl);
        if ("resetBind".equals(entryPage)) {
            params.put("isReBind", "Y");
        } else {
            params.put("isReBind", "N");
        }
        AppApi.bindAccount(params, new LoadingDialog(activity),
                new ResponseCallback<BindResult>(
                        new TypeReference<ContentResponse<BindResult>>() {
                        }
                ) {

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
                    public void onSuccess(BindResult bindResult) {
                        super.onSuccess(bindResult);
                        // From the campaign detail page the caller receives RESULT_CANCELED and no
                        // new screen opens. The other two paths use CLEAR_TOP with SINGLE_TOP so
                        // that an instance already in the back stack is brought forward instead of
                        // a new one being stacked. Every path then closes this screen.
                        if ("campaignDetail".equals(entryPage)) {
                            setResult(RESULT_CANCELED);
                        } else if ("resetBind".equals(entryPage)) {
                            launchIntent(new Intent(RegisterInputPasswordActivity.this, MyBindInformationActivity.class).setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            launchIntent(new Intent(RegisterInputPasswordActivity.this,
                                    RegisterCompleteInfoActivity.class).setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        }
                        RegisterInputPasswordActivity.this.finish();
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // Retry sends the same link again with the same entryPage-based flag.
                        bindHomeUrl(homeUrl);
                    }

                    @Override
                    public void onFailure(String status, String msg) {
                        super.onFailure(status, msg);
                        showToast(msg);
                    }

                    @Override
                    public void onErrorCode(String status, String msg, BindResult data) {
                        super.onErrorCode(status, msg, data);
                        // Only this one status shows the server message; other error codes show
                        // nothing beyond what the base callback does.
                        if (status.equals("61009")) {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * Shows the login error popup anchored to the password field. Positive opens the login screen
     * without closing this one, and negative does nothing.
     */
    private void showLoginErrorDialog() {
        TipsDialog tipsDialog = TipsDialog.getInstance(activity);
        tipsDialog.showPopupTips(getResources().getString(R.string.error_login_error),
                passwordInput, new TipsDialog.DialogListener() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        launchActivity(LoginActivity.class);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog, int which) {
                    }
                });
    }


    /**
     * One watcher class serves all three fields, told apart by the view id fixed at construction.
     */
    class FieldTextWatcher implements TextWatcher {
        int fieldId;

        public FieldTextWatcher(int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field checked is the one that has focus, not necessarily the one that changed:
            // the confirmation field if it is focused, otherwise the first field. A failed length
            // or complexity check shows the hint and returns early, so Next keeps its previous
            // state.
            if (fieldId == R.id.etPwd || fieldId == R.id.etConformPassword) {
                EditText editText;
                if (confirmPasswordInput.hasFocus()) {
                    editText = confirmPasswordInput;
                } else {
                    editText = passwordInput;
                }
                String pwd = editText.getText().toString().trim();
                if (!isValidPasswordLength(pwd)) {
                    tipsPasswordText.setVisibility(View.VISIBLE);
                    return;
                }
                if (!InputValidator.isComplexPassword(pwd)) {
                    tipsPasswordText.setVisibility(View.VISIBLE);
                    return;
                }
                // The hint is hidden only once the focused field passes both checks; then the Next
                // state is worked out again from both fields.
                if (tipsPasswordText.getVisibility() == View.VISIBLE) {
                    tipsPasswordText.setVisibility(View.INVISIBLE);
                }
                updateNextButton();
            } else if (fieldId == R.id.etHomeUrl) {
                // The password hint view is reused for link feedback. A link containing the fixed
                // profile prefix hides it and enables Next; any other text replaces the hint with
                // the not-accepted message and leaves Next as it was.
                if (s.toString().contains("https://www.facebook.com/")){
                    tipsPasswordText.setVisibility(View.INVISIBLE);
                    setNextEnabled(!TextUtils.isEmpty(homeUrlInput.getText().toString()));
                    if (!TextUtils.isEmpty(homeUrlInput.getText().toString())) {
                        tickImage.setImageResource(R.mipmap.arrow_right_red);
                    } else {
                        tickImage.setImageResource(R.mipmap.arrow_right);
                    }
                } else {
                    tipsPasswordText.setVisibility(View.VISIBLE);
                    tipsPasswordText.setText(getResources().getString(R.string.input_fb_url_not_accepted));
                }
            }
        }
    }
}
