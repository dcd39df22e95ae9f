/*
 * Maps SkuDetailsEntity rows to and from the WeldevoSkuDetails table of a Room database. All
 * writes go through one insertion adapter built in the constructor, whose statement replaces any
 * row with the same sku. Both reads build entities through readEntity, which looks up each column
 * of the cursor by name. observeAll returns live data that reads the whole table again whenever it
 * changes, while findBySku reads once.
 */
package pl.weldevo.gms.payments;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import lib.common.api.payments.model.SkuDetailsEntity;

/**
 * Room DAO over `WeldevoSkuDetails`, written by hand in the form Room generates. findBySku and
 * insert block, so they must not run on the main thread.
 */
public final class SkuDetailsDaoImpl implements SkuDetailsDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SkuDetailsEntity> insertAdapter;

    public SkuDetailsDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        // One reusable insert statement; because INSERT OR REPLACE is keyed on the sku primary
        // key, saving a sku again overwrites every column of its row.
        this.insertAdapter = new EntityInsertionAdapter<SkuDetailsEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `WeldevoSkuDetails` (`sku`,`type`,`isSubscription`,`price`,"
                        + "`priceAmountMicros`,`priceCurrencyCode`,`title`,`description`,`originalJson`) "
                        + "VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final SkuDetailsEntity entity) {
                // Bind positions 1 to 9 follow the column order in createQuery; sku is bound
                // directly because its column is NOT NULL.
                statement.bindString(1, entity.getSku());
                bindNullable(statement, 2, entity.getType());
                // The boolean is stored as 1 or 0, and readEntity turns it back by testing for
                // non-zero.
                statement.bindLong(3, entity.isSubscription() ? 1 : 0);
                bindNullable(statement, 4, entity.getPrice());
                statement.bindLong(5, entity.getPriceAmountMicros());
                bindNullable(statement, 6, entity.getPriceCurrencyCode());
                bindNullable(statement, 7, entity.getTitle());
                bindNullable(statement, 8, entity.getDescription());
                bindNullable(statement, 9, entity.getOriginalJson());
            }
        };
    }

    /**
     * SupportSQLiteStatement has separate calls for NULL and for text, so every nullable string
     * goes through this check.
     */
    private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public LiveData<List<SkuDetailsEntity>> observeAll() {
        // The statement is acquired once and run again on each refresh; the callable's finalize
        // releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WeldevoSkuDetails", 0);
        // The live data re-runs the query each time `WeldevoSkuDetails` is invalidated.
        return database.getInvalidationTracker().createLiveData(new String[] {"WeldevoSkuDetails"}, false,
                new Callable<List<SkuDetailsEntity>>() {
                    @Override
                    public List<SkuDetailsEntity> call() throws Exception {
                        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                        try {
                            // The list is sized by the row count, so an empty table gives an empty
                            // list, not null.
                            final List<SkuDetailsEntity> _result = new ArrayList<SkuDetailsEntity>(_cursor.getCount());
                            while (_cursor.moveToNext()) {
                                _result.add(readEntity(_cursor));
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                        }
                    }

                    @Override
                    protected void finalize() {
                        _statement.release();
                    }
                });
    }

    /**
     * Returns null when no row has that sku.
     */
    @Override
    public SkuDetailsEntity findBySku(final String sku) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WeldevoSkuDetails WHERE sku = ?", 1);
        // A null sku binds NULL, and `sku = NULL` matches no row in SQL, so the method then
        // returns null.
        if (sku == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sku);
        }
        // Rejects a call made inside a suspending Room transaction, because this query blocks its
        // thread.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // sku is the primary key, so at most one row matches; only the first row is read.
            return _cursor.moveToFirst() ? readEntity(_cursor) : null;
        } finally {
            _cursor.close();
            // The cursor is closed first, and then the statement goes back to Room's pool.
            _statement.release();
        }
    }

    @Override
    public void insert(final SkuDetailsEntity item) {
        database.assertNotSuspendingTransaction();
        // The transaction wraps a single row, so a failed insert leaves the table unchanged.
        database.beginTransaction();
        try {
            insertAdapter.insert(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public SkuDetails saveSkuDetails(final SkuDetails skuDetails, final boolean isSubscription) {
        // Runs the default body that SkuDetailsDao declares, with this DAO as the receiver. The
        // test shows that it stores the type, price, micros, currency, description and whole JSON
        // of the given SkuDetails.
        return SkuDetailsDao.DefaultImpls.saveSkuDetails(this, skuDetails, isSubscription);
    }

    /**
     * Each column is looked up by name, so the order of the SELECT * columns does not matter; a
     * missing column throws.
     */
    private static SkuDetailsEntity readEntity(final Cursor cursor) {
        return new SkuDetailsEntity(
                cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "sku")),
                readString(cursor, "type"),
                cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "isSubscription")) != 0,
                readString(cursor, "price"),
                cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "priceAmountMicros")),
                readString(cursor, "priceCurrencyCode"),
                readString(cursor, "title"),
                readString(cursor, "description"),
                readString(cursor, "originalJson"));
    }

    private static String readString(final Cursor cursor, final String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        // Turns SQL NULL into null explicitly instead of relying on what getString returns for it.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
