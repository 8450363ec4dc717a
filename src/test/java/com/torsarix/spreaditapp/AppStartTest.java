package com.torsarix.spreaditapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.torsarix.spreaditapp.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: runs the app under Robolectric from the launcher activity that the manifest declares, against the
 * stand-in backend, and prints each screen it reaches. On a fresh install: permissions, the guide, then login.
 * Run it alone with: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsTheGuideThenLogin() {
        // The harness server is brought up before any screen is started.
        AppHarness.server();
        Application app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so a change of launcher activity is
        // followed here too.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = AppHarness.start(launch);
        System.out.println("screen: " + AppHarness.describe(start));

        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // Granted on the application first, so later permission checks agree with the granted
        // results passed on below.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The guide has three pages, each left with NEXT; the third NEXT leaves the guide.
        for (int page = 0; page < 3; page++) {
            System.out.println("guide page " + (page + 1) + ": " + AppHarness.describe(start));
            AppHarness.click(start, "NEXT");
        }
        Activity login = AppHarness.next(start);
        System.out.println("screen: " + AppHarness.describe(login));
        assertTrue(login instanceof LoginActivity);
        // Login replaces the start screen rather than stacking on top of it.
        assertTrue(start.isFinishing());
    }
}
