// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a plain network with an
// ad for every load, whose callbacks are posted to the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        AdLoadCallback.deliver(new RewardedAd(), callback);
    }

    // A skipped video closes without the reward.
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        boolean skipped = MobileAds.take(MobileAds.SKIP_VIDEO);
        play(skipped ? null : () -> listener.onUserEarnedReward(new RewardItem()));
    }
}
