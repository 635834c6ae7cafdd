// Stand-in for Realm's RealmQuery: filters and sorts the rows of one in-memory table by their fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {

    private final Class<E> type;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return where(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return where(field, v -> ((Number) v).longValue() > value);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return where(field, v -> ((Number) v).longValue() < value);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return where(field, v -> ((Number) v).longValue() >= value);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return where(field, v -> ((Number) v).longValue() <= value);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    /** The stored rows that match, in insertion order unless sorted. */
    public RealmResults<E> findAll() {
        Realm.LOCK.lock();
        try {
            // Fills a plain list once at this call, so later writes do not show in it, unlike
            // Realm's results, which update themselves as the data changes.
            RealmResults<E> results = new RealmResults<>();
            Map<Object, Object> table = Realm.TABLES.get(type);
            if (table != null) {
                for (Object row : table.values()) {
                    if (conditions.stream().allMatch(condition -> condition.test(row))) results.add(type.cast(row));
                }
            }
            return sortField == null ? results : results.sort(sortField, sortOrder);
        } finally {
            Realm.LOCK.unlock();
        }
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    /** The largest value of the field among the matching rows, or null when there is none. */
    public Number max(String field) {
        Field f = Realm.field(type, field);
        Number max = null;
        for (E row : findAll()) {
            Number value = (Number) Realm.get(f, row);
            if (max == null || value.doubleValue() > max.doubleValue()) max = value;
        }
        return max;
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        Field f = Realm.field(type, field);
        conditions.add(row -> test.test(Realm.get(f, row)));
        return this;
    }
}
