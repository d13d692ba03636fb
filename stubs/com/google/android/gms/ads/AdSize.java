// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a plain network with an
// ad for every load, whose callbacks are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private static final int BANNER_HEIGHT = 50;
    private final int mHeight;

    private AdSize(int height) {
        mHeight = height;
    }

    // Height in dp.
    public int getHeight() {
        return mHeight;
    }

    /**
     * Fixed at 50 dp here; the real height follows the width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(BANNER_HEIGHT);
    }
}
