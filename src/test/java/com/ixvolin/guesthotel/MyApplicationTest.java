/*
 * Checks what the application sets up in Robolectric, which runs its onCreate before each test:
 * the default Realm configuration, the device id kept in the DeviceGuid file, and the Mobile Keys
 * API with the lock service code that setGlobalUuId stores in securePrefs.
 */
package com.ixvolin.guesthotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.provider.Settings;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.ixvolin.guesthotel.MobileKeysApi.KeyRealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The Mobile Keys API lives once per process; each test starts from a fresh process.
        Field instance = MobileKeysApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target is null; the next getInstance then builds a new,
        // uninitialized API.
        instance.set(null, null);
    }

    @Test
    public void startSetsUpRealmAndKeepsTheFirstDeviceGuid() {
        RealmConfiguration config = Realm.getDefaultConfiguration();
        assertEquals(7, config.getSchemaVersion());
        assertTrue(config.shouldDeleteRealmIfMigrationNeeded());
        assertTrue(config.getMigration() instanceof KeyRealmMigration);

        // delete returning true shows that the start already wrote the file.
        assertTrue(app.getFileStreamPath("DeviceGuid").delete());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        app.onCreate();
        // The id is ANDROID_ID followed by "-ranfurly".
        assertEquals("a1b2c3-ranfurly", app.getDeviceGuid());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        app.onCreate();
        // Once the file exists, a changed ANDROID_ID is ignored.
        assertEquals("a1b2c3-ranfurly", app.getDeviceGuid());
    }

    @Test
    public void deviceGuidIsEmptyWithoutItsFile() {
        assertTrue(app.getFileStreamPath("DeviceGuid").delete());
        // A missing file gives an empty string rather than null or an exception.
        assertEquals("", app.getDeviceGuid());
    }

    @Test
    public void mobileKeysInitializeOnceWithLockServiceCodeOne() {
        MobileKeys keys = app.getMobileKeys();
        assertNotNull(keys);
        assertSame(keys, app.getMobileKeys());
        // With no stored code, the scan uses 1.
        assertEquals(1, app.getScanConfiguration().getLockServiceCode());
        // The controller holds the same scan configuration object that the getter returns.
        assertSame(app.getScanConfiguration(), app.getReaderConnectionController().getScanConfiguration());
    }

    @Test
    public void storedLockServiceCodeIsUsedByTheNextInitialization() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        app.setGlobalUuId("4711");
        // Without BLE the code is only stored, and the API stays uninitialized.
        assertFalse(MobileKeysApi.getInstance().isInitialized());
        assertEquals(4711, CommonUtilities.securePrefs.getInt("LockServiceCode", 0));

        app.getMobileKeys();
        // The next initialization reads the stored 4711.
        assertEquals(4711, app.getScanConfiguration().getLockServiceCode());
    }

    @Test
    public void lockServiceCodeInitializesTheApiWhereBleIsSupported() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        app.getMobileKeys();
        app.setGlobalUuId("42");
        // With BLE supported, the new code reaches the scan configuration without another
        // getMobileKeys call.
        assertEquals(42, app.getScanConfiguration().getLockServiceCode());

        assertThrows(NumberFormatException.class, () -> app.setGlobalUuId("door 7"));
        // The failed parse writes nothing, so the stored code stays 42.
        assertEquals(42, CommonUtilities.securePrefs.getInt("LockServiceCode", 0));
    }
}
