/*
 * Preloads an AdMob rewarded ad when the activity is created, retrying a failed load a limited
 * number of times. It observes the activity lifecycle and starts a load on ON_CREATE if enabled.
 * The loaded ad is kept in a field.
 */
package pl.weldevo.gms.ads

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import timber.log.Timber
import pl.weldevo.coreapi.ads.IRewardedAd

class AdMobRewarded(
    private val activity: ComponentActivity,
    private val adMobRequest: AdMobRequestProvider,
    private val adId: String = "",
    private var enabled: Boolean = adId.isNotEmpty()
) : IRewardedAd, LifecycleObserver {
    private var rewardedAd: RewardedAd? = null
    private var retryCount = 0

    init {
        Timber.d("()")
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        Timber.d("()")
        if (isEnabled()) {
            loadRewardedAd()
        }
    }

    private fun loadRewardedAd() {
        RewardedAd.load(
            activity, getAdId(),
            adMobRequest.getAdRequest(),
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("loadAdError = [${adError.message}]")
                    // retryCount is 0, 1 and 2 before the three retries, so there are four
                    // requests in all. The count is kept for the object's lifetime, and disabling
                    // the ad stops further retries.
                    if (isEnabled() && retryCount <= 2) {
                        retryCount += 1
                        Timber.d("retry load: $retryCount")
                        loadRewardedAd()
                    }
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Timber.d("rewardedAd = [$ad]")
                    rewardedAd = ad
                }
            }
        )
    }

    fun getAdId() = adId

    fun isEnabled() = enabled

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
