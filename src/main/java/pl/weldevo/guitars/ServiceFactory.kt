package pl.weldevo.guitars

import lib.common.api.payments.PaymentsService
import lib.common.core.config.AppConfig
import lib.common.core.main.CoreMainActivity
import lib.common.impl.tracking.TrackingServiceImpl
import pl.weldevo.gms.ads.AdsManager
import pl.weldevo.gms.payments.GmsPayments

/**
 * Stateless builder for the ads, tracking and billing services; every call returns a new instance
 * and nothing is cached here.
 */
object ServiceFactory {

    fun createAds(coreMainActivity: CoreMainActivity, appConfig: AppConfig): AdsManager =
        AdsManager(coreMainActivity, appConfig)

    fun createTracking(coreMainActivity: CoreMainActivity): TrackingServiceImpl =
        TrackingServiceImpl(coreMainActivity)

    /**
     * Only the public key from the config reaches the billing service, passed as its config
     * argument.
     */
    fun createBilling(coreMainActivity: CoreMainActivity, appConfig: AppConfig): PaymentsService =
        GmsPayments(coreMainActivity, config = appConfig.billingClientPublicKey)
}
