// Stand-in for Realm's RealmResults: the stored rows a query found, as a list.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;

public class RealmResults<E> extends ArrayList<E> {

    /** A copy of these results ordered by the field's value. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String field, Sort order) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        if (isEmpty()) return sorted;
        Realm.LOCK.lock();
        try {
            Field f = Realm.field(get(0).getClass(), field);
            Comparator<E> byField = (a, b) -> ((Comparable<Object>) Realm.get(f, a)).compareTo(Realm.get(f, b));
            sorted.sort(order == Sort.DESCENDING ? byField.reversed() : byField);
        } finally {
            Realm.LOCK.unlock();
        }
        return sorted;
    }
}
