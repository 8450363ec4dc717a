/*
 * Robolectric tests that drive the campaign task screens end to end through AppHarness. Each test
 * signs in with its own account number, opens a campaign's detail screen by id and clicks through
 * a flow, then checks toasts, popup texts, started intents, files and what a reopened detail
 * screen shows. Server calls made outside the screens go through the helpers upload and api, which
 * block by polling a one-element flag that callback sets. popup and popupText read whatever popup
 * window was shown last, so a check must come after the click that opens it.
 */
package com.torsarix.spreaditapp.activity.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.sun.net.httpserver.HttpServer;
import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.user.zone.InviteFriendActivity;
import com.torsarix.spreaditapp.network.base.ContentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.api.AppApi;
import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;

/** Submitting post URLs or a story, sharing to FB/IG, saving reference media, copying, dropping out, following (J28-J33). */
@RunWith(RobolectricTestRunner.class)
public class TaskSubmitJobsTest {
    /**
     * Shared by every account the tests sign in, only the account number differs.
     */
    private static final String PWD = "abc12345";

    @Test
    public void j28_submitsThePostUrlAfterThePlaceholderMessageForAnEmptyOne() {
        // The toast is checked first with the URL field untouched, then with text that is not a
        // link, then with a valid post link.
        Activity main = AppHarness.signedIn("74200001", PWD);
        SubmitUrlActivity submit = submitScreen(main, "C108");
        submit.findViewById(R.id.tvSubmit).performClick();
        assertEquals(submit.getString(R.string.task_detail_submit_url_placeholder), ShadowToast.getTextOfLatestToast());

        EditText url = submit.findViewById(R.id.etFbUrl);
        url.setText("not a link");
        submit.findViewById(R.id.tvSubmit).performClick();
        // The toast and the wrong-URL mark are read only once the field is enabled again, which is
        // the point the test takes as the end of the rejected submit.
        AppHarness.waitFor(() -> url.isEnabled());
        assertEquals("Invalid URL: not a link", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.findViewById(R.id.ivWrongUrlFb).isShown());

        url.setText("https://www.facebook.com/posts/1");
        submit.findViewById(R.id.tvSubmit).performClick();
        AppHarness.waitFor(() -> popupText().contains("Your link is submitted."));
        popup().findViewById(R.id.tvOK).performClick();
        // After the success popup is dismissed the screen starts MainActivity and finishes;
        // reopening the campaign then shows its results state.
        assertEquals(MainActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(submit.isFinishing());
        assertTrue(AppHarness.shows(open(main, "C108"), "Post results"));
    }

    @Test
    public void j28_picksAnIgStoryOnlyOnceOneIsChosen() {
        Activity main = AppHarness.signedIn("74200002", PWD);
        // Sets up the account through a raw API call before the story screen opens; the next test
        // skips this and gets the relink prompt instead.
        api("App022", "type", "0", "accountName", "amy.ig");
        TaskDetailActivity detail = open(main, "C109");
        AppHarness.click(detail, "Choose IG Story");
        SubmitUrlActivity submit = AppHarness.next(detail);
        // Waits until two stories are listed, so the first submit fails only because none is
        // selected and not because the list is still loading.
        AppHarness.waitFor(() -> ((ViewGroup) submit.findViewById(R.id.llPoints)).getChildCount() == 2);
        submit.findViewById(R.id.tvSubmit).performClick();
        assertEquals(submit.getString(R.string.task_detail_select_story), ShadowToast.getTextOfLatestToast());

        submit.findViewById(R.id.img_select).performClick();
        submit.findViewById(R.id.tvSubmit).performClick();
        AppHarness.waitFor(() -> popupText().contains("Your link is submitted."));
        assertTrue(AppHarness.shows(open(main, "C109"), "Post results"));
    }

    @Test
    public void j28_aStoryCampaignWithoutTheLinkedInstagramAsksToRelink() {
        Activity main = AppHarness.signedIn("74200003", PWD);
        TaskDetailActivity detail = open(main, "C109");
        AppHarness.click(detail, "Choose IG Story");
        SubmitUrlActivity submit = AppHarness.next(detail);
        AppHarness.waitFor(() -> popupText().contains("Please link your Instagram account again"));
        popup().findViewById(R.id.tvOK).performClick();
        Intent relink = shadowOf(submit).getNextStartedActivity();
        // Only the extra the relink intent carries is checked, not its target.
        assertEquals(1, relink.getIntExtra("intent_key_int1", -1));
    }

    @Test
    public void j29_sharesThePickedVideoToFacebookThroughTheFileProvider() throws Exception {
        Activity main = AppHarness.signedIn("74200004", PWD);
        SubmitUrlActivity submit = submitScreen(main, "C108");
        File video = new File(submit.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // One byte is enough: the test only checks that the bytes read through the content URI
            // match the file.
            out.write(1);
        }
        // The other share target is not installed yet, so after the pick the screen answers with
        // the missing-app toast.
        submit.findViewById(R.id.llShareIns).performClick();
        pick(submit, video);
        assertEquals(submit.getString(R.string.invite_dont_have_app), ShadowToast.getTextOfLatestToast());

        // Registers a launcher activity for the package so the screen's installed-app check passes
        // for this share target.
        install("com.facebook.katana");
        submit.findViewById(R.id.llShareFB).performClick();
        ShadowActivity.IntentForResult gallery = pick(submit, video);
        assertEquals("video/*", gallery.intent.getType());
        // The started intent wraps the real share intent in EXTRA_INTENT, which is what gets
        // checked.
        Intent share = shadowOf(submit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file sits in the cache directory, so the provider URI carries the cache path segment
        // and the file name.
        assertEquals("content://com.torsarix.spreaditapp.fileprovider/cache/clip.mp4", uri.toString());
        try (InputStream in = submit.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(video.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void j30_savesTheReferencePhotoAndTheVideo() throws Exception {
        Activity main = AppHarness.signedIn("74200005", PWD);
        TaskDetailActivity story = open(main, "C109");
        // The story campaign's photo is saved directly, with no confirmation popup.
        story.findViewById(R.id.imgPhoto).performClick();
        ViewPagerActivity photos = AppHarness.next(story);
        photos.findViewById(R.id.llImagesave).performClick();
        AppHarness.waitFor(() -> photos.getString(R.string.task_detail_alert_download_success).equals(ShadowToast.getTextOfLatestToast()));

        upload("C108");
        TaskDetailActivity video = open(main, "C108");
        video.findViewById(R.id.imgPhoto).performClick();
        ViewPagerActivity player = AppHarness.next(video);
        player.findViewById(R.id.llImagesave).performClick();
        // Clears the photo's earlier success toast, which would otherwise satisfy the wait below
        // at once.
        ShadowToast.reset();
        popup().findViewById(R.id.downLoac_ok).performClick();
        AppHarness.waitFor(() -> player.getString(R.string.task_detail_alert_download_success).equals(ShadowToast.getTextOfLatestToast()));
        // A saved file in the Torsarix folder under DCIM shows the video download wrote to disk.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Torsarix").listFiles();
        assertTrue(saved != null && saved.length > 0);

        // A video from another host, which answers only once a second request has started: its progress stays its own.
        CountDownLatch asked = new CountDownLatch(1);
        // Port 0 lets the system pick a free port; the URL below reads it back from getAddress.
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", ex -> {
            try {
                asked.await();
            } catch (InterruptedException e) {
                // HttpHandler.handle may only throw IOException, so the interruption is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            // A fixed length of 4 with four bytes written lets the download know its full size and
            // so reach 100.
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write(new byte[4]);
            ex.close();
        });
        host.start();
        // The viewer is opened with a single URL on the local server instead of a campaign's
        // media.
        ViewPagerActivity other = AppHarness.start(new Intent(main, ViewPagerActivity.class).putExtra("fileType", "2")
                .putExtra("imgList", new ArrayList<>(Collections.singletonList("http://127.0.0.1:" + host.getAddress().getPort() + "/ad.mp4"))));
        other.findViewById(R.id.llImagesave).performClick();
        ShadowToast.reset();
        popup().findViewById(R.id.downLoac_ok).performClick();
        // The flag array is discarded; this request is only there to run alongside the blocked
        // download.
        ApiClient2.getInstance().request("App010", new HashMap<>(), null, true, callback(new boolean[1]));
        // Releasing the latch after the second request has started makes the two transfers
        // overlap.
        asked.countDown();
        AppHarness.waitFor(() -> other.getString(R.string.task_detail_alert_download_success).equals(ShadowToast.getTextOfLatestToast()));
        host.stop(0);
        // The download's progress text ends at 100 even with the other request in flight.
        assertEquals("100", ((TextView) other.findViewById(R.id.tvProgress)).getText().toString());
    }

    @Test
    public void j31_copiesTheHashtagsAndCaptionAndHintsAnyCopy() {
        Activity main = AppHarness.signedIn("74200006", PWD);
        TaskDetailActivity detail = open(main, "C109");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        detail.findViewById(R.id.imgCopyHashTags).performClick();
        assertEquals("#spreadit", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(detail.getString(R.string.text_copy), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.imgCopyDescribe).performClick();
        assertEquals("My story #spreadit @spreadit", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Reset so only a toast raised by the outside clipboard change can match below.
        ShadowToast.reset();
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "from another app"));
        // Idling the main looper delivers the clipboard change; the copy toast appears even though
        // the screen did not set the clip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.text_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j32_dropsOutWithAReasonAndAsksForTheOtherReasonText() {
        Activity main = AppHarness.signedIn("74200007", PWD);
        TaskDetailActivity detail = open(main, "C106");
        detail.findViewById(R.id.llDropout).performClick();
        popup().findViewById(R.id.tvOK).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        DropoutReasonActivity reason = AppHarness.start(asked.intent);
        // Submit stays disabled until a reason is checked.
        assertFalse(reason.findViewById(R.id.btnSubmit).isEnabled());
        reason.findViewById(R.id.cbDropoutReason1).performClick();
        // Checking the sixth reason with its text field empty makes submit show the other-reason
        // toast instead of finishing.
        reason.findViewById(R.id.cbDropoutReason6).performClick();
        reason.findViewById(R.id.btnSubmit).performClick();
        assertEquals(reason.getString(R.string.taskdetail_other_reason_hn), ShadowToast.getTextOfLatestToast());

        ((EditText) reason.findViewById(R.id.etOtherReason)).setText("Moving abroad");
        reason.findViewById(R.id.btnSubmit).performClick();
        assertTrue(reason.isFinishing());
        // The reason screen's result is passed to the detail screen by hand, using the same
        // request intent it was started for.
        shadowOf(detail).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        AppHarness.waitFor(() -> popupText().contains(detail.getString(R.string.task_detail_alert_title_dropout_successful)));
        popup().findViewById(R.id.tvOK).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(AppHarness.shows(open(main, "C106"), "Dropped out"));
    }

    @Test
    public void j33_followsJoinedCampaignsAndInvitesFriendsFromACompletedOne() {
        Activity main = AppHarness.signedIn("74200008", PWD);
        // A joined campaign shows its selection state; the next one shows its title but no bottom
        // action bar.
        assertTrue(AppHarness.shows(open(main, "C106"), "In Selection"));
        TaskDetailActivity confirm = open(main, "C111");
        assertTrue(AppHarness.shows(confirm, "Fitness Club Trial"));
        assertFalse(confirm.findViewById(R.id.taskBottom).isShown());

        TaskDetailActivity completed = open(main, "C110");
        assertTrue(AppHarness.shows(completed, "86"));
        AppHarness.click(completed, "Invite friends");
        InviteFriendActivity invite = AppHarness.next(completed);
        // The invite screen counts as loaded once its code text is non-empty.
        AppHarness.waitFor(() -> ((TextView) invite.findViewById(R.id.tvInviteCode)).length() > 0);
    }

    /**
     * Waits until the screen has loaded its campaign info, so callers can read or click its
     * content at once.
     */
    private static TaskDetailActivity open(Activity from, String campaignId) {
        TaskDetailActivity detail = AppHarness.start(new Intent(from, TaskDetailActivity.class).putExtra("campaignId", campaignId));
        AppHarness.waitFor(() -> detail.getCampaignInfo() != null);
        return detail;
    }

    /** The URL screen of a video campaign whose video was uploaded and approved (J27 through the app's client). */
    private static SubmitUrlActivity submitScreen(Activity main, String campaignId) {
        // Without this upload the bottom button would not lead to the URL screen.
        upload(campaignId);
        TaskDetailActivity detail = open(main, campaignId);
        detail.findViewById(R.id.tvTaskBottomButton).performClick();
        return AppHarness.next(detail);
    }

    /**
     * Writes a one-byte proof file under a fixed cache name, overwriting any earlier one, and
     * uploads it as ImgKey1 with a caption, blocking until the callback reports success or empty.
     */
    private static void upload(String campaignId) {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(1);
        } catch (Exception e) {
            // The helper declares no checked exceptions, so a write failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        boolean[] done = new boolean[1];
        AppApi.uploadCampaignFileMap(campaignId, "Unboxing #spreadit @spreadit", Collections.singletonMap("ImgKey1", video), null,
                callback(done));
        AppHarness.waitFor(() -> done[0]);
    }

    /**
     * Answers the last activity started for result with RESULT_OK and the file's URI as data, and
     * returns that request so the caller can check its intent; the click before must have started
     * one.
     */
    private static ShadowActivity.IntentForResult pick(Activity activity, File file) {
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return gallery;
    }

    private static void install(String packageName) throws Exception {
        // The activity name is arbitrary; only the package and the launcher filter matter to the
        // lookup.
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // addActivityIfNotPresent leaves an already registered activity as it is, so calling
        // install twice is harmless.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, launcher);
    }

    /**
     * Turns alternating keys and values into request parameters, for example type, 0, accountName,
     * amy.ig becoming two entries, then blocks until the call returns.
     */
    private static void api(String code, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // An odd number of arguments makes the last key read past the end and throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        boolean[] done = new boolean[1];
        ApiClient2.getInstance().request(code, params, null, true, callback(done));
        AppHarness.waitFor(() -> done[0]);
    }

    /**
     * onSuccess and onEmpty both count as done, so callers cannot tell them apart.
     */
    private static <T> ResponseCallback<T> callback(boolean[] done) {
        return new ResponseCallback<T>(new TypeReference<ContentResponse<T>>() {
        }) {
            @Override
            public void onSuccess(T data) {
                done[0] = true;
            }

            @Override
            public void onEmpty(String msg) {
                done[0] = true;
            }

            @Override
            public void onErrorCode(String code, String msg, T data) {
                // An error code throws instead of setting the flag, carrying the code and message,
                // so a wait on this flag never sees it as done.
                throw new AssertionError(code + " " + msg);
            }
        };
    }

    /**
     * Returns the last popup shown even if it has since closed; with no popup at all this throws.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The texts of the latest popup while it shows. */
    private static String popupText() {
        // An empty string while no popup shows lets waitFor conditions built on contains keep
        // polling instead of failing.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StringBuilder out = new StringBuilder();
        if (window != null && window.isShowing()) {
            texts(window.getContentView(), out);
        }
        return out.toString();
    }

    /**
     * Depth-first, parent before children, one line per TextView; buttons and edit fields are
     * TextViews and are included.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof check in the loop condition makes a plain view run zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
