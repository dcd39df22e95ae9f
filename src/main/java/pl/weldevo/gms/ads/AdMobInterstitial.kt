/*
 * Loads an AdMob interstitial for an activity and keeps the loaded ad in a field. The object
 * registers itself as a lifecycle observer, setting a paused flag on ON_PAUSE and clearing it on
 * ON_RESUME. load() asks the SDK asynchronously. Its callback stores the ad, or clears the field
 * on failure.
 */
package pl.weldevo.gms.ads

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import timber.log.Timber
import pl.weldevo.coreapi.ads.IInterstitialAd

class AdMobInterstitial(
        private val activity: ComponentActivity,
        private val adMobRequest: AdMobRequestProvider,
        private val adId: String,
        private val timeoutMillis: Long = 60000,
        private var enabled: Boolean = true
    ) : IInterstitialAd, LifecycleObserver {
    private var interstitialAd: InterstitialAd? = null
    private var paused = false
    private fun isDisabled() = !isEnabled()
    init {
        Timber.d(toString())
        activity.lifecycle.addObserver(this)
    }
    fun getAdId(): String {
        return adId
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        Timber.d("()")
        setPaused(true)
}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        Timber.d("()")
        setPaused(false)
}


    /**
     * Also set by the lifecycle callbacks above, so a value set from outside is overwritten at the
     * next pause or resume.
     */
    override fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    override fun load() {
        Timber.d("()")
        // Returns without a request when an ad is already stored or the ad is disabled.
        if (interstitialAd != null || isDisabled()) return

        InterstitialAd.load(
            activity, adId,
            adMobRequest.getAdRequest(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.d("loadAdError = [$adError]")
                    // A failure leaves the field null, so the next load() call tries again.
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    Timber.d("interstitialAd = [$ad]")
                    interstitialAd = ad
                }
            }
        )
    }


    fun isEnabled() = enabled

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
