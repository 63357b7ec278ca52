// Stand-in for the Mobile Keys SDK's BLE check: answers from the device's Bluetooth LE feature.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BleSupportHelper {
    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
