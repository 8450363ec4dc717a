/*
 * Sends AppApi requests to the StubServer started by AppHarness and checks which ResponseCallback
 * method each answer reaches. Each Recorder callback writes a tag into got, and await pumps the
 * main looper until got is set, so every assertion reads the outcome of one request.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.activity.StartActivity;
import com.torsarix.spreaditapp.bean.Survey;
import com.torsarix.spreaditapp.bean.version.AppVersion;
import com.torsarix.spreaditapp.network.base.ContentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import app.constants.Constants;
import app.net.ErrorMessages;
import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;

/** The API client as the app joins it, against the stand-in server: which callback each kind of answer reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {

    @Test
    public void answersReachTheirCallbacks() {
        // A registered, logged-in account, so the survey calls carry a token; the client is then
        // set up again on the base URL.
        AppHarness.signedIn("93570001", "abc12345");
        new StartActivity().initHttp(Constants.ServerUrls.baseUrl);

        // C101 has a survey, C102 has none and C999 is unknown, reaching onSuccess, onEmpty and
        // onErrorCode in turn.
        Recorder<List<Survey>> survey = surveys("C101");
        assertEquals("success", survey.got);
        assertEquals("How often do you post?", survey.data.get(0).getQuestion());
        assertEquals("empty no Data", surveys("C102").got);
        assertEquals("code 60040 Campaign not found", surveys("C999").got);

        // With the token set to "expired", the request is expected to reach onFailed and leave the
        // stored token empty.
        ApiClient2.getInstance().setAccessToken("expired");
        Recorder<String> read = new Recorder<>(new TypeReference<ContentResponse<String>>() {
        });
        AppApi.requestApp024(Collections.singletonMap("msgId", "1"), null, read);
        assertEquals("relogin Please log in", read.await().got);
        assertEquals("", ApiClient2.getInstance().getAccessToken());
    }

    @Test
    public void unreachableServerReachesOnFailure() throws Exception {
        AppHarness.server();
        int port;
        // The port comes from a socket that is closed at once, so nothing listens there and the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        new StartActivity().initHttp("http://127.0.0.1:" + port);
        try {
            Recorder<AppVersion> cb = new Recorder<>(new TypeReference<ContentResponse<AppVersion>>() {
            });
            AppApi.checkVersion(Collections.singletonMap("version", "1.0"), null, cb);
            assertEquals("failure " + ErrorMessages.networkError, cb.await().got);
        } finally {
            // Points the client back at baseUrl so later tests in the same JVM don't reach the
            // closed port.
            new StartActivity().initHttp(Constants.ServerUrls.baseUrl);
        }
    }

    @Test
    public void videoDownloadReportsProgressAndFile() throws Exception {
        String url = AppHarness.server().baseUrl() + "/files/clip.mp4";
        // No TypeReference: the download hands over a File rather than parsed JSON.
        Recorder<File> cb = new Recorder<>();
        AppApi.startVideoDownload(url, "imei", cb);
        assertEquals("success", cb.await().got);
        assertEquals(100.0, cb.progress, 0);
        assertTrue(cb.data.getName().endsWith(".mp4"));
        assertEquals("stand-in media /files/clip.mp4", new String(Files.readAllBytes(cb.data.toPath())));
    }

    private static Recorder<List<Survey>> surveys(String campaignId) {
        Recorder<List<Survey>> cb = new Recorder<>(new TypeReference<ContentResponse<List<Survey>>>() {
        });
        AppApi.getSurveys(Collections.singletonMap("campaignId", campaignId), cb, null);
        return cb.await();
    }

    /** Records which callback fired, with the message or code it got. */
    private static class Recorder<T> extends ResponseCallback<T> {
        /**
         * got is volatile and onSuccess writes data before it, so a thread that sees got set also
         * sees data.
         */
        volatile String got;
        volatile double progress;
        T data;

        Recorder() {
        }

        Recorder(TypeReference<ContentResponse<T>> type) {
            super(type);
        }

        /**
         * Returns this so a call can chain into its assertions; fails after waitFor's 15-second
         * limit if no callback fires.
         */
        Recorder<T> await() {
            AppHarness.waitFor(() -> got != null);
            return this;
        }

        @Override
        public void onSuccess(T d) {
            data = d;
            got = "success";
        }

        @Override
        public void onEmpty(String msg) {
            got = "empty " + msg;
        }

        @Override
        public void onError(String msg) {
            got = "error " + msg;
        }

        @Override
        public void onFailure(String code, String msg) {
            got = "failure " + msg;
        }

        @Override
        public void onErrorCode(String code, String msg, T d) {
            got = "code " + code + " " + msg;
        }

        @Override
        public void onFailed(String msg) {
            got = "relogin " + msg;
        }

        @Override
        public void onProgress(double percent) {
            progress = percent;
        }
    }
}
