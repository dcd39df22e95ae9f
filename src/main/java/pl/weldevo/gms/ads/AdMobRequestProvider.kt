/*
 * Supplies the AdRequest that the banner, interstitial and rewarded ads use whenever they load.
 */
package pl.weldevo.gms.ads

import com.google.android.gms.ads.AdRequest

interface AdMobRequestProvider {
    fun getAdRequest(): AdRequest
}
