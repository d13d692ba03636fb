// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk mSdk;
    private AppLovinAd mAd;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    /**
     * zoneId is ignored in this stub, unlike the AppLovin SDK, which preloads ads for that zone.
     */
    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        mSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                mAd = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    // The ad is spent by the show; a skipped video closes without the reward.
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        AppLovinAd ad = mAd;
        mAd = null;
        boolean skipped = AppLovinSdk.take(AppLovinSdk.SKIP_VIDEO);
        AppLovinInterstitialAdDialog.play(ad, playbackListener, displayListener,
                skipped ? null : () -> rewardListener.userRewardVerified(ad, new HashMap<>()));
    }
}
