/*
 * Sets up app-wide state at process start: the default Realm configuration and a device ID file
 * that is written once. As a MobileKeysApiFactory it also hands out the mobile keys API. The API
 * is initialized lazily on the first getMobileKeys call, with a tap opening trigger and a lock
 * service code kept in CommonUtilities.securePrefs. setGlobalUuId stores a new lock service code
 * and, on devices with Bluetooth Low Energy, initializes the API again so that scanning uses the
 * new code.
 */
package com.ixvolin.guesthotel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.multidex.MultiDex;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.ixvolin.guesthotel.MobileKeysApi.KeyRealmMigration;
import com.ixvolin.guesthotel.MobileKeysApi.MobileKeysApiFactory;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MyApplication extends Application implements
        MobileKeysApiFactory {
    private static final String TAG = MyApplication.class.getName();
    /**
     * Default lock service code, used while nothing is stored under LockServiceCode.
     */
    private static final int LOCK_SERVICE_CODE = BuildConfig.AAMK_LOCK_SERVICE_CODE;
    private MobileKeysApi mobileKeysFactory;

    @Override
    public void onCreate() {
        super.onCreate();

        HashMap<String, String> accessToken = new HashMap<>();

        accessToken.put("app_identifier", "com.ixvolin.ranfurly");

        // below line initialize realm db
        Realm.init(getApplicationContext());
        // Each later Realm.getDefaultInstance() call uses this configuration, with the schema at
        // version 7 and KeyRealmMigration for upgrades.
        RealmConfiguration config = new RealmConfiguration.Builder()
                 .schemaVersion(7)
                .deleteRealmIfMigrationNeeded()
                .migration(new KeyRealmMigration()) //update table schema
                .build();
        Realm.setDefaultConfiguration(config);

        // Create file to store device ID (android_id)
        if (!fileExistance("DeviceGuid")) {
            String android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            android_id = String.format("%s-%s", android_id, getString(R.string.app_id));
            FileOutputStream outputStream;
            try {
                outputStream = openFileOutput("DeviceGuid", Context.MODE_PRIVATE);
                outputStream.write(android_id.getBytes());
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getDeviceGuid() {
        String deviceGuid = "";
        // Only the first line is read; a missing file or a read error gives the empty default.
        if (fileExistance("DeviceGuid")) {
            try {
                File file = getFileStreamPath("DeviceGuid");
                FileInputStream inputStream = new FileInputStream(file);
                getFilesDir();

                InputStreamReader isReader = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isReader);
                deviceGuid = br.readLine();
                //Close our inputStream
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return deviceGuid;
    }

    public boolean fileExistance(String fname) {
        // Looks in the app's private files directory, where openFileOutput wrote the file.
        File file = getBaseContext().getFileStreamPath(fname);
        return file.exists();
    }

    /**
     * Uses a tap opening trigger and dual Bluetooth mode where supported. If the API is already
     * initialized with another lock service code, it is initialized again with the new one.
     */
    private void initializeMobileKeysApi() {
        OpeningTrigger[] openingTriggers = {new TapOpeningTrigger(this)};

        ScanConfiguration scanConfiguration =
                new ScanConfiguration.Builder(openingTriggers, getLockServiceCode())
                        .setBluetoothModeIfSupported(BluetoothMode.DUAL)
                        .build();

        ApiConfiguration apiConfiguration = new ApiConfiguration
                .Builder()
                .setApplicationId(BuildConfig.APPLICATION_ID)
                .setApplicationDescription(getString(R.string.app_name))
                .build(); // Your app name

        mobileKeysFactory = MobileKeysApi.getInstance();

        // Because || short-circuits, getScanConfiguration, which goes through the reader
        // connection controller, is reached only on an initialized API; a changed lock service
        // code then forces a fresh initialize.
        if (!mobileKeysFactory.isInitialized() || getScanConfiguration().getLockServiceCode()
                != scanConfiguration.getLockServiceCode()) {
            mobileKeysFactory.initialize(
                    this, apiConfiguration, scanConfiguration);
        }

        // An initialize that leaves the API uninitialized ends in IllegalStateException, so
        // callers never receive an uninitialized factory.
        if (!mobileKeysFactory.isInitialized()) {
            throw new IllegalStateException();
        }
    }

    private Integer getLockServiceCode() {
        // This call runs before securePrefs is read; setGlobalUuId keeps the same order.
        CommonUtilities.getSharedPrefObjects(getApplicationContext());
        return CommonUtilities.securePrefs.getInt("LockServiceCode", LOCK_SERVICE_CODE);
    }

    @Override
    public MobileKeys getMobileKeys() {
        // Lazy: the first call, or any call after the API is no longer initialized, runs
        // initializeMobileKeysApi, and its IllegalStateException passes to the caller.
        if (mobileKeysFactory == null
                || !mobileKeysFactory.isInitialized()) {
            initializeMobileKeysApi();
        }

        return mobileKeysFactory.getMobileKeys();
    }

    @Override
    public ReaderConnectionController getReaderConnectionController() {
        // mobileKeysFactory is used without initializing it, so getMobileKeys or setGlobalUuId
        // must have run first.
        return mobileKeysFactory.getReaderConnectionController();
    }

    @Override
    public ScanConfiguration getScanConfiguration() {
        return getReaderConnectionController().getScanConfiguration();
    }

    public void setGlobalUuId(String uuId) {
        CommonUtilities.getSharedPrefObjects(getApplicationContext());
        SharedPreferences.Editor editorService = CommonUtilities.securePrefs.edit();
        // Integer.valueOf parses decimal text, so "12" stores 12; text that is not a number throws
        // NumberFormatException before anything is saved. apply writes in the background.
        editorService.putInt("LockServiceCode", Integer.valueOf(uuId));
        editorService.apply();

        // Without BLE support the code is only stored; getMobileKeys reads it when it first
        // initializes the API.
        if (BleSupportHelper.supportsBle(this))
            initializeMobileKeysApi();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installed here, before onCreate runs, so classes in secondary dex files can load on
        // older platforms.
        MultiDex.install(this);
    }
}
