// Stand-in for the Vungle SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.vungle.warren;

public class Banners {
    /**
     * The size is ignored here, unlike the SDK.
     */
    public static void loadBanner(String placementId, AdConfig.AdSize size, LoadAdCallback callback) {
        Vungle.loadAd(placementId, callback);
    }

    public static VungleBanner getBanner(String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        return Vungle.takeBanner(placementId, callback);
    }
}
