/*
 * Collects why the user is dropping out of a campaign from six checkboxes, where the sixth unlocks
 * a free-text field, and keeps the submit button enabled only while the selection is complete. On
 * submit, getSelectedReasons turns the checked boxes into ReasonBean entries, which are serialized
 * to a JSON array. When launched with isFromInvited, that JSON is posted to the server together
 * with the campaignId extra, and a success popup follows. Otherwise the JSON is handed back to the
 * caller as the dropoutReason result extra. One server error code opens a full-screen discontinue
 * popup that sends the user to MainActivity.
 */
package com.torsarix.spreaditapp.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.bean.task.ReasonBean;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AppAccessor;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import app.api.AppApi;
import app.net.http.ResponseCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DropoutReasonActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    private PopupWindow discontinuePopup;
    private ImageView backButton;
    private TextView titleView;
    private CheckBox reasonCheckBox1;
    private CheckBox reasonCheckBox2;
    private CheckBox reasonCheckBox3;
    private CheckBox reasonCheckBox4;
    private CheckBox reasonCheckBox5;
    private CheckBox reasonCheckBox6;
    private EditText reasonEditText;
    private Button submitButton;
    private String campaignId;
    /**
     * JSON array produced in onClick just before submitting. submitDropoutReason reads it from
     * here, so a retry resends the same selection.
     */
    private String dropoutReasonJson;
    /**
     * Set from the intent in initData. True means the reasons go to the server; false means they
     * are returned to the calling activity.
     */
    private boolean isFromInvited = false;
    /**
     * Created once by showSubmitSuccessDialog and reused if the request succeeds again.
     */
    private PopupWindow submitPopup;
    private View popupContentView;

    @Override
    protected void initData() {
        // Uses views found in initView, so that method must have run first. campaignId is read
        // only when isFromInvited, which is also the only path that calls submitDropoutReason.
        titleView.setText(getString(R.string.taskdetail_dropout_reason_question_title));
        isFromInvited = getIntent().getBooleanExtra("isFromInvited", false);
        if (isFromInvited) {
            campaignId = getIntent().getStringExtra("campaignId");
        }
        // The free-text field starts locked, and onCheckedChanged unlocks it only while the sixth
        // box is checked.
        reasonEditText.setEnabled(false);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // All six boxes share one listener, so any toggle re-evaluates the whole form rather than
        // just the box that changed.
        reasonCheckBox1.setOnCheckedChangeListener(this);
        reasonCheckBox2.setOnCheckedChangeListener(this);
        reasonCheckBox3.setOnCheckedChangeListener(this);
        reasonCheckBox4.setOnCheckedChangeListener(this);
        reasonCheckBox5.setOnCheckedChangeListener(this);
        reasonCheckBox6.setOnCheckedChangeListener(this);
        reasonEditText.addTextChangedListener(this);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findView(R.id.ivBack);
        titleView = (TextView) findView(R.id.tvTitle);
        reasonCheckBox1 = (CheckBox) findView(R.id.cbDropoutReason1);
        reasonCheckBox2 = (CheckBox) findView(R.id.cbDropoutReason2);
        reasonCheckBox3 = (CheckBox) findView(R.id.cbDropoutReason3);
        reasonCheckBox4 = (CheckBox) findView(R.id.cbDropoutReason4);
        reasonCheckBox5 = (CheckBox) findView(R.id.cbDropoutReason5);
        reasonCheckBox6 = (CheckBox) findView(R.id.cbDropoutReason6);
        reasonEditText = (EditText) findView(R.id.etOtherReason);
        submitButton = (Button) findView(R.id.btnSubmit);
        popupContentView = View.inflate(activity, R.layout.activity_dropout_reason, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Clearing the text here fires afterTextChanged, which disables submit. The checks below
        // run afterwards and set the final button state, so they must stay after this block.
        if (reasonCheckBox6.isChecked()) {
            reasonEditText.setEnabled(true);
        } else {
            reasonEditText.setText("");
            reasonEditText.setEnabled(false);
        }
        // There are three outcomes. With nothing checked, submit is disabled. With only the sixth
        // box checked, it depends on whether the typed text is blank after trimming. With any of
        // boxes one to five checked, it is enabled. For example, box six alone with "  " typed
        // stays disabled, and checking box two as well enables submit.
        if (!reasonCheckBox1.isChecked() && !reasonCheckBox2.isChecked() && !reasonCheckBox3.isChecked()
                && !reasonCheckBox4.isChecked() && !reasonCheckBox5.isChecked() && !reasonCheckBox6.isChecked()) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.color.gray_light);
        } else if (!reasonCheckBox1.isChecked() && !reasonCheckBox2.isChecked() && !reasonCheckBox3.isChecked()
                && !reasonCheckBox4.isChecked() && !reasonCheckBox5.isChecked() && reasonCheckBox6.isChecked()) {
            if (reasonEditText.getText().toString().trim().equals("")) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundResource(R.color.gray_light);
            } else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundResource(R.color.colorLabelYellow);
            }
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.color.colorLabelYellow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btnSubmit:
                // The form is checked again on click instead of relying on the button state. No
                // selection returns silently, and the sixth box with blank text shows a hint
                // toast.
                List<ReasonBean> selectedReasons = getSelectedReasons();
                if (selectedReasons.isEmpty()) {
                    return;
                }
                if (reasonCheckBox6.isChecked() && reasonEditText.getText().toString().trim().length() <= 0) {
                    showToast(getString(R.string.taskdetail_other_reason_hn));
                    return;
                }
                // fastjson serializes the list in the order getSelectedReasons built it, so the
                // array follows boxes one to six.
                dropoutReasonJson = JSON.toJSONString(selectedReasons);
                if (isFromInvited) {
                    submitDropoutReason();
                } else {
                    // The JSON is returned to the caller under the dropoutReason extra with
                    // RESULT_OK instead of being sent from here.
                    Intent intent = new Intent();
                    intent.putExtra("dropoutReason", dropoutReasonJson);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropout_reason);
        activity = this;
    }

    public void showDisContinueDialog() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_task_discontinue, null);
        // -1 for width and height is MATCH_PARENT, so the popup covers the window. The final true
        // makes it focusable.
        discontinuePopup = new PopupWindow(contentView, -1, -1, true);
        discontinuePopup.setBackgroundDrawable(new BitmapDrawable());
        setPopupLayoutInScreen(discontinuePopup, true);
        contentView.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK broadcasts the zone update, opens MainActivity and closes this screen.
                discontinuePopup.dismiss();
                sendMyZoneUpdate();
                launchActivity(MainActivity.class);
                finish();
            }
        });
        // Gravity 0 applies no gravity flags, and the popup is pushed down by the status bar
        // height.
        discontinuePopup.showAtLocation(getContentView(), 0, 0, AppAccessor.getApplication().getStatusBarHeight());
    }

    private void showSubmitSuccessDialog() {
                // Builds the popup on the first success only. The caller then shows it, so
                // submitPopup must be non-null when this returns.
                if (this.submitPopup == null) {
            submitPopup = new UserTierTipsPopup().showStandardPopup(this,
                    com.torsarix.spreaditapp.R.string.task_detail_alert_title_quit_successful,
                    com.torsarix.spreaditapp.R.string.task_detail_alert_dropout_line, 0,
                    com.torsarix.spreaditapp.R.string.ok, true, new UserTierTipsPopup.PopupActionListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm broadcasts the update and finishes with RESULT_OK but no
                            // data, unlike the non-invited path, which returns the JSON.
                            sendMyZoneUpdate();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    private void submitDropoutReason() {
        // The request carries campaignId, a fixed processing value of "N" and the JSON from
        // dropoutReasonJson, with a LoadingDialog passed along with it.
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        params.put("processing", "N");
        params.put("dropoutReason", dropoutReasonJson);
        AppApi.requestApp043(params, new LoadingDialog(this), new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {

            @Override
            public void onError(String response) {
                super.onError(response);
                showToast(response);
                LogUtils.logDebug("called with: response = [" + response + "]");
            }

            @Override
            public void onEmpty(String response) {
                super.onEmpty(response);
                LogUtils.logDebug("called with: response = [" + response + "]");
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                showSubmitSuccessDialog();
                // The separately inflated layout has no window token, so anchor to the attached content view
                submitPopup.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
                LogUtils.logDebug("called with: response = [" + response + "]");
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                super.onFailure(errorCode, msg);
                showToast(msg);
                LogUtils.logDebug("called with: response = [" + msg + "]");
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // A retry re-enters this method, which rebuilds the params from the current
                // fields.
                submitDropoutReason();
            }

            @Override
            public void onErrorCode(String errorCode, String msg, String data) {
                super.onErrorCode(errorCode, msg, data);
                // Only the listed codes get a visible reaction. Two show fixed string resources,
                // "60051" opens the discontinue popup, and four show the server's message. Any
                // other code is only logged.
                switch (errorCode) {
                    case "60040":
                        showToastResource(R.string.qr_code_unactive);
                        break;
                    case "60050":
                        showToastResource(R.string.active_over);
                        break;
                    case "60051":
                        showDisContinueDialog();
                        break;
                    case "61006":
                    case "61007":
                    case "61008":
                    case "60042":
                        showToast(msg);
                        break;
                    default:
                        break;
                }
                LogUtils.logDebug("called with: response = [" + msg + "]");
            }
        });

    }

    /**
     * Each checked box adds one ReasonBean made of a fixed key and its display text, in box order
     * one to six. The sixth uses the key others with the typed text untrimmed. For example, boxes
     * two and six with " late " give two entries, the second being ("others", " late "). An empty
     * list means nothing is checked.
     */
    private List<ReasonBean> getSelectedReasons() {
        List<ReasonBean> reasonBeans = new ArrayList<>();
        if (reasonCheckBox1.isChecked()) {
            ReasonBean reasonBean = new ReasonBean("not_free_taking_photo", getString(R.string.taskdetail_dropout_reason_question_one));
            reasonBeans.add(reasonBean);
        }
        if (reasonCheckBox2.isChecked()) {
            ReasonBean reasonBean = new ReasonBean("not_free_pickibng_up_product", getString(R.string.taskdetail_dropout_reason_question_two));
            reasonBeans.add(reasonBean);
        }
        if (reasonCheckBox3.isChecked()) {
            ReasonBean reasonBean = new ReasonBean("campign_not_the_same_as_image", getString(R.string.taskdetail_dropout_reason_question_three));
            reasonBeans.add(reasonBean);
        }
        if (reasonCheckBox4.isChecked()) {
            ReasonBean reasonBean = new ReasonBean("product_issue", getString(R.string.taskdetail_dropout_reason_question_four));
            reasonBeans.add(reasonBean);
        }
        if (reasonCheckBox5.isChecked()) {
            ReasonBean reasonBean = new ReasonBean("unsatisfy_with_workflow", getString(R.string.taskdetail_dropout_reason_question_five));
            reasonBeans.add(reasonBean);
        }
        if (reasonCheckBox6.isChecked()) {
            String other_reason = reasonEditText.getText().toString();
            ReasonBean reasonBean = new ReasonBean("others", other_reason);
            reasonBeans.add(reasonBean);
        }
        return reasonBeans;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the clear done by onCheckedChanged. Non-blank trimmed text
        // enables submit, and blank text disables it.
        String otherReason = reasonEditText.getText().toString().trim();
        if (!otherReason.equals("")) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.color.colorLabelYellow);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.color.gray_light);
        }
    }

    /**
     * Broadcasts the myzone_update action with intent_key_boolean set to true. It is sent after a
     * confirmed dropout and after OK in the discontinue popup.
     */
    protected void sendMyZoneUpdate() {
        Intent intent = new Intent("com.torsarix.spreaditapp.myzone_update");
        intent.putExtra("intent_key_boolean", true);
        sendBroadcast(intent);
    }

    private void setPopupLayoutInScreen(PopupWindow popupWindow, boolean popLayoutInScreen) {
        // Sets PopupWindow's private mLayoutInScreen flag by reflection on Lollipop and later, and
        // does nothing on older versions. If the field is missing or inaccessible, the stack trace
        // is printed and the popup keeps its default layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(true);
            mLayoutInScreen.set(popupWindow, popLayoutInScreen);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
