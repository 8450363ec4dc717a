/*
 * Test helpers that run the app against a local StubServer and operate its screens. server starts
 * that server once and rewrites the global URL constants. signedIn builds an account through the
 * API client and then logs in through the login screen. waitFor, which most helpers rely on, pumps
 * the main looper until a condition holds. next and start bring up activities with Robolectric,
 * while describe, shows and click walk the visible view tree by text. The server field and the
 * Constants URLs are shared by every test in the JVM.
 */
package com.torsarix.spreaditapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.activity.StartActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.api.AppApi;
import app.constants.Constants;
import app.net.http.ResponseCallback;
import server.StubServer;

/** Joins the app to the stand-in server and drives it as a user would, for the tests and the start command. */
public final class AppHarness {
    /**
     * Created lazily under the class lock in server and never stopped, so all tests share one
     * server.
     */
    private static StubServer server;

    private AppHarness() {
    }

    /** Starts the stand-in backend once per JVM on a free loopback port and points the app's setting at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Reassigned on every call, not only the first, which restores the server's URL after a
        // test has changed it.
        Constants.ServerUrls.baseUrl = server.baseUrl();
        Constants.ServerUrls.testBaseUrl = server.baseUrl();
        return server;
    }

    /**
     * A user registered through the app's own client (SMS code, check, account) and logged in on the login screen,
     * which opens and returns the main screen. Hong Kong numbers: 8 digits starting 4 to 9.
     */
    public static Activity signedIn(String phone, String password) {
        StubServer stub = server();
        Context context = RuntimeEnvironment.getApplication();
        // Set up after server(), so the client talks to the URL just stored.
        new StartActivity().initHttp(Constants.ServerUrls.baseUrl);
        String areaCode = "+852";
        Map<String, String> sms = new HashMap<>();
        sms.put("phoneNum", phone);
        sms.put("useType", "0");
        sms.put("areaCode", areaCode);
        // Asks for an SMS code first, so the server has one to hand out for this phone.
        call(cb -> AppApi.requestApp004(sms, null, cb));
        // The same map, with promoter and the code added, checks the code.
        sms.put("promoter", "");
        sms.put("verifyCode", stub.latestSmsCode(phone));
        call(cb -> AppApi.requestApp005(sms, null, cb));
        call(cb -> AppApi.registerSimple(context, "0", phone, password, "", areaCode, "Hong Kong", null, cb));
        Activity login = start(new Intent(context, LoginActivity.class));
        ((EditText) login.findViewById(R.id.etTelephone)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.tvLogin).performClick();
        // Waits for the screen the login opens and returns it.
        return next(login);
    }

    /**
     * Blocks until onSuccess or onEmpty; error answers throw an AssertionError with code and
     * message, and any callback not overridden leaves the result unset, so waitFor times out.
     */
    private static void call(Consumer<ResponseCallback<String>> request) {
        // A one-element array so the anonymous callback can store into it.
        final String[] result = new String[1];
        request.accept(new ResponseCallback<String>(new TypeReference<ContentResponse<String>>() {
        }) {
            @Override
            public void onSuccess(String data) {
                result[0] = "ok";
            }

            @Override
            public void onEmpty(String msg) {
                result[0] = "ok";
            }

            @Override
            public void onErrorCode(String code, String msg, String data) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onFailure(String code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        waitFor(() -> result[0] != null);
    }

    /** Runs the main looper until the condition holds (network answers arrive from okhttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Fifteen-second deadline; idling before the check lets a condition already met return
        // without sleeping, and the 20 ms sleeps give network threads time to deliver.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start another screen and brings that screen up. */
    public static <T extends Activity> T next(Activity from) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so the assignment keeps it for
        // start.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component; the class is loaded from that name.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            // setup takes the activity through create, start and resume; idling then runs what
            // those posted.
            T activity = controller.setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen as a person sees it: the activity and the texts of its visible views. */
    public static String describe(Activity activity) {
        // Gives for example "AboutActivity: [About] [1.0]", one bracket per non-empty text in
        // depth-first order.
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(":");
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static boolean shows(Activity activity, String text) {
        // A substring test, so part of one text is enough to match.
        return describe(activity).contains(text);
    }

    /** Taps what shows the text (the view itself or the nearest clickable parent) once it shows, as a person would. */
    public static void click(Activity activity, String text) {
        View[] found = new View[1];
        try {
            waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        } catch (AssertionError e) {
            // A timeout is reported with what the screen showed instead.
            throw new AssertionError("no \"" + text + "\" on " + describe(activity));
        }
        View view = found[0];
        // Climbs from the matched view to its first clickable ancestor, stopping at the root if
        // none is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // A view that isn't VISIBLE hides its whole subtree, matching what a person sees.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text match; the first hit in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts add nothing.
            if (text != null && text.length() > 0) {
                out.append(" [").append(text).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
