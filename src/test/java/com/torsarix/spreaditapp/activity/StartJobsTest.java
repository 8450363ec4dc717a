/*
 * Checks the app's start-up path under Robolectric: application set-up, the permission request and
 * its denial, the server and language a saved area code picks, the update check, the launch page
 * countdown, automatic login and restarts. Each test builds its launch through launchIntent(),
 * which calls AppHarness.server(). It can also set the installed version, mark the guide as seen
 * and grant the permissions first. The installed version decides the update path the tests expect:
 * 1.10.0 reaches the launch page with no dialog, 1.0 gets an optional update and 0.9 a forced one.
 * Dialogs are checked through ShadowDialog's latest one.
 */
package com.torsarix.spreaditapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.constants.Constants;
import app.net.http.ApiClient2;

/** The start of the app (J01-J09; the first-run guide J04 is AppStartTest): application set-up, permissions, server, update check, launch page, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The three permissions the start screen asks for. With all of them granted before launch, it
     * goes on to the launch page.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preference store the app code also reads. Tests use it to seed and read badgeCount,
     * AREA_CODE, FIRST_OPEN_APP and SP_KEY_PHONE.
     */
    private final PreferenceStore prefs = PreferenceStore.getInstance();

    @Test
    public void appSetUpResetsTheBadgeWhenItComesToTheFront() {
        // The badge count is set to 5 before the activity is set up, and again before it is paused
        // and stopped. Both times it reads 0 at the check.
        prefs.putValue(app, "badgeCount", 5);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(0, (int) prefs.getValue(app, "badgeCount", Integer.class));
        prefs.putValue(app, "badgeCount", 5);
        login.pause().stop();
        assertEquals(0, (int) prefs.getValue(app, "badgeCount", Integer.class));
    }

    @Test
    public void crashIsReportedAndTheAppGoesOn() throws InterruptedException {
        // An uncaught exception on a plain thread must be logged under the FirebaseCrashlytics tag
        // without ending the test run. A fresh start with no version set still reaches the guide's
        // NEXT.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        assertEquals("boom", ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).throwable.getMessage());
        assertTrue(AppHarness.shows(launch(null, false), "NEXT"));
    }

    @Test
    public void deniedPermissionsAskToOpenTheSettingsAndStartOnceGranted() {
        // On a phone, Android 13+ refuses these storage permissions unasked to an app targeting 33+, and Android 12+
        // rejects the push's PendingIntents (J52, no mutability flag) from one targeting 31+.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S);
        // The permissions are not granted beforehand, so the start screen asks for them and deny()
        // refuses all of them.
        Activity start = launch("1.10.0", false);
        deny(start);
        assertTrue(dialogShows("The app needs the phone and storage permissions. Tap OK to allow them in its settings."));
        // OK on the dialog starts this app's details page in the system settings, for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // The result is RESULT_CANCELED, so the start goes on because the permissions are now
        // held, not because of the result code.
        shadowOf(start).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AppHarness.waitFor(() -> AppHarness.shows(start, "Skip"));
    }

    @Test
    public void cancelOnThePermissionDialogClosesTheApp() {
        Activity start = launch("1.10.0", false);
        deny(start);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void savedAreaCodePicksTheServerAndLanguage() {
        String main = AppHarness.server().baseUrl();
        // Points the test URL at the same server under the host name localhost. Both URLs reach
        // that server, but their prefixes differ and show which one the client picked.
        Constants.ServerUrls.testBaseUrl = main.replace("127.0.0.1", "localhost");
        // A Thailand area code gives English and the test URL; +852 below gives Chinese and the
        // main URL.
        prefs.putValue(app, "AREA_CODE", app.getString(R.string.android_area_code_Thailand));
        Activity start = AppHarness.start(launchIntent("1.10.0", true));
        assertEquals("en", start.getResources().getConfiguration().locale.getLanguage());
        assertTrue(ApiClient2.getInstance().getPrimaryInfo().startsWith(Constants.ServerUrls.testBaseUrl));
        AppHarness.waitFor(() -> AppHarness.shows(start, "Skip"));

        prefs.putValue(app, "AREA_CODE", "+852");
        Activity other = AppHarness.start(launchIntent("1.10.0", true));
        assertEquals("zh", other.getResources().getConfiguration().locale.getLanguage());
        assertTrue(ApiClient2.getInstance().getPrimaryInfo().startsWith(main));
        AppHarness.server();
    }

    @Test
    public void forcedUpdateOnlyLeadsToThePlayStore() {
        // With 0.9 installed the update is forced: the dialog can't be cancelled and its Cancel
        // view is GONE.
        Activity start = launch("0.9", true);
        AppHarness.waitFor(() -> dialogShows(app.getString(R.string.must_update)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvCancel).getVisibility());
        dialog.findViewById(R.id.tvConform).performClick();
        // No store app is registered, so OK shows the toast for a missing app and the start screen
        // finishes.
        assertEquals(app.getString(R.string.invite_dont_have_app), ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }

    @Test
    public void optionalUpdateOpensTheStoreOrGoesOn() {
        Activity start = launch("1.0", true);
        AppHarness.waitFor(() -> dialogShows(app.getString(R.string.has_update_version)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        AppHarness.waitFor(() -> AppHarness.shows(start, "Skip"));

        // Registers a launcher activity for the store package so the package manager finds it. The
        // second launch's OK then starts the market details URI for this package.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
        launch("1.0", true);
        AppHarness.waitFor(() -> dialogShows(app.getString(R.string.has_update_version)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void launchImageCountsDownThenGoesOnOrIsSkipped() {
        Activity start = launch("1.10.0", true);
        AppHarness.waitFor(() -> AppHarness.shows(start, "Skip"));
        assertNotNull(((ImageView) start.findViewById(R.id.ivStartPage)).getDrawable());
        // Advancing the main looper by five seconds lets the countdown run out, which opens login
        // because no one is signed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppHarness.next(start) instanceof LoginActivity);

        Activity again = launch("1.10.0", true);
        AppHarness.waitFor(() -> AppHarness.shows(again, "Skip"));
        // A tap on the countdown view skips the wait.
        again.findViewById(R.id.tvCountDownTimer).performClick();
        assertTrue(AppHarness.next(again) instanceof LoginActivity);
    }

    @Test
    public void savedTokenLogsInAutomaticallyAndAStaleOneGoesToLogin() {
        AppHarness.signedIn("70000001", "secret123");
        // The saved phone is removed before the automatic login, and the test expects 70000001 to
        // be saved again once the main screen opens.
        prefs.removeValue(app, "SP_KEY_PHONE");
        assertTrue(skipLaunchPage() instanceof MainActivity);
        assertEquals("70000001", prefs.getValue(app, "SP_KEY_PHONE", String.class));

        // With an access token the server doesn't accept, the same path ends at login instead.
        ApiClient2.getInstance().setAccessToken("expired");
        assertTrue(skipLaunchPage() instanceof LoginActivity);
    }

    @Test
    public void restoredScreenRestartsFromTheStart() {
        // Recreating the activity makes it start StartActivity with NEW_TASK and CLEAR_TASK as the
        // only flags, and finish itself.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup().recreate();
        Intent restart = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(login.get().isFinishing());

        // A launcher intent flagged BROUGHT_TO_FRONT finishes at once and never asks for
        // permissions.
        Activity front = AppHarness.start(launchIntent(null, false).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(front.isFinishing());
        assertNull(shadowOf(front).getLastRequestedPermission());
    }

    /** The launcher intent; a version (the installed app's) also means the guide was seen before. */
    private Intent launchIntent(String version, boolean granted) {
        AppHarness.server();
        // The version goes into the package info the shadow package manager holds for this app,
        // and FIRST_OPEN_APP is set so the guide is skipped. With null neither is touched, so the
        // guide shows.
        if (version != null) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
            prefs.putValue(app, "FIRST_OPEN_APP", true);
        }
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        // The intent the launcher uses, resolved from the activity the manifest declares as
        // launcher.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private Activity launch(String version, boolean granted) {
        return AppHarness.start(launchIntent(version, granted));
    }

    /**
     * Launches with version 1.10.0 and the permissions granted, waits for the launch page and
     * skips its countdown. It returns whichever screen follows.
     */
    private Activity skipLaunchPage() {
        Activity start = launch("1.10.0", true);
        AppHarness.waitFor(() -> AppHarness.shows(start, "Skip"));
        start.findViewById(R.id.tvCountDownTimer).performClick();
        return AppHarness.next(start);
    }

    private static void deny(Activity start) {
        // Answers the start screen's last permission request with PERMISSION_DENIED for each
        // permission asked. If no request was made, the request is null and this throws.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
    }

    private static boolean dialogShows(String text) {
        // False while no dialog has been shown, and false once the latest one is no longer
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Needs the whole text to match through contentEquals, so a view whose text only contains
        // the string doesn't count. The search goes depth first through every child view.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
