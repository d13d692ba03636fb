// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a plain network with an
// ad for every load, whose callbacks are posted to the main looper.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
