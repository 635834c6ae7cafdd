// Stand-in for Realm's Kotlin extensions: deleteFromRealm on a stored row of the in-memory Realm.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel

/** Removes this stored row from its table and from every stored RealmList holding it. */
fun RealmModel.deleteFromRealm() {
    Realm.deleteFromRealm(this)
}
