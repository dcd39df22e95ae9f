package pl.weldevo.gms.ads

import com.google.android.gms.ads.AdRequest
import lib.common.api.ads.AdsService
import lib.common.core.config.AppConfig
import lib.common.core.main.CoreMainActivity
import pl.weldevo.coreapi.ads.IBannerAd
import pl.weldevo.coreapi.ads.IInterstitialAd
import pl.weldevo.coreapi.ads.IRewardedAd

/**
 * The screen's AdMob ads: a banner in the layout with id adsLayout, an interstitial loaded on
 * refresh, and a rewarded ad.
 */
class AdsManager(activity: CoreMainActivity, appConfig: AppConfig) : AdsService, AdMobRequestProvider {
    private val banner: IBannerAd = AdMobBanner(activity, this, appConfig.bannerAdId, "adsLayout")
    private val interstitial: IInterstitialAd = AdMobInterstitial(activity, this, appConfig.interstitialAdId)
    private val rewarded: IRewardedAd = AdMobRewarded(activity, this, appConfig.rewardedAdId)

    override fun getAdRequest(): AdRequest = AdRequest.Builder().build()

    override fun refresh() = interstitial.load()

    override fun setEnabled(enabled: Boolean) {
        banner.setEnabled(enabled)
        interstitial.setEnabled(enabled)
        rewarded.setEnabled(enabled)
    }
}
