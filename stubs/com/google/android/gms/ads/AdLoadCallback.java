// Stand-in for the AdMob SDK's AdLoadCallback (the SDK is not served here). answer() belongs to the
// stand-in: it answers a load on the main looper, loaded for an ad unit id of the form
// ca-app-pub-<digits>/<digits>, failed as an invalid request otherwise.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void answer(String adUnitId, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+")) onAdLoaded(ad);
            else onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST,
                    "Invalid ad unit id: " + adUnitId));
        });
    }
}
