// Stand-in for the Vungle SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize { BANNER, VUNGLE_MREC }

    /**
     * Ignored here, unlike the SDK, which keeps the size.
     */
    public void setAdSize(AdSize adSize) {
    }
}
