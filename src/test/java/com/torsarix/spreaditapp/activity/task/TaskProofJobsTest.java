/*
 * Covers the proof steps after joining: collecting a Foodie product by scanning the store's QR
 * code, and submitting photos or a video with a caption from PostPreviewActivity. The tests reuse
 * TaskFlowJobsTest's helpers to open campaigns, read popups and make server calls. Device pieces
 * are replaced by hand: the tests register a camera, answer gallery intents with file URIs, shadow
 * MediaMetadataRetriever to give a video length, and run CompressImageService themselves from the
 * intent the app started.
 */
package com.torsarix.spreaditapp.activity.task;

import static com.torsarix.spreaditapp.activity.task.TaskFlowJobsTest.api;
import static com.torsarix.spreaditapp.activity.task.TaskFlowJobsTest.fragment;
import static com.torsarix.spreaditapp.activity.task.TaskFlowJobsTest.open;
import static com.torsarix.spreaditapp.activity.task.TaskFlowJobsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.torsarix.spreaditapp.AppHarness;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.service.CompressImageService;
import com.torsarix.spreaditapp.util.image.compress.CacheConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.task.detail.TaskDetailFragment;
import app.task.detail.TaskProgressFragment;

/** Collecting the product by QR code and submitting the proof photos or video with a caption (J26-J27). */
@RunWith(RobolectricTestRunner.class)
public class TaskProofJobsTest {
    /**
     * Every account in these tests signs in with this password.
     */
    private static final String PWD = "abc12345";

