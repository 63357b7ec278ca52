// Stand-in for the Mobile Keys SDK's lock reader connection: holds its scan configuration.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public final class ReaderConnectionController {
    private final ScanConfiguration scanConfiguration;

    ReaderConnectionController(ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
    }

    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }
}
