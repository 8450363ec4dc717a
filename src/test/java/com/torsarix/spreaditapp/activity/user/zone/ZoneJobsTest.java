/*
 * Exercises the screens reached from My Zone: linking and unlinking Instagram, the base rate,
 * changing the password and the phone number, invites, the help topics, the FAQ and opting out.
 * Each test starts from the activity zone returns for its own phone number, using tap and text
 * imported with zone from MyZoneJobsTest. Server state that these screens don't set up, such as
 * leaving campaigns, linking Facebook or a friend's sign-up, is changed through AppApi with call,
 * which waits for the success callback. link and bind drive the Instagram bind flow, passing the
 * follower count through the bind page's URL and handing activity results back by hand with
 * receiveResult.
 */
package com.torsarix.spreaditapp.activity.user.zone;

import static app.ui.home.MyZoneJobsTest.tap;
import static app.ui.home.MyZoneJobsTest.text;
import static app.ui.home.MyZoneJobsTest.zone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.alibaba.fastjson.TypeReference;
import com.facebook.login.LoginManager;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.user.FAQDetailActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.bind.BindActivity;
import com.torsarix.spreaditapp.bean.FAQ;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import app.api.AppApi;
import app.net.http.ResponseCallback;

/** The screens My Zone opens: J37–J42, J45, J48. */
@RunWith(RobolectricTestRunner.class)
public class ZoneJobsTest {

