/*
 * Confirms a cash-out. It reads the amount, account label, withdrawal type and bank details from
 * the fragment arguments, shows them in a popup with a password box, and checks the password
 * length. It then submits either a PayPal withdrawal or a bank cash-out through AppApi. The host
 * activity learns of cancel and success through CashoutListener, while any failure is written into
 * the warning view. The popup widgets, including confirmLayout, are looked up in showConfirmPopup
 * (called from initData), so initViews relies on that lookup having already run.
 */
package app.balance.confirm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseFragment;
import com.torsarix.spreaditapp.bean.account.UserBankInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.CurrencyUtils;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.NumberFormatUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.EventTracker;
import app.net.http.ResponseCallback;

/**
 * @desc 提现确认
 */
public class CashoutConfirmFragment extends BaseFragment {

    private FrameLayout confirmLayout;
    private TextView cancelButton;
    private TextView okButton;
    private TextView titleView;
    private TextView contentView;
    private EditText passwordInput;
    private TextView warningView;
    /**
     * Label from the "TYPE" argument; it appears in the confirm message and is sent as the user
     * name on the PayPal path.
     */
    private String typeLabel;
    /**
     * Raw amount string from "MONEY". An empty value is shown as 0, but the string itself is
     * submitted unchanged.
     */
    private String amount;
    /**
     * Only the exact value "paypal" selects the PayPal path; any other value, including null,
     * takes the bank path.
     */
    private String withdrawalType;


    /**
     * Passed unchanged to AppApi.submitBankInfo on the bank path only.
     */
    private boolean sendBankId;


    /**
     * 取消或确定回调
     */
    private CashoutListener listener;
    /**
     * Read only on the bank path, where its getters are called, so it must be non-null whenever
     * the type is not "paypal".
     */
    private UserBankInfo bankInfo;

