// Stand-in for the AppLovin SDK (an ad service, not rebuilt here): a plain network with an ad for
// every load, whose callbacks are posted to the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    // The test switch, set by tests only: the next load fails, or the next rewarded video is skipped.
    public static final int FAIL_LOAD = 1;
    public static final int SKIP_VIDEO = 2;
    public static int testNext;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final AppLovinSdk sInstance = new AppLovinSdk();
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();
    private final AppLovinAdService mAdService = new AppLovinAdService();

    public static AppLovinSdk getInstance(Context context) {
        return sInstance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }

    public AppLovinAdService getAdService() {
        return mAdService;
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
