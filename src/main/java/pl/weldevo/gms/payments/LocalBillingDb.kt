/*
 * Holds the Room database for SKU details and cached purchases, sharing one instance per process;
 * callers reach rows only through the two DAO accessors.
 */
package pl.weldevo.gms.payments

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import lib.common.api.payments.model.SkuDetailsEntity

@Database(entities = [SkuDetailsEntity::class, CachedPurchase::class], version = 2, exportSchema = false)
abstract class LocalBillingDb : RoomDatabase() {

    abstract fun skuDetailsDao(): SkuDetailsDao
    abstract fun purchaseDao(): PurchaseDao

    companion object {
        @Volatile
        private var INSTANCE: LocalBillingDb? = null

        /**
         * Checks again inside the lock so two racing threads cannot each build a database; the
         * application context keeps any activity from being held.
         */
        fun getInstance(context: Context): LocalBillingDb =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context.applicationContext).also { INSTANCE = it }
            }

        /**
         * Version 1 databases are upgraded by MIGRATION_1_2; any other missing upgrade path drops
         * and recreates the tables, losing cached rows.
         */
        private fun buildDatabase(context: Context) = Room.databaseBuilder(
            context, LocalBillingDb::class.java, "gms_purchase_db"
        )
            .addMigrations(MIGRATION_1_2)
            .fallbackToDestructiveMigration()
            .build()

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceAmountMicros INTEGER DEFAULT 0")
                database.execSQL("ALTER TABLE WeldevoSkuDetails ADD COLUMN priceCurrencyCode TEXT DEFAULT ''")
            }
        }
    }
}
