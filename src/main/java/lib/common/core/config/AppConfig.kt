package lib.common.core.config

import lib.common.api.store.Store

/**
 * Ad unit ids, store and billing settings of the app. With an empty billingClientPublicKey no
 * purchase passes the signature check.
 */
class AppConfig(
    val bannerAdId: String,
    val interstitialAdId: String,
    val rewardedAdId: String,
    val store: Store,
    val billingClientPublicKey: String = "",
    val testDeviceIds: MutableList<String> = mutableListOf(),
    val shouldTrackScreenViews: Boolean = false
)
