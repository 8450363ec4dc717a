/*
 * Runs the app's FCM services under Robolectric and checks what they leave behind: posted
 * notifications, the "badgeCount" value in PreferenceStore, broadcasts, and the intents each
 * notification opens. Each test calls push, which starts FCMFirebaseMessagingService with a JSON
 * data message and returns the saved intents of the latest notification, so a test always reads
 * the result of its most recent push. Notifications and the badge count build up across pushes
 * within one test, which is why the second test expects a count of 3. The token test first checks
 * that the manifest routes ACTION_NEW_TOKEN to FCMFirebaseInstanceIDService, then starts that
 * service directly.
 */
package com.torsarix.spreaditapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.message.MessageListActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages as FCM hands them to the app's services, and the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * The services post notifications and broadcasts through this application, so the shadows read
     * through it see them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void campaignPushNotifiesAndOpensTheCampaign() {
        AppHarness.signedIn("93570002", "abc12345");
        // With a signed-in user, jType "1" with jId "C101" is expected below to open
        // TaskDetailActivity for that campaign, behind MainActivity.
        Intent[] target = push("1", "1", "C101");

        // Only one push has happened, so the first notification is the one just posted; the JSON
        // carries only a body, so the title must come from the service itself.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("News for you", shadowOf(shown).getContentTitle());
        assertEquals("News! for you", shadowOf(shown).getContentText());
        assertEquals(1, (int) PreferenceStore.getInstance().getValue(app, "badgeCount", Integer.class));
        // The most recent broadcast is expected to carry action myzone_update and 3 in its int
        // extra.
        Intent update = last(shadowOf(app).getBroadcastIntents());
        assertEquals("com.torsarix.spreaditapp.myzone_update", update.getAction());
        assertEquals(3, update.getIntExtra("intent_key_int1", 0));

        // The notification carries two intents, MainActivity at index 0 and the campaign at index
        // 1, so the main screen sits under the target.
        assertEquals(MainActivity.class.getName(), target[0].getComponent().getClassName());
        Activity detail = AppHarness.start(target[1]);
        assertTrue(detail instanceof TaskDetailActivity);
        AppHarness.waitFor(() -> AppHarness.shows(detail, "Morning Coffee Review"));
    }

    @Test
    public void eachPushTypeNamesItsTarget() {
        AppHarness.start(new Intent(app, LoginActivity.class));
        // No one is signed in here, since only LoginActivity is started; jType "4" targets
        // MessageListActivity and passes jId on as the "campaignId" extra.
        Intent[] message = push("4", "1", "M1");
        assertEquals(MessageListActivity.class.getName(), message[1].getComponent().getClassName());
        assertEquals("M1", message[1].getStringExtra("campaignId"));

        Intent[] bind = push("5", "0", null);
        assertEquals(MyBindInformationActivity.class.getName(), bind[1].getComponent().getClassName());
        assertEquals(2, bind[1].getIntExtra("intent_key_int1", 0));

        // jType "0" yields one ACTION_MAIN intent instead of MainActivity plus a target.
        Intent[] home = push("0", "0", null);
        assertEquals(1, home.length);
        assertEquals(Intent.ACTION_MAIN, home[0].getAction());
        // Three pushes in this test give three increments, so every push type raises the count,
        // whatever its target.
        assertEquals(3, (int) PreferenceStore.getInstance().getValue(app, "badgeCount", Integer.class));
    }

    @Test
    public void newPushTokenIsKeptAndSentAtLogin() {
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).setPackage(app.getPackageName())
                .putExtra("token", "push-93570003");
        // Checks the manifest route for this action within this package; starting the service by
        // class alone would not test that.
        assertEquals(FCMFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(token, 0).serviceInfo.name);
        Robolectric.buildService(FCMFirebaseInstanceIDService.class, token).create().startCommand(0, 1);
        assertEquals("push-93570003", PreferenceStore.getInstance().getValue(app, "deviceToken", String.class));

        AppHarness.signedIn("93570003", "abc12345");
        // Signing in after the token arrived must hand the stored token to the harness server for
        // that account.
        assertEquals("push-93570003", AppHarness.server().deviceToken("93570003"));
    }

    /** Hands the service a data message as FCM does; returns the intents its notification opens. */
    private Intent[] push(String jType, String mType, String jId) {
        // A null jId leaves the key out rather than sending it empty: push("5", "0", null) builds
        // {"jType":"5","mType":"0","aps":{"alert":{"body":"News! for you"}}}.
        String json = "{\"jType\":\"" + jType + "\",\"mType\":\"" + mType + "\"" + (jId == null ? "" : ",\"jId\":\"" + jId + "\"")
                + ",\"aps\":{\"alert\":{\"body\":\"News! for you\"}}}";
        Intent intent = new Intent().putExtra("from", "fcm").putExtra("message", json);
        Robolectric.buildService(FCMFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        AppHarness.waitFor(() -> true);
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only the last notification is read, so earlier ones in the same test are ignored;
        // getSavedIntents returns each intent the PendingIntent was built with, in order.
        return shadowOf(last(all).contentIntent).getSavedIntents();
    }

    /**
     * On an empty list this calls get(-1), which throws IndexOutOfBoundsException and fails the
     * test when nothing was posted.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
