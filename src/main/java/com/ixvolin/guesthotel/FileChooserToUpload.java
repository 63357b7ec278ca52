/*
 * Lets the user take a picture through a portrait camera preview, or pick one from the gallery,
 * and returns the image file to the calling activity. createCamera opens the camera, chooses a
 * preview size, sizes the preview frame and stacks a CameraOverlay and an optional message on it,
 * writing the preview and display sizes into Variables. A capture runs through mPicture, which
 * rotates the picture, scales it to the preview size and crops it to the frame the overlay leaves
 * clear, then shows it with done and close buttons. Done writes the crop as a JPEG and returns its
 * path. The camera is released on pause and opened again on resume.
 */
package com.ixvolin.guesthotel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class FileChooserToUpload extends Activity {
    /**
     * Request code passed to EasyImage.openGallery.
     */
    private static final int SELECT_IMAGE = 6457;
    private static final String TAG = "FileChooserToUpload";
    ImageView btn_chooseFile, btn_capture, btn_done, btn_close;
    ImageView capturedImage;
    Bitmap bm = null;
    Bitmap croppedImage = null;
    LinearLayout outerlayout;
    Float heightScale;
    Float sw, sh;
    RelativeLayout outerlayout_camera_preview, layout_camera_display;
    int minWidth = 0, minHeight = 0;
    FrameLayout preview;
    private Camera mCamera;
    private CameraPreview mPreview;
    int display_width, display_height;
    /**
     * Overlay code and message text from the launching intent; CameraOverlay and mPicture treat
     * "0" as no frame and "1" and "2" as two frame shapes.
     */
    String overlay, message = "";
    float W1, H1;
    /**
     * Cleared while a capture is in flight, so a second tap cannot call takePicture before
     * mPicture has run.
     */
    boolean safeToTakePicture = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser_upload);
        safeToTakePicture = true;
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            overlay = null;
        } else {
            overlay = extras.getString("lastImageUploadOverlay");
            message = extras.getString("lastImageUploadMessage");
        }
        // preview must be found before createCamera, which adds the camera preview and overlay to
        // it.
        preview = findViewById(R.id.camera_preview);
        createCamera();
        capturedImage = findViewById(R.id.capturedImage);
        btn_chooseFile = findViewById(R.id.btn_chooseFile);
        btn_close = findViewById(R.id.btn_close);
        btn_done = findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // createTempFile adds digits after this prefix, so names stay unique within the
                // same second; the file goes to the app's external pictures directory.
                String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
                File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                File outFile = null;
                try {
                    outFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                    FileOutputStream out = new FileOutputStream(outFile);
                    // Quality 100 is the highest JPEG setting; croppedImage is the bitmap mPicture
                    // set for the last capture.
                    croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    // Nothing was saved: the screen stays, so the user can try again or close.
                    return;
                }
                String photoPath = outFile.getAbsolutePath();
                // The caller gets both the absolute path and the File itself, which is
                // Serializable, under the same keys as a gallery pick.
                Intent data_person = new Intent();
                data_person.putExtra("uploadImgPath", photoPath);
                data_person.putExtra("uploadImg", outFile);
                setResult(RESULT_OK, data_person);
                finish();
            }
        });
        btn_capture = findViewById(R.id.btn_capture);
        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The flag is cleared only after takePicture returns, so if the call throws,
                    // the flag stays set and the next tap tries again.
                    if (safeToTakePicture) {
                        mCamera.takePicture(null, null, mPicture);
                        safeToTakePicture = false;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance() {
        // Camera.open() with no id opens the first back-facing camera and returns null when there
        // is none; an exception while opening, for example when another app holds the camera, also
        // leaves null.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    // Rotates, scales and crops the captured picture to the overlay frame
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {

            // data holds the JPEG bytes that takePicture delivered.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length);

            // Example: a back sensor mounted at 90 degrees with the display unrotated gives 90.
            int rotate = setPhotoOrientation(FileChooserToUpload.this, 0);        // CHECK CAMERA SENSOR POSITION

            // With the portrait preview, the sensor image is turned by 90 or 270 to match what the
            // user saw; a sensor at 0 or 180 gets its own turn.
            if (rotate == 270)
                bm = rotateImage(bitmap, 270f);
            else if (rotate == 90)
                bm = rotateImage(bitmap, 90f);
            else
                bm = rotateImage(bitmap, rotate);

            // Scaling to Variables.WP by Variables.HP puts the picture in the same pixel space as
            // the preview frame and CameraOverlay, so the frame arithmetic below yields the
            // rectangle the user saw clear.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, Variables.WP, Variables.HP, true);

            int width = scaledBitmap.getWidth();
            int height = scaledBitmap.getHeight();

            Float canvas_width = 0.0f;
            Float canvas_height = 0.0f;
            // Mirrors the size choice in CameraOverlay.onDraw, with integer division in height / 3
            // and display_height / 3. Example: a 1080 by 1920 bitmap on a 2160 display compares
            // 1920 with 720 * 2.5 = 1800, so the height used is 640 * 2.5 = 1600 and the width is
            // 1080.
            if (height < (Variables.display_height / 3) * 2.5f) {
                canvas_width = 1.0f * width;
                canvas_height = 1.0f * height;
            } else {
                canvas_height = height / 3 * 2.5f;
                canvas_width = 1.0f * width;
            }
            Float sw = canvas_width / 20 * 18;
            Float sh = canvas_height / 6 * 4;
            Float frameWidth = 0.0f;
            Float frameHeight = 0.0f;

            if (overlay.equals("1")) {
                frameWidth = 86f;
                frameHeight = 54f;

            } else if (overlay.equals("2")) {
                frameWidth = 125f;
                frameHeight = 88f;
            }
            if (!overlay.equals("0")) {
                // Continuing the example with "2": 972/125 = 7.78 and 1066.7/88 = 12.1, so the
                // frame is 972 by 684. frameLeft is 1080/20 = 54 and frameTop is 266.7 + 191.2 =
                // 457.9, giving a crop at (54, 457) of size 972 by 684.
                Float widthScale = sw / frameWidth;
                Float heightScale = sh / frameHeight;
                if (widthScale > heightScale) {
                    widthScale = heightScale;
                }
                frameWidth = widthScale * frameWidth;
                frameHeight = widthScale * frameHeight;
                Float clearLeft = ((canvas_width / 20 * 18) - frameWidth) / 2;
                Float clearTop = ((canvas_height / 6 * 4) - frameHeight) / 2;

                Float frameLeft = ((canvas_width / 20) + clearLeft);
                Float frameTop = ((canvas_height / 6) + clearTop);
                // The casts truncate toward zero; with a null matrix and no filtering, the result
                // is a plain sub-rectangle of scaledBitmap.
                croppedImage = Bitmap.createBitmap(scaledBitmap, (int) (float) frameLeft, (int) (float) frameTop, (int) (float) frameWidth, (int) (float) frameHeight, null, false);
            } else {
                // With code "0" the whole scaled picture is kept.
                croppedImage = scaledBitmap;
            }
            // Switches to review mode: the camera controls and preview are hidden, the crop is
            // shown with done and close, and captures are allowed again.
            btn_capture.setVisibility(View.GONE);
            btn_chooseFile.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            outerlayout.setBackgroundColor(Color.BLACK);

            layout_camera_display.setVisibility(View.GONE);
            btn_done.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.VISIBLE);
            capturedImage.setVisibility(View.VISIBLE);
            capturedImage.setImageBitmap(croppedImage);
            safeToTakePicture = true;

        }
    };

    /**
     * createBitmap with the rotation matrix returns a new bitmap; for 90 or 270 degrees width and
     * height swap, so 1920 by 1080 becomes 1080 by 1920.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {	// SET ROTATION ANGLE

        // create new matrix obj
        Matrix matrix = new Matrix();
        // setup rotation angle
        matrix.postRotate(degree);
        // return rotated bitmap
        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                src.getHeight(), matrix, true);

        return src;

    }

    // Picture rotation from the camera sensor orientation and the display rotation
    public int setPhotoOrientation(Activity activity, int cameraId) {

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int degrees = 0;
        int cameraOrientation = 0;
        int rotation = 0;
        int result = 0;
        rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();

        // Maps the display's rotation constant to 0, 90, 180 or 270 degrees.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        cameraOrientation = cameraInfo.orientation;
        // Example: a back camera at 90 on an unrotated display gives (90 - 0 + 360) % 360 = 90. A
        // front camera at 270 gives 270, then (360 - 270) % 360 = 90 after the mirror step. Adding
        // 360 keeps the back-facing result from going negative.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraOrientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else { // back-facing
            result = (cameraOrientation - degrees + 360) % 360;
        }
        return result;
    }

    public void chooseFile(View view) {
        // The pick comes back through onActivityResult.
        EasyImage.openGallery(this, SELECT_IMAGE);
    }

    /**
     * Closing still reports RESULT_OK, so the caller tells it apart from an upload by the
     * uploadFailure extra and the absence of uploadImgPath.
     */
    public void closeClicked(View view) {
        Intent data_person = new Intent();
        data_person.putExtra("uploadFailure", "uploadFailure");
        setResult(RESULT_OK, data_person);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // A cancelled or failed return is ignored, and this screen stays open.
        if (resultCode == RESULT_OK) {
            EasyImage.handleActivityResult(requestCode, resultCode, imageReturnedIntent, this, new DefaultCallback() {
                @Override
                public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                    //Handle the images
                    for (File imageFile : imageFiles) {
                        // A picked file goes back under the same keys as a captured one, and the
                        // activity finishes.
                        String photoPath = imageFile.getAbsolutePath();
                        Intent data_person = new Intent();
                        data_person.putExtra("uploadImgPath", photoPath);
                        data_person.putExtra("uploadImg", imageFile);
                        setResult(RESULT_OK, data_person);
                        finish();
                    }

                }

                // Picker errors are ignored, and the screen stays open.
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // mCamera becoming null here is what tells onResume to call createCamera again.
        releaseCamera(); // release the camera immediately on pause event
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release(); // release the camera for other applications
            mCamera = null;
            ((ViewGroup) mPreview.getParent()).removeView(mPreview);
            mPreview = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCamera is null only after a release or when no camera could be opened, so the first
        // onResume after onCreate does not open the camera twice.
        if (mCamera == null) {
            createCamera();
        }
    }

    protected void createCamera() {
        mCamera = getCameraInstance();
        // Without a camera there is no preview; the gallery still works and onResume tries again.
        if (mCamera == null) {
            return;
        }
        // The preview is turned 90 degrees for portrait, so a preview size's width runs down the
        // screen and its height across it.
        mCamera.setDisplayOrientation(90);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        display_height = metrics.heightPixels;
        display_width = metrics.widthPixels;
        Variables.display_height = display_height;
        Variables.display_width = display_width;

        mPreview = new CameraPreview(this, mCamera);

        layout_camera_display = findViewById(R.id.layout_camera_display);
        outerlayout = findViewById(R.id.outerlayout);
        preview.addView(mPreview);
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizesPreview = params.getSupportedPreviewSizes();

        // Pick the largest preview size whose height fits the display width
        for (Camera.Size s : sizesPreview) {
            // Example on a 1080 by 2160 display with sizes 1920x1080, 1280x720 and 2560x1440: 1440
            // is too wide, and 1080 beats 720, so minWidth is 1920 and minHeight is 1080. The
            // minHeight == 0 test lets the first fitting size in, and equal heights keep the
            // earlier size.
            if ((s.height <= display_width)) {
                if ((minHeight < s.height) || (minHeight == 0)) {
                    minWidth = s.width;
                    minHeight = s.height;
                }
            }

        }


        // If no size fits, the display's own height and width are used.
        if (minWidth == 0) {
            minWidth = display_height;
            minHeight = display_width;
        }

        // A preview up to five sixths of the display height keeps the normal layout. In the
        // example above, 1920 exceeds 720 * 2.5 = 1800, so the else branch runs.
        if (minWidth <= (display_height / 3) * 2.5f) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) preview
                    .getLayoutParams();
            // Height takes the size's width and width takes its height because of the 90 degree
            // display orientation.
            rl.height = minWidth;
            rl.width = minHeight;

            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            // CameraOverlay and mPicture both read these to place and crop the frame.
            Variables.HP = minWidth;
            Variables.WP = minHeight;
            CameraOverlay mCameraOverlay = new CameraOverlay(this,
                    overlay);
            preview.addView(mCameraOverlay);

        } else {
            // The taller preview moves to a separate frame: the normal preview layout is emptied,
            // and the camera is released and opened again for a new CameraPreview.
            outerlayout_camera_preview = findViewById(R.id.outerlayout_camera_preview);
            outerlayout_camera_preview.removeAllViews();
            FrameLayout cameraLayout = findViewById(R.id.camera_preview_display_size);
            cameraLayout.setVisibility(View.VISIBLE);
            // The camera is released before it is opened again for this layout.
            mCamera.release();
            mCamera = getCameraInstance();
            if (mCamera == null) {
                return;
            }
            mCamera.setDisplayOrientation(90);
            mPreview = new CameraPreview(this, mCamera);
            cameraLayout.addView(mPreview);
            LinearLayout outerlayout2_camera_preview = findViewById(R.id.outerlayout2_camera_preview);
            outerlayout2_camera_preview.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) cameraLayout
                    .getLayoutParams();
            rl.height = minWidth;
            rl.width = minHeight;

            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            Variables.HP = minWidth;
            Variables.WP = minHeight;
            CameraOverlay mCameraOverlay = new CameraOverlay(this,
                    overlay);
            cameraLayout.addView(mCameraOverlay);
        }

        // With a frame shown, the message goes into the layout's mask_message view when there is
        // one, with its outer layout sized like the preview; otherwise a new TextView is added at
        // the bottom of outerlayout_camera_preview.
        if (!overlay.equals("0")) {
            TextView maskMessage = findViewById(R.id.mask_message);

            if (maskMessage == null) {
                TextView mTextView = new TextView(this);
                mTextView.setTextColor(Color.rgb(0, 0, 150));
                mTextView.setText(message);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setMaxLines(2);
                mTextView.setPadding(10, 10, 10, 10);
                outerlayout_camera_preview.addView(mTextView);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mTextView
                        .getLayoutParams();
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else {
                maskMessage.setTextColor(Color.rgb(0, 0, 150));
                maskMessage.setText(message);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) maskMessage
                        .getLayoutParams();
                RelativeLayout outer = findViewById(R.id.mask_message_outer_layout);
                RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) outer
                        .getLayoutParams();
                rl1.height = minWidth;
                rl1.width = minHeight;

                rl1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            }


        }

    }
}
