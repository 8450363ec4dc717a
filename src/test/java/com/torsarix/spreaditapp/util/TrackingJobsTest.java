/*
 * Signs a user in, clicks two of the main screen's tab layouts, then checks what
 * FirebaseAnalytics, the application's GA Tracker and FirebasePerformance recorded. Sizes taken
 * before sign-in let the Firebase checks look only at entries added by this test. The Tracker's
 * screen list has no such baseline and is checked whole.
 */
package com.torsarix.spreaditapp.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.TorsarixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screens and events reach Firebase Analytics and the GA tracker as a user logs in and moves between tabs; the API calls
 * those screens make reach Firebase Performance.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingJobsTest {

    @Test
    public void screensAndEventsAreTracked() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        int screensBefore = firebase.screens.size();
        int eventsBefore = firebase.events.size();
        List<HttpMetric> metrics = FirebasePerformance.getInstance().metrics;
        // Taken before any screen opens; the subLists below start at these indices.
        int metricsBefore = metrics.size();
        Activity main = AppHarness.signedIn("93570004", "abc12345");
        // The checks below expect secondLayout to record "Campaign Screen" and "Campaigns", and
        // fourthLayout to record "My Zone Screen" and "MyZone".
        main.findViewById(R.id.secondLayout).performClick();
        main.findViewById(R.id.fourthLayout).performClick();

        List<String> screens = new ArrayList<>(firebase.screens.subList(screensBefore, firebase.screens.size()));
        // containsAll ignores order and extra entries, so other screens recorded in between do not
        // fail it.
        assertTrue(screens.toString(), screens.containsAll(Arrays.asList(
                "Login Page", "Main Screen", "Home Screen", "Campaign Screen", "My Zone Screen")));
        assertTrue(firebase.events.subList(eventsBefore, firebase.events.size()).contains("login"));

        Tracker tracker = ((TorsarixApplication) main.getApplication()).getTracker();
        assertTrue(tracker.screens.toString(), tracker.screens.containsAll(Arrays.asList("Login", "Campaigns", "MyZone")));

        // My Zone asks for the account (App010): one trace named by its action, one by the okhttp wrapper.
        AppHarness.waitFor(() -> metrics.subList(metricsBefore, metrics.size()).stream()
                .anyMatch(m -> "Get Account Info".equals(m.getAttribute("action"))));
        // There is no wait here, so this passes only if a metric ending in /App010 with code 200
        // is already recorded when the action-named one appears; the two may be different metrics.
        assertTrue(metrics.subList(metricsBefore, metrics.size()).stream()
                .anyMatch(m -> m.name.endsWith("/App010") && m.responseCode == 200));
    }
}