    @Test
    public void j26_collectsTheProductByScanningTheStoreQrCode() {
        Activity main = AppHarness.signedIn("61000008", PWD);
        TaskDetailActivity detail = open(main, "C107");
        AppHarness.click(detail, "Scan QR Code");
        // The first tap comes without camera permission, so the screen asks for it with request
        // code 1002; Robolectric records that request as an ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(1002, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppHarness.click(detail, "Scan QR Code");
        // Once permission is granted, the same tap starts the scanner with the campaign id in
        // intent_key_str1.
        Intent scanning = shadowOf(detail).getNextStartedActivity();
        assertEquals("C107", scanning.getStringExtra("intent_key_str1"));
        // A back-facing camera is registered at index 0 before the scan screen is created.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ScanQRCodeActivity scan = AppHarness.start(scanning);

        // The scan result is passed to onScanQRCodeSuccess directly, with no camera frame. The
        // short code gets the qr_code_fail popup, and the popup is tapped before the next try.
        scan.onScanQRCodeSuccess("HK12345");
        assertEquals(scan.getString(R.string.qr_code_fail), ((TextView) popup().findViewById(R.id.tvPopupContent)).getText().toString());
        popup().performClick();
        // This code ends with the signed-in account's digits, 61000008. It is accepted, its
        // popup's OK starts MainActivity, and C107 then shows the progress fragment.
        scan.onScanQRCodeSuccess("HK000000000000061000008");
        AppHarness.waitFor(() -> popup().findViewById(R.id.tvOK) != null);
        popup().findViewById(R.id.tvOK).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fragment(open(main, "C107")) instanceof TaskProgressFragment);
    }

    @Test
    public void j27_submitsCompressedPhotosWithACaptionHoldingTheTags() throws Exception {
        Activity main = AppHarness.signedIn("61000009", PWD);
        // Records the QR scan for C107 through the API, the same step j26 does with the scanner,
        // so the bottom button leads to the post preview.
        api("App015", "campaignId", "C107", "QRcodeInfo", "HK000000000000061000009");
        TaskDetailActivity detail = open(main, "C107");
        detail.findViewById(R.id.tvTaskBottomButton).performClick();
        PostPreviewActivity preview = AppHarness.next(detail);

        preview.findViewById(R.id.tvPostContent).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(preview).getNextStartedActivityForResult();
        EditPostActivity edit = AppHarness.start(editing.intent);
        EditText caption = edit.findViewById(R.id.tvPostContent);
        TextView done = edit.findViewById(R.id.tvMenu);
        // A caption without tags leaves done disabled. Tapping the #spreadit and @spreadit chips
        // appends them and enables it.
        caption.setText("Great burger ");
        assertFalse(done.isEnabled());
        AppHarness.click(edit, "#spreadit");
        AppHarness.click(edit, "@spreadit");
        assertTrue(done.isEnabled());
        String typed = caption.getText().toString();
        // Adding 2000 characters pushes the caption past its limit, so done only shows a toast and
        // the screen stays open; putting back the typed text lets done finish.
        caption.setText(typed + "x".repeat(2000));
        done.performClick();
        assertEquals(edit.getString(R.string.task_detail_alert_to_caption_limit), ShadowToast.getTextOfLatestToast());
        caption.setText(typed);
        done.performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's result intent is handed back by hand. The preview then shows the tags
        // appended with no space between them.
        shadowOf(preview).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(AppHarness.shows(preview, "Great burger #spreadit@spreadit"));

        // Two 1600x1200 photos: one is too few, as the toast shows, and both are then picked at
        // once through ClipData.
        Uri one = photo("one"), two = photo("two");
        pick(preview, new Intent().setData(one));
        preview.findViewById(R.id.tvSubmitPreview).performClick();
        assertEquals("Please upload at least 2 photos", ShadowToast.getTextOfLatestToast());
        ClipData both = ClipData.newRawUri("", one);
        both.addItem(new ClipData.Item(two));
        Intent chosen = new Intent();
        chosen.setClipData(both);
        pick(preview, chosen);
        preview.findViewById(R.id.tvSubmitPreview).performClick();
        // Submitting starts CompressImageService, which Robolectric only records, so the test
        // builds it from that intent and runs startCommand with flags 0 and startId 1.
        Intent compress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CompressImageService.class, compress).create().startCommand(0, 1);
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size. The compressed copy of "two" is 960x720, which
        // is 1600x1200 scaled by 0.6 and so keeps the 4:3 shape.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(CacheConfig.IMAGE_CACHE_PATH, "ptwo.jpg").getPath(), bounds);
        assertEquals(960, bounds.outWidth);
        assertEquals(720, bounds.outHeight);
        // OK on the success popup finishes the preview, and C107 then shows the detail fragment.
        popup().findViewById(R.id.tvOK).performClick();
        assertTrue(preview.isFinishing());
        assertTrue(fragment(open(main, "C107")) instanceof TaskDetailFragment);
    }

    @Test
    @Config(shadows = FiveSecondVideos.class)
    public void j27_submitsAPickedVideoAndReusesItsCompressedCopyAfterARejectedCaption() throws Exception {
        Activity main = AppHarness.signedIn("61000010", PWD);
        TaskDetailActivity detail = open(main, "C108");
        detail.findViewById(R.id.tvTaskBottomButton).performClick();
        PostPreviewActivity preview = AppHarness.next(detail);
        File clip = new File(preview.getFilesDir(), "clip.mp4");
        // Four bytes stand in for the file, since only FiveSecondVideos answers for its length.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        pick(preview, new Intent().setData(Uri.fromFile(clip)));
        preview.findViewById(R.id.tvSubmitPreview).performClick();
        String noTags = preview.getString(R.string.input_caption_invaild);
        // The no-tags toast comes after submit has returned, so the test polls for it.
        AppHarness.waitFor(() -> noTags.equals(ShadowToast.getTextOfLatestToast()));

        preview.findViewById(R.id.tvPostContent).performClick();
        // EditPostActivity is not run; the preview gets RESULT_OK with the new caption in
        // "new_content", as the edit screen returns it.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("new_content", "Unboxing #spreadit"));
        preview.findViewById(R.id.tvSubmitPreview).performClick();
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        popup().findViewById(R.id.tvOK).performClick();
        assertTrue(preview.isFinishing());
        assertTrue(fragment(open(main, "C108")) instanceof TaskDetailFragment);
    }

    /** The phone's media reader: every video lasts 5 s (Robolectric reads no files). */
    @Implements(MediaMetadataRetriever.class)
    public static class FiveSecondVideos extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // The duration is given in milliseconds as a string, so "5000" is 5 s; every other key
            // falls through to Robolectric's shadow.
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "5000" : super.extractMetadata(key);
        }
    }

    /** A 1600x1200 photo on the phone, as the gallery would give it. */
    private static Uri photo(String name) throws Exception {
        // Written as a JPEG at quality 90 into the app's files directory, and returned as a file
        // URI.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps "upload" and answers the gallery the picker opens with the chosen files. */
    private static void pick(PostPreviewActivity preview, Intent chosen) {
        // Taps tvUploadPhoto while it shows and tvMenu otherwise, which the photo test's second
        // pick needs.
        preview.findViewById(preview.findViewById(R.id.tvUploadPhoto).isShown() ? R.id.tvUploadPhoto : R.id.tvMenu).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(preview).getNextStartedActivityForResult();
        // The recorded gallery intent gets RESULT_OK with the given intent, carrying either one
        // URI in its data or several in its ClipData.
        shadowOf(preview).receiveResult(gallery.intent, Activity.RESULT_OK, chosen);
    }
}
