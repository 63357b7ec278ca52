// Stand-in for Realm's io.realm.DynamicRealm: the schema-level handle a migration is given.
package io.realm;

public final class DynamicRealm {
}
