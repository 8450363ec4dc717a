/*
 * Covers the campaign detail screen: each test signs in with its own account, opens
 * TaskDetailActivity for a campaign id, checks which fragment fills flTaskDetail and then walks
 * through joining, invitations and account linking by tapping views and popups. Robolectric
 * records activities started for a result without running them, so tests start those screens with
 * AppHarness.start and hand their result back with receiveResult. The static helpers are shared
 * with TaskProofJobsTest: open starts the screen and waits for its fragment, api makes setup calls
 * as the signed-in user, reload waits until the screen replaces its CampaignInfo, and popup,
 * popupText and find read the latest popup window or a view tree.
 */
package com.torsarix.spreaditapp.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterBindSocialMediaActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;
import com.torsarix.spreaditapp.activity.user.zone.ZoneJobsTest;
import com.torsarix.spreaditapp.bean.task.CampaignInfo;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;
import app.task.detail.FoodieProgressFragment;
import app.task.detail.TaskApplyBeforeFragment;
import app.task.detail.TaskDetailFragment;
import app.task.detail.TaskProgressCompletedFragment;
import app.task.detail.TaskProgressConfirmFragment;
import app.task.detail.TaskProgressFirstFragment;
import app.task.detail.TaskProgressFragment;

/** Campaign detail, joining (survey, Foodie address), invitations, the profile gate and relinking (J21-J25). */
@RunWith(RobolectricTestRunner.class)
public class TaskFlowJobsTest {
    /**
     * Every account in these tests signs in with this password.
     */
    private static final String PWD = "abc12345";

