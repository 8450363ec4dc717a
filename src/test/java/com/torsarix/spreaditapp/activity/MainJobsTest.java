/*
 * Drives the signed-in main screen under Robolectric. Each test signs in a fresh phone number
 * through AppHarness, then waits for text to appear before checking the tabs, the home lists and
 * My Campaigns. Server state is changed through AppApi requests made directly with call(), as
 * other screens would make them. The UPDATE broadcast then makes the screen reload, and the tests
 * wait for the reloaded text rather than assume any order. tab() and wait() run the paused main
 * looper, so clicks and timers take effect before the next check.
 */
package com.torsarix.spreaditapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.bean.home.TaskList;
import com.torsarix.spreaditapp.network.base.ContentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.api.AppApi;
import app.net.http.ResponseCallback;
import home.task.adapter.TaskListAdapter;

/** The main screen: its tabs (J18), the home feed of both tiers (J19), my campaigns (J20) and the refresh broadcast (J54). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Password for every account these tests sign in; each test uses its own phone number, so
     * their server state stays apart.
     */
    private static final String PWD = "abc12345";
    /**
     * Action of the reload broadcast. With intent_key_boolean set to true the campaign lists
     * reload; with intent_key_int1 the My Zone member tier reloads, as the tests below observe.
     */
    private static final String UPDATE = "com.torsarix.spreaditapp.myzone_update";

    @Test
    public void tabsSwitchAndOnlyTwoQuickBacksLeave() {
        Activity main = AppHarness.signedIn("64000001", PWD);
        AppHarness.waitFor(() -> AppHarness.shows(main, "Morning Coffee Review"));
        tab(main, R.id.secondLayout);
        assertTrue(AppHarness.shows(main, "My Campaigns"));
        assertFalse(AppHarness.shows(main, "Morning Coffee Review"));
        tab(main, R.id.thirdLayout);
        AppHarness.waitFor(() -> AppHarness.shows(main, "Welcome to Spreadit"));
        tab(main, R.id.fourthLayout);
        assertTrue(AppHarness.shows(main, "Log out"));
        tab(main, R.id.firstLayout);
        assertTrue(AppHarness.shows(main, "Morning Coffee Review") && !AppHarness.shows(main, "Log out"));

        // Back is pressed twice with a 600 ms gap and the screen stays open. A third press right
        // after the second finishes it, so only two presses close together leave.
        main.onBackPressed();
        wait(600);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void basicTierHomePagesRefreshesAndReloadsOnBroadcast() throws Exception {
        Activity main = AppHarness.signedIn("64000002", PWD);
        AppHarness.waitFor(() -> AppHarness.shows(main, "Morning Coffee Review"));
        assertTrue(AppHarness.shows(main, "New campaigns every week - check back often!"));
        RecyclerView rv = main.findViewById(R.id.rv);
        // The first page holds 10 campaigns. A scroll to the end loads the rest, bringing the
        // count to 12, and a further scroll adds none because there is no next page.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        AppHarness.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        rv.scrollBy(0, 100000);
        wait(500);
        assertEquals(12, rv.getAdapter().getItemCount());
        // A pull refreshes from the first page, so the count drops back to 10.
        pull(main.findViewById(R.id.srl));
        AppHarness.waitFor(() -> rv.getAdapter().getItemCount() == 10);

        // Drops out of C106 through the API. After the broadcast the home list reloads without Tea
        // Tasting, and the first page is again 10 long.
        call(cb -> AppApi.requestApp018(params("campaignId", "C106"), null, cb));
        main.sendBroadcast(new Intent(UPDATE).putExtra("intent_key_boolean", true));
        AppHarness.waitFor(() -> !titles(rv).contains("Tea Tasting") && titles(rv).size() == 10);
    }

    @Test
    public void spreadianHomeHasCategoryTabsAndAnEmptyCategorySaysSo() {
        String phone = "64000003";
        Activity main = AppHarness.signedIn(phone, PWD);
        tab(main, R.id.fourthLayout);
        AppHarness.waitFor(() -> AppHarness.shows(main, "[Spreadian Mini]"));
        // Binds an account through the API. The broadcast with intent_key_int1 set to 1 then makes
        // My Zone reload and show the full tier label in place of the Mini one.
        call(cb -> AppApi.queryBindAccounts(main, null, "1", "Amy", "", cb));
        main.sendBroadcast(new Intent(UPDATE).putExtra("intent_key_int1", 1));
        AppHarness.waitFor(() -> AppHarness.shows(main, "[Spreadian]"));

        // A new login with the same number opens a home screen for the upgraded tier, with
        // category tabs. It also starts the web page whose extra ends in MEMBERSHIP_REQUIREMENT.
        Activity login = AppHarness.start(new Intent(main, LoginActivity.class));
        ((EditText) login.findViewById(R.id.etTelephone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(PWD);
        login.findViewById(R.id.tvLogin).performClick();
        Activity home = AppHarness.next(login);
        AppHarness.waitFor(() -> AppHarness.shows(home, "Foodie") && AppHarness.shows(home, "Ramen Night"));
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_key_int1").endsWith("MEMBERSHIP_REQUIREMENT"));

        AppHarness.click(home, "Foodie");
        ViewPager pager = home.findViewById(R.id.vp);
        // Foodie is the fourth tab, so the pager moves to index 3 and that page's list is read
        // directly.
        assertEquals(3, pager.getCurrentItem());
        RecyclerView foodie = pager.getChildAt(3).findViewById(R.id.rv);
        assertEquals(List.of("Ramen Night", "Burger Week", "Dim Sum Brunch"), titles(foodie));

        // Answers C103 with processing N. The reload must then leave the category list empty, with
        // no spinner still turning on any page.
        call(cb -> AppApi.requestApp043(params("campaignId", "C103", "processing", "N"), null, cb));
        home.sendBroadcast(new Intent(UPDATE).putExtra("intent_key_boolean", true));
        AppHarness.waitFor(() -> AppHarness.shows(home, "No campaigns yet") && !refreshing(pager));
        assertFalse(AppHarness.shows(home, "Premium Skincare Launch"));
    }

    @Test
    public void myCampaignsListEachStateAndShowEmptyStatesAfterTheBroadcast() {
        Activity main = AppHarness.signedIn("64000004", PWD);
        tab(main, R.id.secondLayout);
        // The first My Campaigns tab shows the pending list; the In Progress and History lists
        // load when their tabs are clicked.
        AppHarness.waitFor(() -> AppHarness.shows(main, "Burger Week") && AppHarness.shows(main, "Collect Product"));
        assertFalse(AppHarness.shows(main, "Premium Skincare Launch"));
        AppHarness.click(main, "In Progress");
        AppHarness.waitFor(() -> AppHarness.shows(main, "Premium Skincare Launch"));
        AppHarness.click(main, "History");
        AppHarness.waitFor(() -> AppHarness.shows(main, "Summer Drinks"));

        // C103 and C113 are answered with processing N and six others are dropped. After the
        // broadcast the pending and in-progress lists are empty, while History gains Premium
        // Skincare Launch.
        for (String id : new String[]{"C103", "C113"}) {
            call(cb -> AppApi.requestApp043(params("campaignId", id, "processing", "N"), null, cb));
        }
        for (String id : new String[]{"C106", "C107", "C108", "C109", "C111", "C112"}) {
            call(cb -> AppApi.requestApp018(params("campaignId", id), null, cb));
        }
        main.sendBroadcast(new Intent(UPDATE).putExtra("intent_key_boolean", true));
        // The three lists reload independently: wait for all of them.
        AppHarness.waitFor(() -> AppHarness.shows(main, "No pending campaigns") && AppHarness.shows(main, "No campaigns in progress")
                && AppHarness.shows(main, "Premium Skincare Launch") && !AppHarness.shows(main, "Burger Week"));
        assertFalse(AppHarness.shows(main, "No history yet"));
    }

    /**
     * Clicks a bottom tab, then runs the main looper until idle so the fragment switch is done
     * before the caller checks what shows.
     */
    private static void tab(Activity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets real time pass for work off the main thread, then moves the paused main looper's clock
     * by the same span so delayed messages due in it run.
     */
    private static void wait(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A pull on the list, as the widget reports it once the spinner is let go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection and
        // called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * True if the list on any page the pager currently holds as a child is still showing its
     * refresh spinner.
     */
    private static boolean refreshing(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((SwipeRefreshLayout) pager.getChildAt(i).findViewById(R.id.srl)).isRefreshing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the titles of the adapter's data in list order. The adapter must be a
     * TaskListAdapter, or the cast throws.
     */
    private static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (TaskList item : ((TaskListAdapter) rv.getAdapter()).getData()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /**
     * Builds a map from alternating keys and values. For example, ("campaignId", "C103",
     * "processing", "N") gives campaignId=C103 and processing=N. An odd count throws on the
     * missing value, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** What another screen of the app asks of the server (a dropout, an answer to an invitation, a link). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void call(Consumer<ResponseCallback> request) {
        // A one-slot array lets the anonymous callback set the flag the wait reads. Only success
        // sets it, so an error never ends the wait.
        boolean[] done = new boolean[1];
        request.accept(new ResponseCallback(new TypeReference<ContentResponse<Object>>() {
        }) {
            @Override
            public void onSuccess(Object data) {
                done[0] = true;
            }
        });
        AppHarness.waitFor(() -> done[0]);
    }
}
