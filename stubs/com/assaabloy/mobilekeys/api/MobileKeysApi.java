// Stand-in for the lock maker's Mobile Keys SDK entry point (BLE door keys and their key service,
// which cannot be had here): one per process; initialize keeps the configurations it is last given.
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public final class MobileKeysApi {
    private static MobileKeysApi instance;
    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static synchronized MobileKeysApi getInstance() {
        if (instance == null) {
            instance = new MobileKeysApi();
        }
        return instance;
    }

    public boolean isInitialized() {
        return mobileKeys != null;
    }

    public void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        mobileKeys = new MobileKeys();
        readerConnectionController = new ReaderConnectionController(scanConfiguration);
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        return readerConnectionController;
    }
}
