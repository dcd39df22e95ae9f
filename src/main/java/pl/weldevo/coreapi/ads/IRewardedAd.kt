/*
 * Rewarded ad that AdsManager turns on or off together with the other ads.
 */
package pl.weldevo.coreapi.ads

interface IRewardedAd {
    fun setEnabled(enabled: Boolean)
}
