// Small working replacement for the EasyImage library (not served here), gallery only: opens the
// system's image picker and copies the picked image into a file in the app's cache.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Opens the system image picker, then on an OK result with its own request code copies the picked
 * image into a cache temp file and reports it with the type last given to openGallery.
 */
public final class EasyImage {
    public enum ImageSource {
        GALLERY
    }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x2e1;
    private static int galleryType;

    public static void openGallery(Activity activity, int type) {
        galleryType = type;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callbacks) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Uri uri = data.getData();
            File file = File.createTempFile("picked", null, activity.getCacheDir());
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            callbacks.onImagesPicked(Collections.singletonList(file), ImageSource.GALLERY, galleryType);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, galleryType);
        }
    }
}