    @Test
    public void j21_opensACampaignFromTheListOnTheFragmentForItsStatus() {
        Activity main = AppHarness.signedIn("61000001", PWD);
        AppHarness.click(main, "Morning Coffee Review");
        TaskDetailActivity detail = AppHarness.next(main);
        // The fragment is not attached right after the activity starts, so the test polls until it
        // is.
        AppHarness.waitFor(() -> fragment(detail) != null);
        assertTrue(fragment(detail) instanceof TaskApplyBeforeFragment);
        assertTrue(AppHarness.shows(detail, "Please link your Facebook account to join"));
        // Each id below is a campaign in a different status, and the fragment class shows which
        // status branch the screen took: C106 first progress, C107 Foodie progress, C108 progress,
        // C109 detail, C110 completed, C111 confirm.
        assertTrue(fragment(open(main, "C106")) instanceof TaskProgressFirstFragment);
        assertTrue(fragment(open(main, "C107")) instanceof FoodieProgressFragment);
        assertTrue(fragment(open(main, "C108")) instanceof TaskProgressFragment);
        assertTrue(fragment(open(main, "C109")) instanceof TaskDetailFragment);
        assertTrue(fragment(open(main, "C110")) instanceof TaskProgressCompletedFragment);
        assertTrue(fragment(open(main, "C111")) instanceof TaskProgressConfirmFragment);
        // C105 also gets the apply-before fragment, but with the bottom button disabled, so it
        // cannot be joined.
        TaskDetailActivity closed = open(main, "C105");
        assertTrue(fragment(closed) instanceof TaskApplyBeforeFragment);
        assertFalse(closed.findViewById(R.id.tvTaskBottomButton).isEnabled());
        // The back control finishes only the first detail screen; the screens opened through open
        // stay alive.
        detail.findViewById(R.id.llTaskBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void j22_appliesWithTheSurveyOnceEveryQuestionIsAnswered() {
        Activity main = AppHarness.signedIn("61000002", PWD);
        // Without these two calls, the same campaign shows "Link your account" instead of Join, as
        // the j24 and j25 tests show.
        api("App022", "type", "1", "accountName", "Amy");
        api("App053");
        TaskDetailActivity detail = open(main, "C101");
        AppHarness.click(detail, "Join");
        SurveyActivity survey = AppHarness.next(detail);
        AppHarness.waitFor(() -> AppHarness.shows(survey, "Daily"));
        AppHarness.click(survey, "Daily");
        AppHarness.click(survey, "Food");
        TextView submit = survey.findViewById(R.id.tvSubmit);
        // With two answers given, submit still cannot be clicked; the free-text answer must be
        // filled in as well.
        assertFalse(submit.isClickable());
        RecyclerView list = survey.findViewById(R.id.rvSurvey);
        // The free-text row is at position 3 and is only bound once scrolled to. find returns only
        // views that are shown, so the field turns up only after the scroll.
        list.scrollToPosition(3);
        AppHarness.waitFor(() -> find(list, EditText.class) != null);
        find(list, EditText.class).setText("I love coffee");
        assertTrue(submit.isClickable());
        submit.performClick();
        // The join-line text shows in a popup whose OK starts MainActivity; reopening C101 then
        // gives the progress fragment.
        AppHarness.waitFor(() -> popupText().contains(survey.getString(R.string.task_detail_alert_join_line)));
        popup().findViewById(R.id.tvOK).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(survey).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fragment(open(main, "C101")) instanceof TaskProgressFragment);
    }

    @Test
    public void j22_foodieJoinShowsTheRestaurantPickedWithoutASurvey() {
        Activity main = AppHarness.signedIn("61000003", PWD);
        api("App022", "type", "0", "accountName", "Amy");
        api("App053");
        TaskDetailActivity detail = open(main, "C102");
        // Tapping the district opens a dialog with a NumberPicker. Setting it to 1 and pressing OK
        // changes the restaurant, whose address and opening hours then show.
        AppHarness.click(detail, "Causeway Bay");
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        picker.findViewById(R.id.tvOK).performClick();
        AppHarness.waitFor(() -> AppHarness.shows(detail, "3 Noodle Lane, Tsim Sha Tsui"));
        assertTrue(AppHarness.shows(detail, "17:00-23:00"));
        AppHarness.click(detail, "Join for Rebate");
        // No survey screen is started for this campaign; the thank-you popup appears straight from
        // the detail screen.
        AppHarness.waitFor(() -> popupText().contains(detail.getString(R.string.thk)));
    }

    @Test
    public void j23_acceptsAnInvitationOnlyWithTheTermsTicked() {
        Activity main = AppHarness.signedIn("61000004", PWD);
        api("App053");
        TaskDetailActivity detail = open(main, "C103");
        AppHarness.click(detail, "Invited");
        View confirm = popup();
        TextView ok = confirm.findViewById(R.id.tvOK);
        // The invitation popup's OK starts disabled, and only ticking its checkbox enables it.
        assertFalse(ok.isEnabled());
        confirm.findViewById(R.id.checkbox).performClick();
        assertTrue(ok.isEnabled());
        ok.performClick();
        AppHarness.waitFor(() -> popupText().contains(detail.getString(R.string.task_detail_alert_join_line)));
        assertTrue(fragment(open(main, "C103")) instanceof TaskProgressFragment);

        // A Foodie invitation with a minimum spend: the pre-approve popup shows the spend and the rebate without their prefix.
        TaskDetailActivity foodie = open(main, "C113");
        // The button is found by its string resource rather than a literal, so the tap matches
        // whatever text the app sets.
        AppHarness.click(foodie, foodie.getString(R.string.task_detail_btn_title_accept_decline));
        View preApprove = popup();
        assertEquals("HKD300", ((TextView) preApprove.findViewById(R.id.tv_consumption)).getText().toString());
        assertEquals("HKD120", ((TextView) preApprove.findViewById(R.id.tv_cash_back)).getText().toString());
        TextView sure = preApprove.findViewById(R.id.tv_sure);
        // As with the plain invitation, the sure button stays disabled until the checkbox is
        // ticked.
        assertFalse(sure.isEnabled());
        preApprove.findViewById(R.id.checkbox).performClick();
        sure.performClick();
        AppHarness.waitFor(() -> popupText().contains(foodie.getString(R.string.task_detail_alert_join_line)));
        assertTrue(fragment(open(main, "C113")) instanceof FoodieProgressFragment);
    }

    @Test
    public void j23_declinesAnInvitationWithReasons() {
        Activity main = AppHarness.signedIn("61000005", PWD);
        api("App053");
        TaskDetailActivity detail = open(main, "C103");
        AppHarness.click(detail, "Invited");
        // Cancelling the invitation popup starts the dropout-reason screen for a result, with
        // isFromInvited set to true.
        popup().findViewById(R.id.tvCancel).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertTrue(started.intent.getBooleanExtra("isFromInvited", false));
        DropoutReasonActivity reasons = AppHarness.start(started.intent);
        ((CheckBox) reasons.findViewById(R.id.cbDropoutReason2)).setChecked(true);
        ((CheckBox) reasons.findViewById(R.id.cbDropoutReason6)).setChecked(true);
        // With both boxes ticked and the text field empty, submit only shows the other-reason hint
        // as a toast; a second submit with text goes through.
        reasons.findViewById(R.id.btnSubmit).performClick();
        assertEquals(reasons.getString(R.string.taskdetail_other_reason_hn), ShadowToast.getTextOfLatestToast());
        ((EditText) reasons.findViewById(R.id.etOtherReason)).setText("Too far away");
        reasons.findViewById(R.id.btnSubmit).performClick();
        AppHarness.waitFor(() -> popupText().contains(reasons.getString(R.string.task_detail_alert_title_quit_successful)));
        popup().findViewById(R.id.tvOK).performClick();
        assertTrue(reasons.isFinishing());
        // The reasons screen's own result code is handed back, and reload waits until the detail
        // screen has fetched the campaign again.
        reload(detail, () -> shadowOf(detail).receiveResult(started.intent, shadowOf(reasons).getResultCode(), null));
        assertTrue(AppHarness.shows(detail, reasons.getString(R.string.detail_jionbutton_quit_tip)));
        // After declining, the quit tip shows and the Invited button no longer does.
        assertFalse(AppHarness.shows(detail, "Invited"));
    }

    @Test
    public void j24_completeProfileGateMarksTheAccountOldWhenDone() {
        Activity main = AppHarness.signedIn("61000006", PWD);
        TaskDetailActivity detail = open(main, "C101");
        // With no setup calls, this tap opens the complete-profile gate popup, whose done control
        // stays hidden.
        AppHarness.click(detail, "Link your account");
        View gate = popup();
        assertEquals(View.GONE, gate.findViewById(R.id.tv_done).getVisibility());
        // The link row starts RegisterBindSocialMediaActivity, which is not run. The test instead
        // links an account and fills in the profile through api, then returns result code 0.
        gate.findViewById(R.id.rl_go_to_link_social_media).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(RegisterBindSocialMediaActivity.class.getName(), link.getComponent().getClassName());
        api("App022", "type", "1", "accountName", "Amy");
        api("App009", "useType", "1", "userName", "Amy", "email", "amy@example.com");
        reload(detail, () -> shadowOf(detail).receiveResult(link, 0, null));
        // The comparison is by reference: it passes once a new popup has replaced the gate, and in
        // that popup the done control is visible.
        AppHarness.waitFor(() -> popup() != gate);
        assertEquals(View.VISIBLE, popup().findViewById(R.id.tv_done).getVisibility());
        // Tapping done stores IS_OLD_ACCOUNT as "Y" and reloads the campaign; after that, Join
        // starts the survey instead of the gate.
        reload(detail, () -> popup().findViewById(R.id.tv_done).performClick());
        assertEquals("Y", PreferenceStore.getInstance().getValue(detail, "IS_OLD_ACCOUNT", String.class));
        AppHarness.click(detail, "Join");
        assertEquals(SurveyActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** J25, with My Zone never opened: linking on the bind screen also tells the main screen's My Zone. */
    @Test
    public void j25_relinksTheAccountTheCampaignNeeds() throws Exception {
        Activity main = AppHarness.signedIn("61000007", PWD);
        api("App053");
        TaskDetailActivity detail = open(main, "C101");
        // With only App053 called, the same label starts MyBindInformationActivity for a result,
        // with request code 1001 and intent_key_int1 set to 0.
        AppHarness.click(detail, "Link your account");
        ShadowActivity.IntentForResult bind = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MyBindInformationActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(0, bind.intent.getIntExtra("intent_key_int1", -1));
        assertEquals(1001, bind.requestCode);
        Activity info = AppHarness.start(bind.intent);
        // Binding waits for the tips text to load, so the bind screen has finished its first
        // request.
        AppHarness.waitFor(() -> ((TextView) info.findViewById(R.id.tvBindTips)).getText().length() > 0);
        ZoneJobsTest.bind(info, "1500");
        reload(detail, () -> shadowOf(detail).receiveResult(bind.intent, shadowOf(info).getResultCode(), null));
        // Once the bind result is handed back and the campaign reloaded, the Join button shows.
        assertTrue(AppHarness.shows(detail, "Join"));
    }

    // ---- helpers

    /** Opens a campaign the way the app does (the "campaignId" extra) and waits for its fragment. */
    static TaskDetailActivity open(Activity from, String campaignId) {
        // AppHarness.start creates the activity from the intent. Because of the wait, callers
        // always get a screen whose fragment is attached, so fragment() returns non-null for them.
        TaskDetailActivity detail = AppHarness.start(new Intent(from, TaskDetailActivity.class).putExtra("campaignId", campaignId));
        AppHarness.waitFor(() -> fragment(detail) != null);
        return detail;
    }

    static Fragment fragment(TaskDetailActivity detail) {
        // Returns null until a fragment is attached; tests tell the status branches apart by its
        // class.
        return detail.getSupportFragmentManager().findFragmentById(R.id.flTaskDetail);
    }

    /** Runs the action and waits until the screen has reloaded the campaign. */
    static void reload(TaskDetailActivity detail, Runnable action) {
        // The check compares references, so it ends when getCampaignInfo returns a different
        // object, even one with equal content. If the action triggers no reload, waitFor keeps
        // polling.
        CampaignInfo before = detail.getCampaignInfo();
        action.run();
        AppHarness.waitFor(() -> detail.getCampaignInfo() != before);
    }

    /** A call of the signed-in user through the app's own client, for steps of other jobs (linking, profile). */
    static void api(String code, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read in pairs, key then value: ("type", "1", "accountName", "Amy") gives
        // {type=1, accountName=Amy}. An odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        boolean[] done = new boolean[1];
        ApiClient2.getInstance().request(code, params, null, true, new ResponseCallback<Object>(new TypeReference<ContentResponse<Object>>() {
        }) {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }

            @Override
            public void onEmpty(String msg) {
                done[0] = true;
            }

            @Override
            public void onErrorCode(String code, String msg, Object data) {
                throw new AssertionError(code + " " + msg);
            }
        });
        AppHarness.waitFor(() -> done[0]);
    }

    static View popup() {
        // Returns the content view of the latest popup window in the application; it throws
        // NullPointerException when none has shown, which is why popupText checks first.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The texts of the latest popup; empty when none has shown. */
    static String popupText() {
        StringBuilder out = new StringBuilder();
        if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null) {
            texts(popup(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Depth-first walk that appends the text of every TextView, which includes buttons and
        // EditTexts, each followed by a newline. A contains check therefore matches text in any
        // part of the popup.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first view of the type that shows. */
    static <T extends View> T find(View view, Class<T> type) {
        // Pre-order, depth-first search. isShown also checks the ancestors, so views that are
        // hidden or sit under hidden parents are skipped; returns null when nothing matches.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
