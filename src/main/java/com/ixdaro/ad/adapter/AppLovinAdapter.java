/*
 * Adapts the AppLovin SDK to AdManager's adapter interface for banner, interstitial and rewarded
 * video ads, and registers an instance with AdManager when the class is loaded. initAd starts the
 * SDK, and its completion callback sets isInit and starts a load for every format. Each load
 * method returns at once unless the SDK is initialized and no request for that format is in
 * flight. Each show method stores the caller's callback in a shared field, then shows the cached
 * ad or starts a load instead. SDK listeners turn display, click and hide events into onStart,
 * onClick and onFinish on that stored callback, clear it when the ad finishes, and reload for the
 * next show.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;

import java.util.Map;

import org.json.JSONObject;

// ############################ APP LOVIN ############################
public class AppLovinAdapter extends AdBaseAdapter {
    final private static String TAG = "AppLovin";
    /**
     * Banner view created by each loadBannerAds call and attached by showBanner; hideBanner
     * destroys it and sets it to null before asking for a new one.
     */
    private AppLovinAdView mBannerAd;
    /**
     * Reward ad object, replaced by a new instance on every loadRewardAds call.
     */
    private AppLovinIncentivizedInterstitial mRewardVideoAd;
    /**
     * Last interstitial delivered by loadInterAds; only a later adReceived replaces it, so it is
     * still set after the ad has been shown.
     */
    private AppLovinAd mInterstitialAd;

    @Override
    public boolean isOut() {
        return true;
    }

    @Override
    public String adName() {
        // The same TAG string is used as the prefix of every log line in this adapter.
        return TAG;
    }

    static {
        // Register
        AdManager.ins().addAdapter(new AppLovinAdapter());
    }

    @Override
    public void initAd(Activity activity) {
        // Runs before mConfigValue and mActivity are read below; this method does not set either
        // field itself.
        super.initAd(activity);

        if (isDebug) {
            Log.i("AdManager", "[" + TAG + "] Init Ad - " + mConfigValue.toString());
            // Verbose SDK logging is switched on before the app id check, so it applies even when
            // initialization is skipped.
            AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
        }

        // With no app id the SDK is never initialized and isInit stays false, so every load method
        // below does nothing and show calls find no ad.
        if (mConfigValue.appId == null || mConfigValue.appId.isEmpty()) {
            return;
        }
        AppLovinSdk.initializeSdk(mActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                if (isDebug) {
                    Log.i("AdManager", "[" + TAG + " - Init] onSdkInitialized : " + configuration.getConsentDialogState());
                }
                // isInit must be true before the load calls, because each load method checks it
                // first and would otherwise return without requesting.
                isInit = true;

                // Preloading every format here lets the first show call find an ad already cached.
                loadBannerAds();
                loadInterAds();
                loadRewardAds();
                loadNativeAds();
                loadFloatAds();
            }
        });
    }

    // ####################### BANNER #######################
    @Override
    public void showBanner(AdManager.AdCallBack adBannerCallBack) {
        if(isDebug){
            Log.i("AdManager", "[" + TAG + "] showBanner");
        }

        // Records that a banner is wanted, so a banner that arrives later in adReceived can attach
        // itself; hideBanner clears this flag.
        isTryShowBanner = true;
        this.adBannerCallBack = adBannerCallBack;

        if (mBannerAd != null) {
            // Detaching first lets addContentView succeed even if the view is already in a layout,
            // so repeated showBanner calls move the view rather than fail.
            NativeUtil.removeSelfFromParent(mBannerAd);
            // Full-width banner with content height, pinned to the bottom centre of the activity's
            // content area.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mActivity.addContentView(mBannerAd, layoutParams);
            mBannerAd.setVisibility(View.VISIBLE);
        } else {
            // With no view yet, a load starts; its adReceived calls showBanner again while
            // isTryShowBanner is still true.
            loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if(isDebug){
            Log.i("AdManager", "[" + TAG + "] hideBanner");
        }
        isTryShowBanner = false;
        // Only a visible banner is torn down; a loaded but unattached banner is left alone, and
        // because isTryShowBanner is now false it will not attach itself.
        if (mBannerAd != null && mBannerAd.getVisibility() == View.VISIBLE) {
            NativeUtil.removeSelfFromParent(mBannerAd);
            mBannerAd.setVisibility(View.GONE);
            mBannerAd.destroy();
            mBannerAd = null;
            // A replacement is requested at once, but if a banner load is still marked in flight,
            // loadBannerAds skips and mBannerAd stays null.
            loadBannerAds();
        }
    }

    // ####################### INTERSTITIAL #######################
    @Override
    public void showInter(AdManager.AdCallBack adInterCallBack) {
        if(isDebug){
            Log.i("AdManager", "[" + TAG + "] showInter");
        }

        // Stored even when no ad is cached; only the listeners of a shown dialog ever call it.
        this.adInterCallBack = adInterCallBack;


        if (mInterstitialAd != null) {
            AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mActivity), mActivity);
            adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] adDisplayed");
                    }
                    // Listeners read the field, not the parameter, so they reach whichever
                    // callback was stored last.
                    if (AppLovinAdapter.this.adInterCallBack != null) {
                        AppLovinAdapter.this.adInterCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] adHidden");
                    }

                    if (AppLovinAdapter.this.adInterCallBack != null) {
                        AppLovinAdapter.this.adInterCallBack.onFinish(new JSONObject());
                        // Clearing after onFinish means events that arrive after the ad is hidden
                        // reach no caller.
                        AppLovinAdapter.this.adInterCallBack = null;
                    }
                    // Reloads as soon as the ad closes so the next showInter has a fresh ad.
                    loadInterAds();
                }
            });
            adDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] adClicked");
                    }

                    if (AppLovinAdapter.this.adInterCallBack != null) {
                        AppLovinAdapter.this.adInterCallBack.onClick(new JSONObject());
                    }
                }
            });
            // Playback events are only logged and never reach the callback.
            adDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] videoPlaybackBegan");
                    }
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] videoPlaybackEnded");
                    }
                }
            });
            adDialog.showAndRender(mInterstitialAd);
        }else {
            loadInterAds();
        }
    }

    @Override
    public void loadInterAds() {
        // A call made while a request is in flight is ignored; isRemoveAds blocks interstitial
        // loads altogether.
        if (isInit && !isInterLoading && !isRemoveAds) {
            if(isDebug){
                Log.i("AdManager", "[" + TAG + "] loadInterAds");
            }
            // Flags are set before the request, so a repeated call returns at the guard above.
            isInterReady = false;
            isInterLoading = true;
            AppLovinSdk.getInstance(mActivity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] adReceived");
                    }
                    isInterReady = true;
                    isInterLoading = false;
                    mInterstitialAd = ad;
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - InterAd] failedToReceiveAd Code:" + errorCode);
                    }
                    isInterReady = false;
                    // There is no retry here; the next showInter or a hidden interstitial calls
                    // loadInterAds again.
                    isInterLoading = false;
                }
            });
        }
    }

    // ####################### REWARD VIDEO #######################
    @Override
    public boolean isVideoReady() {
        if(isDebug) {
            Log.i("AdManager", "[" + TAG + "] isVideoReady:" + isVideoReady);
        }
        // Example: after a failed preload, isVideoReady and isVideoLoading are both false, so this
        // call starts a new load and returns false; true only comes from an earlier adReceived.
        if (mRewardVideoAd == null || (!isVideoReady && !isVideoLoading)) {
            loadRewardAds();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack adVideoCallBack) {
        if(isDebug){
            Log.i("AdManager", "[" + TAG + "] showVideo");
        }
        this.adVideoCallBack = adVideoCallBack;
        // Readiness is taken from the SDK object itself, not from the isVideoReady flag.
        if (mRewardVideoAd != null && mRewardVideoAd.isAdReadyToDisplay()) {
            mRewardVideoAd.show(mActivity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map<String, String> map) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] userRewardVerified");
                    }
                    // Only a verified reward sets this flag; adHidden reports it to the caller as
                    // Status.
                    isVideoPlayFinish = true;
                }

                // Over quota, rejected, failed validation and declined events are only logged and
                // leave isVideoPlayFinish as it was, normally false after adDisplayed.
                @Override
                public void userOverQuota(AppLovinAd ad, Map<String, String> map) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] userOverQuota");
                    }
                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map<String, String> map) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] userRewardRejected");
                    }
                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int errorCode) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] validationRequestFailed");
                    }
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] userDeclinedToViewAd");
                    }
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] videoPlaybackBegan");
                    }
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] videoPlaybackEnded");
                    }
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] adDisplayed");
                    }
                    // Reset when the ad is displayed, so a reward from an earlier showing is not
                    // reported for this one.
                    isVideoPlayFinish = false;

                    if (AppLovinAdapter.this.adVideoCallBack != null) {
                        AppLovinAdapter.this.adVideoCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] adHidden");
                    }

                    if (AppLovinAdapter.this.adVideoCallBack != null) {
                        // Example: a reward verified during the showing gives {"Status":true}; an
                        // ad closed without verification gives {"Status":false}.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("Status", isVideoPlayFinish);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached even if put throws, so the caller always receives onFinish.
                        AppLovinAdapter.this.adVideoCallBack.onFinish(jsonObject);
                        AppLovinAdapter.this.adVideoCallBack = null;
                    }

                    // Reloading replaces mRewardVideoAd with a new instance for the next
                    // showVideo.
                    loadRewardAds();
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] adClicked");
                    }

                    if (AppLovinAdapter.this.adVideoCallBack != null) {
                        AppLovinAdapter.this.adVideoCallBack.onClick(new JSONObject());
                    }
                }
            });
        }else{
            // The callback stays stored, but nothing calls it until a later showVideo displays an
            // ad.
            loadRewardAds();
        }

    }

    @Override
    public void loadRewardAds() {
        // Unlike the banner and interstitial loaders, this one does not check isRemoveAds.
        if (isInit && !isVideoLoading) {
            if(isDebug){
                Log.i("AdManager", "[" + TAG + "] loadRewardAds");
            }
            // Each load builds a new object with a fixed zone string, so listeners from an earlier
            // preload still change the shared flags.
            mRewardVideoAd = AppLovinIncentivizedInterstitial.create("0dcc4a1f28697a24", AppLovinSdk.getInstance(mActivity));
            isVideoLoading = true;
            isVideoReady = false;
            mRewardVideoAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] adReceived");
                    }
                    isVideoReady = true;
                    isVideoLoading = false;
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - VideoAd] failedToReceiveAd Code:" + errorCode);
                    }
                    isVideoReady = false;
                    isVideoLoading = false;
                    // A failed preload also clears isVideoPlayFinish.
                    isVideoPlayFinish = false;
                }
            });
        }
    }

    // ####################### BANNER #######################
    @Override
    public void loadBannerAds() {
        // Same guards as loadInterAds: SDK initialized, no banner request in flight, ads not
        // removed.
        if (isInit && !isBannerLoading && !isRemoveAds) {
            if(isDebug){
                Log.i("AdManager", "[" + TAG + "] loadBannerAds");
            }

            // Each load stores a new view in mBannerAd, which showBanner then attaches.
            mBannerAd = new AppLovinAdView(AppLovinAdSize.BANNER, "50cd19d59a505d24", mActivity);
            // Kept hidden until showBanner attaches it, so adReceived shows a pending banner.
            mBannerAd.setVisibility(View.GONE);
            mBannerAd.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - BannerAd] adReceived");
                    }
                    // Flags are updated before the view may be attached, so showBanner sees the
                    // banner as ready.
                    isBannerReady = true;
                    isBannerLoading = false;

                    if (isTryShowBanner) {
                        // A new view stays hidden until showBanner places it on screen, so this
                        // check only attaches a banner that is not shown yet.
                        if (mBannerAd.getVisibility() != View.VISIBLE) {
                            // Re-enters showBanner with the stored callback, which attaches the
                            // view and makes it visible.
                            showBanner(adBannerCallBack);
                        }
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - BannerAd] failedToReceiveAd Code:" + errorCode);
                    }
                    isBannerReady = false;
                    // No retry happens here; a later showBanner or hideBanner starts another load.
                    isBannerLoading = false;
                }
            });

            mBannerAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - BannerAd] adDisplayed");
                    }

                    // Banner events use the stored adBannerCallBack; adHidden clears it after
                    // onFinish.
                    if (adBannerCallBack != null) {
                        adBannerCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - BannerAd] adHidden");
                    }

                    if (adBannerCallBack != null) {
                        adBannerCallBack.onFinish(new JSONObject());
                        adBannerCallBack = null;
                    }
                }
            });

            mBannerAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    if(isDebug) {
                        Log.i("AdManager", "[" + TAG + " - BannerAd] adClicked");
                    }

                    if (adBannerCallBack != null) {
                        adBannerCallBack.onClick(new JSONObject());
                    }
                }
            });

            // Flags are set only after all listeners are attached, right before the request that
            // fills this view.
            isBannerLoading = true;
            isBannerReady = false;
            mBannerAd.loadNextAd();
        }
    }
}
