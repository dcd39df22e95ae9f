package lib.common.api.payments.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A product's store details as cached in the WeldevoSkuDetails table; originalJson is the whole
 * details text.
 */
@Entity(tableName = "WeldevoSkuDetails")
data class SkuDetailsEntity(
    @PrimaryKey val sku: String,
    val type: String?,
    val isSubscription: Boolean,
    val price: String?,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String?,
    val title: String?,
    val description: String?,
    val originalJson: String?
)
