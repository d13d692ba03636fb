// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
