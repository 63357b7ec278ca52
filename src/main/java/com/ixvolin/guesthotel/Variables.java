/*
 * Static ints shared between screens; each starts at zero and holds what the last writer stored.
 */
package com.ixvolin.guesthotel;

/**
 * Screen and preview geometry that FileChooserToUpload sets and CameraOverlay and the crop read.
 */
public class Variables {
    public static int HP, WP;
    public static int display_height, display_width;
    public static int canvas_height, canvas_width;
}
