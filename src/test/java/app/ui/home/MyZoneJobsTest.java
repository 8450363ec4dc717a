package app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.WebViewActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterEditUserInfoActivity;
import com.torsarix.spreaditapp.activity.user.zone.AboutActivity;
import com.torsarix.spreaditapp.activity.user.zone.ContactUsActivity;
import com.torsarix.spreaditapp.activity.user.zone.ZoneJobsTest;
import com.torsarix.spreaditapp.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.api.AppApi;

/** My Zone: J36 profile summary, J44 information pages, J46 contact us, J47 about and update, J49 log out. */
@RunWith(RobolectricTestRunner.class)
public class MyZoneJobsTest {

    /**
     * J36: tier, balance, base rates, the gauges' tabs (no quality score yet, then one from a post, after which the
     * switch to Credibility lays out and settles), and the prompt that leads to the profile form.
     */
    @Test
    public void showsTheProfileSummaryAndPromptsToFinishOnboarding() {
        Activity main = zone("63100001");
        assertEquals(main.getString(R.string.myzone_user_tier_spreadian_mini), text(main, R.id.tvUserTier));
        assertEquals("HK$0.00", text(main, R.id.tvBalance1));
        assertEquals("HK$250.00", text(main, R.id.tvBaseRateInstagram));
        assertEquals("HK$200.00", text(main, R.id.tvBaseRateFaceBook));
        assertTrue(main.findViewById(R.id.ll_no_data).isShown());
        Map<String, String> post = new HashMap<>();
        post.put("campaignId", "C109");
        post.put("campaignUrl", "[{\"plateform\":\"2\",\"url\":\"https://instagram.example/s/1\"}]");
        // A post for campaign C109 gives the account a quality score.
        ZoneJobsTest.call(cb -> AppApi.requestApp020(post, null, cb));
        // The update broadcast makes My Zone reload the account and its gauges.
        main.sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update").putExtra("intent_key_int1", 1));
        AppHarness.waitFor(() -> "Good".equals(text(main, R.id.tv_describe)));
        // The left part of the gauge takes two thirds of the weight.
        assertEquals(2 / 3f, ((LinearLayout.LayoutParams) main.findViewById(R.id.view_left).getLayoutParams()).weight, 0.01f);
        main.findViewById(R.id.ll_credibility).performClick();
        // Tasks are run one at a time, up to 400, instead of calling idle(), so a layout that
        // keeps posting new work fails the assertion below instead of hanging the test.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 400 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        assertTrue("the gauges' layout never settles", looper.isIdle());
        assertEquals("Excellent", text(main, R.id.tv_describe));
        assertFalse(main.findViewById(R.id.ll_no_data).isShown());

        // The onboarding prompt is a popup window, not a dialog, so it is fetched from the
        // application's shadow.
        PopupWindow prompt = shadowOf(main.getApplication()).getLatestPopupWindow();
        View content = prompt.getContentView();
        assertEquals(main.getString(R.string.myzone_both_not_bind_and_complete_info), ((TextView) content.findViewById(R.id.tv_tips)).getText().toString());
        content.findViewById(R.id.tv_ok).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterEditUserInfoActivity.class.getName(), form.getComponent().getClassName());
        // The form is opened with entry_page set to true.
        assertTrue(form.getBooleanExtra("entry_page", false));
    }

    /** J44: the tier opens its information page; the page's "got it" callback closes the screen. */
    @Test
    public void informationPageClosesThroughTheCallback() {
        Activity main = zone("63100002");
        tap(main, R.id.tvUserTier);
        WebViewActivity page = AppHarness.next(main);
        WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/si_app/oauth/html/MEMBERSHIP_REQUIREMENT"));
        // A callback URL with another action name leaves the page open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://apps.callbackapps/?actionName=other");
        assertFalse(page.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://apps.callbackapps/?actionName=gotIt");
        assertTrue(page.isFinishing());
    }

    /** J46: the support WhatsApp number and social names from the account; LINE instead when there is no number. */
    @Test
    public void contactUsShowsWhatsAppOrLine() {
        Activity main = zone("63100003");
        tap(main, R.id.tvContactUs);
        Activity contact = AppHarness.next(main);
        assertEquals("85291234567", text(contact, R.id.tvTelephone));
        assertEquals("Spreadit HK", text(contact, R.id.tvFaceBookAccount));
        assertEquals("spreadit.hk", text(contact, R.id.tvInstagramAccount));
        assertFalse(contact.findViewById(R.id.ll_lineId_phone).isShown());

        // An empty first extra stands for an account without a WhatsApp number; the second extra
        // is the LINE id.
        Activity line = AppHarness.start(new Intent(main, ContactUsActivity.class)
                .putExtra("intent_key_str1", "").putExtra("intent_key_str2", "spreadit_support"));
        assertFalse(line.findViewById(R.id.ll_whatsApp).isShown());
        assertEquals("spreadit_support", text(line, R.id.tv_line));
    }

    /** J47: the version shown; the server has a newer one, so the update dialog leads to the store. */
    @Test
    public void aboutShowsTheVersionAndOffersTheUpdate() {
        Activity main = zone("63100004");
        tap(main, R.id.tvAbout);
        AboutActivity about = AppHarness.next(main);
        assertTrue(text(about, R.id.tvAbout).endsWith("1.0"));
        tap(about, R.id.tvNext);
        // Waits until the latest dialog is the update dialog, which appears only after the version
        // check has answered.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvConform) != null);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
        assertEquals(about.getString(R.string.has_update_version), content.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        // The store is opened through a market: URI for this package.
        assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
    }

    /** J49: confirmed log out clears the saved account flags and opens the login screen. */
    @Test
    public void logsOut() {
        Activity main = zone("63100005");
        // Logging in has to have saved the area code, or the check after logging out would prove
        // nothing.
        assertEquals("+852", PreferenceStore.getInstance().getValue(main, "AREA_CODE", String.class));
        tap(main, R.id.tvLogout);
        assertEquals("Are you sure you want to log out?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConform).performClick();
        AppHarness.waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferenceStore.getInstance().getValue(main, "AREA_CODE", String.class));
    }

    /** Signed in, on the My Zone tab once the account has loaded. */
    public static Activity zone(String phone) {
        Activity main = AppHarness.signedIn(phone, "abcd1234");
        tap(main, R.id.fourthLayout);
        // The balance text is filled in once the account has loaded.
        AppHarness.waitFor(() -> !text(main, R.id.tvBalance1).isEmpty());
        return main;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap as a person makes it: only on a control that is shown and enabled. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick works on hidden or disabled views too, so this check is what keeps the tap
        // to what a person could do.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
