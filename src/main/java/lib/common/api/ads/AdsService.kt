package lib.common.api.ads

interface AdsService {
    /** Loads the next full-screen ad. */
    fun refresh()

    fun setEnabled(enabled: Boolean)
}
