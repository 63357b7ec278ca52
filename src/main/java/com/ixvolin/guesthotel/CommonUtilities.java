/*
 * Keeps one app-private preferences file in a public static field, which stays null until
 * getSharedPrefObjects runs; each further run replaces it.
 */
package com.ixvolin.guesthotel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's private preferences for callers that read them statically.
 */
public class CommonUtilities {
    public static SharedPreferences securePrefs;

    public static void getSharedPrefObjects(Context context) {
        securePrefs = context.getSharedPreferences("securePrefs", Context.MODE_PRIVATE);
    }
}
