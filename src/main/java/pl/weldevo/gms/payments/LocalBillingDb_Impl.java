/*
 * Opens the billing cache database for Room. createOpenHelper supplies the callbacks that create,
 * drop, validate and open the two tables, and hands them to the configured SQLite helper factory.
 * createInvalidationTracker names both tables, so that writes to either one reach observers such
 * as the live data of SkuDetailsDaoImpl. Each DAO is built on its first request and then shared by
 * every caller of the same database instance.
 */
package pl.weldevo.gms.payments;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of LocalBillingDb, written by hand in the form Room generates (its processor
 * cannot take CachedPurchase). Schema version 2: `WeldevoSkuDetails`, with the two price columns
 * that MIGRATION_1_2 adds, and `purchase_table`, whose `data` is unique so that inserting the same
 * purchase again replaces its row.
 */
public final class LocalBillingDb_Impl extends LocalBillingDb {
    /**
     * The hash is written into Room's master table when the tables are created. On each later
     * open, RoomOpenHelper compares the stored value with this one and throws on a mismatch.
     */
    private static final String IDENTITY_HASH = "7c0d4a1e52b8f3a9d6e1c2b4a8f0e3d7";

    /**
     * Volatile, so the unlocked null check in the getters below sees a DAO fully built by another
     * thread.
     */
    private volatile SkuDetailsDao _skuDetailsDao;
    private volatile PurchaseDao _purchaseDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Version 2: a file still at version 1 goes through the migrations configured for the
        // database, and onValidateSchema then checks the result.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // The defaults 0 and '' give a value to rows written before the price columns
                // existed; the validation below lists the same defaults.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WeldevoSkuDetails` (`sku` TEXT NOT NULL, `type` TEXT, "
                        + "`isSubscription` INTEGER NOT NULL, `price` TEXT, `priceAmountMicros` INTEGER DEFAULT 0, "
                        + "`priceCurrencyCode` TEXT DEFAULT '', `title` TEXT, `description` TEXT, "
                        + "`originalJson` TEXT, PRIMARY KEY(`sku`))");
                // SQLite assigns the id; uniqueness, and with it row replacement, rests on the
                // data column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "`data` TEXT UNIQUE)");
                // Creates Room's master table and records the identity hash that later opens
                // compare.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                // Removes both tables together with their rows; Room calls this when it rebuilds
                // the schema instead of migrating it.
                db.execSQL("DROP TABLE IF EXISTS `WeldevoSkuDetails`");
                db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // Keeping the opened database and starting the invalidation tracker on it lets
                // later writes notify the observers of these tables.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                // Room's standard step before any migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                // Each expected column lists its type, not-null flag, primary-key position (1 for
                // the key, 0 otherwise) and default. The whole table must equal what
                // TableInfo.read finds, so a migration that adds a column with another default or
                // nullability fails here.
                final HashMap<String, TableInfo.Column> _columnsSku = new HashMap<String, TableInfo.Column>(9);
                _columnsSku.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("isSubscription", new TableInfo.Column("isSubscription", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("priceAmountMicros", new TableInfo.Column("priceAmountMicros", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("priceCurrencyCode", new TableInfo.Column("priceCurrencyCode", "TEXT", false, 0, "''", TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSku.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoSku = new TableInfo("WeldevoSkuDetails", _columnsSku,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingSku = TableInfo.read(db, "WeldevoSkuDetails");
                // A mismatch returns an invalid result that holds both descriptions;
                // RoomOpenHelper then throws, and the database does not open.
                if (!_infoSku.equals(_existingSku)) {
                    return new RoomOpenHelper.ValidationResult(false, "WeldevoSkuDetails.\n"
                            + " Expected:\n" + _infoSku + "\n Found:\n" + _existingSku);
                }
                final HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(2);
                // The id is the primary key at position 1 but is not marked not-null, matching how
                // SQLite reports an INTEGER PRIMARY KEY declared without NOT NULL.
                _columnsPurchase.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPurchase.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoPurchase = new TableInfo("purchase_table", _columnsPurchase,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingPurchase = TableInfo.read(db, "purchase_table");
                if (!_infoPurchase.equals(_existingPurchase)) {
                    return new RoomOpenHelper.ValidationResult(false, "purchase_table.\n"
                            + " Expected:\n" + _infoPurchase + "\n Found:\n" + _existingPurchase);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views or shadow tables; these two names are the tables whose writes
        // observers can follow.
        return new InvalidationTracker(this, new HashMap<String, String>(0),
                new HashMap<String, Set<String>>(0), "WeldevoSkuDetails", "purchase_table");
    }

    @Override
    public void clearAllTables() {
        // The call blocks on the database, so it throws if it runs on the main thread.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        // Both deletes run in one transaction, so either both tables are emptied or neither is.
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `WeldevoSkuDetails`");
            _db.execSQL("DELETE FROM `purchase_table`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public SkuDetailsDao skuDetailsDao() {
        // An unlocked read serves the common case; the second check inside the lock keeps two
        // threads from each building a DAO.
        if (_skuDetailsDao != null) {
            return _skuDetailsDao;
        }
        synchronized (this) {
            if (_skuDetailsDao == null) {
                _skuDetailsDao = new SkuDetailsDaoImpl(this);
            }
            return _skuDetailsDao;
        }
    }

    @Override
    public PurchaseDao purchaseDao() {
        // Same once-only, lazy creation as skuDetailsDao, here for the purchase table.
        if (_purchaseDao != null) {
            return _purchaseDao;
        }
        synchronized (this) {
            if (_purchaseDao == null) {
                _purchaseDao = new PurchaseDaoImpl(this);
            }
            return _purchaseDao;
        }
    }
}
