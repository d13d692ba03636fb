// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
