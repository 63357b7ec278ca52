/*
 * Renders the photo screen for a person to look at instead of checking it. The overlay and message
 * fall back to "1" and a sample text when the properties are absent, and setup() runs the activity
 * through resume before anything is read. Nothing is asserted, so the test fails only when
 * startup, drawing or writing throws.
 */
package com.ixvolin.guesthotel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, opens the photo screen with -Doverlay and -Dmessage, prints its
 * controls and the device id, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooserToUpload.class)
                .putExtra("lastImageUploadOverlay", System.getProperty("overlay", "1"))
                .putExtra("lastImageUploadMessage", System.getProperty("message", "Place the card in the frame"));
        Activity activity = Robolectric.buildActivity(FileChooserToUpload.class, intent).setup().get();
        // A missing view counts as not shown, and isShown also needs every ancestor to be visible.
        for (int id : new int[]{R.id.mask_message, R.id.btn_chooseFile, R.id.btn_capture, R.id.btn_close, R.id.btn_done}) {
            View view = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (view != null && view.isShown() ? "shown" : "not shown"));
        }
        System.out.println("device id: " + ((MyApplication) activity.getApplication()).getDeviceGuid());
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder isn't there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
