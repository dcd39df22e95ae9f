/*
 * Reads and writes CachedPurchase rows: a live stream of the table, replacing inserts, a token
 * lookup and a full wipe.
 */
package pl.weldevo.gms.payments

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

@Dao
interface PurchaseDao {
    @Query("SELECT * FROM CachedPurchase")
    fun observeAll(): Flow<List<CachedPurchase>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPurchase(cachedPurchase: CachedPurchase)

    /**
     * Inserts one row at a time without a shared transaction, so a failure part way keeps the rows
     * already written.
     */
    suspend fun insertAll(purchases: Array<Purchase>) =
        purchases.forEach { purchase ->
            insertPurchase(CachedPurchase(purchase))
        }

    @Query("SELECT * FROM CachedPurchase WHERE purchaseToken = :purchase")
    suspend fun findCachedPurchase(purchase: Purchase): CachedPurchase?

    @Query("DELETE FROM CachedPurchase")
    suspend fun deleteAll()
}
