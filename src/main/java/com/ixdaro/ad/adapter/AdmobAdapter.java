/*
 * Connects the Google Mobile Ads SDK to AdManager through the inherited AdBaseAdapter state. A
 * static block registers one instance with AdManager.ins() when the class is initialized, and
 * initAd starts the SDK only if an app id is configured. When the SDK finishes starting, a handler
 * message runs a load for every ad kind. The load methods shown here return early unless isInit is
 * set and their own loading flag is clear. Show methods use a held ad if there is one and
 * otherwise start a load. Full-screen callbacks report onStart and onFinish to the caller's
 * AdManager.AdCallBack, then reset the ready and loading flags and load the next ad.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;

import org.json.JSONObject;

public class AdmobAdapter extends AdBaseAdapter
{
    /**
     * Used as the prefix in every log line and also returned by adName, so the same string names
     * this adapter in logs and to AdManager.
     */
    private static final String TAG 	= "Admob";
    /**
     * The handler acts only on messages with this what value; any other value is ignored.
     */
    private static final int MSG_AD_LOAD = 111;

    //静态注册广告源
    static {
        // Runs once, when the class is initialized, and registers a new instance. Nothing is
        // registered until something loads this class.
        AdManager.ins().addAdapter(new AdmobAdapter());
    }

    //广告实例
    private Handler     mHandler;
    /**
     * The one banner view. loadBannerAds replaces it with a new AdView each time it gets past its
     * guards, and hideBanner reloads the same view in place.
     */
    private AdView		mBannerAd;
    /**
     * Set only by a successful load. After a dismissal it is set back to null so the same ad is
     * not shown twice.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardVideoAd;
    private AppOpenAd mSplashAd;

    /**
     * Filled in loadBannerAds whenever a new AdView is made, so it is set whenever mBannerAd is.
     * showBanner reads scaledDensity from it.
     */
    private DisplayMetrics mDisplayMetrics;

    @Override
    public void initAd(Activity activity) {
        // The base call runs before mConfigValue and isDebug are read below.
        super.initAd(activity);

        if(isDebug){
            Log.i("AdManager", "["+TAG+"] Init Ad - " + mConfigValue.toString());
        }
        // This class sets isInit only in the completion listener below. Without an app id that
        // never happens here, and each load method shown returns at its first check.
        if(mConfigValue.appId != null && !mConfigValue.appId.isEmpty()) {
            // Initialization is asynchronous. The listener sets isInit before posting MSG_AD_LOAD,
            // so the loads run from handleMessage after the flag is already true.
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    if (isDebug) {
                        Log.i("AdManager", "["+TAG+" - Init] onInitializationComplete");
                    }
                    isInit = true;
                    Message msg = Message.obtain();
                    msg.what = MSG_AD_LOAD;
                    mHandler.sendMessage(msg);
                }
            });
            
            // A Handler built with no Looper argument is bound to the looper of the thread running
            // initAd. handleMessage, and so every load, runs on that thread.
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message message) {
                    // Loads run in the order banner, interstitial, native, rewarded, float,
                    // splash. Each load method checks its own flags, so a repeated message does
                    // not start a second load of a kind already in flight.
                    if(message.what == MSG_AD_LOAD){
                        loadBannerAds();
                        loadInterAds();
                        loadNativeAds();
                        
                        loadRewardAds();
                        loadFloatAds();
                        loadSplashAds();
                    }
                }
            };
        }
    }
    
    @Override
    public String adName() {
        return TAG;
    }

    @Override
    public boolean isOut() {
        return true;
    }

    @Override
    public void showBanner(AdManager.AdCallBack adBannerCallBack) {
        if(isDebug)Log.i("AdManager", "["+TAG+"] showBanner");
        // Records the request so that onAdLoaded can attach the banner later if it is not loaded
        // yet.
        isTryShowBanner = true;
        this.adBannerCallBack = adBannerCallBack;
        if(mBannerAd != null){
            // A view that still has a parent cannot be added again, so the banner is detached
            // first. Calling showBanner twice then moves it rather than failing.
            NativeUtil.removeSelfFromParent(mBannerAd);
            // The ad size height is in dp and is turned into pixels. For example, 50 dp at a
            // scaledDensity of 2.75 gives 137.5, which the cast truncates to 137 px.
            int adHeight = (int)(mBannerAd.getAdSize().getHeight() * mDisplayMetrics.scaledDensity);
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, adHeight);
            // Pins the banner to the bottom centre of the activity's content area, across its full
            // width.
            adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mActivity.addContentView(mBannerAd, adParams);
            mBannerAd.setVisibility(View.VISIBLE);
            // A banner still loading gets its onStart in onAdLoaded.
            if(this.adBannerCallBack != null && isBannerReady){
                this.adBannerCallBack.onStart(new JSONObject());
            }
        }else{
            // With no banner yet, a load begins. Because isTryShowBanner is already true,
            // onAdLoaded calls showBanner again with the stored callback once the load finishes.
            loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if(isDebug)Log.i("AdManager", "["+TAG+"] hideBanner");
        isTryShowBanner = false;
        // The visibility check makes hide a no-op when the banner is not on screen, so onFinish
        // fires at most once for each shown banner.
        if(mBannerAd != null && mBannerAd.getVisibility() == View.VISIBLE){
            NativeUtil.removeSelfFromParent(mBannerAd);
            mBannerAd.setVisibility(View.GONE);
            if(adBannerCallBack != null) {
                adBannerCallBack.onFinish(new JSONObject());
                adBannerCallBack = null;
            }
            // Setting isBannerLoading before reloading the same AdView makes loadBannerAds return
            // early while this request is in flight, so no second AdView is made. Since
            // isTryShowBanner is now false, onAdLoaded will not reattach it.
            isBannerReady = false;
            isBannerLoading = true;
            mBannerAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack adInterCallBack) {
        if(isDebug)Log.i("AdManager", "["+TAG+"] showInter");
        // The callback is stored even when no ad is held; in that branch only a load is started.
        this.adInterCallBack = adInterCallBack;
        if(mInterstitialAd != null) {
            // A new content callback is set for each show. It reads adInterCallBack through the
            // outer instance when each event fires, not when it is set.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (isDebug) {
                        Log.i("AdManager", "["+TAG+" - InterAd] onAdDismissedFullScreenContent");
                    }
                    if (AdmobAdapter.this.adInterCallBack != null) {
                        AdmobAdapter.this.adInterCallBack.onFinish(new JSONObject());
                        AdmobAdapter.this.adInterCallBack = null;
                    }
                    // An interstitial can only be shown once, so after dismissal or show failure
                    // the flags are cleared and a new load starts. Clearing isInterLoading first
                    // is needed or loadInterAds would return early. The spent ad is dropped too, so
                    // a show before the next one loads does not show it again.
                    mInterstitialAd = null;
                    isInterReady = false;
                    isInterLoading = false;
                    loadInterAds();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (isDebug) {
                        Log.i("AdManager", "["+TAG+" - InterAd] onAdFailedToShowFullScreenContent : " + adError.getMessage());
                    }
                    if (AdmobAdapter.this.adInterCallBack != null) {
                        AdmobAdapter.this.adInterCallBack.onFinish(new JSONObject());
                        AdmobAdapter.this.adInterCallBack = null;
                    }
                    isInterReady = false;
                    isInterLoading = false;
                    loadInterAds();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (isDebug) {
                        Log.i("AdManager", "["+TAG+" - InterAd] onAdShowedFullScreenContent");
                    }
                    // onStart leaves the callback in place so that the later dismissal or failure
                    // can send onFinish and then clear it.
                    if (AdmobAdapter.this.adInterCallBack != null) {
                        AdmobAdapter.this.adInterCallBack.onStart(new JSONObject());
                    }
                }
            });
            mInterstitialAd.show(mActivity);
        }else{
			loadInterAds();
		}
    }

    @Override
    public boolean isVideoReady() {
        if(isDebug)Log.i("AdManager", "["+TAG+"] isVideoReady:" + isVideoReady);
        // Before the SDK has started, this reports not ready and starts no load.
        if (!isInit) {
            return false;
        }
        // Polling this method can start a load as a side effect. The value returned is the state
        // before that load completes, so the first poll after a spent ad returns false.
        if (mRewardVideoAd == null) {
            loadRewardAds();
        } else if (!isVideoReady && !isVideoLoading) {
            loadRewardAds();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack adVideoCallBack) {
        if(isDebug)Log.i("AdManager", "["+TAG+"] showVideo");
        this.adVideoCallBack = adVideoCallBack;
        if(mRewardVideoAd != null){
            // Cleared before showing so that a reward earned in an earlier show does not count for
            // this one.
            isVideoPlayFinish = false;
            mRewardVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - VideoAd] onAdShowedFullScreenContent");
                    if (AdmobAdapter.this.adVideoCallBack != null) {
                        AdmobAdapter.this.adVideoCallBack.onStart(new JSONObject());
                    }
                    isVideoPlayFinish = false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - VideoAd] onRewardedAdFailedToShow : " + adError.getMessage());
                    if (AdmobAdapter.this.adVideoCallBack != null) {
                        JSONObject object = new JSONObject();
                        try {
                            // Nothing was watched, so no reward.
                            object.put("Status", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AdmobAdapter.this.adVideoCallBack.onFinish(object);
                        AdmobAdapter.this.adVideoCallBack = null;
                    }
                    isVideoReady = false;
                    isVideoLoading = false;
                    loadRewardAds();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - VideoAd] onRewardedAdClosed : " + isVideoPlayFinish);
                    if (AdmobAdapter.this.adVideoCallBack != null) {
                        JSONObject object = new JSONObject();
                        try {
                            // Status is true only if onUserEarnedReward ran before the dismissal.
                            // For example, a user who closes the video early gets false.
                            object.put("Status", isVideoPlayFinish);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AdmobAdapter.this.adVideoCallBack.onFinish(object);
                        AdmobAdapter.this.adVideoCallBack = null;
                    }
                    // Spent: a show before the next one loads must not show it again.
                    mRewardVideoAd = null;
                    isVideoReady = false;
                    isVideoLoading = false;
                    loadRewardAds();
                }
            });
            // The reward listener only sets a flag, and onAdDismissedFullScreenContent turns it
            // into the Status sent to the caller.
            mRewardVideoAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (isDebug) {
                        Log.i("AdManager", "["+TAG+" - VideoAd] onUserEarnedReward");
                    }
                    isVideoPlayFinish = true;
                }
            });
        }
        else{
            loadRewardAds();
        }
    }

    @Override
    public void showSplash(AdManager.AdCallBack adSplashCallBack) {
        if(isDebug)Log.i("AdManager", "["+TAG+"] showSplash");
        this.adSplashCallBack = adSplashCallBack;
        // Follows the same pattern as the interstitial: set a fresh content callback, show, then
        // after dismissal or failure clear the flags and load again.
        if(mSplashAd != null){
            mSplashAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - SplashAd] onAdDismissedFullScreenContent");
                    if(AdmobAdapter.this.adSplashCallBack   != null) {
                        AdmobAdapter.this.adSplashCallBack.onFinish(new JSONObject());
                        AdmobAdapter.this.adSplashCallBack = null;
                    }
                    // Spent: a show before the next one loads must not show it again.
                    mSplashAd = null;
                    isSplashReady = false;
                    isSplashLoading = false;
                    loadSplashAds();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - SplashAd] onAdFailedToShowFullScreenContent : " + adError.getMessage());
                    if(AdmobAdapter.this.adSplashCallBack   != null) {
                        AdmobAdapter.this.adSplashCallBack.onFinish(new JSONObject());
                        AdmobAdapter.this.adSplashCallBack = null;
                    }
                    isSplashReady = false;
                    isSplashLoading = false;
                    // The flags are cleared before the call, because loadSplashAds returns early
                    // while isSplashLoading is true.
                    loadSplashAds();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - SplashAd] onAdShowedFullScreenContent");
                    if(AdmobAdapter.this.adSplashCallBack   != null) {
                        AdmobAdapter.this.adSplashCallBack.onStart(new JSONObject());
                    }
                }
            });
            mSplashAd.show(mActivity);
        }else{
            loadSplashAds();
        }
    }

    @Override
    public void onDestroy() {
        if(isDebug)Log.i("AdManager", "["+TAG+"] onDestroy");
        if(mBannerAd != null){
            // destroy releases the AdView's resources. Setting the field to null sends a later
            // showBanner down its load branch.
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if(mInterstitialAd != null){
            mInterstitialAd = null;
        }
    }

    @Override
    public void loadBannerAds() {
        // A banner load is skipped before init, while one is in flight, or when isRemoveAds is
        // set.
        if(!isInit || isBannerLoading || isRemoveAds) {
            return;
        }
        if(isDebug)Log.i("AdManager", "["+TAG+"] loadBannerAds");
        if(mConfigValue.bannerKey != null && !mConfigValue.bannerKey.isEmpty()) {
            mBannerAd = new AdView(mActivity);
            mBannerAd.setAdUnitId(mConfigValue.bannerKey);
            mDisplayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            float density = mDisplayMetrics.density;
            float width = mDisplayMetrics.widthPixels;
            // Converts the screen width from pixels to dp for the adaptive size. For example, 1080
            // px at a density of 2.625 gives 411.4, which is truncated to 411 dp.
            int adWidth = (int)(width / density);
            // The SDK picks an anchored banner height that suits this width in the current
            // orientation. showBanner later reads that height back through getAdSize.
            mBannerAd.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adWidth));
            mBannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - BannerAd] onAdLoaded");
                    isBannerReady = true;
                    isBannerLoading = false;
                    // onStart is sent when a banner that showBanner already put on screen finishes
                    // loading; one not yet on screen gets it from showBanner below.
                    if(isTryShowBanner && adBannerCallBack != null && mBannerAd.getVisibility() == View.VISIBLE){
                        adBannerCallBack.onStart(new JSONObject());
                    }
                    // This case covers a banner loaded after showBanner found none and started the
                    // load. showBanner now attaches it, and since isBannerReady is already true,
                    // it sends onStart itself.
                    if(isTryShowBanner && mBannerAd.getVisibility() != View.VISIBLE) {
                        showBanner(adBannerCallBack);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - BannerAd] onAdFailedToLoad :" + loadAdError.getMessage());
                    isBannerReady = false;
                    isBannerLoading = false;
                }

                @Override
                public void onAdOpened() {
                    if (isDebug) Log.i("AdManager", "["+TAG+" - BannerAd] onAdOpened");
                    if(adBannerCallBack != null){
                        // The SDK's onAdOpened is reported to the caller as a click.
                        adBannerCallBack.onClick(new JSONObject());
                    }
                }
                @Override
                public void onAdClosed() {
                    if (isDebug) Log.i("AdManager", "["+TAG+" - BannerAd] onAdClosed");
                }
            });
            // A new banner starts hidden. Only showBanner makes it visible, which is what the
            // visibility checks in onAdLoaded and hideBanner depend on.
            mBannerAd.setVisibility(View.GONE);
            isBannerReady = false;
            isBannerLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build(); // 标准广告请求
            mBannerAd.loadAd(adRequest);
        }
    }

    @Override
    public void loadInterAds() {
        if(!isInit || isInterLoading || isRemoveAds) {
            return;
        }
        if(isDebug)Log.i("AdManager", "["+TAG+"] loadInterAds");
        if(mConfigValue.interKey != null && !mConfigValue.interKey.isEmpty()) {
            // The flags are set before the asynchronous load, so a repeated call while it is in
            // flight stops at the isInterLoading guard.
            isInterReady = false;
            isInterLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(mActivity, mConfigValue.interKey, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - InterAd] onAdLoaded");
                    isInterReady = true;
                    isInterLoading = false;
                    // The ad is stored only on a successful load. A failure clears it, so
                    // showInter then starts a new load instead of showing.
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - InterAd] onAdFailedToLoad :" + loadAdError.getMessage());
                    isInterReady = false;
                    isInterLoading = false;
                    mInterstitialAd = null;
                }
            });
        }
    }

    @Override
    public void loadRewardAds() {
        // Rewarded loads are guarded only by isInit and isVideoLoading; isRemoveAds is not checked
        // here.
        if(!isInit || isVideoLoading) {
            return;
        }
        if(isDebug)Log.i("AdManager", "["+TAG+"] loadRewardAds");
        if(mConfigValue.videoKey != null && !mConfigValue.videoKey.isEmpty()) {
            isVideoReady = false;
            isVideoLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(mActivity, mConfigValue.videoKey, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if(isDebug) Log.i("AdManager", "["+TAG+" - VideoAd] onRewardedAdFailedToLoad :" + loadAdError.getMessage());
                    isVideoReady = false;
                    isVideoLoading = false;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    if(isDebug) Log.i("AdManager", "["+TAG+" - VideoAd] onRewardedAdLoaded");
                    isVideoReady = true;
                    isVideoLoading = false;
                    // Replaces any ad held before. isVideoReady is already true, so a poll made
                    // after this point reports the video as ready.
                    mRewardVideoAd = rewardedAd;
                }
            });
        }
    }

    @Override
    public void loadSplashAds() {
        if(!isInit || isSplashLoading) {
            return;
        }
        if(isDebug)Log.i("AdManager", "["+TAG+"] loadSplashAds");
        if(mConfigValue.splashKey != null && !mConfigValue.splashKey.isEmpty()) {
            isSplashReady = false;
            isSplashLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Orientation follows the current screen shape: a screen taller than it is wide asks
            // for portrait, otherwise landscape. For example, 1080x2340 gives portrait, and a
            // square screen gives landscape.
            int orientation = (NativeUtil.getScreenHeight(mActivity) > NativeUtil.getScreenWidth(mActivity)) ? AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT : AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE;
            AppOpenAd.load(mActivity, mConfigValue.splashKey, adRequest, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - SplashAd] onAdLoaded");
                    // Clearing isSplashLoading lets a later loadSplashAds pass its guard. Until
                    // another load starts, the ad stays held for showSplash.
                    isSplashLoading = false;
                    isSplashReady = true;
                    mSplashAd = appOpenAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    if(isDebug)Log.i("AdManager", "["+TAG+" - SplashAd] onAdFailedToLoad");
                    isSplashLoading = false;
                    isSplashReady = false;
                }
            });
        }
    }
}
