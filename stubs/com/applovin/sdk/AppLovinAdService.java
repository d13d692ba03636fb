// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.applovin.sdk;

public class AppLovinAdService {
    // An error code for an ad that could not be had.
    public static final int NO_FILL = 204;

    /**
     * The size is ignored here, unlike the real SDK.
     */
    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        boolean fail = AppLovinSdk.take(AppLovinSdk.FAIL_LOAD);
        AppLovinSdk.post(() -> {
            if (fail) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(new AppLovinAd());
            }
        });
    }
}
