/*
 * Scans a QR code for a task through QRCodeView, checks the code's format and submits it to the
 * server with the task id from the intent_key_str1 extra. The view's delegate callback feeds
 * handleScanResult, which either calls submitQrCode or shows the error popup. The camera follows
 * the activity lifecycle: it is started in onStart, scanning runs from onResume to onPause, the
 * camera is stopped in onStop, and the view is released in onDestroy. Error popups stop the camera
 * and restart it on tap. A successful submit sets scanSucceeded, after which Back also opens
 * MainActivity and broadcasts the zone update.
 */
package com.torsarix.spreaditapp.activity.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.InputValidator;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;
import com.torsarix.spreaditapp.widget.qrcode.core.QRCodeView;

import app.api.AppApi;
import app.net.http.ResponseCallback;

public class ScanQRCodeActivity extends BaseActivity implements QRCodeView.QRCodeDelegate {

    protected Toolbar toolbar;
    protected QRCodeView qrCodeView;

    private String taskId;
    /**
     * Set only in onSuccess. Once true, onBackPressed also goes through MainActivity.
     */
    private boolean scanSucceeded;

    /**
     * Logs every raw result, then submits only non-empty text that matches the pattern. Anything
     * else shows the qr_code_fail popup.
     */
    private void handleScanResult(String result) {
        LogUtils.logDebug("called with: qrCodeResult = [" + result + "]");
        // The pattern accepts zero or more pairs of uppercase letters followed by exactly 21
        // digits. "AB" plus 21 digits passes, as do 21 bare digits, while 20 digits or a single
        // leading letter fail.
        if (!TextUtils.isEmpty(result) && InputValidator.matchesPattern("^([A-Z]{2})*\\d{21}$", result)) {
            submitQrCode(result);
        } else {
            showErrorPopup(R.string.qr_code_fail);
        }
    }

    private void submitQrCode(final String qrCode) {
        AppApi.scanQrCode(taskId, qrCode, new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {

            // onError, onEmpty and onFailure all show the same try-again popup, which also stops
            // the camera until the popup is tapped.
            @Override
            public void onError(String response) {
                super.onError(response);
                showErrorPopup(R.string.task_detail_alert_content_try_again);
            }

            @Override
            public void onEmpty(String response) {
                super.onEmpty(response);
                showErrorPopup(R.string.task_detail_alert_content_try_again);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Recorded before the popup is shown, so Back takes the success route from this
                // point on even if the popup is never confirmed.
                scanSucceeded = true;

                showSuccessPopup();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                showErrorPopup(R.string.task_detail_alert_content_try_again);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // A retry resubmits the same code captured by this call.
                submitQrCode(qrCode);
            }

            @Override
            public void onErrorCode(String errorCode, String errorMsg, String sysErrorMsg) {
                super.onErrorCode(errorCode, errorMsg, sysErrorMsg);

                // 0 means no message. Codes outside the switch show no popup and leave the camera
                // as it was.
                int strId = 0;
                switch (errorCode) {
                    case "60037":
                        strId = R.string.qr_code_taked;
                        break;
                    case "60040":
                        strId = R.string.qr_code_unactive;
                        break;
                    case "60051":
                        strId = R.string.task_detail_alert_suspend_content_has_no_submit_url;
                        break;
                    case "60050":
                        strId = R.string.active_over;
                        break;
                    case "60005":
                        strId = R.string.task_detail_alert_content_try_again;
                        break;
                    default:
                        break;
                }
                if (strId != 0) {
                    showErrorPopup(strId);
                }
            }
        }, new LoadingDialog(activity));
    }

    @Override
    public void initData() {
        initTitle(R.string.task_detail_title_qr_code);
        taskId = getIntent().getStringExtra("intent_key_str1");
    }

    @Override
    public void initListener() {
        qrCodeView.setDelegate(this);
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        qrCodeView = (QRCodeView) findViewById(R.id.qrCodeView);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed still runs afterwards. After a successful scan, MainActivity is
        // opened and the myzone_update broadcast is sent first.
        if (scanSucceeded) {
            launchActivity(MainActivity.class);
            Intent intent = new Intent("com.torsarix.spreaditapp.myzone_update");
            intent.putExtra("intent_key_boolean", true);
            sendBroadcast(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
    }

    @Override
    protected void onDestroy() {
        if (qrCodeView != null) {
            qrCodeView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtils.logDebug("called");
        qrCodeView.stopSpot();
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.logDebug("called");
        super.onResume();
        qrCodeView.startSpotAndShowRect();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Both buttons finish this activity. The positive one first opens the system application
        // settings screen so that camera permission can be granted.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Please grant permission first").setMessage("Please allow this application to use camera permissions")
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent localIntent = new Intent("android.settings.APPLICATION_SETTINGS");
                        startActivity(localIntent);
                        dialog.cancel();
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
                finish();
            }
        })
                .show();
    }

    /**
     * Called by QRCodeView through the delegate set in initListener.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        handleScanResult(result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        qrCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        LogUtils.logDebug("called");
        qrCodeView.stopCamera();
        super.onStop();
    }

    /**
     * Stops the camera before showing the message popup. Tapping anywhere on the popup view
     * dismisses it and restarts both the camera and scanning.
     */
    private void showErrorPopup(int resId) {
        qrCodeView.stopCamera();
        View view = View.inflate(activity, R.layout.popup_contentview_qrcode_err, null);
        TextView contentView = (TextView) view.findViewById(R.id.tvPopupContent);
        contentView.setText(resId);
        final PopupWindow popupWindow = new UserTierTipsPopup().createPopupWindow(view, false);
        popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                qrCodeView.startCamera();
                qrCodeView.startSpotAndShowRect();
            }
        });
    }

    /**
     * Only scanning is stopped and the rectangle hidden, so the camera stays on. OK dismisses the
     * popup, opens MainActivity and broadcasts the zone update without finishing this activity.
     */
    private void showSuccessPopup() {
        qrCodeView.stopSpotAndHiddenRect();
        View view = View.inflate(activity, R.layout.popup_contentview_qrcode_right, null);
        final PopupWindow popupWindow = new UserTierTipsPopup().createPopupWindow(view, false);
        popupWindow.showAtLocation(getContentView(), Gravity.BOTTOM, 0, 0);
        view.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                launchActivity(MainActivity.class);
                sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update").putExtra("intent_key_boolean", true));
            }
        });
    }
}
