// Stand-in for the ironSource SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
// A banner is a plain View that keeps Android's default visibility; a tap on it clicks the ad.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener mListener;
    private boolean mDestroyed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
        setOnClickListener(view -> {
            if (!mDestroyed && mListener != null) {
                mListener.onBannerAdClicked();
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        mListener = listener;
    }

    BannerListener getBannerListener() {
        return mListener;
    }

    void destroy() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
