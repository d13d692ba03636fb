// Stand-in for the Vungle SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
// A banner is a plain View that keeps Android's default visibility; a tap on it clicks the ad.
package com.vungle.warren;

import android.content.Context;
import android.view.View;

public class VungleBanner extends View {
    private final String mPlacementId;
    private final PlayAdCallback mCallback;
    private boolean mDestroyed;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        mPlacementId = placementId;
        mCallback = callback;
        setOnClickListener(view -> {
            if (!mDestroyed) {
                mCallback.onAdClick(mPlacementId);
            }
        });
    }

    public void renderAd() {
        Vungle.post(() -> {
            if (!mDestroyed) {
                mCallback.onAdStart(mPlacementId);
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
