package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Part of the Realm stand-in (io.realm), which cannot run on the JVM here: the contents of one
 * Realm file, kept in memory for the life of the process. Each model class has a table of managed
 * objects, keyed by the class's simple name as Realm's schema names it. A write transaction holds
 * the store's lock, so one thread writes at a time.
 */
class RealmStore {

    private static final Map<String, RealmStore> sStores = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final RealmSchema schema = new RealmSchema(this);
    long version;
    private final Map<String, List<RealmObject>> mTables = new HashMap<>();

    private RealmStore(long version) {
        this.version = version;
    }

    /**
     * Opens the store at this path. A new store starts at the configured schema version; an
     * older one is migrated first, as Realm does when it opens a file.
     */
    static RealmStore open(String path, RealmConfiguration config) {
        synchronized (sStores) {
            RealmStore store = sStores.get(path);
            if (store == null) {
                store = new RealmStore(config.getSchemaVersion());
                sStores.put(path, store);
            } else if (store.version > config.getSchemaVersion()) {
                throw new IllegalArgumentException("Provided schema version " + config.getSchemaVersion()
                        + " is less than last set version " + store.version + ".");
            } else if (store.version < config.getSchemaVersion()) {
                if (config.getMigration() == null) {
                    throw new IllegalStateException("Migration is required: schema version " + store.version
                            + " -> " + config.getSchemaVersion() + " and no migration is set.");
                }
                store.writeLock.lock();
                try {
                    config.getMigration().migrate(new DynamicRealm(store), store.version, config.getSchemaVersion());
                    store.version = config.getSchemaVersion();
                } finally {
                    store.writeLock.unlock();
                }
            }
            return store;
        }
    }

    synchronized List<RealmObject> table(String className) {
        List<RealmObject> table = mTables.get(className);
        if (table == null) {
            table = new ArrayList<>();
            mTables.put(className, table);
        }
        return table;
    }

    synchronized List<RealmObject> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz.getSimpleName()));
    }

    /**
     * Stores a copy of the object, or, with update, copies its values onto the stored object
     * with the same primary key. Without update an existing key is an error.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyIn(E object, boolean update) {
        if (object.realm$store == this) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        if (update && key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().getSimpleName());
        }
        List<RealmObject> table = table(object.getClass().getSimpleName());
        if (key != null) {
            Object keyValue = get(key, object);
            for (RealmObject row : table) {
                if (equal(get(key, row), keyValue)) {
                    if (!update) {
                        throw new IllegalArgumentException("Primary key value already exists: " + keyValue);
                    }
                    copyFields(object, row);
                    return (E) row;
                }
            }
        }
        E row = newInstance((Class<E>) object.getClass());
        copyFields(object, row);
        row.realm$store = this;
        table.add(row);
        return row;
    }

    synchronized void remove(RealmObject object) {
        if (object.realm$store == this) {
            table(object.getClass().getSimpleName()).remove(object);
            object.realm$store = null;
        }
    }

    synchronized void removeAll(String className) {
        for (RealmObject row : table(className)) {
            row.realm$store = null;
        }
        table(className).clear();
    }

    /**
     * Sets a field back to its type's default on every stored object of the class, as a field
     * added or removed by a migration leaves it.
     */
    synchronized void resetField(String className, String fieldName) {
        for (RealmObject row : table(className)) {
            Field field = findField(row.getClass(), fieldName);
            if (field != null) {
                set(field, row, defaultValue(field.getType()));
            }
        }
    }

    // ---- reflection over the persisted fields ----

    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isAnnotationPresent(Ignore.class) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field findField(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void copyFields(Object from, Object to) {
        for (Field field : persistedFields(from.getClass())) {
            set(field, to, get(field, from));
        }
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("A RealmObject needs a no-argument constructor: " + clazz.getName(), e);
        }
    }

    static Object defaultValue(Class<?> type) {
        // A one-element array of a primitive type holds that type's default value.
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    /**
     * Numbers compare by value whatever their boxed type, so an int field equals an Integer or a
     * Long argument.
     */
    static boolean equal(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