    /**
     * J37: Instagram linked through the bind page's callback, shown with its counts; unlinking is refused during a
     * campaign and, with no Facebook linked, offers to link it; after dropping out and linking Facebook it unlinks.
     */
    @Test
    public void linksInstagramAndUnlinksItOnlyOnceNoCampaignIsActive() throws Exception {
        // Every test uses its own phone number, so accounts created by one test don't affect
        // another.
        Activity main = zone("63200001");
        // Links Instagram with 1500 followers and returns the bind information screen.
        Activity info = link(main, "1500");
        assertTrue(text(info, R.id.tvBindName).startsWith("Instagram user"));
        // The follower line is the register_followers label followed directly by the count, e.g.
        // the label then "1500".
        assertEquals(info.getString(R.string.register_followers) + "1500", text(info, R.id.tvFollowers));
        assertEquals(info.getString(R.string.unlink_capital), text(info, R.id.tvNext));
        // The tier on the main screen changes to Spreadian only after linking, so it is polled
        // for.
        AppHarness.waitFor(() -> info.getString(R.string.myzone_user_tier_spreadian).equals(text(main, R.id.tvUserTier)));
        tap(info, R.id.llNext);
        String refused = info.getString(R.string.unbind_active_process);
        // While the account is in an active campaign, unlinking is refused with this toast.
        AppHarness.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        // Each campaign id is sent through requestApp018, one awaited call per id, before
        // unlinking is tried again.
        for (String id : new String[]{"C107", "C108", "C109", "C111", "C112"}) {
            Map<String, String> campaign = new HashMap<>();
            campaign.put("campaignId", id);
            call(cb -> AppApi.requestApp018(campaign, null, cb));
        }
        // getLatestPopupWindow keeps returning the old popup, so the one before the tap is kept to
        // tell when a new one appears.
        PopupWindow before = shadowOf(info.getApplication()).getLatestPopupWindow();
        tap(info, R.id.llNext);
        AppHarness.waitFor(() -> shadowOf(info.getApplication()).getLatestPopupWindow() != before);
        PopupWindow offer = shadowOf(info.getApplication()).getLatestPopupWindow();
        // Accepting the offer must start BindActivity; only the started intent is checked.
        offer.getContentView().findViewById(R.id.tvOK).performClick();
        assertEquals(BindActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Facebook is linked through the client call directly rather than through the bind page.
        call(cb -> AppApi.queryBindAccounts(info, null, "1", "Amy", null, cb));
        tap(info, R.id.llNext);
        // With Facebook linked, the unlink goes through and the button turns back to Link.
        AppHarness.waitFor(() -> info.getString(R.string.link_capital).equals(text(info, R.id.tvNext)));
        assertTrue(info.findViewById(R.id.llUnBind).isShown());
    }

    /** J38: a Plus creator's base rate; the bar shows once something is typed, a rate out of range gets the server's message. */
    @Test
    public void changesTheBaseRate() throws Exception {
        Activity main = zone("63200002");
        // With 20000 followers the base-rate row appears, which is polled for.
        link(main, "20000");
        AppHarness.waitFor(() -> main.findViewById(R.id.llBaseRate).isShown());
        // The starting base rate is HK$300.00.
        assertEquals("HK$300.00", text(main, R.id.tvBaseRate));
        tap(main, R.id.llBaseRate);
        Activity rate = AppHarness.next(main);
        // The continue bar stays hidden until a rate is typed.
        assertFalse(rate.findViewById(R.id.llContinueNext).isShown());
        type(rate, R.id.edtBaseRate, "50");
        tap(rate, R.id.llContinueNext);
        // 50 is below 100, so the server refuses it with its range message.
        AppHarness.waitFor(() -> "The base rate must be between 100 and 5000".equals(ShadowToast.getTextOfLatestToast()));
        type(rate, R.id.edtBaseRate, "500");
        tap(rate, R.id.llContinueNext);
        AppHarness.waitFor(() -> rate.findViewById(R.id.llModifyBaseRateSuccess).isShown());
        // 500 is within 100 to 5000, so the success panel appears and names the new rate.
        assertTrue(text(rate, R.id.tvModifyBaseRate).contains("500"));
        tap(rate, R.id.llConfirm);
        // Confirming closes the rate screen; the main screen shows HK$500.00 once it reloads.
        assertTrue(rate.isFinishing());
        AppHarness.waitFor(() -> "HK$500.00".equals(text(main, R.id.tvBaseRate)));
    }

    /** J39: lengths, confirmation, same as the old one and a wrong old password are refused; the new one logs in. */
    @Test
    public void changesThePassword() {
        Activity main = zone("63200003");
        tap(main, R.id.tvChangePassword);
        Activity pwd = AppHarness.next(main);
        // Next is disabled while the fields are empty.
        assertFalse(pwd.findViewById(R.id.llNext).isEnabled());
        // "abc" is under the length rule; length, confirmation and reuse of the old password are
        // all refused at once, with no server round trip.
        passwords(pwd, "abcd1234", "abc", "abc");
        assertEquals(pwd.getString(R.string.checkpwd_error_length), ShadowToast.getTextOfLatestToast());
        passwords(pwd, "abcd1234", "newpass12", "newpass13");
        assertEquals(pwd.getString(R.string.change_pwd_error_with_confirmpwd), ShadowToast.getTextOfLatestToast());
        passwords(pwd, "abcd1234", "abcd1234", "abcd1234");
        assertEquals(pwd.getString(R.string.change_pwd_error_with_same), ShadowToast.getTextOfLatestToast());
        // Only the old password needs the server, so this refusal is polled for.
        passwords(pwd, "wrong1234", "newpass12", "newpass12");
        String wrong = pwd.getString(R.string.change_pwd_error_with_oldPassword);
        AppHarness.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        passwords(pwd, "abcd1234", "newpass12", "newpass12");
        AppHarness.waitFor(pwd::isFinishing);
        assertEquals(pwd.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the server took it.
        assertTrue(logIn("63200003", "newpass12") instanceof MainActivity);
    }

    /** J40: the password first, then the new number and its SMS code; the session ends and the new number logs in. */
    @Test
    public void changesThePhoneNumberThenLogsInAgain() {
        Activity main = zone("63200004");
        tap(main, R.id.tvChangeTelephone);
        Activity check = AppHarness.next(main);
        type(check, R.id.etPwd, "wrong1234");
        tap(check, R.id.llNext);
        String wrong = check.getString(R.string.login_error_with_password);
        // The server refuses the wrong password and the field is cleared, as the next assertion
        // checks.
        AppHarness.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(check, R.id.etPwd));
        type(check, R.id.etPwd, "abcd1234");
        tap(check, R.id.llNext);
        Activity phone = AppHarness.next(check);
        // The new-number screen starts on the +852 area.
        assertEquals("+852", text(phone, R.id.tvPlace));
        tap(phone, R.id.tvGetVerificationCode);
        assertEquals(phone.getString(R.string.sendsms_error_with_phone_nil), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.etTelephone, "1234");
        // "1234" is too short for a number and is refused before any code is sent.
        tap(phone, R.id.tvGetVerificationCode);
        assertEquals(phone.getString(R.string.sendsms_error_with_tel_input_error), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.etTelephone, "63200005");
        tap(phone, R.id.tvGetVerificationCode);
        AppHarness.waitFor(() -> AppHarness.server().latestSmsCode("63200005") != null);
        // Five digits can never match the six-digit code, so this is refused locally.
        type(phone, R.id.etVerificationCode, "12345");
        tap(phone, R.id.llNext);
        assertEquals(phone.getString(R.string.sendsms_error_with_vertification_not_correct), ShadowToast.getTextOfLatestToast());
        type(phone, R.id.etVerificationCode, AppHarness.server().latestSmsCode("63200005"));
        tap(phone, R.id.llNext);
        // Changing the number ends the session: LoginActivity is started, the success toast shows
        // and SP_KEY_PHONE holds the new number.
        Intent login = waitStarted(phone);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(phone.getString(R.string.modify_phone_success), ShadowToast.getTextOfLatestToast());
        assertEquals("63200005", PreferenceStore.getInstance().getValue(phone, "SP_KEY_PHONE", String.class));
        assertTrue(logIn("63200005", "abcd1234") instanceof MainActivity);
    }

    /** J41: the invite code and link, shared as text; a friend who signs up with the code is listed. */
    @Test
    public void invitesFriends() {
        Activity main = zone("63200006");
        tap(main, R.id.llInviteFriends);
        Activity invite = AppHarness.next(main);
        // The invite code arrives from the server after the screen opens.
        AppHarness.waitFor(() -> !text(invite, R.id.tvInviteCode).isEmpty());
        String code = text(invite, R.id.tvInviteCode);
        // The invite link ends with /invite/ and the code.
        assertTrue(text(invite, R.id.tvInviteUrl).endsWith("/invite/" + code));
        assertEquals(invite.getString(R.string.invite_friend_count, "0"), text(invite, R.id.tvInviteCount));
        tap(invite, R.id.tvShare);
        // The started intent carries the share intent in EXTRA_INTENT; that inner intent must be
        // ACTION_SEND with text containing the code.
        Intent shared = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // The friend signs up through the client directly with the invite code.
        signUp("63200007", code);
        tap(main, R.id.llInviteFriends);
        Activity again = AppHarness.next(main);
        // Reopening the invite screen loads the count again, now 1.
        AppHarness.waitFor(() -> again.getString(R.string.invite_friend_count, "1").equals(text(again, R.id.tvInviteCount)));
        tap(again, R.id.tvInviteCount);
        // The count opens the invited-friends list, which must hold one row.
        Activity friends = AppHarness.next(again);
        assertEquals(1, ((ListView) friends.findViewById(R.id.lvInvitedFriends)).getAdapter().getCount());
    }

    /** J42: each topic the app opens the help with gets its own text. */
    @Test
    public void howItWorksForEachTopic() {
        Activity main = zone("63200008");
        tap(main, R.id.tvHowToJoin);
        Activity how = AppHarness.next(main);
        // Opening the help with no topic extra shows the text beginning "Pick a campaign".
        AppHarness.waitFor(() -> text(how, R.id.tvContent).startsWith("Pick a campaign"));
        // Each pair is a topic number passed as intent_key_int1 and the start of the text that
        // topic must show.
        String[][] topics = {{"3", "Cash out to PayPal"}, {"4", "Rewards are added"}, {"6", "Copy the link"},
                {"7", "Log in to your account"}, {"10", "Open your Facebook profile"}};
        for (String[] topic : topics) {
            Activity help = AppHarness.start(new Intent(main, HowItWorksActivity.class).putExtra("intent_key_int1", Integer.parseInt(topic[0])));
            AppHarness.waitFor(() -> text(help, R.id.tvContent).startsWith(topic[1]));
        }
    }

    /** J45: questions grouped by type; a question opens its answer. */
    @Test
    public void readsTheFaq() {
        Activity main = zone("63200009");
        tap(main, R.id.tvFAQ);
        Activity faq = AppHarness.next(main);
        ExpandableListView list = faq.findViewById(R.id.elv);
        // The FAQ loads from the server and must arrive as four groups.
        AppHarness.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        int group = 0;
        // The Account group isn't at a fixed index, so it is found by the question type of each
        // group's first child.
        while (!"Account".equals(((FAQ.FaqListBean) list.getExpandableListAdapter().getChild(group, 0)).getQuestionType())) {
            group++;
        }
        // performItemClick takes a flat list position, so the packed position of the group's
        // second child is converted first.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 1));
        list.performItemClick(null, flat, 0);
        Activity detail = AppHarness.next(faq);
        assertTrue(detail instanceof FAQDetailActivity);
        // The second Account question opens its own answer in FAQDetailActivity.
        assertEquals("I forgot my password", text(detail, R.id.tvQuestion));
        assertEquals("Use 'Forgot password' on the login screen.", text(detail, R.id.tvAnswer));
    }

    /** J48: the switch shows the saved choice on open; a change is saved. */
    @Test
    public void optsOut() {
        Activity main = zone("63200010");
        tap(main, R.id.tvOptOut);
        Activity optOut = AppHarness.next(main);
        // Waits until the loading dialog closes so the switch shows the saved choice.
        AppHarness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Switch toggle = optOut.findViewById(R.id.btnSwitch);
        // The switch starts off for a new account.
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);
        AppHarness.click(optOut, "OPT OUT");
        // The change is saved only after clicking OPT OUT, which the server confirms with "update
        // success".
        AppHarness.waitFor(() -> "update success".equals(ShadowToast.getTextOfLatestToast()));
        tap(main, R.id.tvOptOut);
        Activity again = AppHarness.next(main);
        // Reopening the screen loads the saved choice, so the switch ends up checked.
        AppHarness.waitFor(() -> ((Switch) again.findViewById(R.id.btnSwitch)).isChecked());
    }

