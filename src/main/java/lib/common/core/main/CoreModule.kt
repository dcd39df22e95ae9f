package lib.common.core.main

import lib.common.api.ads.AdsService
import lib.common.api.payments.PaymentsService
import lib.common.api.tracking.TrackingService
import lib.common.core.config.AppConfig

/**
 * The services of one screen, built by the app for its CoreMainActivity.
 */
abstract class CoreModule(coreMainActivity: CoreMainActivity) {
    abstract val activity: CoreMainActivity
    abstract val appConfig: AppConfig
    abstract val coreServices: TrackingService
    abstract val billingClient: PaymentsService
    abstract val adsManager: AdsService
}
