package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm (io.realm), whose native library cannot load on the JVM here. It keeps each
 * Realm file's objects in memory for the life of the process (see RealmStore), with the calls the
 * app makes: instances of the default configuration, write transactions, copying objects in (by
 * primary key) and out, queries and deletes, and migration to a newer schema version.
 */
public class Realm implements Closeable {

    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore mStore;
    private boolean mClosed;

    private Realm(RealmStore store) {
        mStore = store;
    }

    /**
     * Realm files live in the app's files directory.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (sContext == null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        Context context;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
            context = sContext;
        }
        if (configuration == null || context == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration before calling this method.");
        }
        String path = new File(context.getFilesDir(), configuration.getName()).getAbsolutePath();
        return new Realm(RealmStore.open(path, configuration));
    }

    public boolean isClosed() {
        return mClosed;
    }

    /**
     * A write transaction still open on this thread is given up.
     */
    @Override
    public void close() {
        if (mClosed) {
            return;
        }
        while (mStore.writeLock.isHeldByCurrentThread()) {
            mStore.writeLock.unlock();
        }
        mClosed = true;
    }

    public void beginTransaction() {
        checkOpen();
        if (mStore.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        mStore.writeLock.lock();
    }

    public void commitTransaction() {
        checkOpen();
        checkInTransaction(mStore);
        mStore.writeLock.unlock();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(mStore, clazz);
    }

    /**
     * Objects already in this Realm come back as they are; a new one whose primary key is taken
     * is an error.
     */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyIn(object, false));
        }
        return managed;
    }

    /**
     * An object whose primary key is already stored replaces the stored values.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copyIn(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyIn(object, true));
        }
        return managed;
    }

    /**
     * Returns a detached copy, still readable after the Realm is closed. Fields marked @Ignore are
     * not stored, so the copy has their default values.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        if (object == null || object.realm$store != mStore) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        @SuppressWarnings("unchecked")
        E copy = RealmStore.newInstance((Class<E>) object.getClass());
        RealmStore.copyFields(object, copy);
        return copy;
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /**
     * Deletes every stored object of the class.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        checkOpen();
        checkInTransaction(mStore);
        mStore.removeAll(clazz.getSimpleName());
    }

    private <E extends RealmObject> E copyIn(E object, boolean update) {
        checkOpen();
        checkInTransaction(mStore);
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return mStore.copyIn(object, update);
    }

    private void checkOpen() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    static void checkInTransaction(RealmStore store) {
        if (!store.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
