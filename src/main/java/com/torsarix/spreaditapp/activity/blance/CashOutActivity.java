/*
 * Lets the user withdraw part of a balance through PayPal or a bank account. The static start
 * method packs the balance, minimum, fee, saved email, PayPal URL, allowed channel code and saved
 * bank info into extras, and initData fills the views bound by initView from them. Each edit of
 * the amount, email or bank field and each channel tap runs updateNextButton, which enables or
 * disables the submit button and shows or hides two warnings. onNext and goVerifyIdentity check
 * the chosen channel and then add a CashoutConfirmFragment. Its callbacks doAfterSucess and
 * doClose report back here, and a successful cash-out makes onDestroy broadcast a balance refresh.
 */
package com.torsarix.spreaditapp.activity.blance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.balance.confirm.CashoutConfirmFragment;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.account.PaypalResult;
import com.torsarix.spreaditapp.bean.account.UserBankInfo;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.NumberFormatUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.util.textwatcher.SimpleTextWatcher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/***
 * 提现
 */
public class CashOutActivity extends BaseActivity implements CashoutConfirmFragment.CashoutListener {

    // 邮箱格式
    public static final String EMAIL_PATTERN =
            "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    private TextView balanceText;
    private TextView maxMoneyText;
    private TextView nextButton;

    //paypal邮箱输入框
    private EditText amountEdit;
    //金额输入框
    private EditText moneyEdit;

    private ImageView verifyImage;
    private TextView emailErrorText;
    /**
     * Set only in doAfterSucess; onDestroy reads it to decide whether to broadcast a balance
     * refresh.
     */
    private boolean cashOutDone;

    /**
     * Request code used to start CreateBankAccountActivity; onActivityResult matches bank replies
     * against it and handles request code 4 as a PayPal result.
     */
    private final int defaultCode = 0;

    private TextView balanceWarning1;
    private TextView balanceWarning2;
    /**
     * The minimum and the fee arrive as text and are parsed with Double.parseDouble on every
     * updateNextButton call, so both must hold numbers.
     */
    private String cashOutMin;
    private String factorage;
    private String paypalUrl;
    /**
     * Available balance that the typed amount, plus the fee when below the minimum, is compared
     * against.
     */
    private double balance;
    /**
     * Channel code from the caller: "0" or "1" shows PayPal, "2" hides PayPal and shows bank, and
     * "12" shows both; any other code changes no visibility.
     */
    private String withdrawalType;
    /**
     * Stays empty until one of the two channel rows is tapped; onNext refuses to go on while it is
     * empty, and updateNextButton then checks only the amount.
     */
    private String selectedType = "";//选择的提现方式
    private EditText bankNoEdit;
    private ImageView bankEntryImage;
    /**
     * Copied from the bank-entry reply extra "intent_key_int1", false when absent, and forwarded
     * to the confirm fragment as IS_SEND_BANK_ID.
     */
    private boolean sendBankId;

    /**
     * Bank details passed both to CreateBankAccountActivity and to the confirm fragment; created
     * on the first bank-entry reply when the caller supplied none.
     */
    private UserBankInfo userBankInfo;
    /**
     * 管理fragment的类
     */
    private FragmentManager fragmentManager;
    /**
     * 提现确认Fragment
     */
    private CashoutConfirmFragment confirmFragment;

