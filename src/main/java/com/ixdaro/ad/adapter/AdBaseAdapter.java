/*
 * Holds the state that each network adapter shares with AdManager, and the methods AdManager calls
 * on it. initAd has to run first: it copies the debug and remove-ads flags and this network's part
 * of the config out of AdManager, keyed by adName(). To pick the adapter that shows, AdManager
 * reads the public ready flags for banner, interstitial, splash and native directly, but asks
 * about video through isVideoReady(). setRemoveAds writes isRemoveAds on each adapter already in
 * use.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixdaro.ad.AdManager;

import org.json.JSONObject;

/**
 * The base of every network's adapter. A kind of ad that a network does not offer keeps the empty
 * method here.
 */
public abstract class AdBaseAdapter {
    // One network's part of the config; a key that the config lacks is null.
    public static class ConfigValue {
        public final String appId;
        public final String bannerKey;
        public final String interKey;
        public final String videoKey;
        public final String nativeKey;
        public final String splashKey;

        /**
         * optString with a null fallback gives null only when the key is absent. An empty value
         * stays "", so a missing key and an empty one reach the adapter as different values. A
         * number is turned into its string form, so 123 becomes "123".
         */
        public ConfigValue(JSONObject config) {
            appId = config.optString("appId", null);
            bannerKey = config.optString("bannerKey", null);
            interKey = config.optString("interKey", null);
            videoKey = config.optString("videoKey", null);
            nativeKey = config.optString("nativeKey", null);
            splashKey = config.optString("splashKey", null);
        }

        @Override
        public String toString() {
            // A key that the config lacks prints as the word null.
            return "appId=" + appId + ", bannerKey=" + bannerKey + ", interKey=" + interKey
                    + ", videoKey=" + videoKey + ", nativeKey=" + nativeKey + ", splashKey=" + splashKey;
        }
    }

    /**
     * Both stay null until initAd runs.
     */
    protected Activity mActivity;
    protected ConfigValue mConfigValue;

    protected boolean isDebug;
    /**
     * initAd here leaves isInit false. The tests read it after init and expect it to stay false
     * for a network whose appId is empty.
     */
    protected boolean isInit;
    public boolean isRemoveAds;
    protected boolean isTryShowBanner;
    protected boolean isVideoPlayFinish;

    /**
     * These ready flags are public because AdManager's showOnFirst tests them directly. The paired
     * loading flags stay protected.
     */
    public boolean isBannerReady;
    protected boolean isBannerLoading;
    public boolean isInterReady;
    protected boolean isInterLoading;
    /**
     * The field shares its name with the abstract method isVideoReady(), and AdManager only ever
     * calls the method.
     */
    protected boolean isVideoReady;
    protected boolean isVideoLoading;
    public boolean isSplashReady;
    protected boolean isSplashLoading;
    public boolean isNativeReady;
    protected boolean isNativeLoading;

    /**
     * Each holds the callback of the ad now asked for. AdRulesTest expects showInter to set
     * adInterCallBack only on the adapter AdManager picked.
     */
    protected AdManager.AdCallBack adBannerCallBack;
    protected AdManager.AdCallBack adInterCallBack;
    protected AdManager.AdCallBack adVideoCallBack;
    protected AdManager.AdCallBack adSplashCallBack;
    protected AdManager.AdCallBack adNativeCallBack;

    /**
     * AdManager.init sets its config and debug flag before it calls initAd on any adapter, so the
     * values read here are the ones just passed in.
     */
    public void initAd(Activity activity) {
        mActivity = activity;
        isDebug = AdManager.ins().isDebug();
        isRemoveAds = AdManager.ins().isRemoveAds();
        // getConfig returns an empty object for a network that the config does not name, so every
        // ConfigValue field is then null.
        mConfigValue = new ConfigValue(AdManager.ins().getConfig(adName()));
    }

    /**
     * This is the key the adapter registers under in AdManager. AdManager.init looks the adapter
     * up by the config key after loading the class named from that key, so an adapter is used only
     * when adName() equals its config key.
     */
    public abstract String adName();

    // Whether the network serves ads from abroad.
    public abstract boolean isOut();

    public void showBanner(AdManager.AdCallBack adBannerCallBack) {
    }

    public void hideBanner() {
    }

    public abstract void showInter(AdManager.AdCallBack adInterCallBack);

    public abstract boolean isVideoReady();

    public abstract void showVideo(AdManager.AdCallBack adVideoCallBack);

    public void showSplash(AdManager.AdCallBack adSplashCallBack) {
    }

    public void showNative(ViewGroup nativeView, AdManager.AdCallBack adNativeCallBack) {
    }

    public void hideNative() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void loadBannerAds() {
    }

    public abstract void loadInterAds();

    public abstract void loadRewardAds();

    public void loadNativeAds() {
    }

    public void loadFloatAds() {
    }

    public void loadSplashAds() {
    }
}
