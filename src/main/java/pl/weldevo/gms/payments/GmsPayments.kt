/*
 * Keeps a local record of the Play purchases that pass the signature check, so the app can tell
 * whether it is paid for. The constructor ties the object to the activity's lifecycle and starts
 * the billing connection. Once setup succeeds, the owned in-app purchases are queried, and new
 * purchases arrive through onPurchasesUpdated. Both paths go through cacheVerified, and
 * observePurchased reports whether the purchase table holds any row.
 */
package pl.weldevo.gms.payments

import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import lib.common.api.payments.PaymentsService
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Google Play billing: the purchases whose signature verifies against the app's billing public key
 * (config) are kept in LocalBillingDb, which tells whether the app is paid for.
 */
class GmsPayments(
    private val activity: ComponentActivity,
    private val config: String
) : PaymentsService, PurchasesUpdatedListener, BillingClientStateListener, LifecycleObserver {
    /**
     * The shared database instance; its purchase table is the state that cacheVerified writes and
     * observePurchased reads.
     */
    private val purchaseDao = LocalBillingDb.getInstance(activity).purchaseDao()
    private val billingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    init {
        // The observer is added before the connection opens, so a connection started here is
        // always ended on ON_DESTROY.
        activity.lifecycle.addObserver(this)
        billingClient.startConnection(this)
    }

    override fun observePurchased(): Flow<Boolean> = purchaseDao.observeAll().map { it.isNotEmpty() }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only the in-app type is queried, so subscriptions never reach the cache; a setup
            // that fails leaves the cache as it was.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
                cacheVerified(purchases)
            }
        }
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // A null list with OK becomes empty, which clears the cache; any other code, such as a
            // user cancel, keeps the cache unchanged.
            cacheVerified(purchases.orEmpty())
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        billingClient.endConnection()
    }

    /** The verified purchases replace the cache. */
    private fun cacheVerified(purchases: List<Purchase>) {
        // Filtering runs on the calling thread; only the database writes move into the coroutine,
        // which is cancelled with the activity's lifecycle.
        val verified = purchases.filter { isSignatureValid(it) }.toTypedArray()
        activity.lifecycleScope.launch {
            // Deleting first makes the table mirror this one list: a purchase that is absent from
            // it, or fails the check, is dropped.
            purchaseDao.deleteAll()
            purchaseDao.insertAll(verified)
        }
    }

    /** SHA1withRSA over the purchase's original JSON; false without a key. */
    private fun isSignatureValid(purchase: Purchase): Boolean {
        // An empty key or an empty signature rejects the purchase before any crypto class is
        // touched.
        if (config.isEmpty() || purchase.signature.isEmpty()) return false
        return try {
            // Any failure, such as malformed Base64 or a key that is not an X.509 RSA key, ends in
            // the catch and rejects the purchase.
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(config, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                update(purchase.originalJson.toByteArray())
                verify(Base64.decode(purchase.signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
    }
}
