// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a plain network with an
// ad for every load, whose callbacks are posted to the main looper.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    // Hands the loaded ad, or a failure when the test switch says so, to the callback.
    public static <T> void deliver(T ad, AdLoadCallback<T> callback) {
        boolean fail = MobileAds.take(MobileAds.FAIL_LOAD);
        MobileAds.post(() -> {
            if (fail) {
                callback.onAdFailedToLoad(new LoadAdError("No fill"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
