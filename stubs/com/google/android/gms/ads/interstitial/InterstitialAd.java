// Stand-in for the AdMob SDK's InterstitialAd (the SDK is not served here): load answers on the main
// looper through AdLoadCallback.answer; nothing is shown.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        callback.answer(adUnitId, new InterstitialAd());
    }
}
