// Stand-in for the Mobile Keys SDK's BLE scan settings: keeps the lock service code that the
// reader scan looks for (opening triggers and Bluetooth mode matter only to a real lock).
package com.assaabloy.mobilekeys.api.ble;

public final class ScanConfiguration {
    private final int lockServiceCode;

    private ScanConfiguration(int lockServiceCode) {
        this.lockServiceCode = lockServiceCode;
    }

    public int getLockServiceCode() {
        return lockServiceCode;
    }

    public static class Builder {
        private final int lockServiceCode;

        public Builder(OpeningTrigger[] openingTriggers, int lockServiceCode) {
            this.lockServiceCode = lockServiceCode;
        }

        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(lockServiceCode);
        }
    }
}
