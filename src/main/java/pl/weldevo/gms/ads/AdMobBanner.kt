/*
 * Shows an adaptive AdMob banner inside a RelativeLayout of the activity, driven by the activity's
 * lifecycle. Construction registers the object as an observer. ON_CREATE builds an AdView,
 * ON_START finds the layout by its id name, and ON_RESUME reloads the ad when the orientation
 * differs from the last one, then attaches and resumes the view. ON_PAUSE pauses the view and
 * detaches it when disabled, and ON_DESTROY destroys it. The enabled flag is only read at resume
 * and pause, so changing it takes effect at the next such event.
 */
package pl.weldevo.gms.ads

import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import timber.log.Timber
import pl.weldevo.coreapi.ads.IBannerAd

class AdMobBanner(
    private val activity: ComponentActivity,
    private val adMobRequest: AdMobRequestProvider,
    private val adId: String,
    private val bannerLayoutIdName: String,
    private var enabled: Boolean = true
    ) : IBannerAd, LifecycleObserver {
    /**
     * Computed once during construction from the screen width, and reused for every AdView that
     * refreshBannerView creates.
     */
    private val adSize = createAdSize()
    private lateinit var bannerView: AdView
    private lateinit var bannerLayout: RelativeLayout
    /**
     * Starts at 0, which differs from portrait (1) and landscape (2), so the first enabled resume
     * creates a configured view and loads an ad.
     */
    private var lastOrientation = 0

    init {
        Timber.d("()")
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        Timber.d("()")
        // This first view has no ad size or unit id; refreshBannerView destroys and replaces it
        // once the orientation differs from lastOrientation.
        bannerView = AdView(activity)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        Timber.d("()")
        // The id is resolved by name at runtime; onResume relies on this lookup, which the
        // lifecycle order of ON_START before ON_RESUME provides.
        bannerLayout = activity.findViewById<RelativeLayout>(
            activity.resources.getIdentifier(
                bannerLayoutIdName,
                "id",
                activity.packageName
            )
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        Timber.d("()")
        if (isDisabled()) return
        // An ad is loaded only on this path; a resume with an unchanged orientation keeps the
        // current ad.
        if (lastOrientation != activity.resources.configuration.orientation) {
            refreshBannerView()
        }
        // Re-adds the view when the layout is empty or holds something else first, for example
        // after refreshBannerView swapped in a new AdView.
        if (bannerLayout.childCount == 0 || bannerLayout.getChildAt(0) != bannerView) {
            addBannerView(bannerLayout, bannerView)
        }
        bannerView.resume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        Timber.d("()")
        bannerView.pause()
        val parentView = bannerView.parent
        // Only a disabled banner is detached, and since onResume returns early while disabled, it
        // stays out of the layout until enabled again.
        if (isDisabled() && parentView is ViewGroup) {
            parentView.removeView(bannerView)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        Timber.d("()")
        bannerView.destroy()
    }

    private fun refreshBannerView() {
        Timber.d("()")
        if (isDisabled()) return
        // Recreate view if current screen orientation changed
        val currentOrientation = activity.resources.configuration.orientation
        if (lastOrientation != currentOrientation) {
            lastOrientation = activity.resources.configuration.orientation
            // The replaced view is destroyed and taken out of the layout, so only the new one runs.
            bannerView.destroy()
            (bannerView.parent as? ViewGroup)?.removeView(bannerView)
            bannerView = AdView(activity).apply {
                adSize = this@AdMobBanner.adSize
                adUnitId = this@AdMobBanner.getAdId()
            }
        }
        bannerView.loadAd(adMobRequest.getAdRequest())
    }

    private fun addBannerView(layout: RelativeLayout, adView: AdView) {
        Timber.d("layout = [$layout], adView = [$adView]")
        // A view can have only one parent, so it is detached before being added to the layout.
        if (adView.parent != null) {
            (adView.parent as ViewGroup).removeView(adView)
        }
        layout.addView(adView)
        setBannerHeight(adView)
    }

    private fun setBannerHeight(adView: AdView, height: Int = RelativeLayout.LayoutParams.WRAP_CONTENT) {
        Timber.d("adView = [$adView], height = [$height]")
        // Stretches the banner across the layout's full width at the given height and pins it to
        // the layout's top.
        val llParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height)
        llParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

        adView.run {
            layoutParams = llParams
            requestLayout()
        }
    }

    private fun createAdSize(): AdSize {
        val adDisplay = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        adDisplay.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels
        // Converts pixels to dp for the adaptive size; for example, 1080 px at density 2.625 gives
        // 411.43, which truncates to 411 dp.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    private fun isDisabled() = !isEnabled()

    fun getAdId() = adId

    fun isEnabled() = enabled

    override fun setEnabled(enabled: Boolean) { this.enabled = enabled }
}
