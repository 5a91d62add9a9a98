/*
 * Holds objects in process memory and returns the plain instances, unlike Realm, which stores them
 * in a file and returns managed proxies.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (io.realm:realm-android-library runs only on Android's native library): an
 * in-memory store of the process, one ordered table per class keyed by the @PrimaryKey field.
 * Writes must happen inside a transaction.
 */
public class Realm {
    private static final Realm DEFAULT = new Realm();
    private final Map<Class<?>, Map<Object, Object>> mTables = new LinkedHashMap<>();
    private boolean mInTransaction;

    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public synchronized void beginTransaction() {
        mInTransaction = true;
    }

    public synchronized void commitTransaction() {
        mInTransaction = false;
    }

    public synchronized <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Map<Object, Object> table = table(clazz);
        if (table.containsKey(primaryKeyValue)) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        try {
            E object = clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    field.set(object, primaryKeyValue);
                }
            }
            table.put(primaryKeyValue, object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        // Adds the stored objects themselves, unlike Realm, which makes detached copies, so
        // editing a result here changes the store.
        for (E object : objects) copies.add(object);
        return copies;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> objects(Class<E> clazz) {
        return new ArrayList<>((Collection<E>) table(clazz).values());
    }

    synchronized void delete(Collection<?> objects) {
        checkInTransaction();
        for (Map<Object, Object> table : mTables.values()) table.values().removeAll(objects);
    }

    private Map<Object, Object> table(Class<?> clazz) {
        Map<Object, Object> table = mTables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            mTables.put(clazz, table);
        }
        return table;
    }

    private void checkInTransaction() {
        if (!mInTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }
}
