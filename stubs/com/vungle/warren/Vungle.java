// Stand-in for the Vungle SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    // The test switch, set by tests only: the next load fails, or the next rewarded video is skipped.
    public static final int FAIL_LOAD = 1;
    public static final int SKIP_VIDEO = 2;
    public static int testNext;

    private static Context sContext;
    private static final Set<String> sLoaded = new HashSet<>();

    // Starts the SDK afresh, with no loaded placements.
    public static void init(String appId, Context context, InitCallback callback) {
        // The app id is ignored here, unlike the SDK, which starts for that app.
        sContext = context;
        sLoaded.clear();
        post(callback::onSuccess);
    }

    /**
     * No init check here; the SDK reports an error for a load before init.
     */
    public static void loadAd(String placementId, LoadAdCallback callback) {
        boolean fail = take(FAIL_LOAD);
        post(() -> {
            if (fail) {
                callback.onError(placementId, new VungleException("No fill for " + placementId));
            } else {
                sLoaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return sLoaded.contains(placementId);
    }

    // Plays the ad through as a user who watches to the end and closes it; a skipped one ends
    // without the reward.
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean skipped = take(SKIP_VIDEO);
        sLoaded.remove(placementId);
        post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            if (!skipped) {
                callback.onAdRewarded(placementId);
            }
            callback.onAdEnd(placementId, !skipped, false);
            callback.onAdEnd(placementId);
        });
    }

    // The loaded native ad of the placement, or null when none is loaded.
    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        return sLoaded.remove(placementId) ? new VungleNativeAd(sContext, placementId, callback) : null;
    }

    // The loaded banner of the placement, or null when none is loaded.
    static VungleBanner takeBanner(String placementId, PlayAdCallback callback) {
        return sLoaded.remove(placementId) ? new VungleBanner(sContext, placementId, callback) : null;
    }

    static void post(Runnable runnable) {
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
