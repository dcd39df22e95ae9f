/*
 * Stores billing Purchase objects in the SQLite table purchase_table through Room, each row
 * holding the purchase serialized to text in the data column plus an integer id. The shared
 * converter turns a Purchase into that text on writes and back on reads, so lookups by data match
 * only on the exact serialized string. Rows come back as CachedPurchase objects whose
 * getState()/setState() value carries the row id. The suspending methods run their SQL through
 * CoroutinesRoom, with writes wrapped in transactions, while observeAll returns a Flow that
 * re-queries whenever purchase_table changes.
 */
package pl.weldevo.gms.payments;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.android.billingclient.api.Purchase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class PurchaseDaoImpl implements PurchaseDao {
    /**
     * Both the insert binding and every row reader go through this one instance, so stored text
     * and queried text use the same format.
     */
    private final PurchaseSerializer converter = new PurchaseSerializer();
    private final RoomDatabase database;
    /**
     * Writes a CachedPurchase as INSERT OR REPLACE, so a row whose id already exists is
     * overwritten rather than rejected.
     */
    private final EntityInsertionAdapter<CachedPurchase> insertAdapter;
    /**
     * Deletes one row whose id equals the value getState() returns.
     */
    private final EntityDeletionOrUpdateAdapter<CachedPurchase> deleteAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Deletes every row whose stored data text equals the bound string.
     */
    private final SharedSQLiteStatement deleteByDataStatement;


    public PurchaseDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<CachedPurchase>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                                         final CachedPurchase entity) {
                // bindString does not accept null, so a null serialization is bound as SQL NULL
                // instead.
                final String _tmp = converter.serialize(entity.getData());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                // getState() supplies the id parameter, which the query passes through nullif.
                statement.bindLong(2, entity.getState());
            }
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL; when id is an INTEGER PRIMARY KEY,
                // SQLite then assigns a fresh rowid, so state 0 inserts a new row while state 7
                // replaces the row with id 7.
                return "INSERT OR REPLACE INTO `purchase_table` (`data`,`id`) VALUES (?,nullif(?, 0))";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<CachedPurchase>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                                         final CachedPurchase entity) {
                statement.bindLong(1, entity.getState());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `purchase_table` WHERE `id` = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM purchase_table";
                return _query;
            }
        };
        this.deleteByDataStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM purchase_table WHERE data = ?";
                return _query;
            }
        };
    }

    /**
     * Reports no type converter classes to Room; the data column is converted by the converter
     * field instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Flow<List<CachedPurchase>> observeAll() {
        final String _sql = "SELECT * FROM purchase_table";
        // The query takes no parameters, so it is acquired once and reused by every re-run of the
        // callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs outside a transaction (false); Room watches purchase_table and re-runs the callable
        // each time that table is invalidated, emitting a fresh list.
        return CoroutinesRoom.createFlow(
                database,
                false, new String[] {"purchase_table"}, new 
                        Callable<List<CachedPurchase>>() {
                            @Override
                            public List<CachedPurchase> call() throws Exception {
                                final Cursor _cursor = DBUtil.query(database, _statement, false,
                                        null);
                                try {
                                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                                    // The list is sized from the row count, and an empty table
                                    // yields an empty list rather than null.
                                    final List<CachedPurchase> _result = new ArrayList<CachedPurchase>(_cursor.getCount());
                                    while (_cursor.moveToNext()) {
                                        final String _tmp;
                                        // A NULL data column reaches deserialize as null, and
                                        // whatever that returns becomes the item's Purchase.
                                        if (_cursor.isNull(_cursorIndexOfData)) {
                                            _tmp = null;
                                        } else {
                                            _tmp = _cursor.getString(_cursorIndexOfData);
                                        }
                                        final Purchase _tmpData;
                                        _tmpData = converter.deserialize(_tmp);
                                        CachedPurchase _item;
                                        _item = new CachedPurchase(_tmpData);
                                        final int _tmpId;
                                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                                        // The row id goes back into the entity through setState,
                                        // mirroring how bind reads it with getState.
                                        _item.setState(_tmpId);
                                        _result.add(_item);
                                    }
                                    return _result;
                                } finally {
                                    // The cursor is closed even when getColumnIndexOrThrow throws
                                    // for a missing column.
                                    _cursor.close();
                                }
                            }

                            // The query is reused by every flow emission, so it is released only when the callable is collected
                            @Override
                            protected void finalize() {
                                _statement.release();
                            }
                        });
    }

    @Override
    public Object deleteAll(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new 
                Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        // The compiled statement is borrowed from the shared pool and handed back
                        // in finally, after the transaction ends, so later calls can reuse it.
                        final SupportSQLiteStatement _stmt =
                                deleteAllStatement.acquire();
                        // The transaction commits only if setTransactionSuccessful is reached; an
                        // exception from the delete skips it and endTransaction rolls back.
                        database.beginTransaction();
                        try {
                            _stmt.executeUpdateDelete();
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                            deleteAllStatement.release(_stmt);
                        }
                    }
                }, continuation);
    }

    @Override
    public Object insertPurchase(final CachedPurchase cachedPurchase,
                                 final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new 
                Callable<Unit>() {
                    @Override
                    public Unit call() throws Exception {
                        database.beginTransaction();
                        try {
                            // An exception from the insert skips setTransactionSuccessful, so
                            // endTransaction rolls the write back.
                            insertAdapter.insert(cachedPurchase);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                }, continuation);
    }

    // Runs the interface's default insertAll inside a database transaction
    @Override
    public Object insertAll(final Purchase[] purchases,
                            final Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(database, new Function1<Continuation<? super Unit>, Object>() {
            @Override
            public Object invoke(Continuation<? super Unit> transactionContinuation) {
                // Passes this DAO as the receiver and the continuation supplied by
                // withTransaction, so the default body runs inside the open transaction.
                return PurchaseDao.DefaultImpls.insertAll(PurchaseDaoImpl.this, purchases, transactionContinuation);
            }
        }, continuation);
    }

    @Override
    public Object findCachedPurchase(final Purchase purchase,
                                     final Continuation<? super CachedPurchase> continuation) {
        // Matching is on the full serialized text, so a Purchase is found only when serialize
        // produces exactly the stored string.
        final String _sql = "SELECT * FROM purchase_table WHERE data = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        final String _tmp = converter.serialize(purchase);
        // In SQL, data = NULL is never true, so a null serialization finds no row and the method
        // resumes with null.
        if (_tmp == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, _tmp);
        }
        // The cancellation signal lets Room abort the running query when the calling coroutine is
        // cancelled.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new 
                Callable<CachedPurchase>() {
                    @Override
                    public CachedPurchase call() throws Exception {
                        final Cursor _cursor = DBUtil.query(database, _statement, false,
                                null);
                        try {
                            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                            final CachedPurchase _result;
                            // Only the first matching row is read; with no match the result is
                            // null.
                            if (_cursor.moveToFirst()) {
                                final String _tmp;
                                if (_cursor.isNull(_cursorIndexOfData)) {
                                    _tmp = null;
                                } else {
                                    _tmp = _cursor.getString(_cursorIndexOfData);
                                }
                                final Purchase _tmpData;
                                _tmpData = converter.deserialize(_tmp);
                                _result = new CachedPurchase(_tmpData);
                                final int _tmpId;
                                _tmpId = _cursor.getInt(_cursorIndexOfId);
                                _result.setState(_tmpId);
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            _cursor.close();
                            // Unlike observeAll, this query runs once, so it is released as soon
                            // as its cursor is closed.
                            _statement.release();
                        }
                    }
                }, continuation);
    }
}
