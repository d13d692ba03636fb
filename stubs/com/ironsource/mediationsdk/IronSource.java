// Stand-in for the ironSource SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO, BANNER }

    // The test switch, set by tests only: the next load fails, the next rewarded video is skipped,
    // or the next show fails.
    public static final int FAIL_LOAD = 1;
    public static final int SKIP_VIDEO = 2;
    public static final int FAIL_SHOW = 3;
    public static int testNext;

    private static final int NO_FILL = 509;
    private static final int SHOW_FAILED = 520;
    private static InterstitialListener sInterstitialListener;
    private static RewardedVideoListener sRewardedVideoListener;
    private static boolean sInterstitialReady;
    private static boolean sRewardedVideoAvailable;
    private static Activity sResumedActivity;

    /**
     * An empty body in this stub, so the flag is ignored; in ironSource it turns on debug logging
     * for the network adapters.
     */
    public static void setAdaptersDebug(boolean debug) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    // Starts the SDK afresh; it loads rewarded videos by itself.
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sInterstitialReady = false;
        sRewardedVideoAvailable = false;
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            loadRewardedVideo();
        }
    }

    public static void onResume(Activity activity) {
        sResumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        sResumedActivity = null;
    }

    // The Activity that the SDK runs in, between onResume and onPause.
    public static Activity getResumedActivity() {
        return sResumedActivity;
    }

    public static void loadInterstitial() {
        boolean fail = take(FAIL_LOAD);
        post(() -> {
            if (fail) {
                sInterstitialListener.onInterstitialAdLoadFailed(new IronSourceError(NO_FILL, "No fill"));
            } else {
                sInterstitialReady = true;
                sInterstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return sInterstitialReady;
    }

    /**
     * This stub never checks isInterstitialReady, so a show plays through even when no
     * interstitial has loaded; ironSource instead reports a show failure to the listener when no
     * ad is ready.
     */
    public static void showInterstitial() {
        if (take(FAIL_SHOW)) {
            post(() -> sInterstitialListener.onInterstitialAdShowFailed(new IronSourceError(SHOW_FAILED, "Show failed")));
            return;
        }
        sInterstitialReady = false;
        post(() -> {
            sInterstitialListener.onInterstitialAdOpened();
            sInterstitialListener.onInterstitialAdShowSucceeded();
            sInterstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return sRewardedVideoAvailable;
    }

    // Plays the video through, then loads the next one; a skipped video closes without the reward,
    // and a failed show only reports the failure.
    public static void showRewardedVideo() {
        // Here too there is no check of isRewardedVideoAvailable, so the video plays even when
        // none is available; ironSource reports a show failure in that case.
        if (take(FAIL_SHOW)) {
            post(() -> sRewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(SHOW_FAILED, "Show failed")));
            return;
        }
        boolean skipped = take(SKIP_VIDEO);
        sRewardedVideoAvailable = false;
        post(() -> {
            sRewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
            sRewardedVideoListener.onRewardedVideoAdOpened();
            sRewardedVideoListener.onRewardedVideoAdStarted();
            if (!skipped) {
                sRewardedVideoListener.onRewardedVideoAdEnded();
                sRewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
            }
            sRewardedVideoListener.onRewardedVideoAdClosed();
        });
        loadRewardedVideo();
    }

    private static void loadRewardedVideo() {
        post(() -> {
            sRewardedVideoAvailable = true;
            sRewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        boolean fail = take(FAIL_LOAD);
        post(() -> {
            if (banner.isDestroyed()) {
                return;
            }
            if (fail) {
                banner.getBannerListener().onBannerAdLoadFailed(new IronSourceError(NO_FILL, "No fill"));
            } else {
                banner.getBannerListener().onBannerAdLoaded();
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean take(int what) {
        if (testNext != what) {
            return false;
        }
        testNext = 0;
        return true;
    }
}
