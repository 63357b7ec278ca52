// Stand-in for the Mobile Keys SDK's Bluetooth modes.
package com.assaabloy.mobilekeys.api.ble;

public enum BluetoothMode {
    DUAL
}
