/*
 * Full-screen ad that AdsManager loads on refresh and turns on or off; it can also be paused.
 */
package pl.weldevo.coreapi.ads

interface IInterstitialAd {
    fun setPaused(paused: Boolean)

    fun load()

    fun setEnabled(enabled: Boolean)
}
