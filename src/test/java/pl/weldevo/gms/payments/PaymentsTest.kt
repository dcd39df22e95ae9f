/*
 * Robolectric tests of the billing cache: the purchase and sku-details DAOs, the migration from
 * schema version 1, and the path from a cached purchase to hidden ads. The DAO and migration tests
 * first call Screens.freshBillingDb. Blocking DAO calls go through offMainThread, while suspending
 * ones use runBlocking. cached reads one snapshot of the purchase table from the first emission of
 * observeAll.
 */
package pl.weldevo.gms.payments

import android.database.sqlite.SQLiteDatabase
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.bestfuzzguitar.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.weldevo.guitars.AppModule
import pl.weldevo.guitars.Screens
import pl.weldevo.guitars.ServiceFactory
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The token sets both the order id and the purchase token in the JSON; the signature is a
     * separate part of the purchase.
     */
    private fun purchase(token: String, signature: String = "c2lnbmF0dXJl") =
        Purchase("""{"orderId":"GPA.$token","productId":"pro","purchaseToken":"$token","purchaseState":1}""", signature)

    private fun cached() = runBlocking { LocalBillingDb.getInstance(app).purchaseDao().observeAll().first() }

    /** Blocking DAO calls may not run on the main thread, which is the test's. */
    private fun <T> offMainThread(block: () -> T): T {
        var result: T? = null
        // join orders the thread's write before this read, so the result is visible here.
        thread { result = block() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @Test
    fun purchaseCacheStoresFindsReplacesAndDeletes() {
        Screens.freshBillingDb()
        val dao = LocalBillingDb.getInstance(app).purchaseDao()
        val first = purchase("token-1")
        runBlocking { dao.insertAll(arrayOf(first, purchase("token-2"))) }
        // Inserting first again must replace its row, not add one; the set and the size of 2 below
        // check both.
        runBlocking { dao.insertAll(arrayOf(first)) }

        assertEquals(setOf(first, purchase("token-2")), cached().map { it.data }.toSet())
        assertEquals(2, cached().size)
        assertEquals(first, runBlocking { dao.findCachedPurchase(first) }?.data)
        // Same JSON with another signature finds no row, so the signature takes part in the
        // lookup.
        assertNull(runBlocking { dao.findCachedPurchase(purchase("token-1", "b3RoZXI=")) })

        runBlocking { dao.deleteAll() }
        assertTrue(cached().isEmpty())
    }

    @Test
    fun skuDetailsAreSavedFoundAndObserved() {
        Screens.freshBillingDb()
        val dao = LocalBillingDb.getInstance(app).skuDetailsDao()
        val json = """{"productId":"pro","type":"inapp","price":"4,99 zł","price_amount_micros":4990000,""" +
            """"price_currency_code":"PLN","title":"Pro","description":"No ads"}"""

        // saveSkuDetails and findBySku block, so they run on a worker thread.
        offMainThread { dao.saveSkuDetails(SkuDetails(json), false) }
        val found = offMainThread { dao.findBySku("pro") }

        assertEquals("inapp", found.type)
        assertEquals("4,99 zł", found.price)
        assertEquals(4990000L, found.priceAmountMicros)
        assertEquals("PLN", found.priceCurrencyCode)
        assertEquals("No ads", found.description)
        assertEquals(json, found.originalJson)
        val observed = dao.observeAll()
        // Live data computes only while it is observed, so an empty observer starts it before the
        // wait.
        observed.observeForever {}
        Screens.idleUntil { observed.value != null }
        assertEquals(listOf(found), observed.value)
    }

    @Test
    fun migrationFromVersionOneAddsThePriceColumns() {
        Screens.freshBillingDb()
        // A version-1 file is written by hand under the database's name before anything opens it,
        // so the first open has to migrate it.
        val file = app.getDatabasePath("gms_purchase_db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE WeldevoSkuDetails (sku TEXT NOT NULL, type TEXT, isSubscription INTEGER NOT NULL, " +
                "price TEXT, title TEXT, description TEXT, originalJson TEXT, PRIMARY KEY(sku))")
            db.execSQL("CREATE TABLE purchase_table (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT UNIQUE)")
            // Only the old columns get values; after migration the row must read 0 micros and an
            // empty currency code.
            db.execSQL("INSERT INTO WeldevoSkuDetails (sku, type, isSubscription, price) VALUES (?, ?, ?, ?)",
                arrayOf<Any>("old", "inapp", 0, "1 zł"))
            db.version = 1
        }

        val old = offMainThread { LocalBillingDb.getInstance(app).skuDetailsDao().findBySku("old") }

        assertEquals("1 zł", old.price)
        assertEquals(0L, old.priceAmountMicros)
        assertEquals("", old.priceCurrencyCode)
    }

    @Test
    fun cachedPurchaseHidesTheAds() {
        val main = Screens.openMainScreen().get()
        val ads = main.findViewById<View>(R.id.adsLayout)!!
        assertEquals(View.VISIBLE, ads.visibility)

        // A direct insert skips the signature check; the screen's collector should still react to
        // the new row.
        runBlocking { LocalBillingDb.getInstance(app).purchaseDao().insertAll(arrayOf(purchase("token-1"))) }
        // Waits until the collector in CoreMainActivity has run and hidden the ad layout.
        Screens.idleUntil { ads.visibility == View.GONE }

        assertEquals(View.GONE, ads.visibility)
        // The screen's hideAds hides the divider as well as the ad layout.
        assertEquals(View.GONE, main.findViewById<View>(R.id.adsDivider)!!.visibility)
    }

    @Test
    fun purchaseWithABadSignatureIsNotCached() {
        val main = Screens.openMainScreen().get()
        runBlocking { LocalBillingDb.getInstance(app).purchaseDao().insertAll(arrayOf(purchase("token-1"))) }
        // A second payments object on the same activity; its listener is called directly rather
        // than by the store.
        val payments = ServiceFactory.createBilling(main, AppModule(main).appConfig) as GmsPayments
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

        // The update carries only a purchase with a bad signature. Because cacheVerified deletes
        // before it inserts, token-1 disappears too and the cache ends empty.
        payments.onPurchasesUpdated(ok, mutableListOf(purchase("token-2", "YmFk")))
        Screens.idleUntil { cached().isEmpty() }

        assertTrue(cached().isEmpty())
    }
}
