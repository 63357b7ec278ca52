/*
 * Drives the photo-upload screen through Robolectric with a camera shadow that behaves like a
 * device. Each test registers back camera 0 with its sensor at 90 degrees and builds the screen
 * with a frame choice in the intent. It then clicks capture, done, close or gallery and checks the
 * layout, the crop, the returned intent and whether the screen finishes. The shadow's static
 * fields carry the opened camera to the assertions, so they are reset before every test.
 */
package com.ixvolin.guesthotel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileChooserToUploadTest.ShadowJpegCamera.class)
public class FileChooserToUploadTest {
    /**
     * Robolectric's camera hands takePicture an empty picture; this one hands a 640x480 JPEG. As on
     * a device, a camera that is still held can't be opened.
     */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        /**
         * Set by each open; takePicture hands it to the callback, and the tests check whether it
         * was released.
         */
        static Camera lastOpened;
        /**
         * When true, every open throws.
         */
        static boolean heldElsewhere;

        /**
         * A second open while the last camera is unreleased throws, so resuming works only if
         * pausing released the camera.
         */
        @Implementation
        protected static Camera open() {
            if (heldElsewhere || (lastOpened != null && !shadowOf(lastOpened).isReleased())) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return lastOpened = ShadowCamera.open(0);
        }

        /**
         * Skips the shutter and raw callbacks and runs the JPEG one before returning, so a capture
         * is complete when performClick returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is blank; only its 640x480 size drives the crop sizes the tests check.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), lastOpened);
        }
    }

    /**
     * Clears the static fields so that a camera or hold left by an earlier test can't make open
     * throw.
     */
    @Before
    public void freeBackCameraWithSensorTurned90() {
        ShadowJpegCamera.lastOpened = null;
        ShadowJpegCamera.heldElsewhere = false;
        backCamera(90);
    }

    /**
     * Registers, or replaces, the info for id 0, which is the camera the shadow opens.
     */
    private static void backCamera(int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * setup runs the activity through resume, so the camera is already open when this returns.
     */
    private ActivityController<FileChooserToUpload> open(String overlay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserToUpload.class)
                .putExtra("lastImageUploadOverlay", overlay)
                .putExtra("lastImageUploadMessage", "Place the card in the frame");
        return Robolectric.buildActivity(FileChooserToUpload.class, intent).setup();
    }

    /**
     * Fails unless the review image is visible; the cast expects a BitmapDrawable.
     */
    private Bitmap review(Activity activity) {
        ImageView captured = activity.findViewById(R.id.capturedImage);
        assertEquals(View.VISIBLE, captured.getVisibility());
        return ((BitmapDrawable) captured.getDrawable()).getBitmap();
    }

