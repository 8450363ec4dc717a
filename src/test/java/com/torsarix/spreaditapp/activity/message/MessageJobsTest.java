/*
 * Drives the message screens under Robolectric: each test signs in with a different account, opens
 * the messages tab on the main screen and checks the rendered text, the tab badge's visibility and
 * the intents started. The dropOut helper makes the server post a new campaign message, and pull
 * fires the list's refresh listener directly, so a test can see new server data without a real
 * swipe. Waits either poll a condition through AppHarness.waitFor or advance the main looper by a
 * fixed time with idle.
 */
package com.torsarix.spreaditapp.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.api.AppApi;
import app.net.http.ResponseCallback;

/** Messages: the categories on the main screen's tab (J50), one category's messages and one message (J51). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Test
    public void categoriesShowLastTitleAndUnreadCountAndTheTabBadge() throws Exception {
        // The badge sits inside thirdLayout, the same view that is clicked to open the tab, and
        // the test waits for it to become visible before the tab is opened.
        Activity main = AppHarness.signedIn("62000001", "abc12345");
        View badge = main.findViewById(R.id.thirdLayout).findViewById(R.id.tvMessageCount);
        AppHarness.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.thirdLayout).performClick();
        AppHarness.waitFor(() -> AppHarness.shows(main, "[Welcome to Spreadit] [1] [Message from SpreadIt]"));
        assertTrue(AppHarness.shows(main, "[System]") && AppHarness.shows(main, "[Tip of the week] [1]"));

        // Only the intent is checked here: Robolectric records the started category screen without
        // running it, and its intent_key_int1 extra must be 3.
        AppHarness.click(main, "System");
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("intent_key_int1", 0));
        idle(300);
        // After the tap, the welcome entry has lost its [1] count, but the badge stays visible
        // until "Message from SpreadIt" is tapped as well.
        assertTrue(AppHarness.shows(main, "[Welcome to Spreadit] [Message from SpreadIt]"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        AppHarness.click(main, "Message from SpreadIt");
        idle(300);
        assertEquals(View.GONE, badge.getVisibility());

        // The refresh that follows must bring a new Campaign category holding "Tea Tasting" with
        // one unread entry, and the badge must come back.
        dropOut("C106");
        pull(main.findViewById(R.id.sfl));
        AppHarness.waitFor(() -> AppHarness.shows(main, "[Campaign]") && AppHarness.shows(main, "[Tea Tasting] [1]"));
        assertTrue(AppHarness.shows(main, "[Welcome to Spreadit] [1]") && badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCategoryListsItsMessagesAndEachOpensItsDetailOrCampaign() throws Exception {
        // Dropping out of C106 before the tab is opened gives this account a Campaign category to
        // open later.
        Activity main = AppHarness.signedIn("62000002", "abc12345");
        dropOut("C106");
        main.findViewById(R.id.thirdLayout).performClick();
        pull(main.findViewById(R.id.sfl));
        AppHarness.waitFor(() -> AppHarness.shows(main, "[Tea Tasting]"));

        AppHarness.click(main, "System");
        Activity list = AppHarness.next(main);
        AppHarness.waitFor(() -> AppHarness.shows(list, "[System] [Welcome to Spreadit]"));
        shadowOf((ListView) list.findViewById(R.id.lvMessage)).performItemClick(0);
        Activity detail = AppHarness.next(list);
        AppHarness.waitFor(() -> AppHarness.shows(detail, "Complete your profile and link your social accounts"));
        // Opening the detail screen marks the welcome message read, so after a refresh the main
        // list shows it without its count.
        pull(main.findViewById(R.id.sfl));
        AppHarness.waitFor(() -> AppHarness.shows(main, "[Welcome to Spreadit] [Message from SpreadIt]"));

        AppHarness.click(main, "Campaign");
        Activity campaigns = AppHarness.next(main);
        // Opening the first campaign message starts TaskDetailActivity with the message's campaign
        // id, C106, in the "campaignId" extra.
        AppHarness.waitFor(() -> AppHarness.shows(campaigns, "[You left the campaign.]"));
        shadowOf((ListView) campaigns.findViewById(R.id.lvMessage)).performItemClick(0);
        Intent open = shadowOf(campaigns).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("C106", open.getStringExtra("campaignId"));
    }

    /**
     * Advances the main looper by the given milliseconds and runs whatever was posted within that
     * time; used where there is no condition to poll.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A pull on the list, as the widget reports it once the spinner is let go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout has a setter for its refresh listener but no getter, so the private
        // mListener field is read by reflection; if the library renames it, getDeclaredField
        // throws NoSuchFieldException and the test fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A dropout as the campaign screens send it; the server then posts a campaign message. */
    private static void dropOut(String campaignId) {
        Map<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        // A one-element array lets the anonymous callback set the flag, because locals captured by
        // it must be effectively final. Only onSuccess sets it, so any other reply leaves waitFor
        // polling.
        boolean[] done = new boolean[1];
        AppApi.requestApp018(params, null, new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onSuccess(String data) {
                done[0] = true;
            }
        });
        AppHarness.waitFor(() -> done[0]);
    }
}
