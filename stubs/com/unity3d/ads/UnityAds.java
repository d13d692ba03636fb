// Stand-in for the Unity Ads SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    // The test switch, set by tests only: the next load fails, or the next video is skipped.
    public static final int FAIL_LOAD = 1;
    public static final int SKIP_VIDEO = 2;
    public static int testNext;

    private static final List<IUnityAdsListener> sListeners = new ArrayList<>();
    private static final Set<String> sReady = new HashSet<>();

    // Starts the SDK afresh: no listeners and no loaded placements.
    public static void initialize(Context context, String gameId) {
        sListeners.clear();
        sReady.clear();
    }

    public static void addListener(IUnityAdsListener listener) {
        sListeners.add(listener);
    }

    public static void load(String placementId) {
        boolean fail = take(FAIL_LOAD);
        post(() -> {
            if (fail) {
                sListeners.forEach(l -> l.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "No fill for " + placementId));
            } else {
                sReady.add(placementId);
                sListeners.forEach(l -> l.onUnityAdsReady(placementId));
            }
        });
    }

    public static boolean isReady(String placementId) {
        return sReady.contains(placementId);
    }

    // Plays the placement through; a skipped one finishes as SKIPPED.
    public static void show(Activity activity, String placementId) {
        boolean skipped = take(SKIP_VIDEO);
        sReady.remove(placementId);
        post(() -> {
            sListeners.forEach(l -> l.onUnityAdsStart(placementId));
            FinishState result = skipped ? FinishState.SKIPPED : FinishState.COMPLETED;
            sListeners.forEach(l -> l.onUnityAdsFinish(placementId, result));
        });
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
