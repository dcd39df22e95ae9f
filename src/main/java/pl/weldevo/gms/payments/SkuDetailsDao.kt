/*
 * Caches SKU details in the WeldevoSkuDetails table and exposes them as LiveData or by SKU;
 * saveSkuDetails flattens a billing SkuDetails into an entity before storing it.
 */
package pl.weldevo.gms.payments

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.billingclient.api.SkuDetails
import lib.common.api.payments.model.SkuDetailsEntity

@Dao
interface SkuDetailsDao {
    @Query("SELECT * FROM WeldevoSkuDetails")
    fun observeAll(): LiveData<List<SkuDetailsEntity>>

    @Query("SELECT * FROM WeldevoSkuDetails WHERE sku = :sku")
    fun findBySku(sku: String?): SkuDetailsEntity

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: SkuDetailsEntity)

    /**
     * Runs a blocking insert, so it needs a background thread; stores the toString text minus its
     * first 12 characters and returns the input unchanged for chaining.
     */
    fun saveSkuDetails(skuDetails: SkuDetails, isSubscription: Boolean): SkuDetails {
        val data = skuDetails.toString().substring(12)
        val item = SkuDetailsEntity(
            skuDetails.sku,
            skuDetails.type,
            isSubscription,
            skuDetails.price,
            skuDetails.priceAmountMicros,
            skuDetails.priceCurrencyCode,
            skuDetails.title,
            skuDetails.description,
            data
        )
        insert(item)
        return skuDetails
    }
}
