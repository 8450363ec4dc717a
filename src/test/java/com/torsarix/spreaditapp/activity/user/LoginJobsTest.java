/*
 * Drives the login screen and the forgotten-password flow under Robolectric by typing into fields,
 * tapping controls and reading the toasts the app shows. Each test first calls AppHarness.signedIn
 * with a phone and password, then opens LoginActivity through loginScreen and follows the screens
 * with AppHarness.next and start. Every tap goes through tap, which asserts the control is shown
 * and enabled, clicks it and drains the main looper, so the click's toasts and view changes are
 * ready for the next assertion. Anything that waits on a server reply is polled with
 * AppHarness.waitFor rather than asserted at once.
 */
package com.torsarix.spreaditapp.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J10 log in, J17 reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** J10: area from the picker, phone and password; a number of another area, a wrong password and then an empty picture code are refused. */
    @Test
    public void logsInWithAreaPhoneAndPassword() {
        // The account set up here is the one the later correct attempts must match.
        AppHarness.signedIn("62100001", "abcd1234");
        Activity login = loginScreen();
        // Index 1 picks an area other than index 0, which the successful attempts use; with it the
        // same number is refused with the phone-input error before the password matters.
        pickArea(login, 1);
        type(login, R.id.etTelephone, "62100001");
        type(login, R.id.etPwd, "abcd1234");
        tap(login, R.id.tvLogin);
        assertEquals(login.getString(R.string.sendsms_error_with_tel_input_error), ShadowToast.getTextOfLatestToast());

        pickArea(login, 0);
        type(login, R.id.etTelephone, "62100001");
        type(login, R.id.etPwd, "abcd9999");
        tap(login, R.id.tvLogin);
        // The picture-code row appears only after the server refuses the password, so it is polled
        // rather than asserted at once.
        AppHarness.waitFor(() -> login.findViewById(R.id.llPicCode).getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.login_error_with_password), ShadowToast.getTextOfLatestToast());
        // A refused password clears the field, which is why the right password is typed again
        // below.
        assertEquals("", text(login, R.id.etPwd));

        type(login, R.id.etPwd, "abcd1234");
        ((TextView) login.findViewById(R.id.tvPicCode)).setText(""); // so that the next code is seen to arrive
        tap(login, R.id.tvLogin);
        // With the row now shown, an empty picture code is refused; a new non-empty code in
        // tvPicCode, blanked just above, shows the refresh has arrived.
        AppHarness.waitFor(() -> !text(login, R.id.tvPicCode).isEmpty());
        assertEquals(login.getString(R.string.sendsms_error_with_vertification_not_correct), ShadowToast.getTextOfLatestToast());
        // Each refusal keeps the login screen open.
        assertFalse(login.isFinishing());

        // The code is copied off the screen as a user would read it.
        type(login, R.id.etPicCode, text(login, R.id.tvPicCode));
        tap(login, R.id.tvLogin);
        assertTrue(AppHarness.next(login) instanceof MainActivity);
    }

    /** J17: SMS code of 6 digits, the new password twice; both screens close and the new password logs in. */
    @Test
    public void resetsAForgottenPassword() {
        AppHarness.signedIn("62100002", "abcd1234");
        Activity login = loginScreen();
        AppHarness.click(login, login.getString(R.string.login_forget_pwd));
        ForgetPwdActivity forget = AppHarness.next(login);
        tap(forget, R.id.tvGetVerificationCode);
        assertEquals(forget.getString(R.string.sendsms_error_with_phone_nil), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.etTelephone, "62100002");
        tap(forget, R.id.tvGetVerificationCode);
        AppHarness.waitFor(() -> AppHarness.server().latestSmsCode("62100002") != null);
        // Five digits can never match the six-digit code, so this attempt is refused locally.
        type(forget, R.id.etVerificationCode, "12345");
        tap(forget, R.id.llNext);
        assertEquals(forget.getString(R.string.sendsms_error_with_vertification_not_correct), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.etVerificationCode, AppHarness.server().latestSmsCode("62100002"));
        tap(forget, R.id.llNext);
        // The one-element array lets the polling lambda keep what it read; each poll takes the
        // next intent started for a result until one has request code 1001, and that one stays in
        // started[0].
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppHarness.waitFor(() -> (started[0] = shadowOf(forget).getNextStartedActivityForResult()) != null
                && started[0].requestCode == 1001);
        // Robolectric records started activities without running them, so the reset screen is
        // started here by hand.
        ResetPwdActivity reset = AppHarness.start(shadowOf(forget).getNextStartedActivity());

        type(reset, R.id.etNewInformation, "newpass12");
        // The confirmation differs by one character and is refused with the confirm-password
        // error.
        type(reset, R.id.etConformInformation, "newpass13");
        tap(reset, R.id.llNext);
        assertEquals(reset.getString(R.string.change_pwd_error_with_confirmpwd), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etConformInformation, "newpass12");
        tap(reset, R.id.llNext);
        AppHarness.waitFor(reset::isFinishing);
        assertEquals(reset.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        // Results are not passed between activities here, so reset's result code is handed to
        // forget with the intent it started; forget must then finish as well.
        shadowOf(forget).receiveResult(started[0].intent, shadowOf(reset).getResultCode(), null);
        assertTrue(forget.isFinishing());

        // A fresh login with the new password proves the server took the change.
        Activity again = loginScreen();
        type(again, R.id.etTelephone, "62100002");
        type(again, R.id.etPwd, "newpass12");
        tap(again, R.id.tvLogin);
        assertTrue(AppHarness.next(again) instanceof MainActivity);
    }

    private static Activity loginScreen() {
        // A new LoginActivity is started on each call, so every caller gets a screen with nothing
        // typed.
        return AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void pickArea(Activity login, int index) {
        // tvPlace opens the area list; the item at index is clicked in the latest dialog, and
        // idling the looper lets the choice reach the screen before the caller types.
        tap(login, R.id.tvPlace);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        // Works for EditText fields as well, since EditText extends TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText triggers the field's text watchers as typing would, but without a click or a looper
     * drain.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap as a person makes it: only on a control that is shown and enabled. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails instead of clicking a hidden or disabled control, which performClick alone would
        // allow.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Draining the main looper runs the posted work the click causes before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
