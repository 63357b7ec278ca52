/*
 * Its migrate changes nothing for any pair of versions, so an upgrade adds no steps of its own
 * here.
 */
package com.ixvolin.guesthotel.MobileKeysApi;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migrates the Realm schema between versions. The app keeps no Realm model classes, so there is
 * nothing to move; a schema that still differs is deleted (deleteRealmIfMigrationNeeded).
 */
public class KeyRealmMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
