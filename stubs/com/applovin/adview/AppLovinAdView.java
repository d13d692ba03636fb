// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
// A banner is a plain View that keeps Android's default visibility; its ad is displayed while the
// View is attached, and a tap on it clicks the ad.
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends View {
    private final AppLovinAdSize mSize;
    private AppLovinAdLoadListener mLoadListener;
    private AppLovinAdDisplayListener mDisplayListener;
    private AppLovinAdClickListener mClickListener;
    private AppLovinAd mAd;
    private boolean mDisplayed;

    /**
     * zoneId is ignored in this stub. In the AppLovin SDK the view loads ads from that zone.
     */
    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        mSize = size;
        setOnClickListener(view -> {
            if (mDisplayed && mClickListener != null) {
                mClickListener.adClicked(mAd);
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        mLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        mDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        mClickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(mSize, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                mAd = ad;
                if (mLoadListener != null) {
                    mLoadListener.adReceived(ad);
                }
                display();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (mLoadListener != null) {
                    mLoadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void destroy() {
        mAd = null;
        mLoadListener = null;
        mDisplayListener = null;
        mClickListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLovinSdk.post(this::display);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLovinAdDisplayListener listener = mDisplayListener;
        AppLovinAd ad = mAd;
        if (mDisplayed && listener != null) {
            AppLovinSdk.post(() -> listener.adHidden(ad));
        }
        mDisplayed = false;
    }

    // A loaded ad is displayed once the View is on screen.
    private void display() {
        if (mAd != null && !mDisplayed && isAttachedToWindow()) {
            mDisplayed = true;
            if (mDisplayListener != null) {
                mDisplayListener.adDisplayed(mAd);
            }
        }
    }
}
