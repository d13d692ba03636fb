// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdVideoPlaybackListener mPlaybackListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    /**
     * The listener is dropped here, so no click is reported, unlike the real SDK.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        mPlaybackListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        play(ad, mPlaybackListener, mDisplayListener, null);
    }

    // Plays a full-screen ad through as a user who watches to the end and closes it; reward, when
    // given, runs once the video has played.
    static void play(AppLovinAd ad, AppLovinAdVideoPlaybackListener playback, AppLovinAdDisplayListener display,
                     Runnable reward) {
        AppLovinSdk.post(() -> {
            display.adDisplayed(ad);
            playback.videoPlaybackBegan(ad);
            if (reward != null) {
                reward.run();
            }
            playback.videoPlaybackEnded(ad, 100, true);
            display.adHidden(ad);
        });
    }
}
