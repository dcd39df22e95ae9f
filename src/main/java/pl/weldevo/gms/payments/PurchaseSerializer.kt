/*
 * Turns a Purchase into its JSON and signature joined by '|' and back; parsing bad JSON throws
 * JSONException.
 */
package pl.weldevo.gms.payments

import com.android.billingclient.api.Purchase
import org.json.JSONException

class PurchaseSerializer {

    fun serialize(purchase: Purchase): String {
        return purchase.originalJson + "|" + purchase.signature
    }

    @Throws(JSONException::class)
    fun deserialize(data: String): Purchase {
        return data.split('|').run { Purchase(get(0), get(1)) }
    }
}