    /**
     * Links Instagram from My Zone: the bind screen, the Facebook sign-in handed back as the host would, the bind page
     * (with the follower count the platform reports) and the callback URL it redirects to.
     */
    private static Activity link(Activity main, String followers) throws Exception {
        // Opens the Instagram entry, waits until the bind tips have loaded, then runs the bind
        // flow.
        tap(main, R.id.tvInstagramAccount);
        Activity info = AppHarness.next(main);
        AppHarness.waitFor(() -> text(info, R.id.tvBindTips).contains("An Instagram business or creator account"));
        return bind(info, followers);
    }

    /** On the bind information screen once loaded: Link, the sign-in, and the bind page's callback back to it. */
    public static Activity bind(Activity info, String followers) throws Exception {
        // Link starts the bind screen for a result; the test starts it by hand from that intent.
        tap(info, R.id.llNext);
        ShadowActivity.IntentForResult toBind = shadowOf(info).getNextStartedActivityForResult();
        BindActivity bind = AppHarness.start(toBind.intent);
        ShadowActivity.IntentForResult signIn = shadowOf(bind).getNextStartedActivityForResult();
        // The Facebook sign-in is answered with a token as the host app would.
        shadowOf(bind).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
        WebView web = bind.findViewById(R.id.wbBind);
        // The follower count is appended as a query parameter so the bind page reports it;
        // redirects are not followed, so the Location header gives the callback URL.
        HttpURLConnection http = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&followers=" + followers).openConnection();
        http.setInstanceFollowRedirects(false);
        // Handing the callback to the WebViewClient stands for the WebView navigating there, which
        // makes the bind screen finish with its result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, http.getHeaderField("Location"));
        assertTrue(bind.isFinishing());
        // The bind screen's result is forwarded to the information screen by hand.
        shadowOf(info).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        return info;
    }

