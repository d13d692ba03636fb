// Stand-in for the Vungle SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
// A native ad renders as a plain View; a tap on it clicks the ad.
package com.vungle.warren;

import android.content.Context;
import android.view.View;

public class VungleNativeAd {
    private final Context mContext;
    private final String mPlacementId;
    private final PlayAdCallback mCallback;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        mContext = context;
        mPlacementId = placementId;
        mCallback = callback;
    }

    public View renderNativeView() {
        View view = new View(mContext);
        view.setOnClickListener(v -> mCallback.onAdClick(mPlacementId));
        Vungle.post(() -> mCallback.onAdStart(mPlacementId));
        return view;
    }

    public void finishDisplayingAd() {
        Vungle.post(() -> mCallback.onAdEnd(mPlacementId));
    }
}
