package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults (io.realm): the objects a RealmQuery found, in order. An
 * object deleted from the Realm drops out of the results, as it does from Realm's live results.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmStore mStore;
    private final List<E> mRows;

    RealmResults(RealmStore store, List<E> rows) {
        mStore = store;
        mRows = rows;
    }

    @Override
    public E get(int location) {
        prune();
        return mRows.get(location);
    }

    @Override
    public int size() {
        prune();
        return mRows.size();
    }

    /**
     * Returns false when there was nothing to delete.
     */
    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction(mStore);
        prune();
        if (mRows.isEmpty()) {
            return false;
        }
        for (E row : mRows) {
            mStore.remove(row);
        }
        mRows.clear();
        return true;
    }

    /**
     * Returns false when the results are empty.
     */
    public boolean deleteLastFromRealm() {
        Realm.checkInTransaction(mStore);
        prune();
        if (mRows.isEmpty()) {
            return false;
        }
        mStore.remove(mRows.remove(mRows.size() - 1));
        return true;
    }

    private void prune() {
        mRows.removeIf(row -> row.realm$store != mStore);
    }
}
