/*
 * Supplies the app's services and configuration to the shared core module: each service getter
 * asks ServiceFactory for a fresh instance, while the config is built once on first use.
 */
package pl.weldevo.guitars

import lib.common.api.ads.AdsService
import lib.common.api.payments.PaymentsService
import lib.common.api.store.Store
import lib.common.api.tracking.TrackingService
import lib.common.core.config.AppConfig
import lib.common.core.main.CoreMainActivity
import lib.common.core.main.CoreModule

class AppModule constructor(coreMainActivity: CoreMainActivity) : CoreModule(coreMainActivity) {

    /**
     * A getter, not a stored value, so every read creates a new service.
     */
    override val coreServices: TrackingService get() = ServiceFactory.createTracking(activity)
    override val billingClient: PaymentsService get() = ServiceFactory.createBilling(activity, appConfig)
    override val adsManager: AdsService get() = ServiceFactory.createAds(activity, appConfig)

    override val activity: CoreMainActivity = coreMainActivity

    /**
     * The store comes from a fixed flavor string; "hardPlay" matches neither named case, so the
     * else branch picks Google Play.
     */
    override val appConfig: AppConfig by lazy {
        // Store is picked from the build flavor
        val flavor = "hardPlay"
        val store = when (flavor) {
            "hms" -> Store.HUAWEI
            "gms" -> Store.GOOGLE_PLAY
            else -> Store.GOOGLE_PLAY
        }
        AppConfig(
            "ca-app-pub-0000000000000000/0000000000",
            "ca-app-pub-0000000000000000/1111111111",
            "ca-app-pub-3940256099942544/5224354917",
            store,
            testDeviceIds = mutableListOf(),
            shouldTrackScreenViews = false
        )
    }
}
