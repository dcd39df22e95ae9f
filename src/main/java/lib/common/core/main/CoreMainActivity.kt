package lib.common.core.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import lib.common.api.ads.AdsService
import lib.common.api.payments.PaymentsService

/**
 * Base of the screens that show ads: builds the app's module once, keeps its ads manager and
 * billing client, and hides the ads while a verified purchase is cached.
 */
abstract class CoreMainActivity : AppCompatActivity() {

    lateinit var adsController: AdsService
        private set
    private lateinit var billingClient: PaymentsService

    abstract fun createAppConfig(): CoreModule

    abstract fun hideAds()

    abstract fun showAds()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val module = createAppConfig()
        adsController = module.adsManager
        billingClient = module.billingClient
        // Started once the screen's views exist, so hideAds and showAds can find them.
        lifecycleScope.launchWhenStarted {
            billingClient.observePurchased().collect { purchased ->
                adsController.setEnabled(!purchased)
                if (purchased) hideAds() else showAds()
            }
        }
    }
}
