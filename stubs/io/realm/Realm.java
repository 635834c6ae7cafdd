// Stand-in for Realm's Realm: an in-memory object store, one table per model class keyed by its @PrimaryKey field.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps no file: the data lives as long as the app process. One global lock guards every table, and a
 * transaction holds it from beginTransaction to commitTransaction or cancelTransaction.
 */
public class Realm {

    static final ReentrantLock LOCK = new ReentrantLock();
    static final Map<Class<?>, Map<Object, Object>> TABLES = new HashMap<>();

    // The tables and every row's field values at beginTransaction; null outside a transaction.
    private Map<Class<?>, Map<Object, Object>> tablesAtBegin;
    private Map<Object, Object[]> rowsAtBegin;

    /** Starts an empty default database for this process. */
    public static void init(Context context) {
        LOCK.lock();
        try {
            // Clears every table, so anything stored earlier in the process is lost; Realm's init
            // only sets the library up and keeps the data saved on disk.
            TABLES.clear();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Gives a new instance on each call, all sharing the static tables, where Realm hands back a
     * cached, reference-counted instance for the thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    public void beginTransaction() {
        LOCK.lock();
        tablesAtBegin = new HashMap<>();
        rowsAtBegin = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, Map<Object, Object>> table : TABLES.entrySet()) {
            tablesAtBegin.put(table.getKey(), new LinkedHashMap<>(table.getValue()));
            for (Object row : table.getValue().values()) {
                List<Field> fields = fields(row.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = get(fields.get(i), row);
                    if (value instanceof RealmList) {
                        RealmList<Object> list = new RealmList<>();
                        list.addAll((RealmList<?>) value);
                        value = list;
                    }
                    values[i] = value;
                }
                rowsAtBegin.put(row, values);
            }
        }
    }

    public void commitTransaction() {
        if (rowsAtBegin == null) throw new IllegalStateException("Not in a transaction");
        tablesAtBegin = null;
        rowsAtBegin = null;
        LOCK.unlock();
    }

    /** Puts back the tables and the field values of every row as they were at beginTransaction. */
    public void cancelTransaction() {
        if (rowsAtBegin == null) throw new IllegalStateException("Not in a transaction");
        TABLES.clear();
        TABLES.putAll(tablesAtBegin);
        for (Map.Entry<Object, Object[]> row : rowsAtBegin.entrySet()) {
            List<Field> fields = fields(row.getKey().getClass());
            for (int i = 0; i < fields.size(); i++) set(fields.get(i), row.getKey(), row.getValue()[i]);
        }
        commitTransaction();
    }

    public void close() {
        if (rowsAtBegin != null) cancelTransaction();
    }

    /** Stores a copy, or copies the values into the stored row with the same key; returns the stored row. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // Takes the lock itself, so this works with no open transaction, where Realm throws
        // IllegalStateException; the returned row is the stored object, and setting its fields
        // outside a transaction does not throw as it does in Realm.
        LOCK.lock();
        try {
            return (E) store(object);
        } finally {
            LOCK.unlock();
        }
    }

    /** A detached deep copy of a stored row. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E row) {
        LOCK.lock();
        try {
            return (E) copy(row);
        } finally {
            LOCK.unlock();
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> rows) {
        LOCK.lock();
        try {
            List<E> copies = new ArrayList<>();
            for (E row : rows) copies.add(copyFromRealm(row));
            return copies;
        } finally {
            LOCK.unlock();
        }
    }

    /** Removes a stored row from its table and from every stored RealmList that holds it. */
    public static void deleteFromRealm(RealmModel row) {
        // Needs no open transaction in this stub, unlike Realm, which throws IllegalStateException
        // when a row is deleted outside a write transaction.
        LOCK.lock();
        try {
            Map<Object, Object> table = TABLES.get(row.getClass());
            if (table != null) table.values().removeIf(stored -> stored == row);
            for (Map<Object, Object> rows : TABLES.values()) {
                for (Object stored : rows.values()) {
                    for (Field field : fields(stored.getClass())) {
                        Object value = get(field, stored);
                        if (value instanceof RealmList) ((RealmList<?>) value).removeIf(item -> item == row);
                    }
                }
            }
        } finally {
            LOCK.unlock();
        }
    }

    private static Object store(Object object) {
        Class<?> type = object.getClass();
        Map<Object, Object> table = TABLES.computeIfAbsent(type, t -> new LinkedHashMap<>());
        Object key = get(primaryKey(type), object);
        Object row = table.get(key);
        if (row == null) {
            row = newInstance(type);
            table.put(key, row);
        }
        for (Field field : fields(type)) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                RealmList<Object> rows = new RealmList<>();
                for (Object item : (RealmList<?>) value) rows.add(item instanceof RealmModel ? store(item) : item);
                value = rows;
            }
            set(field, row, value);
        }
        return row;
    }

    private static Object copy(Object row) {
        Object copy = newInstance(row.getClass());
        for (Field field : fields(row.getClass())) {
            Object value = get(field, row);
            if (value instanceof RealmList) {
                RealmList<Object> items = new RealmList<>();
                for (Object item : (RealmList<?>) value) items.add(item instanceof RealmModel ? copy(item) : item);
                value = items;
            }
            set(field, copy, value);
        }
        return copy;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) return field;
        }
        throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey field");
    }

    /** The instance fields of a model class and its superclasses. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) return field;
        }
        throw new IllegalArgumentException(type.getName() + " has no field " + name);
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object row, Object value) {
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