    private static void passwords(Activity pwd, String old, String fresh, String confirm) {
        // Fills all three fields and taps Next, so each call is one complete attempt.
        type(pwd, R.id.etOldPwd, old);
        type(pwd, R.id.etNewPwd, fresh);
        type(pwd, R.id.etConformNewPwd, confirm);
        tap(pwd, R.id.llNext);
    }

    private static Activity logIn(String phone, String password) {
        // Returns whatever screen the login starts, so a refused login shows up as a failed type
        // check in the caller.
        Activity login = AppHarness.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.etTelephone, phone);
        type(login, R.id.etPwd, password);
        tap(login, R.id.tvLogin);
        return AppHarness.next(login);
    }

    private static Intent waitStarted(Activity from) {
        // The array lets the polling lambda keep the intent it took, since each poll removes the
        // intent it reads.
        Intent[] started = new Intent[1];
        AppHarness.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Registers a friend with the invite code through the app's client, without logging in. */
    private static void signUp(String phone, String promoter) {
        // Asks for an SMS code, then checks it together with the promoter code, then registers.
        // The map is reused, so the second request carries the first one's fields as well.
        Map<String, String> sms = new HashMap<>();
        sms.put("phoneNum", phone);
        sms.put("useType", "0");
        sms.put("areaCode", "+852");
        call(cb -> AppApi.requestApp004(sms, null, cb));
        sms.put("promoter", promoter);
        sms.put("verifyCode", AppHarness.server().latestSmsCode(phone));
        call(cb -> AppApi.requestApp005(sms, null, cb));
        call(cb -> AppApi.registerSimple(org.robolectric.RuntimeEnvironment.getApplication(), "0", phone, "abcd1234", promoter, "+852", "Hong Kong", null, cb));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void call(Consumer<ResponseCallback> request) {
        // The one-element array lets the anonymous callback flag completion to the polling lambda.
        boolean[] done = new boolean[1];
        // The TypeReference tells ResponseCallback to parse the reply as ContentResponse<Object>;
        // the data itself is ignored.
        request.accept(new ResponseCallback(new TypeReference<ContentResponse<Object>>() {
        }) {
            @Override
            public void onSuccess(Object data) {
                // Only a success callback sets the flag, so a failed request never ends the wait.
                done[0] = true;
            }
        });
        AppHarness.waitFor(() -> done[0]);
    }

    /**
     * setText triggers the field's text watchers as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