    /**
     * The host activity must implement CashoutListener, otherwise attaching fails with a
     * RuntimeException whose message is the activity's toString.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CashoutListener) {
            listener = (CashoutListener) activity;
        } else {
            throw new RuntimeException(activity.toString());
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popwindow_balance_confirm, container, false);
        // Removes the inflated view from any parent before returning it, so it is not already
        // attached when the fragment's container adds it.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records the "App026" event, then hides the soft keyboard using the decor view's window
        // token; getActivity() must still be non-null here.
        EventTracker.getInstance().track(new String[]{"App026"});
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void initViews() {
        // 拦截弹窗区域内的触摸事件
        confirmLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {
        // The arguments bundle must be present; the keys read below are the contract with whoever
        // creates this fragment.
        Bundle bundle = getArguments();
        typeLabel = bundle.getString("TYPE");
        amount = bundle.getString("MONEY");
        withdrawalType = bundle.getString("WITHDRAWAL_TYPE");

        bankInfo = (UserBankInfo) bundle.getSerializable("USER_BANK_INFO");
        sendBankId = bundle.getBoolean("IS_SEND_BANK_ID");
        // Falls back to CurrencyUtils when the stored currency is null or an empty string.
        String currency = PreferenceStore.getInstance().getValue(getActivity(), "CURRENCY", String.class);
        if (currency == null || "".equals(currency)) {
            currency = CurrencyUtils.getCurrencyName(context);
        }

        // The message is a type-specific prefix, the label, a newline, the money label and the
        // formatted amount. For example, amount "" becomes "0", which parses to 0.0. A non-numeric
        // amount makes Double.valueOf throw NumberFormatException.
        String confirmMessage = "paypal".equals(withdrawalType)
                ? getResources().getString(R.string.blance_cash_out_confirm_paypal) + typeLabel + "\n" + getResources().getString(R.string.blance_cash_out_confirm_money) + NumberFormatUtils.formatWithPrefix(currency, Double.valueOf(TextUtils.isEmpty(amount) ? "0" : amount))
                : getResources().getString(R.string.blance_cash_out_confirm_bank) + typeLabel + "\n" + getResources().getString(R.string.blance_cash_out_confirm_money) + NumberFormatUtils.formatWithPrefix(currency, Double.valueOf(TextUtils.isEmpty(amount) ? "0" : amount));

        showConfirmPopup(R.string.balance_cashout_confirm_title, confirmMessage, R.string.balance_cashout_confirm_cancel, R.string.balance_cashout_confirm_ok);
    }

    /**
     * Looks up every popup widget, fills in the texts, and gives both buttons the same click
     * listener, which tells them apart by view id.
     */
    private void showConfirmPopup(int title, String content, int cancel, int ok) {
        titleView = (TextView) view.findViewById(R.id.tvPopupTitle);
        contentView = (TextView) view.findViewById(R.id.tvPopupContent);
        passwordInput = (EditText) view.findViewById(R.id.etPassword);
        cancelButton = (TextView) view.findViewById(R.id.tvCancel);
        okButton = (TextView) view.findViewById(R.id.tvOK);
        warningView = (TextView) view.findViewById(R.id.tvComfirmWarning);
        confirmLayout = (FrameLayout) view.findViewById(R.id.cashout_confirm_layout);

        titleView.setText(title);
        contentView.setText(content);
        cancelButton.setText(cancel);
        okButton.setText(ok);

        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvCancel:
                    listener.doClose();
                    break;
                case R.id.tvOK:
                    // The password is read at click time; both submit paths receive it as typed.
                    String password = passwordInput.getText().toString();
                    // Empty input or fewer than 8 characters shows the length warning and submits
                    // nothing. For example, "abc1234" (7 characters) is rejected, while "abc12345"
                    // goes through.
                    if (TextUtils.isEmpty(password) || password.length() < 8) {
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText(R.string.checkpwd_error_length);
                    } else {
                        // INVISIBLE rather than GONE keeps the warning's space, so the popup
                        // layout does not shift.
                        warningView.setVisibility(View.INVISIBLE);
                        if ("paypal".equals(withdrawalType)) {
                            submitPaypalCashout(amount, typeLabel, password);
                        } else {
                            // Sends the bank details from bankInfo; the flow also reaches here
                            // whenever the type is not "paypal".
                            submitCashout(amount, password, bankInfo.getUserName(), bankInfo.getBankName(), bankInfo.getBankNo(), bankInfo.getBankInfoId());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 提现
     */
    private void submitCashout(final String amount, final String password, final String accountName, final String bankName, final String bankNo, final String bankInfoId) {
        // Writes the bank number to the debug log.
        LogUtils.logDebug("bankNo " + bankNo);
        // Each call creates a new LoadingDialog, and the callback parses the response as
        // ContentResponse<String> via the TypeReference.
        AppApi.submitBankInfo(context, amount, password, accountName, bankName, bankNo, bankInfoId,sendBankId,new LoadingDialog(getActivity()), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // On success, control goes back to the host, which decides what to do with the
                // fragment.
                listener.doAfterSucess();
            }

            @Override
            public void onErrorCode(String applet, String service, String method) {
                super.onErrorCode(applet, service, method);
                // The first callback argument is treated as the server error code. Each known code
                // maps to its own message, and any other code gets the generic failure text.
                switch (applet) {

                    case "60045":
                        warningView.setText(R.string.cashout_previous_not_success);
                        break;
                    case "60044":
                        warningView.setText(R.string.cashout_previous_not_enghou);
                        break;
                    case "60035":
                        warningView.setText(R.string.login_error_with_password_or_username);
                        break;
                    case "60054":
                        warningView.setText(R.string.cashout_with_limit);
                        break;
                    // This code is handled only here; the PayPal callback has no 61005 case and
                    // shows the generic text instead.
                    case "61005":
                        warningView.setText(R.string.message_bank_code_length);
                        break;
                    default:
                        warningView.setText(R.string.balance_fail);
                        break;
                }

                // Set after the text so the warning is shown with the message chosen above.
                warningView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onRetry() {
                // Resubmits with the same captured arguments, which creates a fresh LoadingDialog
                // and callback.
                super.onRetry();
                // 重新提交
                submitCashout(amount, password, accountName, bankName, bankNo, bankInfoId);
            }


            @Override
            public void onEmpty(String msg) {
                // An empty response counts as a failure, showing the same generic text as onError
                // and onFailure.
                super.onEmpty(msg);
                warningView.setVisibility(View.VISIBLE);
                warningView.setText(R.string.balance_fail);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                warningView.setVisibility(View.VISIBLE);
                warningView.setText(R.string.balance_fail);
            }

            @Override
            public void onFailure(String msg, String errorCode) {
                super.onFailure(msg, errorCode);
                warningView.setVisibility(View.VISIBLE);
                warningView.setText(R.string.balance_fail);

            }
        });
    }

    /**
     * 提现
     */
    private void submitPaypalCashout(final String amount, final String userName, String password) {
        // The PayPal path sends only the amount, the label as user name, and the password; bank
        // details and sendBankId are not used.
        AppApi.withdraw(
                context,
                amount, userName,
                password,

                new LoadingDialog(getActivity()), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
                }) {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        listener.doAfterSucess();
                    }

                    @Override
                    public void onErrorCode(String applet, String service, String method) {
                        super.onErrorCode(applet, service, method);
                        // Same code-to-message mapping as the bank path, but without 61005.
                        switch (applet) {

                            case "60045":
                                warningView.setText(R.string.cashout_previous_not_success);
                                break;
                            case "60044":
                                warningView.setText(R.string.cashout_previous_not_enghou);
                                break;
                            case "60035":
                                warningView.setText(R.string.login_error_with_password_or_username);
                                break;
                            case "60054":
                                warningView.setText(R.string.cashout_with_limit);
                                break;
                            default:
                                warningView.setText(R.string.balance_fail);
                                break;
                        }

                        warningView.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onRetry() {
                        // Retries with the same amount, user name and password captured from the
                        // first call.
                        super.onRetry();
                        // 重新提交
                        submitPaypalCashout(amount, userName, password);
                    }

                    @Override
                    public void onEmpty(String msg) {
                        super.onEmpty(msg);
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText(R.string.balance_fail);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText(R.string.balance_fail);
                    }

                    @Override
                    public void onFailure(String msg, String errorCode) {
                        super.onFailure(msg, errorCode);
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText(R.string.balance_fail);

                    }
                });
    }

    /**
     * Implemented by the host activity. doClose is called from the cancel button, and
     * doAfterSucess after either submit path succeeds.
     */
    public interface CashoutListener {
        void doClose();

        void doAfterSucess();
    }

}
