/*
 * Shows a bank account form that either collects a new card or displays a saved one (passed in the
 * Intent) read-only with all but the last six digits masked, and returns the entered values to the
 * caller as an RESULT_OK Intent. The tvMenu tag records the mode: 2 means locked with an "edit"
 * label, 1 means editable with a "cancel" label, and onMenuClick switches between them. Unlocking
 * a card whose stored number contains '*' first asks for a password in a popup, then fetches the
 * card through AppApi.getBankInfo and shows the number returned through AESUtil. Bank names for
 * the picker are loaded once from AppApi.getBankList in initData.
 */
package com.torsarix.spreaditapp.activity.blance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.api.AppApi;
import app.net.http.ResponseCallback;
import app.net.RetryListener;

import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.account.UserBankInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AESUtil;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.load.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class CreateBankAccountActivity extends BaseActivity implements View.OnClickListener{
    private EditText codeEdit;
    private EditText nameEdit;
    private TextView bankTypeView;
    /**
     * Its tag holds the Integer mode (2 locked, 1 editing) that onMenuClick reads to decide which
     * way to toggle.
     */
    private TextView menuView;
    private PopupWindow popupWindow;
    private UserBankInfo bankInfo;
    private OptionsPickerView pickerView;
    /**
     * Filled by loadBankTypes and read by the picker; items are appended, not replaced.
     */
    private ArrayList<String> bankTypes = new ArrayList<>();
    /**
     * Stars followed by the last six digits of the saved number; shown whenever the card is locked
     * again.
     */
    private String maskedBankNo;
    private LoadingView loadingView;

    @Override
    protected void initView() {
        bankTypeView = (TextView)findViewById(R.id.tvType);
        nameEdit = (EditText)findViewById(R.id.edtName);
        codeEdit = (EditText)findViewById(R.id.edtCodeNumber);
        loadingView = (LoadingView)findViewById(R.id.lvBankLoading);
    }

    @Override
    protected void initListener() {
        bankTypeView.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        codeEdit.setOnClickListener(this);
        // A retry on the loading view restarts the bank list request.
        loadingView.addRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                loadBankTypes();
            }
        });
    }

    @Override
    protected void initData() {
        ((TextView)(findViewById(R.id.tvNext))).setText(R.string.message_finish);
        menuView = (TextView)findViewById(R.id.tvMenu);
        menuView.setVisibility(View.VISIBLE);
        menuView.setText(R.string.edit);
        // Starts in the locked mode so the first menu tap goes to the unlock branch of
        // onMenuClick.
        menuView.setTag(2);

        loadingView.showProgress();

        bankInfo = (UserBankInfo) getIntent().getSerializableExtra("balance_cashout_userBankInfo");
        // No saved card, or one with no number: the form is editable at once and the edit menu is
        // hidden.
        if(bankInfo == null || TextUtils.isEmpty(bankInfo.getBankNo())) {
            findViewById(R.id.ivVerify).setVisibility(View.VISIBLE);
            bankTypeView.setEnabled(true);
            nameEdit.setEnabled(true);
            codeEdit.setEnabled(true);
            menuView.setVisibility(View.GONE);
            findViewById(R.id.tvNext).setEnabled(true);
        } else {
            // Saved card: fields keep the enabled state set elsewhere and the finish button stays
            // disabled until the user unlocks the card.
            findViewById(R.id.tvNext).setEnabled(false);
            bankTypeView.setText(bankInfo.getBankName());
            nameEdit.setText(bankInfo.getUserName());
            StringBuilder bankNoBuilder = new StringBuilder();
            // For a ten-digit number such as 1234567890, starLength is 4, so the masked text is
            // ****567890.
            int starLength = bankInfo.getBankNo().length()-6;
            for(int i=0;i<starLength;i++) {
                bankNoBuilder.append("*");
            }
            maskedBankNo = bankNoBuilder.toString() + bankInfo.getBankNo().substring(bankInfo.getBankNo().length()-6);
            codeEdit.setText(maskedBankNo);
        }

        // Runs in both branches, so the picker has data whichever way the form was opened.
        loadBankTypes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_bank_account);
        initTitle(R.string.title_update_bank_account);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the password popup does not outlive the activity.
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the bank type view reacts; the name and number fields are registered as listeners
        // but fall through.
        if(v.getId() == R.id.tvType) {
            showBankTypePicker(bankTypeView);
        }
    }

    @Override
    public void onMenuClick(View v) {
        // Tag 1 means the form is being edited, so this branch cancels: it restores the saved
        // values and locks every field again.
        if(menuView != null && menuView.getTag().equals(1)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(bankInfo != null) {
                        // A number without '*' is the full number, so only the masked form is put
                        // back; otherwise the saved name, user and number are all restored.
                        if(!bankInfo.getBankNo().contains("*")) {
                            codeEdit.setText(maskedBankNo);
                        } else {
                            bankTypeView.setText(bankInfo.getBankName());
                            nameEdit.setText(bankInfo.getUserName());
                            codeEdit.setText(bankInfo.getBankNo());
                        }
                        bankTypeView.setEnabled(false);
                        nameEdit.setEnabled(false);
                        codeEdit.setEnabled(false);
                        menuView.setText(R.string.edit);
                        menuView.setTag(2);
                        findViewById(R.id.tvNext).setEnabled(false);
                        findViewById(R.id.ivVerify).setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Tag 2: a stored number without '*' is already complete and can be shown and edited
            // straight away.
            if(!bankInfo.getBankNo().contains("*")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.ivVerify).setVisibility(View.VISIBLE);
                        bankTypeView.setEnabled(true);
                        nameEdit.setEnabled(true);
                        codeEdit.setEnabled(true);
                        codeEdit.setText(bankInfo.getBankNo());
                        menuView.setText(R.string.cancel);
                        menuView.setTag(1);
                        findViewById(R.id.tvNext).setEnabled(true);
                    }
                });
            } else {
                // A stored number that already contains '*' cannot be shown in full, so the
                // password check fetches it from the server first.
                showPasswordPopup();
            }
        }
    }

    public void onNext(View view) {
        // A field still holding the placeholder text counts as empty; checks run in order and only
        // the first failure is shown.
        if(bankTypeView.getText().toString().equals(getResources().getString(R.string.empty_text_holder))) {
            showToastResource(R.string.message_bank_type);
        } else if (nameEdit.getText().toString().equals(getResources().getString(R.string.empty_text_holder))) {
            showToastResource(R.string.message_bank_input_account);
        } else if (codeEdit.getText().toString().equals(getResources().getString(R.string.empty_text_holder))) {
            showToastResource(R.string.message_bank_input_code);
        } else if (codeEdit.getText().toString().length() < 9) {
            showToastResource(R.string.message_bank_code_length);
        } else {
            Intent intent = new Intent();
            String bankNo = codeEdit.getText().toString();
            // The caller receives the visible texts, including whatever number text is in codeEdit
            // at that moment, plus a fixed true flag.
            intent.putExtra("bankName", bankTypeView.getText().toString())
                    .putExtra("userName", nameEdit.getText().toString())
                    .putExtra("bankNo", bankNo)
                    .putExtra("intent_key_int1", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void showPasswordPopup() {
        final View mainView = View.inflate(this, R.layout.activity_popupwindow_input_pwd, null);
        final EditText passwordInput = mainView.findViewById(R.id.etPassword);
        TextView cancelButton = mainView.findViewById(R.id.tvCancel);
        TextView okButton = mainView.findViewById(R.id.tvOK);

        // Full-screen, focusable popup over the content view; the background drawable lets it be
        // dismissed by outside touches.
        popupWindow = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getContentView(), Gravity.CENTER, 0, 0);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup stays open; submitVerification's success callback dismisses it.
                submitVerification(passwordInput.getText().toString(), bankInfo.getBankInfoId());
            }
        });
    }

    private void loadBankTypes() {
        AppApi.getBankList(loadingView, new ResponseCallback<List<String>>(new TypeReference<ContentResponse<List<String>>>(){}) {
            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(List<String> result) {
                super.onSuccess(result);
                // Appended to any earlier results, so each successful call adds its names again.
                bankTypes.addAll(result);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // A retry from the callback starts a fresh request with a new callback.
                loadBankTypes();
            }

            @Override
            public void onFailure(String msg_code, String msg_content) {
                super.onFailure(msg_code, msg_content);
            }
        });
    }

    private void showBankTypePicker(final TextView typeView) {
        String currentType = typeView.getText().toString();
        // When the current text is not a loaded bank name (for example the placeholder), the
        // picker starts at the first entry.
        int index = bankTypes.indexOf(currentType);
        if (index == -1) {
            index = 0;
        }
        // 弹出选择器
        pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String type = bankTypes.get(options1);
                // Only rewrites the view when the chosen name differs from the text already shown.
                if (!TextUtils.equals(typeView.getText(), type)) {
                    typeView.setText(type);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView ivSubmit = (TextView) v.findViewById(R.id.tvOK);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tvCancel);

                        ivSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel position to onOptionsSelect above,
                                // which writes the chosen name into typeView.
                                pickerView.returnData();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok))
                .setBgColor(-1)
                .setContentTextSize(18)
                .setTextColorCenter(-16777216)
                .setDividerColor(-16777216)
                .setSelectOptions(index)
                .build();

        // A new picker is built on every tap and fed the current bankTypes list, so names loaded
        // later appear on the next open.
        pickerView.setPicker(bankTypes);
        pickerView.show();
    }

    private void submitVerification(String password, String bankId) {
        AppApi.getBankInfo(this, password, bankId, new LoadingDialog(this), new ResponseCallback<UserBankInfo>(new TypeReference<ContentResponse<UserBankInfo>>(){}){
            @Override
            public void onSuccess(UserBankInfo result) {
                super.onSuccess(result);
                popupWindow.dismiss();
                findViewById(R.id.ivVerify).setVisibility(View.VISIBLE);
                findViewById(R.id.tvNext).setEnabled(true);
                bankTypeView.setEnabled(true);
                nameEdit.setEnabled(true);
                codeEdit.setEnabled(true);
                // The response carries the card number in a form passed through AESUtil.crypt with
                // the shared key and an IV made of IV_PREFIX plus the per-response IV string; the
                // output is what fills the number field.
                String cardIdString = AESUtil.crypt(result.getBankNo(), AESUtil.KEY, AESUtil.IV_PREFIX + result.getAesIvString(), 1);
                codeEdit.setText(cardIdString);
                menuView.setText(R.string.cancel);
                // Puts the form in editing mode, so the next menu tap runs the cancel branch.
                menuView.setTag(1);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                submitVerification(password, bankId);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onErrorCode(String errorCode, String errorMsg, UserBankInfo bankInfo) {
                super.onErrorCode(errorCode, errorMsg, bankInfo);
                // Only this one error code shows its message as a toast; other codes are left to
                // the base callback.
                if(errorCode.equals("60035")) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                // An empty response is also shown to the user as a toast.
                showToast(msg);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
    }
}
