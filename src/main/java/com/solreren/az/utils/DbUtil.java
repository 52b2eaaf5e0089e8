package com.solreren.az.utils;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

/**
 * Short Realm operations on the default Realm. Each call opens the Realm, runs in its own
 * transaction where it writes, and closes it; objects read are copies that stay usable afterwards.
 */
public class DbUtil {

    /**
     * Every stored object of the class, detached from Realm.
     */
    public static <T extends RealmObject> List<T> getAll(Class<T> clazz) {
        Realm realm = Realm.getDefaultInstance();
        try {
            return realm.copyFromRealm(realm.where(clazz).findAll());
        } finally {
            realm.close();
        }
    }

    /**
     * Inserts the object, or replaces the stored one with the same primary key.
     */
    public static void save(RealmObject object) {
        if (object == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(object);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    public static <T extends RealmObject> void saveAll(List<T> objects) {
        if (CheckNull.isNull(objects)) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(objects);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Removes every stored object of the class.
     */
    public static void delete(Class<? extends RealmObject> clazz) {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            realm.where(clazz).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }
}
