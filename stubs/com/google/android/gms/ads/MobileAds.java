// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a plain network with an
// ad for every load, whose callbacks are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    // The test switch, set by tests only: the next load fails, the next rewarded video is skipped,
    // or the next show fails.
    public static final int FAIL_LOAD = 1;
    public static final int SKIP_VIDEO = 2;
    public static final int FAIL_SHOW = 3;
    public static int testNext;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // True once, when the test switch holds what.
    public static boolean take(int what) {
        if (testNext != what) {
            return false;
        }
        testNext = 0;
        return true;
    }
}
