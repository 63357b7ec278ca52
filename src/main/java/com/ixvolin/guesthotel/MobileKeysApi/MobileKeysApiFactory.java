/*
 * Names the three Mobile Keys objects a caller fetches instead of building them: the key store,
 * the lock reader connection and the BLE scan settings.
 */
package com.ixvolin.guesthotel.MobileKeysApi;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

/**
 * Gives screens the Mobile Keys API's keys, reader connection and scan configuration.
 */
public interface MobileKeysApiFactory {
    MobileKeys getMobileKeys();

    ReaderConnectionController getReaderConnectionController();

    ScanConfiguration getScanConfiguration();
}
