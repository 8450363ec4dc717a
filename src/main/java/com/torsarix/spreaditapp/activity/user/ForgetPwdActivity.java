/*
 * Drives the first step of resetting a password by phone: the user picks an area code, enters a
 * phone number, requests an SMS code and then submits that code to move on to ResetPwdActivity.
 * The area code text in tvPlace is the shared state that sets the phone length cap and the
 * validation rule, and for the code request it also picks the URL that HTTP is initialised with.
 * Requesting a code disables its button and starts a countdown whose length comes from the server
 * reply. The button comes back when the countdown ends or when the request fails in any way. When
 * the reset screen returns RESULT_OK, this screen closes as well.
 */
package com.torsarix.spreaditapp.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import app.constants.Constants;
import app.api.AppApi;
import app.net.http.ResponseCallback;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.StartActivity;
import com.torsarix.spreaditapp.activity.user.register.BaseRegisterActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.FontUtils;
import com.torsarix.spreaditapp.util.InputValidator;
import com.torsarix.spreaditapp.util.KeyboardUtils;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.textwatcher.SimpleTextWatcher;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseRegisterActivity implements View.OnClickListener {

    private EditText etTelephone;
    private TextView tvTitle;
    private TextView tvGetVerificationCode;
    private TextView tvPlace;
    private EditText etVerificationCode;
    private ImageView ivArrowNext;
    /**
     * Non-null only while a resend countdown runs; cancelCountDown cancels and clears it, so it is
     * not left ticking after the button is re-enabled or the activity is destroyed.
     */
    private CountDownTimer countDownTimer;
    /**
     * Phone number last read from the field, set by both requestVerificationCode and
     * submitVerificationCode and sent as phoneNum by requestPasswordReset.
     */
    private String phoneNum;
    private OptionsPickerView areaPicker;
    /**
     * Shared by the phone and code fields, so any edit in either one re-checks whether Next may be
     * used.
     */
    private SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };
    /**
     * countryNames and areaCodes are parallel lists filled from the country and area_code arrays;
     * the picker shows names but the chosen index is looked up in areaCodes, so both arrays must
     * have the same order and length.
     */
    private ArrayList<String> countryNames = new ArrayList<>();
    private ArrayList<String> areaCodes = new ArrayList<>();

    public void imgComeBack(View v) {
        finish();
    }

    @Override
    protected void initData() {
        String[] countries = getResources().getStringArray(R.array.country);
        String[] areas = getResources().getStringArray(R.array.area_code);
        countryNames.addAll(Arrays.asList(countries));
        areaCodes.addAll(Arrays.asList(areas));

        // Puts the cursor after any text already in the phone field; this relies on initView
        // having bound etTelephone first.
        etTelephone.setSelection(etTelephone.getText().toString().length());
    }

    @Override
    protected void initListener() {
        tvGetVerificationCode.setOnClickListener(this);
        findViewById(R.id.llPlace).setOnClickListener(this);
        etTelephone.addTextChangedListener(inputWatcher);
        etVerificationCode.addTextChangedListener(inputWatcher);
        // Runs whenever the area code text changes, including picker selections, so each change of
        // region clears the number and sets a new length cap.
        tvPlace.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String selectedAreaCode = s.toString();
                // Codes that match none of the listed regions keep the 11 character cap. For
                // example picking the Hong Kong code limits input to 8 characters, and Taiwan or
                // Thailand limits it to 9.
                int maxLength = 11;
                if (TextUtils.equals(selectedAreaCode, getString(R.string.android_area_code_hongkong))) {
                    maxLength = 8;
                } else if (TextUtils.equals(selectedAreaCode, getString(R.string.android_area_code_taiwan))
                        || TextUtils.equals(selectedAreaCode, getString(R.string.android_area_code_Thailand))) {
                    maxLength = 9;
                } else if (TextUtils.equals(selectedAreaCode, getString(R.string.android_area_code_china))) {
                    maxLength = 11;
                }
                // The phone field is reset on every region change, so the number is entered again
                // under the new length cap.
                etTelephone.setText(R.string.empty_text_holder);
                etTelephone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        });
    }

    @Override
    protected void initView() {
        // Base setup and fonts come first; setupInputViews needs the fields bound just above, so
        // it must stay last.
        super.initView();
        initFont();
        etTelephone = findViewById(R.id.etTelephone);
        tvTitle = findViewById(R.id.tvTitle);
        tvGetVerificationCode = findViewById(R.id.tvGetVerificationCode);
        tvPlace = findViewById(R.id.tvPlace);
        etVerificationCode = findViewById(R.id.etVerificationCode);
        ivArrowNext = findViewById(R.id.img_tick);
        setupInputViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    public void onNext(View v) {

    }

    @Override
    public void llNext(View v) {
        // After the base handling, the entered code is checked and, if it passes, sent to the
        // server.
        super.llNext(v);
        submitVerificationCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ResetPwdActivity is started for a result here (request 1001), so a RESULT_OK from
        // it closes this screen too; the request code itself is not checked.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base teardown so no further ticks try to update the button text.
        cancelCountDown();
        super.onDestroy();
    }

    private void submitVerificationCode() {
        // Checks run in order: phone format for the chosen area code, then a non-empty code, then
        // exactly six characters. An empty code returns without a toast; a five digit code, for
        // example, shows the not-correct message and sends nothing.
        phoneNum = TextViewUtils.getTextString(etTelephone);
        if (!isValidPhone(phoneNum)) {
            showToast(getString(R.string.sendsms_error_with_tel_input_error));
            return;
        }
        String code = etVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (TextUtils.getTrimmedLength(code) != 6) {
            showToast(getString(R.string.sendsms_error_with_vertification_not_correct));
            return;
        }
        requestPasswordReset(code);
    }

    /**
     * Sends the phone, area code and code with useType 2 and an empty promoter; code is final so
     * onRetry can send the same value again.
     */
    private void requestPasswordReset(final String code) {
        String areaCode;
        // The area code is read again here, so the request uses whatever tvPlace shows at submit
        // time.
        areaCode = tvPlace.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("useType", "2");
        params.put("promoter", "");
        params.put("verifyCode", code);
        params.put("areaCode", areaCode);
        AppApi.requestApp005(params, new LoadingDialog(activity),
                new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
                }) {
                    @Override
                    public void onEmpty(String response) {
                        super.onEmpty(response);
                        showToast(response);
                    }

                    @Override
                    public void onError(String response) {
                        super.onError(response);
                        showToast(response);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Only a success moves on: the reset screen receives 2 under
                        // intent_key_int1 and is tracked with request code 1001 for
                        // onActivityResult.
                        launchIntentForResult(new Intent(activity, ResetPwdActivity.class)
                                .putExtra("intent_key_int1", 2), 1001);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        super.onFailure(errorCode, errorMessage);
                        showToast(errorMessage);
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        requestPasswordReset(code);
                    }

                    @Override
                    public void onErrorCode(String errorCode, String errorMessage, String reqId) {
                        super.onErrorCode(errorCode, errorMessage, reqId);
                        // Known server codes map to localised messages; any other code adds
                        // nothing beyond what the base callback does.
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
                            case "60034":
                                showToastResource(R.string.sendsms_error_with_try_to_get_sms_error);
                                break;
                            case "60028":
                                showToastResource(R.string.sendsms_error_with_timeout);
                                break;
                        }
                    }
                });
    }

    /**
     * The arrow image and the Next enabled state follow one rule: red and enabled only when
     * neither the phone field nor the code field is empty. Format checks wait until submission.
     */
    private void updateNextButton() {
        if (TextUtils.isEmpty(etTelephone.getText().toString()) || TextUtils.isEmpty(etVerificationCode.getText().toString())) {
            ivArrowNext.setImageResource(R.mipmap.arrow_right);
        } else {
            ivArrowNext.setImageResource(R.mipmap.arrow_right_red);
        }
        setNextEnabled(!TextUtils.isEmpty(etTelephone.getText().toString()) && !TextUtils.isEmpty(etVerificationCode.getText().toString()));
    }

    /**
     * A second call finds the field null and does nothing, so the countdown can be cancelled from
     * several paths.
     */
    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void setupInputViews() {
        FontUtils.setMediumFont(activity, etTelephone);
        FontUtils.setMediumFont(activity, etVerificationCode);
        FontUtils.setMediumFont(activity, tvPlace);
        FontUtils.setBoldFont(activity, tvTitle);
    }

    /**
     * Opens a one-column picker of country names, preselected at the area code shown now; an
     * unknown code, for which indexOf returns -1, falls back to the first entry.
     */
    private void showAreaPicker(TextView tvPlace) {
        KeyboardUtils.hideKeyboard(activity, tvPlace);
        String selectedAreaCode = tvPlace.getText().toString();
        int selectItem = areaCodes.indexOf(selectedAreaCode);
        selectItem = (selectItem == -1) ? 0 : selectItem;
        areaPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String selectedAreaCode = areaCodes.get(options1);
                // The text is set only when it differs, so picking the same region again does not
                // fire the area code watcher that would clear the typed number.
                if (!TextUtils.equals(ForgetPwdActivity.this.tvPlace.getText(), selectedAreaCode)) {
                    ForgetPwdActivity.this.tvPlace.setText(selectedAreaCode);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own OK and Cancel views; OK calls
                        // returnData, which reports the current selection to the select listener
                        // above.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tvOK);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tvCancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                areaPicker.returnData();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                areaPicker.dismiss();
                            }
                        });
                    }
                })
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .setBgColor(-1)
                .setContentTextSize(18)
                .setTextColorCenter(0xFF000000)
                .setDividerColor(0xFF000000)
                .setSelectOptions(selectItem).build();
        // Each opening builds a new picker and replaces the one in areaPicker, which is the
        // instance the OK and Cancel handlers refer to.
        areaPicker.setPicker(countryNames);
        areaPicker.show();
    }

    private boolean isValidPhone(String phone) {
        // Checks against the area code shown now, through the shared static check.
        return isValidPhone(this, tvPlace.getText().toString(), phone);
    }

    /**
     * The rule is chosen by the area code text now shown (LoginActivity checks with it too).
     * Unmatched codes fall back to the generic isPhone check.
     */
    static boolean isValidPhone(Context context, String selectedAreaCode, String phone) {
        if (TextUtils.equals(selectedAreaCode, context.getString(R.string.android_area_code_hongkong))) {
            return InputValidator.isFourToNineEightDigits(phone);
        } else if (TextUtils.equals(selectedAreaCode, context.getString(R.string.android_area_code_china))) {
            return InputValidator.isChinaMobile(phone);
        } else if (TextUtils.equals(selectedAreaCode, context.getString(R.string.android_area_code_taiwan))) {
            return InputValidator.isNineDigitsStartingNine(phone);
        } else if (TextUtils.equals(selectedAreaCode, context.getString(R.string.android_area_code_Thailand))) {
            return InputValidator.isNineDigitsStartingEightNineSix(phone);
        } else {
            return InputValidator.isElevenDigitMobile(phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the area row and the code button are registered in initListener; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.tvGetVerificationCode:
                requestVerificationCode();
                break;
            case R.id.llPlace:
                showAreaPicker(tvPlace);
                break;
            default:
                break;
        }
    }

    private void requestVerificationCode() {
        // Same phone checks as at submission, except that an empty number gets its own message
        // before the format check.
        KeyboardUtils.hideKeyboard(this, tvGetVerificationCode);
        phoneNum = etTelephone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            showToast(getString(R.string.sendsms_error_with_phone_nil));
            return;
        }
        if (!isValidPhone(phoneNum)) {
            showToast(getString(R.string.sendsms_error_with_tel_input_error));
            return;
        }
        // The button is disabled before the request so repeated taps do not send twice; the
        // onEmpty, onError, onFailure and onErrorCode callbacks below re-enable it, while success
        // leaves it disabled for the countdown.
        setCodeButtonEnabled(false);
        String areaCode = tvPlace.getText().toString().trim();
        // HTTP is initialised again before each code request: the Thailand area code selects
        // testBaseUrl, and any other code selects baseUrl.
        if (areaCode.equals(getString(R.string.android_area_code_Thailand))) {
            new StartActivity().initHttp(Constants.ServerUrls.testBaseUrl);
        } else {
            new StartActivity().initHttp(Constants.ServerUrls.baseUrl);
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("useType", String.valueOf(2));
        params.put("areaCode", areaCode);
        AppApi.requestApp004(params, new LoadingDialog(activity),
                new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
                }) {
                    @Override
                    public void onEmpty(String response) {
                        super.onEmpty(response);
                        showToast(response);
                        setCodeButtonEnabled(true);
                    }

                    @Override
                    public void onError(String response) {
                        super.onError(response);
                        showToast(response);
                        setCodeButtonEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // getIntValue yields 0 for a missing key, so an absent or non-positive
                        // interval falls back to 30 seconds. An interval of 60, for example, gives
                        // a 60000 ms timer that ticks every 1000 ms.
                        int intervalSeconds = jsonObject.getIntValue("interval");
                        if (intervalSeconds <= 0) {
                            intervalSeconds = 30;
                        }
                        countDownTimer = new CountDownTimer(intervalSeconds * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows whole seconds left, truncated: 45500 ms remaining displays
                                // 45S.
                                tvGetVerificationCode.setText(String.valueOf(millisUntilFinished / 1000) + "S");
                            }

                            @Override
                            public void onFinish() {
                                // Re-enabling also cancels and clears countDownTimer and restores
                                // the get_code label.
                                setCodeButtonEnabled(true);
                            }
                        };
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        super.onFailure(errorCode, errorMessage);
                        setCodeButtonEnabled(true);
                        showToast(errorMessage);
                    }

                    @Override
                    public void onRetry() {
                        super.onRetry();
                        // A retry repeats the whole flow, including validation and URL selection,
                        // rather than only resending.
                        requestVerificationCode();
                    }

                    @Override
                    public void onErrorCode(String errorCode, String errorMessage, String reqId) {
                        super.onErrorCode(errorCode, errorMessage, reqId);
                        setCodeButtonEnabled(true);
                        switch (errorCode) {
                            case "60032":
                                showToastResource(R.string.sendsms_error_with_tel_has_signup);
                                break;
                            case "60033":
                                showToastResource(R.string.sendsms_error_with_account_not_exist);
                                break;
                            case "60025":
                                showToastResource(R.string.sendsms_error_with_get_sms_frequently_error);
                                break;
                        }
                    }
                });
    }

    /**
     * Disabling leaves the label alone so the countdown can write into it; enabling cancels any
     * countdown and restores the default label.
     */
    private void setCodeButtonEnabled(boolean enabled) {
        tvGetVerificationCode.setEnabled(enabled);

        if (enabled) {
            cancelCountDown();
            tvGetVerificationCode.setText(R.string.get_code);
        }
    }
}
