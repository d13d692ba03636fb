// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a plain network with an
// ad for every load, whose callbacks are posted to the main looper.
// What its interstitial, rewarded and app-open ads share (this class is the stand-in's own).
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback mCallback;
    private boolean mShown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    // Plays the ad through, once, as a user who watches to the end and closes it; reward, when
    // given, runs before the close. A second show, or one that the test switch fails, fails.
    protected void play(Runnable reward) {
        FullScreenContentCallback callback = mCallback;
        boolean fail = mShown || MobileAds.take(MobileAds.FAIL_SHOW);
        mShown = true;
        MobileAds.post(() -> {
            if (fail) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad could not be shown"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            if (reward != null) {
                reward.run();
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
