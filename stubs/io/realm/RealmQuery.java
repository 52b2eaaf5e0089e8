package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for Realm's RealmQuery (io.realm): conditions on the stored objects of one class,
 * matched by field name, then an optional sort and limit.
 */
public class RealmQuery<E extends RealmObject> {

    private final RealmStore mStore;
    private final Class<E> mClass;
    private final List<Predicate<Object>> mConditions = new ArrayList<>();
    private Field mSortField;
    private Sort mSortOrder;
    private long mLimit = -1;

    RealmQuery(RealmStore store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return addEqualTo(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqualTo(fieldName, value);
    }

    /**
     * Matches objects whose field equals any of the values; a null value matches a null field.
     */
    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        final Field field = field(fieldName);
        final List<String> accepted = Arrays.asList(values);
        mConditions.add(row -> accepted.contains(RealmStore.get(field, row)));
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        mSortField = field(fieldName);
        mSortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        mLimit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // The rows are a snapshot, so objects stored later never join these results, unlike
        // Realm's auto-updating results.
        List<E> rows = new ArrayList<>();
        for (RealmObject row : mStore.rows(mClass)) {
            if (matches(row)) {
                rows.add((E) row);
            }
        }
        if (mSortField != null) {
            // Nulls come first in ascending order, as in Realm.
            rows.sort((a, b) -> {
                int result = RealmStore.compare(RealmStore.get(mSortField, a), RealmStore.get(mSortField, b));
                return mSortOrder == Sort.DESCENDING ? -result : result;
            });
        }
        if (mLimit > 0 && rows.size() > mLimit) {
            rows = new ArrayList<>(rows.subList(0, (int) mLimit));
        }
        return new RealmResults<>(mStore, rows);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> addEqualTo(String fieldName, Object value) {
        final Field field = field(fieldName);
        // A value of the wrong type for the field just fails to match here, where Realm rejects
        // the query.
        mConditions.add(row -> RealmStore.equal(RealmStore.get(field, row), value));
        return this;
    }

    private boolean matches(Object row) {
        for (Predicate<Object> condition : mConditions) {
            if (!condition.test(row)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes only a field of the class itself, so a dotted link path, which Realm accepts, is
     * reported as not found.
     */
    private Field field(String fieldName) {
        Field field = RealmStore.findField(mClass, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + mClass.getSimpleName() + "'.");
        }
        return field;
    }
}
