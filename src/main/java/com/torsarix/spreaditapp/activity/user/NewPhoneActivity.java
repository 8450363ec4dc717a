/*
 * Runs a two-step phone change, with the step chosen by the int extra intent_key_int1. In mode 0
 * the saved number and area code are shown, and an SMS code is requested and submitted; success
 * starts a second instance in mode 1 and waits for its result. In mode 1 the user picks an area
 * code and enters a new number, and a successful submit saves it, clears the session and opens
 * login. When the child returns RESULT_OK, the parent finishes too. A CountDownTimer throttles the
 * get-code button between requests and is cancelled on destroy.
 */
package com.torsarix.spreaditapp.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.register.BaseRegisterActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.InputValidator;
import com.torsarix.spreaditapp.util.KeyboardUtils;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TextViewUtils;
import com.torsarix.spreaditapp.util.textwatcher.SimpleTextWatcher;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NewPhoneActivity extends BaseRegisterActivity implements View.OnClickListener {
    private TextView getCodeText;
    private EditText codeInput;
    private EditText phoneInput;
    private LinearLayout placeLayout;
    private TextView placeText;
    private com.bigkoo.pickerview.OptionsPickerView pickerView;
    /**
     * Parallel to areaCodes. The picker shows countries, but the chosen index is read back from
     * areaCodes, so both arrays must share order and length.
     */
    private ArrayList<String> countries = new ArrayList<>();
    private ArrayList<String> areaCodes = new ArrayList<>();
    /**
     * 0 verifies the current number and is the default when the extra is absent. 1 enters and
     * binds a new one. Any other value matches neither branch of initData.
     */
    private int mode;
    /**
     * Trimmed number from the input field. onNext and requestVerificationCode reassign it before
     * each request, and it is saved to preferences after a successful bind.
     */
    private String phone;
    /**
     * Non-null only while a get-code countdown runs, because cancelCountDown nulls it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void initData() {
        String[] checkForms = getResources().getStringArray(R.array.country);
        String[] areaCodes2 = getResources().getStringArray(R.array.area_code);
        this.countries.addAll(Arrays.asList(checkForms));
        this.areaCodes.addAll(Arrays.asList(areaCodes2));
        initTitle(R.string.modify_mobile_title);
        this.mode = getIntent().getIntExtra("intent_key_int1", 0);
        if (this.mode == 0) {
            loadSavedPhone();
        } else {
            // Mode 1 takes its area code from the launcher's intent_key_str1 extra. Only this mode
            // enables the number field and makes the area row open the picker.
            int i = this.mode;
            if (i == 1) {
                String areaCode = getIntent().getStringExtra("intent_key_str1");
                this.placeText.setText(areaCode);
                this.nextText.setText(R.string.submit_captical);
                this.phoneInput.setHint(R.string.modify_mobile_new_mobile_placeholder);
                this.phoneInput.setEnabled(true);
                this.placeLayout.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void initListener() {
        this.codeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled once the code field holds any non-blank text. The exact
                // six-character check waits until onNext.
                NewPhoneActivity.this.setNextEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        this.getCodeText.setOnClickListener(this);
        this.placeText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each area code change sets the number's maximum length: Hong Kong 8, Taiwan and
                // Thailand 9, and China or any other code 11. A number whose trimmed length
                // differs from the new limit is first replaced with the empty_text_holder string,
                // so a number typed for one region is not kept under another region's limit.
                int inputLength;
                String text = s.toString();
                if (TextUtils.equals(text, NewPhoneActivity.this.getString(R.string.android_area_code_hongkong))) {
                    inputLength = 8;
                } else if (TextUtils.equals(text, NewPhoneActivity.this.getString(R.string.android_area_code_taiwan)) || TextUtils.equals(text, NewPhoneActivity.this.getString(R.string.android_area_code_Thailand))) {
                    inputLength = 9;
                } else if (TextUtils.equals(text, NewPhoneActivity.this.getString(R.string.android_area_code_china))) {
                    inputLength = 11;
                } else {
                    inputLength = 11;
                }
                if (TextViewUtils.getTrimmedLength(NewPhoneActivity.this.phoneInput) != inputLength) {
                    NewPhoneActivity.this.phoneInput.setText(R.string.empty_text_holder);
                }
                NewPhoneActivity.this.phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        this.getCodeText = (TextView) findViewById(R.id.tvGetVerificationCode);
        this.codeInput = (EditText) findViewById(R.id.etVerificationCode);
        this.phoneInput = (EditText) findViewById(R.id.etTelephone);
        this.placeLayout = (LinearLayout) findViewById(R.id.llPlace);
        this.placeText = (TextView) findViewById(R.id.tvPlace);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes back from the mode-1 child only after a successful bind. This screen
        // then closes as well, so the verification step does not stay on the back stack.
        if (resultCode == -1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetVerificationCode:
                requestVerificationCode();
                return;
            case R.id.llPlace:
                showAreaPicker(this.placeText);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_new_phone);
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its ticks do not update views of a destroyed activity.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    public void onNext(View view) {
        // Checks run in a fixed order: empty number, then the area-specific format, then a
        // verification code of exactly six characters. The request is sent only after all three
        // pass.
        this.phone = this.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(this.phone)) {
            showToastResource(R.string.sendsms_error_with_phone_nil);
        } else if (!isValidPhone(this.phone)) {
            showToastResource(R.string.sendsms_error_with_tel_input_error);
        } else {
            String verificationCode = this.codeInput.getText().toString().trim();
            if (TextUtils.getTrimmedLength(verificationCode) != 6) {
                showToastResource(R.string.sendsms_error_with_vertification_not_correct);
            } else {
                submitVerification(verificationCode);
            }
        }
    }

    private void submitVerification(final String code) {
        // Logs ApiClient2's primary and secondary info before the request. The same log repeats
        // after success, before the session is cleared.
        LogUtils.logDebug(" --> : " + ApiClient2.getInstance().getPrimaryInfo() + "\n" + ApiClient2.getInstance().getSecondaryInfo());
        String areaCode = this.placeText.getText().toString().trim();
        // 4 verifies the old number, 6 binds the new one
        final String useType = String.valueOf(this.mode == 0 ? 4 : 6);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", this.phone);
        params.put("useType", useType);
        // This screen always sends promoter as an empty value.
        params.put("promoter", "");
        params.put("verifyCode", code);
        params.put("areaCode", areaCode);
        AppApi.requestApp005(params, new LoadingDialog(this.activity), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onError(String message) {
                super.onError(message);
                NewPhoneActivity.this.showToast(message);
            }

            @Override
            public void onEmpty(String message) {
                super.onEmpty(message);
                NewPhoneActivity.this.showToast(message);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtils.logDebug(" --> : " + ApiClient2.getInstance().getPrimaryInfo() + "\n" + ApiClient2.getInstance().getSecondaryInfo());
                // The old number was verified. Open mode 1 carrying the currently shown area code
                // with request code 0, then stay here until onActivityResult.
                if (TextUtils.equals(useType, "4")) {
                    NewPhoneActivity.this.launchIntentForResult(new Intent(NewPhoneActivity.this.activity, NewPhoneActivity.class).putExtra("intent_key_int1", 1).putExtra("intent_key_str1", NewPhoneActivity.this.placeText.getText().toString()), 0);
                    return;
                }
                // The new number is bound. It is stored under SP_KEY_PHONE so a later mode-0
                // screen prefills it, and setResult runs before login launches so a waiting parent
                // can finish.
                NewPhoneActivity.this.showToastResource(R.string.modify_phone_success);
                PreferenceStore.getInstance().putValue(NewPhoneActivity.this.activity, "SP_KEY_PHONE", NewPhoneActivity.this.phone);
                NewPhoneActivity.this.setResult(-1);
                ApiClient2.getInstance().clearSession();
                // NEW_TASK | CLEAR_TASK: start login on a fresh task
                NewPhoneActivity.this.launchIntent(new Intent(NewPhoneActivity.this.activity, LoginActivity.class).addFlags(268468224));
            }

            @Override
            public void onFailure(String nil, String message) {
                super.onFailure(nil, message);
                NewPhoneActivity.this.showToast(message);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // Resubmits the same code with this.phone as last set and the area code as
                // currently displayed.
                NewPhoneActivity.this.submitVerification(code);
            }

            @Override
            public void onErrorCode(String errCode, String message, String data) {
                super.onErrorCode(errCode, message, data);
                int c;
                // Maps the server code to a case index and then to a toast; for example, 60028
                // becomes case 4 and shows the timeout message. Unlisted codes show nothing beyond
                // the base callback's handling.
                switch (errCode) {
                    case "60002":
                        c = 0;
                        break;
                    case "60003":
                        c = 1;
                        break;
                    case "60004":
                        c = 2;
                        break;
                    case "60028":
                        c = 4;
                        break;
                    case "60034":
                        c = 3;
                        break;
                    case "60056":
                        c = 5;
                        break;
                    default:
                        c = -1;
                        break;
                }
                switch (c) {
                    case 0:
                        NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_vertification_not_correct);
                        return;
                    case 1:
                        NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_ref_input_error);
                        return;
                    case 2:
                        NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_tel_input_error);
                        return;
                    case 3:
                        NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_try_to_get_sms_error);
                        return;
                    case 4:
                        NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_timeout);
                        return;
                    case 5:
                        // Shows literal English text rather than a string resource.
                        NewPhoneActivity.this.showToast("Access failure");
                        return;
                    default:
                        return;
                }
            }
        });
    }

    private void cancelCountDown() {
        // A second call finds the field null and does nothing, so callers need no check of their
        // own.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    private void loadSavedPhone() {
        // Mode 0 prefills both fields from preferences. An empty stored value leaves that field as
        // the layout defines it.
        this.phone = PreferenceStore.getInstance().getValue(this.activity, "SP_KEY_PHONE", String.class);
        String areaCode = PreferenceStore.getInstance().getValue(this.activity, "AREA_CODE", String.class);
        if (!TextUtils.isEmpty(this.phone)) {
            // Caps the field at the saved number's length, so the prefilled number is the longest
            // entry allowed.
            this.phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.phone.length())});
            this.phoneInput.setText(this.phone);
        }
        if (!TextUtils.isEmpty(areaCode)) {
            this.placeText.setText(areaCode);
        }
        // Moves the cursor to the end of whatever text the field holds, whether or not it was
        // prefilled.
        this.phoneInput.setSelection(this.phoneInput.getText().toString().length());
    }

    private void showAreaPicker(TextView textView) {
        KeyboardUtils.hideKeyboard(this.activity, textView);
        String currentPlace = textView.getText().toString();
        // Preselects the current area code. If the shown text is not in areaCodes, indexOf returns
        // -1 and the wheel starts at index 0.
        int defaultIndex = this.areaCodes.indexOf(currentPlace);
        int defaultIndex2 = defaultIndex == -1 ? 0 : defaultIndex;
        this.pickerView = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String text = NewPhoneActivity.this.areaCodes.get(options1);
                // Sets the text only when it changes, so reselecting the same code does not rerun
                // the placeText watcher, which may clear the number.
                if (!TextUtils.equals(NewPhoneActivity.this.placeText.getText(), text)) {
                    NewPhoneActivity.this.placeText.setText(text);
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvOK = (TextView) v.findViewById(R.id.tvOK);
                TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
                tvOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        // returnData delivers the wheel's current selection to onOptionsSelect.
                        NewPhoneActivity.this.pickerView.returnData();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        NewPhoneActivity.this.pickerView.dismiss();
                    }
                });
            }
        }).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.ok)).setBgColor(-1).setContentTextSize(18).setTextColorCenter(-16777216).setDividerColor(-16777216).setSelectOptions(defaultIndex2).build();
        // The wheel lists country names, and onOptionsSelect maps the chosen index back into
        // areaCodes.
        this.pickerView.setPicker(this.countries);
        this.pickerView.show();
    }

    private void resetGetCodeButton(boolean isEnabled) {
        // The button is disabled while a request or countdown is pending. Enabling it also cancels
        // any countdown and restores the get-code label.
        this.getCodeText.setEnabled(isEnabled);
        if (isEnabled) {
            cancelCountDown();
            this.getCodeText.setText(R.string.get_code);
        }
    }

    private boolean isValidPhone(String phone) {
        // Picks the validator by the displayed area code. Any code other than the four named falls
        // back to the eleven-digit check, which matches the watcher's default length of 11.
        String place = this.placeText.getText().toString();
        if (TextUtils.equals(place, getString(R.string.android_area_code_hongkong))) {
            return InputValidator.isFourToNineEightDigits(phone);
        }
        if (TextUtils.equals(place, getString(R.string.android_area_code_china))) {
            return InputValidator.isChinaMobile(phone);
        }
        if (TextUtils.equals(place, getString(R.string.android_area_code_taiwan))) {
            return InputValidator.isNineDigitsStartingNine(phone);
        }
        if (TextUtils.equals(place, getString(R.string.android_area_code_Thailand))) {
            return InputValidator.isNineDigitsStartingEightNineSix(phone);
        }
        return InputValidator.isElevenDigitMobile(phone);
    }

    private void requestVerificationCode() {
        // Hides the keyboard, rereads the number and validates it the same way onNext does before
        // requesting a code.
        KeyboardUtils.hideKeyboard(this.activity, this.getCodeText);
        this.phone = this.phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(this.phone)) {
            showToast(getString(R.string.sendsms_error_with_phone_nil));
        } else if (!isValidPhone(this.phone)) {
            showToast(getString(R.string.sendsms_error_with_tel_input_error));
        } else {
            // Disabled before the request so repeated taps cannot send another one. Every failure
            // callback re-enables it.
            resetGetCodeButton(false);
            String areaCode = this.placeText.getText().toString().trim();
            Map<String, String> params = new HashMap<>();
            params.put("phoneNum", this.phone);
            // The code request always uses useType 6, whichever mode is active.
            params.put("useType", "6");
            params.put("areaCode", areaCode);
            AppApi.requestApp004(params, new LoadingDialog(this.activity), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
            }) {
                @Override
                public void onError(String message) {
                    super.onError(message);
                    NewPhoneActivity.this.showToast(message);
                    NewPhoneActivity.this.resetGetCodeButton(true);
                }

                @Override
                public void onEmpty(String message) {
                    super.onEmpty(message);
                    NewPhoneActivity.this.showToast(message);
                    NewPhoneActivity.this.resetGetCodeButton(true);
                }

                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // The server's interval field, in seconds, sets the wait, and a missing or
                    // non-positive value falls back to 30. For example, interval 60 gives a 60000
                    // ms timer ticking each second, and with 45500 ms left the label shows 45S.
                    int inter = JSON.parseObject(data).getIntValue("interval");
                    if (inter <= 0) {
                        inter = 30;
                    }
                    NewPhoneActivity.this.countDownTimer = new CountDownTimer(inter * 1000, 1000L) {
                        @Override
                        public void onTick(long progress) {
                            NewPhoneActivity.this.getCodeText.setText(String.valueOf(progress / 1000) + "S");
                        }

                        @Override
                        public void onFinish() {
                            // When the wait ends, the button is enabled and relabelled.
                            NewPhoneActivity.this.resetGetCodeButton(true);
                        }
                    };
                    NewPhoneActivity.this.countDownTimer.start();
                }

                @Override
                public void onFailure(String nil, String message) {
                    super.onFailure(nil, message);
                    NewPhoneActivity.this.resetGetCodeButton(true);
                    NewPhoneActivity.this.showToast(message);
                }

                @Override
                public void onRetry() {
                    super.onRetry();
                    // Retries from the start, rereading and revalidating the number field.
                    NewPhoneActivity.this.requestVerificationCode();
                }

                @Override
                public void onErrorCode(String errCode, String message, String data) {
                    super.onErrorCode(errCode, message, data);
                    // Re-enables the button first, so any server error code allows another
                    // attempt. 60032, 60033 and 60025 then get their own toasts.
                    NewPhoneActivity.this.resetGetCodeButton(true);
                    int c;
                    switch (errCode) {
                        case "60025":
                            c = 2;
                            break;
                        case "60032":
                            c = 0;
                            break;
                        case "60033":
                            c = 1;
                            break;
                        default:
                            c = -1;
                            break;
                    }
                    switch (c) {
                        case 0:
                            NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_tel_has_signup);
                            return;
                        case 1:
                            NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_account_not_exist);
                            return;
                        case 2:
                            NewPhoneActivity.this.showToastResource(R.string.sendsms_error_with_get_sms_frequently_error);
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }
}
