/*
 * Banner ad that AdsManager turns on or off with setEnabled.
 */
package pl.weldevo.coreapi.ads

interface IBannerAd {
    fun setEnabled(enabled: Boolean)
}
