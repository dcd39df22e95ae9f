// Stand-in for the AdMob SDK's RewardedAd (the SDK is not served here): load answers on the main
// looper through AdLoadCallback.answer; nothing is shown.
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        callback.answer(adUnitId, new RewardedAd());
    }
}
