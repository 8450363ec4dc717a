/*
 * Tests the balance, cash-out and HoBuy screens reached from My Zone, each with a freshly
 * signed-in user. signedInWithFriends() registers invited friends through the app's own API client
 * so referral rewards accrue on the server, and balance() then opens the balance screen. Cash-out
 * screens are built through an ActivityController so succeeded() can drive their pause, stop and
 * destroy. Screens started for a result are started by hand, and their results are handed back
 * with receiveResult. Popups and dialogs are read from the latest one Robolectric recorded.
 */
package com.torsarix.spreaditapp.activity.blance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.StartActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import app.api.AppApi;
import app.constants.Constants;
import app.net.http.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class BalanceJobsTest {
    /**
     * Password of the user and of every friend registered; it is also the one the cash-out
     * confirmation accepts.
     */
    private static final String PWD = "abc12345";

    /** J34: a failed load offers a retry; then the balance and records show, and a scroll to the end loads page 2. */
    @Test
    public void balanceLoadsAfterRetryAndPagesOnScroll() {
        // Eleven friends at 20 each give 220.00 and eleven records. The first page shows 10
        // records and page 2 the eleventh, and the adapter counts two rows beyond its records.
        Activity main = signedInWithFriends("72100001", 11);
        View toBalance = zone(main, R.id.tvToBalance);
        // Points the client at a local address where the connection fails, so the first load
        // offers Retry. The base URL is restored before Retry is tapped.
        new StartActivity().initHttp("http://127.0.0.1:1");
        toBalance.performClick();
        Activity account = AppHarness.next(main);
        await(account, "Connection failed, please try again");
        new StartActivity().initHttp(Constants.ServerUrls.baseUrl);
        tap(account.findViewById(R.id.lvBalanceLoading), "Retry");
        await(account, "220.00");
        assertTrue(AppHarness.shows(account, "Referral reward"));
        RecyclerView list = account.findViewById(R.id.rvAccountFragment);
        assertEquals(10 + 2, list.getAdapter().getItemCount());
        // Scrolling to position 11, the last of 12 rows, and then by one pixel gives the list a
        // scroll at its end, which asks for page 2.
        list.scrollToPosition(11);
        AppHarness.waitFor(() -> true);
        list.smoothScrollBy(0, 1);
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 11 + 2);
    }

    /** J35 via PayPal with J35a: the amount and channel checks, the web page's callback (Back included), 60054, then success. */
    @Test
    public void cashOutToPaypalVerifiedByItsPage() throws Exception {
        Activity account = balance("72100101");
        ActivityController<CashOutActivity> controller = cashOut(account);
        CashOutActivity cashOut = controller.get();
        EditText money = cashOut.findViewById(R.id.dtMoney);
        // 500 is more than the 100.00 balance, so the warning shows and Next is disabled; 50 shows
        // the second warning instead.
        money.setText("500");
        assertTrue(AppHarness.shows(cashOut, "The amount is more than your balance."));
        assertFalse(cashOut.findViewById(R.id.tvNext).isEnabled());
        money.setText("50");
        assertTrue(cashOut.findViewById(R.id.tv_banlance_warning2).isShown());
        AppHarness.click(cashOut, "SUBMIT");
        assertEquals("Please choose a cash out method", ShadowToast.getTextOfLatestToast());
        // With PayPal chosen, Next stays disabled until an email has been verified through the
        // PayPal page.
        AppHarness.click(cashOut, "PayPal");
        money.setText("60");
        assertFalse(cashOut.findViewById(R.id.tvNext).isEnabled());
        AppHarness.click(cashOut, "SUBMIT");
        assertTrue(AppHarness.shows(cashOut, "Please enter a valid email"));

        cashOut.findViewById(R.id.ivVerify).performClick();
        paypal(cashOut, "nobody");
        assertEquals("Error,Please try again", ShadowToast.getTextOfLatestToast());
        cashOut.findViewById(R.id.ivVerify).performClick();
        paypal(cashOut, "me@mail.com");
        assertTrue(AppHarness.shows(cashOut, "me@mail.com"));
        assertTrue(cashOut.findViewById(R.id.tvNext).isEnabled());
        // An empty amount followed by the editor action must leave no fragment open.
        money.setText("");
        money.onEditorAction(EditorInfo.IME_NULL);
        assertTrue(cashOut.getSupportFragmentManager().getFragments().isEmpty());
        money.setText("60");

        AppHarness.click(cashOut, "SUBMIT");
        // The server refuses 60 as below its minimum even though the screen's own checks passed.
        // After Cancel, 100 succeeds and the balance screen lists the cash out.
        confirm(cashOut, PWD);
        await(cashOut, "The amount is below the minimum cash out amount");
        AppHarness.click(cashOut, "Cancel");
        money.setText("100");
        AppHarness.click(cashOut, "SUBMIT");
        confirm(cashOut, PWD);
        succeeded(controller);
        await(account, "Cash out to me@mail.com");
    }

    /** J35b then J35 to a bank: the account's checks, the password checks, success refreshing the balance, then editing the saved account. */
    @Test
    public void cashOutToNewBankAccountThenEditIt() {
        Activity account = balance("72100201");
        ActivityController<CashOutActivity> controller = cashOut(account);
        CashOutActivity cashOut = controller.get();
        cashOut.findViewById(R.id.imgEntry).performClick();
        // Starts the bank screen from the intent the cash-out screen started for a result.
        Activity bank = bankScreen(cashOut);
        AppHarness.click(bank, "Finish");
        assertEquals("Please choose a bank", ShadowToast.getTextOfLatestToast());
        bank.findViewById(R.id.tvType).performClick();
        // OK on the bank picker takes its current choice, which the later record shows as HSBC.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        ((EditText) bank.findViewById(R.id.edtName)).setText("Chan Tai Man");
        EditText number = bank.findViewById(R.id.edtCodeNumber);
        // Five digits are refused as invalid; nine are accepted.
        number.setText("12345");
        AppHarness.click(bank, "Finish");
        assertEquals("The bank account number is invalid", ShadowToast.getTextOfLatestToast());
        number.setText("123456789");
        AppHarness.click(bank, "Finish");
        // Hands the bank screen's result back to the cash-out screen, which shows only the last
        // six digits: 123456789 appears as ***456789.
        shadowOf(cashOut).receiveResult(bank.getIntent(), shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertTrue(AppHarness.shows(cashOut, "***456789"));
        AppHarness.click(cashOut, "Bank account");
        ((EditText) cashOut.findViewById(R.id.dtMoney)).setText("100");
        AppHarness.click(cashOut, "SUBMIT");
        // A five-character password fails the 8 to 15 length rule on the screen. wrongpass1 passes
        // that rule but the server refuses it.
        confirm(cashOut, "short");
        assertTrue(AppHarness.shows(cashOut, "The password must have 8 to 15 characters"));
        confirm(cashOut, "wrongpass1");
        await(cashOut, "Wrong user name or password");
        confirm(cashOut, PWD);
        succeeded(controller);
        await(account, "Cash out to HSBC");

        // A second cash-out screen shows the saved account. Editing it asks for the password in a
        // popup: a wrong one gives a toast, and the right one loads the full number.
        CashOutActivity again = cashOut(account).get();
        assertTrue(AppHarness.shows(again, "***456789"));
        again.findViewById(R.id.imgEntry).performClick();
        Activity edit = bankScreen(again);
        AppHarness.click(edit, "Edit");
        password("wrongpass1");
        AppHarness.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        password(PWD);
        await(edit, "123456789");
    }

    /** J43: the HoBuy code row opens the code, which is copied; the shop keeps web links, hands other links to outside apps, and Back walks the page history. */
    @Test
    public void hoBuyCodeCopiedAndShopPosted() {
        Activity main = AppHarness.signedIn("72100301", PWD);
        zone(main, R.id.rvToHobuy);
        AppHarness.click(main, "Ho Buy code");
        Activity top = AppHarness.next(main);
        await(top, "Copy Code");
        AppHarness.click(top, "Copy Code");
        assertEquals("Code copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) top.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the HB prefix of the copied code is checked.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("HB"));
        AppHarness.click(main, "Ho Buy");
        Activity shop = AppHarness.next(main);
        WebView web = shop.findViewById(R.id.wv);
        AppHarness.waitFor(() -> !shop.findViewById(R.id.loadingView).isShown());
        // An https link stays in the WebView, while a whatsapp link is handed to an outside
        // activity started with that URL.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://hobuy.example/item"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "whatsapp://send?text=hi"));
        assertEquals("whatsapp://send?text=hi", shadowOf(shop).getNextStartedActivity().getDataString());
        // With page history to go back to, Back calls goBack once and the screen stays open.
        shadowOf(web).setCanGoBack(true);
        shop.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(shop.isFinishing());
    }

    /** The success popup's OK closes the screen; its end tells the balance screen to reload. */
    private static void succeeded(ActivityController<CashOutActivity> controller) {
        // The confirmation sheet has closed once no fragments remain; the success popup is then
        // the latest PopupWindow.
        AppHarness.waitFor(() -> controller.get().getSupportFragmentManager().getFragments().isEmpty());
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "OK");
        assertTrue(controller.get().isFinishing());
        // finish() only marks the activity, so the controller has to run pause, stop and destroy
        // for its teardown code to run.
        controller.pause().stop().destroy();
    }

    private static void password(String password) {
        // The password popup is the latest PopupWindow shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.etPassword)).setText(password);
        tap(popup, "OK");
    }

    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches, ignoring case, any view whose text contains the string, and
        // the first match is clicked. With no match, get(0) throws IndexOutOfBoundsException.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        AppHarness.waitFor(() -> true);
    }

    /** My Zone on the main screen, loaded; returns the row with the id. */
    private static View zone(Activity main, int id) {
        // Opens the fourth tab, My Zone, and waits until the view with the id exists and is shown.
        main.findViewById(R.id.fourthLayout).performClick();
        AppHarness.waitFor(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        return main.findViewById(id);
    }

    private static void await(Activity activity, String text) {
        try {
            // If the wait fails, the assertion is thrown again with the screen's description as
            // its message and the original as its cause.
            AppHarness.waitFor(() -> AppHarness.shows(activity, text));
        } catch (AssertionError e) {
            throw new AssertionError(AppHarness.describe(activity), e);
        }
    }

    private static void confirm(CashOutActivity cashOut, String password) {
        ((EditText) cashOut.findViewById(R.id.etPassword)).setText(password);
        AppHarness.click(cashOut, "Confirm");
    }

    /** The PayPal page as the host shows it: the server's login page with the email typed in, whose callback the WebView meets. */
    private static void paypal(CashOutActivity cashOut, String email) throws Exception {
        // The cash-out screen's last intent started for a result is the PayPal page. Its URL extra
        // must already carry a query string, because the email is appended with &.
        ShadowActivity.IntentForResult started = shadowOf(cashOut).getNextStartedActivityForResult();
        PayPalLoginActicity page = AppHarness.start(started.intent);
        HttpURLConnection http = (HttpURLConnection) new URL(started.intent.getStringExtra("balance_cashout_paypal_url") + "&email=" + email).openConnection();
        // Redirects are not followed, so the callback URL is read from the Location header instead
        // of being loaded.
        http.setInstanceFollowRedirects(false);
        String callback = http.getHeaderField("Location");
        WebView web = page.findViewById(R.id.wbBind);
        // The callback reaches the page's WebViewClient as a navigation would. Back is then
        // pressed, and the result the page set is handed to the cash-out screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(cashOut).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private static Activity bankScreen(CashOutActivity cashOut) {
        ShadowActivity.IntentForResult started = shadowOf(cashOut).getNextStartedActivityForResult();
        Activity bank = AppHarness.start(started.intent);
        // Returns only after the bank screen's loading view is hidden.
        AppHarness.waitFor(() -> !bank.findViewById(R.id.lvBankLoading).isShown());
        return bank;
    }

    private static ActivityController<CashOutActivity> cashOut(Activity account) {
        AppHarness.click(account, "CASH OUT");
        Intent intent = shadowOf(account).getNextStartedActivity();
        // Built with a controller rather than AppHarness.start, so succeeded() can drive its
        // lifecycle later.
        ActivityController<CashOutActivity> controller = Robolectric.buildActivity(CashOutActivity.class, intent).setup();
        AppHarness.waitFor(() -> true);
        return controller;
    }

    /** A user with 100 in referral rewards on the balance screen. */
    private static Activity balance(String phone) {
        Activity main = signedInWithFriends(phone, 5);
        zone(main, R.id.tvToBalance).performClick();
        Activity account = AppHarness.next(main);
        await(account, "100.00");
        return account;
    }

    /** Signed in, with friends registered through the app's client under the user's invite code (20 each). */
    private static Activity signedInWithFriends(String phone, int friends) {
        Activity main = AppHarness.signedIn(phone, PWD);
        // The user's invite code, read from the share info parsed as JSON.
        String code = JSON.parseObject(call(cb -> AppApi.getShareInfo(new HashMap<>(), null, (ResponseCallback) cb))).getString("inviteCode");
        for (int i = 1; i <= friends; i++) {
            // Friend numbers keep the user's first six digits and end in 50 + i. For 72100001,
            // friend 1 is 72100051 and friend 11 is 72100061, so the users in these tests get
            // different friends.
            String friend = phone.substring(0, 6) + (50 + i);
            Map<String, String> sms = new HashMap<>();
            sms.put("phoneNum", friend);
            sms.put("useType", "0");
            sms.put("areaCode", "+852");
            // Asks for the SMS code first. The same map then gets the invite code and the code the
            // server last sent to that number, and goes to requestApp005 before registering.
            call(cb -> AppApi.requestApp004(sms, null, cb));
            sms.put("promoter", code);
            sms.put("verifyCode", AppHarness.server().latestSmsCode(friend));
            call(cb -> AppApi.requestApp005(sms, null, cb));
            call(cb -> AppApi.registerSimple(RuntimeEnvironment.getApplication(), "0", friend, PWD, code, "+852", "Hong Kong", null, cb));
        }
        return main;
    }

    private static String call(Consumer<ResponseCallback<String>> request) {
        // Slot 0 takes the data on success, and slot 1 takes the code and message on an error or
        // failure. An error or failure fails the test with that text.
        String[] result = new String[2];
        request.accept(new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }

            @Override
            public void onErrorCode(String code, String msg, String data) {
                result[1] = code + " " + msg;
            }

            @Override
            public void onFailure(String code, String msg) {
                result[1] = code + " " + msg;
            }
        });
        AppHarness.waitFor(() -> result[0] != null || result[1] != null);
        if (result[1] != null) throw new AssertionError(result[1]);
        return result[0];
    }
}
