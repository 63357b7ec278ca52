// Stand-in for Realm's io.realm.Realm (its Android library loads a native engine built for devices
// only): keeps the default configuration it is given and opens no database.
package io.realm;

import android.content.Context;

public final class Realm {
    private static RealmConfiguration defaultConfiguration;

    public static void init(Context context) {
    }

    /**
     * Stores even null; Realm's own throws IllegalArgumentException for null.
     */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }
}
