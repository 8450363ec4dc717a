/*
 * Handles incoming Firebase push messages: onMessageReceived logs the sender and, when the data
 * payload is non-empty, passes the message to showNotification. That method parses the "message"
 * data entry as JSON into a PushMessage and raises the launcher badge count kept in
 * PreferenceStore. If AppMarketUtil reports the app in the foreground, it builds a PendingIntent
 * chosen by the message's JType and MType, shows a notification and sends a broadcast. Otherwise
 * it only prepares a launch intent and shows nothing.
 */
package com.torsarix.spreaditapp.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.message.MessageListActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.bean.PushMessage;
import com.torsarix.spreaditapp.util.AppMarketUtil;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.NotificationHelper;
import com.torsarix.spreaditapp.util.PreferenceStore;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FCMFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Working copy of the badge count; it is reloaded from PreferenceStore on each message, so the
     * stored value is what carries across service instances.
     */
    private int badgeCount = 0;

    private void showNotification(RemoteMessage remoteMessage) {
        LogUtils.logVerbose("推送token: " + FirebaseInstanceId.getInstance().getToken());
        // Reads the stored count before incrementing, e.g. a stored 4 becomes 5 on the icon and is
        // written back as 5.
        badgeCount = PreferenceStore.getInstance().getValue(getApplicationContext(),
                "badgeCount", Integer.class);
        LogUtils.logDebug("onMessageReceived() called with: from = [" + remoteMessage.getFrom() +
                "], data = [" + remoteMessage.getData() + "]");
        // The payload is read as JSON from the "message" data key; its aps.alert body becomes the
        // notification text.
        String json = remoteMessage.getData().get("message");
        LogUtils.logDebug(json);
        PushMessage pushMessage = JSON.parseObject(json, PushMessage.class);
        PushMessage.ApsBean.AlertBean content = pushMessage.getAps().getAlert();
        // Pre-increment makes the badge and the stored value agree on the new count.
        ShortcutBadger.applyCount(this.getApplicationContext(), ++badgeCount);
        PreferenceStore.getInstance().putValue(this.getApplicationContext(),
                "badgeCount", badgeCount);

        if (AppMarketUtil.isAppForeground()) {
            PendingIntent contentIntent;
            int pushIntent = 0;
            String jType = pushMessage.getJType();
            String MType = pushMessage.getMType();
            String jId = pushMessage.getJId();

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("intent_key_parcelable", pushMessage);

            // Maps JType to the int handed to MyBindInformationActivity: "2" gives 1, "5" gives 2,
            // and "3" or any other value gives 0. The result is read only in the final else
            // branch.
            switch (jType) {
                case "2":
                    pushIntent = 1;
                    break;
                case "3":
                default:
                    pushIntent = 0;
                    break;
                case "5":
                    pushIntent = 2;
                    break;
            }
            // JType "0" reorders an existing MainActivity to the front instead of starting a new
            // one.
            if (TextUtils.equals(jType, String.valueOf(0))) {
                // 將 app 本身帶回前景
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                // Every branch uses request code 1 with FLAG_UPDATE_CURRENT, so a later push that
                // builds a matching PendingIntent updates the extras of the earlier one instead of
                // creating another.
                contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            } else if (TextUtils.equals(jType, String.valueOf(1))) {
                // 任務，以 task item detail 為主
                if (TextUtils.equals(MType, String.valueOf(1)) && !TextUtils.isEmpty(jId)) {

                    // With MType "1" and a non-empty jId, getActivities builds a back stack so
                    // TaskDetailActivity opens above MainActivity with the id under "campaignId";
                    // otherwise MainActivity is simply brought forward.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent taskDetailIntent = new Intent(this, TaskDetailActivity.class);
                    taskDetailIntent.putExtra("campaignId", jId);
                    contentIntent = PendingIntent.getActivities(this, 1, new Intent[]{intent, taskDetailIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_MAIN);
                    contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else if (TextUtils.equals(jType, String.valueOf(4))) {
                // 简讯
                if (TextUtils.equals(MType, String.valueOf(1)) && !TextUtils.isEmpty(jId)) {

                    // Same pattern as the task branch, but the top of the stack is
                    // MessageListActivity, still given the id under "campaignId".
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent msgListIntent = new Intent(this, MessageListActivity.class);
                    msgListIntent.putExtra("campaignId", jId);
                    contentIntent = PendingIntent.getActivities(this, 1, new Intent[]{intent, msgListIntent}, PendingIntent.FLAG_UPDATE_CURRENT);

                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_MAIN);
                    contentIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            } else {
                // 其餘類型開啟 MyBindInformationActivity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent detailIntent = new Intent(this, MyBindInformationActivity.class);
                // Passes the value worked out by the switch, e.g. JType "5" opens this screen with
                // 2.
                detailIntent.putExtra("intent_key_int1", pushIntent);
                detailIntent.putExtra("intent_key_boolean", true);
                contentIntent = PendingIntent.getActivities(this, 1, new Intent[]{intent, detailIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String title = getString(R.string.app_name);
            // The short text drops every "!" from the body; the full body is passed unchanged
            // alongside it.
            String simple = content.getBody().replace("!", "");
            NotificationHelper.getInstance(this).showNotification(R.mipmap.ic_round_app,
                    title, simple, content.getBody(), contentIntent);

            // Sends int 3 and the parsed message on this action, so registered receivers can
            // refresh while the app is in the foreground.
            sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update")
                    .putExtra("intent_key_int1", 3)
                    .putExtra("intent_key_parcelable", pushMessage)
            );

        } else {
            // app 不在前景：僅準備啟動 intent
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("intent_key_parcelable", pushMessage);


        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.e("推送", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e("推送", "Message data payload: " + remoteMessage.getData());

            showNotification(remoteMessage);

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; the badge and notification logic runs
            // only through the data-payload branch above.
            Log.e("推送", "Body: " + remoteMessage.getNotification().getBody());
        }

    }

}
