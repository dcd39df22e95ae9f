/*
 * Stores a billing-library Purchase as a Room row keyed by the purchase, with its token and a
 * mutable integer state kept as columns.
 */
package pl.weldevo.gms.payments

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase

@Entity
class CachedPurchase(
    @PrimaryKey
    @ColumnInfo(index = true)
    val data: Purchase
) {

    private val purchaseToken: String = data.purchaseToken

    @ColumnInfo(index = true)
    private var state = 0

    fun getState(): Int {
        return state
    }

    fun setState(state: Int) {
        this.state = state
    }

    /**
     * Compares by wrapped data only, so a bare Purchase with equal data also counts as equal;
     * state is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other is CachedPurchase) {
            return data == other.data
        }
        if (other is Purchase) {
            return data == other
        }
        return false
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }

    override fun toString(): String {
        return "CachedPurchase(data=$data)"
    }
}
