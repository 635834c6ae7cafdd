// Stand-in for Realm's RealmModel: the marker interface of the classes the in-memory Realm stores.
package io.realm;

public interface RealmModel {
}