    /**
     * Called by the confirm fragment after submission: shows a bottom popup whose OK button
     * finishes the activity, removes the fragment at once, and marks the cash-out done so the
     * balance list refreshes when the activity is destroyed.
     */
    @Override
    public void doAfterSucess() {
        //提现申请提交成功
        UserTierTipsPopup popup = new UserTierTipsPopup();
        popup.showStandardPopup(CashOutActivity.this, R.string.blance_cash_out_successful,
                R.string.balance_cashout_completed_content,
                0, R.string.balance_cashout_completed_ok, true,
                new UserTierTipsPopup.PopupActionListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        doClose();
        cashOutDone = true;
    }

    /**
     * Removes the confirm fragment only when it exists and is not hidden; fetching the manager
     * here covers the case where showVerifyFragment never set it.
     */
    @Override
    public void doClose() {
        fragmentManager = getSupportFragmentManager();
        if (confirmFragment != null && !confirmFragment.isHidden()) {
            fragmentManager.beginTransaction().remove(confirmFragment).commit();
        }
    }

    /**
     * 进行下一步
     */
    public void goVerifyIdentity() {
        // amountEdit holds the PayPal email; the bank field holds the account number, which
        // onActivityResult fills in masked form.
        String etAmount = amountEdit.getText().toString().trim();
        String etMoney = moneyEdit.getText().toString().trim();
        String bankId = bankNoEdit.getText().toString().trim();
        boolean emailEmpty = TextUtils.isEmpty(etAmount);
        boolean bankNoEmpty = TextUtils.isEmpty(bankId);

        // Completes a trailing decimal point so the amount parses later, e.g. "12." becomes
        // "12.0".
        if (etMoney.endsWith(".")) {
            etMoney = etMoney + "0";
        }
        /** paypal */
        if ("paypal".equals(selectedType)) {
            // For PayPal an empty email shows the inline error rather than a toast; a non-empty
            // one hides the error and passes the email as the account.
            if (emailEmpty) {
                emailErrorText.setVisibility(View.VISIBLE);
            } else {
                emailErrorText.setVisibility(View.GONE);
                showVerifyFragment(etAmount, etMoney, selectedType);
            }
        } else if ("bank".equals(selectedType)) {
            // For bank an empty number shows a toast; otherwise the bank field text is passed as
            // the account. Any other selectedType does nothing.
            if (bankNoEmpty) {
                showToastResource(R.string.signup_error_with_bank_input_error);
            } else {
                showVerifyFragment(bankId, etMoney, selectedType);
            }
        }
    }

    @Override
    protected void initData() {
        // Balance defaults to 0 when the extra is absent; the fee key ends with a space and must
        // stay exactly as written in start.
        balance = getIntent().getDoubleExtra("balance_cashout", 0);
        factorage = getIntent().getStringExtra("balance_cashout_factorage ");
        cashOutMin = getIntent().getStringExtra("balance_cashout_cashoutmin");
        paypalUrl = getIntent().getStringExtra("balance_cashout_paypal_url");
        withdrawalType = getIntent().getStringExtra("balance_cashout_withdrawal_type");

        // Default balance text uses the HKD formatter and is replaced below when a CURRENCY
        // preference is stored.
        balanceText.setText(getResources().getString(R.string.blance_take_money_balance) + NumberFormatUtils.formatHkd(balance));

        String cashOutWarning2 = getResources().getString(R.string.blance_cash_out_warning2);
        String email = getIntent().getStringExtra("balance_cashout_email");
        userBankInfo = (UserBankInfo) getIntent().getSerializableExtra("balance_cashout_userBankInfo");
        String maxMoney = "";
        // With a stored currency both the max-money label and the balance prefix use it; without
        // one the max-money label stays empty.
        if (PreferenceStore.getInstance().getValue(this, "CURRENCY", String.class) != null) {
            String cashMinCurrency = PreferenceStore.getInstance().getValue(this, "CURRENCY", String.class);
            maxMoney = String.format(getString(R.string.blance_cash_out_max_money), cashMinCurrency);
            balanceText.setText(getResources().getString(R.string.blance_take_money_balance) + NumberFormatUtils.formatWithPrefix(cashMinCurrency, balance));
        }
        maxMoneyText.setText(maxMoney);
        /** 回显 */
        if (userBankInfo != null) {
            bankNoEdit.setText(userBankInfo.getBankNo());
        }
        // The pass icon on the bank entry button appears only when the field was prefilled with a
        // number.
        if (!TextUtils.isEmpty(bankNoEdit.getText().toString())) {
            bankEntryImage.setImageResource(R.mipmap.ic_pass);
        }
        // A saved email is prefilled with the cursor at its end and marked verified; otherwise the
        // wrong icon invites PayPal verification.
        if (!TextUtils.isEmpty(email)) {
            amountEdit.setText(email);
            amountEdit.setSelection(email.length());
            verifyImage.setImageResource(R.mipmap.ic_pass);
        } else {
            verifyImage.setImageResource(R.mipmap.ic_wrong);
        }
        String warningText2 = "";
        // The second warning template takes six arguments in the order currency, fee, currency,
        // minimum, currency, fee; the currency comes from the stored preference or, failing that,
        // from CurrencyUtils.
        if (PreferenceStore.getInstance().getValue(this, "CURRENCY", String.class) != null) {
            String cashMinCurrency = PreferenceStore.getInstance().getValue(this, "CURRENCY", String.class);
            warningText2 = String.format(cashOutWarning2, cashMinCurrency, factorage, cashMinCurrency, cashOutMin, cashMinCurrency, factorage);
        } else {
            String currency = CurrencyUtils.getCurrencyName(this);
            warningText2 = String.format(cashOutWarning2, currency, factorage, currency, cashOutMin, currency, factorage);
        }
        balanceWarning2.setText(warningText2);

        Log.e("TAG", amountEdit.getHint().toString().length() + "  ," + amountEdit.getSelectionEnd());
        /** 判断提现方式 */
        switch (withdrawalType) {
            case "0":
            case "1":
                //显示paypal
                findViewById(R.id.ll_paypal).setVisibility(View.VISIBLE);
                break;
            case "2":
                //仅显示bank
                findViewById(R.id.ll_paypal).setVisibility(View.GONE);
                findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
                break;
            case "12":
                //paypal和bank都显示
                findViewById(R.id.ll_paypal).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bank).setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected void initListener() {
        //设置焦点
        //设置按键
        moneyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // IME_NULL, such as Enter from a hardware keyboard, submits only when the button is
            // already enabled; the event is consumed either way, and other actions fall through.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                if (actionId == EditorInfo.IME_NULL) {
                    if (nextButton.isEnabled()) {
                        goVerifyIdentity();
                    }
                    return true;
                }
                return false;
            }
        });
        // Returning false leaves every key to the default handling.
        moneyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        //添加输入监听
        moneyEdit.addTextChangedListener(moneyWatcher);
        // The email and bank fields share one watcher because a change to either only needs the
        // button state recomputed.
        amountEdit.addTextChangedListener(amountWatcher);
        bankNoEdit.addTextChangedListener(amountWatcher);
        moneyEdit.setOnFocusChangeListener(focusListener);

        //验证paypal邮箱
        verifyImage.setOnClickListener(new View.OnClickListener() {
            // Opens the PayPal login page only when a URL was supplied; without one the tap is
            // ignored.
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(paypalUrl)) {
                    return;
                }
                PayPalLoginActicity.start(activity, paypalUrl);

            }
        });
        //录入银行账户信息
        bankEntryImage.setOnClickListener(new View.OnClickListener() {
            // Starts bank entry with the current details so they can be edited; the reply is
            // handled under defaultCode.
            @Override
            public void onClick(View v) {
                //录入银行账户信息
                Intent intent = new Intent(CashOutActivity.this, CreateBankAccountActivity.class).putExtra("balance_cashout_userBankInfo", userBankInfo);
                launchIntentForResult(intent, defaultCode);

            }
        });
        //选择paypal点击事件
        findViewById(R.id.ll_select_one).setOnClickListener(new View.OnClickListener() {
            // Tapping a channel row records the choice, moves the tick between the two row icons
            // and re-evaluates the button, since the required field depends on the channel.
            @Override
            public void onClick(View view) {
                selectedType = "paypal";
                findViewById(R.id.img_select_one).setBackgroundResource(R.mipmap.tick);
                findViewById(R.id.img_select_two).setBackgroundResource(R.drawable.shape_stroke_circle_gray);
                updateNextButton();
            }
        });
        //选择bank点击事件
        findViewById(R.id.ll_select_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedType = "bank";
                findViewById(R.id.img_select_one).setBackgroundResource(R.drawable.shape_stroke_circle_gray);
                findViewById(R.id.img_select_two).setBackgroundResource(R.mipmap.tick);
                updateNextButton();
            }
        });
    }

    /**
     * Clears the hint while the field has focus and restores the amount hint when focus leaves; it
     * is registered only on moneyEdit, so the id check matches within this file.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (hasFocus) {
                ((EditText) view).setHint("");
            } else {
                if (view.getId() == R.id.dtMoney) {
                    ((EditText) view).setHint(R.string.blance_take_money_tip);
                }
            }
        }
    };


    /**
     * First sets the button by channel: bank needs a number, PayPal an email, and no choice needs
     * nothing. The amount rules after that can only disable it.
     */
    private void updateNextButton() {
        String etAmount = amountEdit.getText().toString().trim();
        String etMoney = moneyEdit.getText().toString().trim();
        String bankId = bankNoEdit.getText().toString().trim();
        boolean emailEmpty = TextUtils.isEmpty(etAmount);
        boolean bankNoEmpty = TextUtils.isEmpty(bankId);
        if ("bank".equals(selectedType)) {
            if (bankNoEmpty) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        } else if ("paypal".equals(selectedType)) {
            if (emailEmpty) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        } else {
            nextButton.setEnabled(true);
        }
        // An empty amount hides both warnings and disables the button whatever the channel allows.
        if (TextUtils.isEmpty(etMoney)) {
            balanceWarning1.setVisibility(View.GONE);
            balanceWarning2.setVisibility(View.GONE);
            nextButton.setEnabled(false);
        } else {
            // Example with minimum "100", fee "5" and balance 50: typing 46 is below the minimum
            // and 46+5=51 exceeds 50, so the button is disabled and both warnings show. Typing 40
            // gives 45, which hides the first warning, keeps the second and leaves the channel
            // result. Typing 120 meets the minimum but exceeds 50, so the first warning shows and
            // the button is disabled. "0.00" parses to 0 and disables it.
            double money = Double.parseDouble(etMoney);
            if (money == 0) {
                nextButton.setEnabled(false);
            } else if (money < Double.parseDouble(cashOutMin)) {
                if (money + Double.parseDouble(factorage) > balance) {
                    nextButton.setEnabled(false);
                    balanceWarning1.setVisibility(View.VISIBLE);
                } else {
                    balanceWarning1.setVisibility(View.GONE);
                }
                balanceWarning2.setVisibility(View.VISIBLE);
            } else {
                balanceWarning2.setVisibility(View.GONE);
                if (money <= balance) {
                    balanceWarning1.setVisibility(View.GONE);
                } else {
                    balanceWarning1.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                }
            }
        }
    }


    @Override
    protected void initView() {

        maxMoneyText = (TextView) findViewById(R.id.tv_max_money);
        nextButton = (TextView) findViewById(R.id.tvNext);
        //paypal编辑
        amountEdit = (EditText) findViewById(R.id.etAmount);
        //金额编辑
        moneyEdit = (EditText) findViewById(R.id.dtMoney);

        emailErrorText = (TextView) findViewById(R.id.tvEmailErrorWarning);
        balanceText = (TextView) findViewById(R.id.tvBalance);
        balanceWarning1 = (TextView) findViewById(R.id.tv_banlance_warning1);
        balanceWarning2 = (TextView) findViewById(R.id.tv_banlance_warning2);

        verifyImage = (ImageView) findViewById(R.id.ivVerify);
        bankEntryImage = (ImageView) findViewById(R.id.imgEntry);
        bankNoEdit = (EditText) findViewById(R.id.etBank);

        // The button starts disabled and is enabled only by updateNextButton after an amount is typed.
        nextButton.setEnabled(false);
        nextButton.setText(R.string.submit_captical);
    }

    /**
     * Only RESULT_OK replies are handled; cancelled screens leave the fields as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 4 carries a PaypalResult. A verified result with an email fills the
            // email field and shows the pass icon; anything else shows an error toast and keeps
            // the old text.
            if (requestCode == 4) {
                PaypalResult result = (PaypalResult) data.getSerializableExtra("balance_cashout_paypal_result_info");
                boolean verifed = result.getVerified();
                LogUtils.logDebug("result --> : " + verifed);
                if (verifed && !TextUtils.isEmpty(result.getEmail())) {
                    amountEdit.setText(result.getEmail());
                    verifyImage.setImageResource(R.mipmap.ic_pass);
                } else {
                    showToast("Error,Please try again");
                }
            } else if (requestCode == defaultCode) {
                // The bank reply may come without data, in which case nothing changes.
                if (data == null) {
                    return;
                }
                String bankNo = data.getStringExtra("bankNo");
                if (bankNo != null) {
                    // Masks all but the last six characters, e.g. "1234567890" has 10, so 4 stars
                    // are added, giving "****567890".
                    int addLength = bankNo.length() - 6;
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < addLength; i++) {
                        builder.append("*");
                    }
                    String bankNoStr = builder.toString() + bankNo.substring(bankNo.length() - 6);
                    bankNoEdit.setText(bankNoStr);
                }
                if (userBankInfo == null) {
                    userBankInfo = new UserBankInfo();
                }
                // The unmasked number and the names are stored so they reach the confirm fragment
                // and go back to the entry screen on the next edit; an absent bankNo extra stores
                // null.
                userBankInfo.setUserName(data.getStringExtra("userName"));
                userBankInfo.setBankName(data.getStringExtra("bankName"));
                userBankInfo.setBankNo(bankNo);
                sendBankId = data.getBooleanExtra("intent_key_int1", false);
            }
        }
    }


    /**
     * Recomputes the button after any email or bank change.
     */
    private SimpleTextWatcher amountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };

    /**
     * Normalises the amount while it is typed. Each setText here re-enters this watcher with the
     * new text, and afterTextChanged then re-evaluates the button.
     */
    private SimpleTextWatcher moneyWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (TextUtils.isEmpty(s)) {
                return;
            }
            // A leading point gets a zero, so ".5" becomes "0.5" with the cursor after "0.".
            if (s.toString().indexOf(".") == 0) {
                moneyEdit.setText("0" + s);
                moneyEdit.setSelection(2);
                return;
            }
            try {
                // Amounts above Integer.MAX_VALUE are replaced with "2000"; text that does not
                // parse as a double is left as typed and skips the remaining rules.
                if (Double.parseDouble(s.toString()) > Integer.MAX_VALUE) {
                    moneyEdit.setText("2000");
                    moneyEdit.setSelection(4);
                    return;
                }
            } catch (Exception e) {
                return;
            }
            // Keeps at most two decimals: "12.345" has three digits after the point, so it is cut
            // to "12.34" and the cursor moves to the end.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    moneyEdit.setText(s);
                    moneyEdit.setSelection(s.length());
                }
            }
            if (s.toString().trim().equals(".")) {
                s = "0" + s;
                moneyEdit.setText(s);
                moneyEdit.setSelection(2);
            }

            // Drops a leading zero that is not followed by a point, so "05" becomes "5" while
            // "0.5" stays.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    moneyEdit.setText(s.subSequence(1, s.length()));
                    moneyEdit.setSelection(moneyEdit.getText().toString().length());
                    return;
                }
            }


        }

        @Override
        public void afterTextChanged(Editable s) {
            updateNextButton();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        initTitle(R.string.blance_btn_cashout);
    }

    /**
     * After a successful cash-out the balance list is told to refresh, and the soft keyboard is
     * hidden on the way out.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //send broadcast to balance
        if (cashOutDone) {
            sendBalanceRefresh();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private boolean validateInput(String verificationCodeInput) {
        return true;
    }

    /**
     * 发送刷新
     */
    private void sendBalanceRefresh() {
        // Receivers must register this same action with LocalBroadcastManager to get the refresh.
        Intent intent = new Intent("com.torsarix.spreaditapp.balancelist");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Requires a channel choice first, shown as a toast when missing; the fields for that channel
     * are then checked in goVerifyIdentity.
     */
    public void onNext(View view) {
        if (("").equals(selectedType)) {
            showToastResource(R.string.message_choose_bank_type_at_least);
        } else {
            //提现
            goVerifyIdentity();
        }
    }

    /**
     * 显示验证的Fragment
     *
     * @param emailOrNum       完整的平台账号
     * @param money            提现的金钱
     * @param cash_out_channel
     */
    private void showVerifyFragment(final String emailOrNum, final String money, String cash_out_channel) {
        // Creates a new confirm fragment on each call and adds it over R.id.rlContain; its
        // arguments carry the account, channel, bank details, send-bank flag and amount text.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        confirmFragment = new CashoutConfirmFragment();
        Bundle bundle = new Bundle();
        //账号
        bundle.putString("TYPE", emailOrNum);
        //提现渠道
        bundle.putString("WITHDRAWAL_TYPE", cash_out_channel);
        //账户信息
        bundle.putSerializable("USER_BANK_INFO", userBankInfo);
        //发送银行账户
        bundle.putSerializable("IS_SEND_BANK_ID", sendBankId);
        //提现金额
        bundle.putString("MONEY", Double.parseDouble(money) < Double.parseDouble(cashOutMin) ? String.valueOf(money) : money);
        confirmFragment.setArguments(bundle);
        confirmFragment.loadIfVisible(false);
        //显示
        fragmentManager.beginTransaction().add(R.id.rlContain, confirmFragment).commit();
    }


    /**
     * Back removes the confirm fragment while it is attached and finishes the activity otherwise;
     * the method returns false even after handling the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                fragmentManager = getSupportFragmentManager();
                if (confirmFragment != null && fragmentManager.getFragments().contains(confirmFragment)) {
                    fragmentManager.beginTransaction().remove(confirmFragment).commit();
                } else {
                    finish();
                }

            }
        }
        return false;
    }

    /**
     * Writes the extras under the keys initData reads; withdrawalType decides which sections
     * appear, and userBankInfo travels as a Serializable extra.
     */
    public static void start(Context context, double balance, String cashOutMin, String factorage, String email, String paypalUrl, String withdrawalType, UserBankInfo userBankInfo) {
        Intent starter = new Intent(context, CashOutActivity.class);
        //可供提现的金额
        starter.putExtra("balance_cashout", balance);
        starter.putExtra("balance_cashout_factorage ", factorage);
        starter.putExtra("balance_cashout_cashoutmin", cashOutMin);
        starter.putExtra("balance_cashout_email", email);
        starter.putExtra("balance_cashout_paypal_url", paypalUrl);
        starter.putExtra("balance_cashout_withdrawal_type", withdrawalType);
        starter.putExtra("balance_cashout_userBankInfo", userBankInfo);
        context.startActivity(starter);
    }
}
