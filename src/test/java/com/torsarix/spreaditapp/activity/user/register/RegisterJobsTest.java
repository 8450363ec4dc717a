/*
 * Walks through sign-up and onboarding under Robolectric: the SMS and referral step on the login
 * screen, the password step, the success screen, the multi-page personal-info form, Facebook
 * linking through the bind page, and the Facebook profile-link form. stepOne, hub and personalInfo
 * build the starting state a test needs, relying on AppHarness to start activities and to read SMS
 * codes from its test server. Screens are followed with AppHarness.next, except where a result
 * must be handed back by hand with receiveResult. Typing uses setText, pickers are confirmed with
 * their dialog's OK button, and each tap asserts the control is shown and enabled before clicking
 * and draining the main looper.
 */
package com.torsarix.spreaditapp.activity.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.bind.BindActivity;
import com.torsarix.spreaditapp.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** J11–J16: sign up, set the password, the success screen, personal info, social links, the profile link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /** J11: phone, SMS code and referral code; an unknown referral code is refused. */
    @Test
    public void signUpStepOneOpensThePasswordStep() {
        // stepOne has already typed the phone and the server's SMS code, so only the referral code
        // varies here.
        Activity login = stepOne("62100011");
        type(login, R.id.etPromoter, "NOSUCH1");
        tap(login, R.id.tvLogin);
        String refused = login.getString(R.string.sendsms_error_with_ref_input_error);
        // The unknown code is refused only after a server check, so the toast is polled for.
        AppHarness.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // An empty referral code lets step one pass, so the field is optional.
        type(login, R.id.etPromoter, "");
        tap(login, R.id.tvLogin);
        Activity pwd = AppHarness.next(login);
        assertTrue(pwd instanceof RegisterInputPasswordActivity);
        // No area was picked, so the "+852" and "Hong Kong" extras come from the login screen's
        // default area.
        Intent extras = pwd.getIntent();
        assertEquals("62100011", extras.getStringExtra("INTENT_KEY_TEL"));
        assertEquals("+852", extras.getStringExtra("INTENT_KEY_AREA_CODE"));
        assertEquals("Hong Kong", extras.getStringExtra("INTENT_KEY_AREA"));
    }

    /** J12: 8–15 letters and digits, confirmation equal; the account is created and logged in. */
    @Test
    public void setsThePasswordAndCreatesTheAccount() {
        Activity login = stepOne("62100012");
        tap(login, R.id.tvLogin);
        Activity pwd = AppHarness.next(login);
        View tips = pwd.findViewById(R.id.tvTipsPassword);
        // "abcdefgh" has letters but no digit, so the rule tip shows while typing.
        type(pwd, R.id.etPwd, "abcdefgh");
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertTrue(((TextView) tips).getText().toString().contains("letters and digits"));
        type(pwd, R.id.etPwd, "abcd1234");
        type(pwd, R.id.etConformPassword, "abcd12345");
        // Once the password holds both letters and digits the tip hides, even though the
        // confirmation still differs.
        assertFalse(tips.isShown());
        tap(pwd, R.id.llNext);
        assertEquals(pwd.getString(R.string.checkpwd_error_not_same), ShadowToast.getTextOfLatestToast());
        // "abc1" has four characters, under the length rule; the toast is the length error even
        // though the confirmation also differs.
        type(pwd, R.id.etPwd, "abc1");
        tap(pwd, R.id.llNext);
        assertEquals(pwd.getString(R.string.checkpwd_error_length), ShadowToast.getTextOfLatestToast());

        type(pwd, R.id.etPwd, "abcd1234");
        type(pwd, R.id.etConformPassword, "abcd1234");
        tap(pwd, R.id.llNext);
        // Success opens the success screen and stores the phone under SP_KEY_PHONE.
        assertTrue(AppHarness.next(pwd) instanceof RegisterSuccessActivity);
        assertEquals("62100012", PreferenceStore.getInstance().getValue(pwd, "SP_KEY_PHONE", String.class));
    }

    /** J13: the success screen leads to the campaigns or to completing the profile. */
    @Test
    public void successScreenLeadsToCampaignsOrProfile() {
        AppHarness.signedIn("62100013", "abcd1234");
        Activity success = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), RegisterSuccessActivity.class));
        tap(success, R.id.ll_to_campaign);
        // MainActivity is only checked as the started intent; the success screen stays current, so
        // the next tap still reaches it.
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        tap(success, R.id.ll_to_complete_profile);
        Activity hub = AppHarness.next(success);
        // The hub must offer both the personal-info entry and the social-link entry.
        assertTrue(AppHarness.shows(hub, hub.getString(R.string.complete_info_fill_info)));
        assertTrue(AppHarness.shows(hub, hub.getString(R.string.complete_info_link_social)));
    }

    /** J14: the multi-step form, with WhatsApp and email formats checked and every kid complete, saved on the server. */
    @Test
    public void fillsInPersonalInfo() {
        Activity info = personalInfo("62100014");
        // "1234" fails the WhatsApp format and "ann@example" has no dot after the @, so both
        // fields start invalid.
        aboutYou(info, "1234", "ann@example");
        tap(info, R.id.llNext);
        // With both fields invalid, the WhatsApp error is the toast shown; fixing it brings out
        // the email error next.
        assertEquals(info.getString(R.string.sendsms_error_with_whatsapp_input_error), ShadowToast.getTextOfLatestToast());
        type(info, R.id.etWhatsapp, "91234567");
        tap(info, R.id.llNext);
        assertEquals(info.getString(R.string.signup_error_with_email_input_error), ShadowToast.getTextOfLatestToast());
        type(info, R.id.edt_email, "ann@example.com");
        tap(info, R.id.llNext);
        toKids(info);
        // This click makes a second kid page, so the ViewPager then holds two kid forms at
        // children 0 and 1.
        AppHarness.click(info, "I have more kids");
        View kid = ((ViewPager) info.findViewById(R.id.viewPager)).getChildAt(0);
        View second = ((ViewPager) info.findViewById(R.id.viewPager)).getChildAt(1);
        // The first kid gets a gender and the edt_1 pick but no address yet, while the second is
        // filled completely.
        kid.findViewById(R.id.ll_female).performClick();
        pick(kid.findViewById(R.id.edt_1));
        second.findViewById(R.id.ll_male).performClick();
        pick(second.findViewById(R.id.tv_select_address));
        pick(second.findViewById(R.id.edt_1));
        // Next stays disabled while any kid lacks a field, here the first kid's address.
        assertFalse(info.findViewById(R.id.llNext).isEnabled());
        pick(kid.findViewById(R.id.tv_select_address));
        tap(info, R.id.llNext);
        // The last step asks how the user heard of the app; its Next saves the whole form.
        pick(info.findViewById(R.id.tv_how_to_know));
        tap(info, R.id.llNext);

        // Success after the server save is shown in a popup window rather than a toast, so the
        // popup is polled for.
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(info.getString(R.string.successful_captical), ((TextView) popup.findViewById(R.id.tvPopupTitle)).getText().toString());
        popup.findViewById(R.id.tvOK).performClick();
        // OK returns to the hub and stores COMPLETE_EDIT_USER_INFO as true.
        assertTrue(AppHarness.next(info) instanceof RegisterCompleteInfoActivity);
        assertEquals(Boolean.TRUE, PreferenceStore.getInstance().getValue(info, "COMPLETE_EDIT_USER_INFO", Boolean.class));

        // Reopening the form with intent_key_int1 set to 1 must show the saved name again.
        Activity again = AppHarness.start(new Intent(info, RegisterEditUserInfoActivity.class).putExtra("intent_key_int1", 1));
        AppHarness.waitFor(() -> "Ann Lee".equals(((TextView) again.findViewById(R.id.edt_userName)).getText().toString()));
    }

    /** J14: at most 5 kids. */
    @Test
    public void takesAtMostFiveKids() {
        Activity info = personalInfo("62100015");
        aboutYou(info, "91234567", "bo@example.com");
        tap(info, R.id.llNext);
        toKids(info);
        AppHarness.click(info, "I have more kids");
        for (int i = 0; i < 4; i++) {
            AppHarness.click(info, "Add kid");
        }
        assertEquals(info.getString(R.string.complete_info_kids_detail_num_limit_1), ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((ViewPager) info.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** J15: Facebook sign-in (handed back as the host would), the bind page's callback URL, then on to the link. */
    @Test
    public void linksFacebookDuringOnboarding() throws Exception {
        Activity hub = hub("62100016");
        AppHarness.click(hub, hub.getString(R.string.complete_info_link_social));
        Activity social = AppHarness.next(hub);
        // Waits until the latest dialog has closed, so the back press reaches the screen itself.
        AppHarness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Back on the social screen asks the user to confirm cancelling; the dialog is dismissed
        // to carry on.
        social.onBackPressed();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(social.getString(R.string.cancel_sign), message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        tap(social, R.id.cl_to_facebook);
        ShadowActivity.IntentForResult toBind = shadowOf(social).getNextStartedActivityForResult();
        // The bind screen must be started for a result with request code 4.
        assertEquals(4, toBind.requestCode);
        BindActivity bind = AppHarness.start(toBind.intent);
        // BindActivity starts the Facebook login intent; the test answers it with a token as the
        // host app would.
        ShadowActivity.IntentForResult signIn = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());
        shadowOf(bind).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
        WebView web = bind.findViewById(R.id.wbBind);
        String page = shadowOf(web).getLastLoadedUrl();
        // The token is passed to the bind page as its code parameter.
        assertTrue(page.endsWith("&code=fb-token"));
        // Redirects are not followed, so the Location header gives the callback URL the page sends
        // the browser to.
        HttpURLConnection http = (HttpURLConnection) new URL(page).openConnection();
        http.setInstanceFollowRedirects(false);
        String callback = http.getHeaderField("Location");
        // Handing the callback to the WebViewClient stands for the WebView navigating there, which
        // makes the bind screen finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
        assertTrue(bind.isFinishing());

        // The bind screen's result is forwarded to the social screen by hand.
        shadowOf(social).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // A successful bind shows the complete-bind row and stores bind_fb_success as true.
        assertTrue(social.findViewById(R.id.ll_complete_bind).isShown());
        assertEquals(Boolean.TRUE, PreferenceStore.getInstance().getValue(social, "bind_fb_success", Boolean.class));
        tap(social, R.id.ll_completeBind);
        Intent next = shadowOf(social).getNextStartedActivity();
        assertEquals(RegisterInputPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The next screen is the password activity with commit_home_url set, the mode that asks
        // for the profile link.
        assertTrue(next.getBooleanExtra("commit_home_url", false));
    }

    /** J16: a Facebook profile link; another site's link shows the hint, a bare prefix gets the server's message. */
    @Test
    public void submitsAFacebookProfileLink() {
        AppHarness.signedIn("62100017", "abcd1234");
        Activity link = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), RegisterInputPasswordActivity.class)
                .putExtra("commit_home_url", true));
        // A link to another site shows the hint while typing and keeps Next disabled.
        type(link, R.id.etHomeUrl, "https://twitter.com/ann");
        assertTrue(AppHarness.shows(link, link.getString(R.string.input_fb_url_not_accepted)));
        assertFalse(link.findViewById(R.id.llNext).isEnabled());
        // The bare Facebook prefix passes the local check but is refused by the server, whose
        // message is polled for.
        type(link, R.id.etHomeUrl, "https://www.facebook.com/");
        tap(link, R.id.llNext);
        AppHarness.waitFor(() -> "Please enter your Facebook profile link".equals(ShadowToast.getTextOfLatestToast()));
        type(link, R.id.etHomeUrl, "https://www.facebook.com/ann.lee");
        tap(link, R.id.llNext);
        assertTrue(AppHarness.next(link) instanceof RegisterCompleteInfoActivity);
    }

    /** Sign-up mode of the login screen with the phone and the server's SMS code typed in. */
    private static Activity stepOne(String phone) {
        Activity login = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The login screen is switched to sign-up mode by clicking its visible text.
        AppHarness.click(login, login.getString(R.string.login_to_sign_up));
        type(login, R.id.etTelephone, phone);
        tap(login, R.id.tvGetVerificationCode);
        // The SMS code is read only after the server has recorded one for this phone; the caller
        // taps tvLogin itself.
        AppHarness.waitFor(() -> AppHarness.server().latestSmsCode(phone) != null);
        type(login, R.id.etVerificationCode, AppHarness.server().latestSmsCode(phone));
        return login;
    }

    private static Activity hub(String phone) {
        // The account is set up before the hub opens, so the hub runs as that user.
        AppHarness.signedIn(phone, "abcd1234");
        return AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), RegisterCompleteInfoActivity.class));
    }

    private static Activity personalInfo(String phone) {
        Activity hub = hub(phone);
        // Opens the personal-info entry and returns the screen it starts.
        AppHarness.click(hub, hub.getString(R.string.complete_info_fill_info));
        return AppHarness.next(hub);
    }

    /**
     * Fills the first step only: pickers keep whatever value they show, gender is male, and Next
     * is left for the caller.
     */
    private static void aboutYou(Activity info, String whatsApp, String email) {
        type(info, R.id.edt_userName, "Ann Lee");
        type(info, R.id.etWhatsapp, whatsApp);
        type(info, R.id.edt_email, email);
        pick(info.findViewById(R.id.tv_birth_date));
        pick(info.findViewById(R.id.tv_select_address));
        tap(info, R.id.ll_male);
    }

    /** From the role step: an employee with kids, on to the kids' details. */
    private static void toKids(Activity info) {
        // Entries are clicked by their visible text; each choice is followed by Next.
        AppHarness.click(info, "Employee");
        tap(info, R.id.llNext);
        AppHarness.click(info, "I have kids");
        tap(info, R.id.llNext);
    }

    /** Opens the field's picker and confirms what it shows. */
    private static void pick(View field) {
        // Opening the field's picker makes its dialog the latest one, whose OK is then clicked.
        field.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        // The looper is drained so the picked value reaches the field before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText triggers the field's text watchers, which update the form's tips and its Next
     * button.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap as a person makes it: only on a control that is shown and enabled. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails instead of clicking a hidden or disabled control.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Draining the main looper runs the click's posted work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