    @Test
    public void opensThePreviewWithTheFrameAndMessage() {
        Activity activity = open("1").get();
        // Of 320x240 and 640x480, only 320x240 fits the 320 px wide display; it stands portrait.
        FrameLayout preview = activity.findViewById(R.id.camera_preview);
        assertEquals(240, preview.getLayoutParams().width);
        assertEquals(320, preview.getLayoutParams().height);
        // The overlay is the later child, so FrameLayout draws the frame above the preview.
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertTrue(preview.getChildAt(1) instanceof CameraOverlay);
        TextView message = activity.findViewById(R.id.mask_message);
        assertEquals("Place the card in the frame", message.getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp")
    public void aPreviewTallerThanTheFrameAreaFillsTheDisplaySizeLayout() {
        // At 320x300 dp, which is 320x300 px at Robolectric's default mdpi, the 320 px tall
        // portrait preview is taller than the screen.
        ActivityController<FileChooserToUpload> controller = open("2");
        Activity activity = controller.get();
        FrameLayout cameraLayout = activity.findViewById(R.id.camera_preview_display_size);
        assertEquals(View.VISIBLE, cameraLayout.getVisibility());
        assertTrue(cameraLayout.getChildAt(0) instanceof CameraPreview);
        assertTrue(cameraLayout.getChildAt(1) instanceof CameraOverlay);
        RelativeLayout outer = activity.findViewById(R.id.outerlayout_camera_preview);
        // The message stays behind as the outer layout's only child.
        assertEquals(1, outer.getChildCount());
        assertEquals("Place the card in the frame", ((TextView) outer.getChildAt(0)).getText().toString());

        // Pausing also removes the preview from the display-size layout.
        controller.pause();
        assertTrue(shadowOf(ShadowJpegCamera.lastOpened).isReleased());
        assertFalse(cameraLayout.getChildAt(0) instanceof CameraPreview);
    }

    @Test
    public void captureCropsThePictureToTheFrame() {
        Activity activity = open("1").get();
        activity.findViewById(R.id.btn_capture).performClick();
        // The 86:54 frame fills 18/20 of the 240 px preview width.
        Bitmap cropped = review(activity);
        // 240 * 18 / 20 = 216 wide; 216 * 54 / 86 = 135.6, which is kept as 135.
        assertEquals(216, cropped.getWidth());
        assertEquals(135, cropped.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_capture).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_done).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void captureWithTheSensorAt0DegreesKeepsThePicture() {
        Activity activity = open("0").get();
        // Robolectric's setDisplayOrientation also sets the sensor's, so this comes after opening.
        backCamera(0);
        activity.findViewById(R.id.btn_capture).performClick();
        // The unturned 640x480 picture still comes out at the preview's 240 px width; its height
        // is not checked.
        assertEquals(240, review(activity).getWidth());
    }

    @Test
    public void withTheCameraHeldElsewhereTheScreenStaysUsable() {
        ShadowJpegCamera.heldElsewhere = true;
        Activity activity = open("1").get();
        activity.findViewById(R.id.btn_capture).performClick();
        // The capture shows no review image, yet the gallery button still starts the picker.
        assertEquals(View.GONE, activity.findViewById(R.id.capturedImage).getVisibility());
        activity.findViewById(R.id.btn_chooseFile).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void withoutAFrameCaptureKeepsTheWholePictureAndNoMessage() {
        Activity activity = open("0").get();
        // Frame choice "0" shows no message, although the intent carries one.
        assertEquals("", ((TextView) activity.findViewById(R.id.mask_message)).getText().toString());
        activity.findViewById(R.id.btn_capture).performClick();
        Bitmap picture = review(activity);
        assertEquals(240, picture.getWidth());
        // Without a frame the picture keeps the whole 240x320 preview size.
        assertEquals(320, picture.getHeight());
    }

    @Test
    public void doneSavesTheCroppedJpegAndReturnsIt() {
        Activity activity = open("1").get();
        activity.findViewById(R.id.btn_capture).performClick();
        activity.findViewById(R.id.btn_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("uploadImgPath");
        // Both extras name the same file, once as a path string and once as a File.
        assertEquals(new File(path), shadow.getResultIntent().getSerializableExtra("uploadImg"));
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(path).getParentFile());
        // The saved JPEG decodes to the same 216x135 crop as the review.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(216, saved.getWidth());
        assertEquals(135, saved.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeReturnsUploadFailure() {
        Activity activity = open("1").get();
        activity.findViewById(R.id.btn_close).performClick();
        // Close also reports RESULT_OK, so callers can tell failure apart only by the
        // uploadFailure extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("uploadFailure", shadowOf(activity).getResultIntent().getStringExtra("uploadFailure"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryReturnsTheAPickedImageAndStaysOpenWhenCancelled() throws Exception {
        Activity activity = open("1").get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_chooseFile).performClick();
        // Each getNextStartedActivityForResult takes the next recorded start, so the second pick
        // clicks again before reading one.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // A cancelled pick is ignored, and the screen stays open.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        // These bytes are not an image: the screen returns the copied file as it is, without
        // decoding it.
        byte[] image = {1, 2, 3, 4, 5};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these bytes for the uri that the gallery result carries.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        activity.findViewById(R.id.btn_chooseFile).performClick();
        picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        File picked = (File) shadow.getResultIntent().getSerializableExtra("uploadImg");
        assertEquals(picked.getAbsolutePath(), shadow.getResultIntent().getStringExtra("uploadImgPath"));
        assertArrayEquals(image, Files.readAllBytes(picked.toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeOpensItAgain() {
        ActivityController<FileChooserToUpload> controller = open("1");
        Camera first = ShadowJpegCamera.lastOpened;
        FrameLayout preview = controller.get().findViewById(R.id.camera_preview);
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        assertFalse(preview.getChildAt(0) instanceof CameraPreview);

        controller.resume();
        // A new camera is opened; the shadow would have thrown had the first one not been
        // released.
        assertNotSame(first, ShadowJpegCamera.lastOpened);
        assertFalse(shadowOf(ShadowJpegCamera.lastOpened).isReleased());
        // After resume the preview sits second from last rather than at index 0.
        assertTrue(preview.getChildAt(preview.getChildCount() - 2) instanceof CameraPreview);
    }
}
