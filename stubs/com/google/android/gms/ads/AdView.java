// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a plain network with an
// ad for every load, whose callbacks are posted to the main looper.
// A banner is a plain View that keeps Android's default visibility; a tap on it opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;
    private AdListener mListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onAdOpened();
            }
        });
    }

    /**
     * Ignored here; the real AdView needs an ad unit ID before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        boolean fail = MobileAds.take(MobileAds.FAIL_LOAD);
        MobileAds.post(() -> {
            if (mDestroyed || mListener == null) {
                return;
            }
            if (fail) {
                mListener.onAdFailedToLoad(new LoadAdError("No fill"));
            } else {
                mListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
