/*
 * Connects the app's AdManager to the IronSource mediation SDK for interstitial, rewarded video
 * and banner ads. The static block registers one instance. initAd must run before anything else:
 * it installs the SDK listeners, starts the SDK and sets isInit, which each of the three load
 * methods checks first. The listeners update the inherited ready and loading flags and report
 * start, click and finish to the AdCallBack stored by the matching show method, clearing it after
 * finish. Failed interstitial loads are retried with a doubling delay, through a Timer thread that
 * hands the reload back to a Handler.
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

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class IronSourceAdapter extends AdBaseAdapter {
    private final static String TAG = "IronSource";

    /**
     * Message code the retry timer posts to mHandler; handleMessage reacts only to this value.
     */
    private final static int MSG_LOAD_INTER = 100;

    /**
     * Current banner view. loadBannerAds replaces it and destroys the previous one first;
     * showBanner attaches it to the activity's content whenever it is non-null.
     */
    private IronSourceBannerLayout mBannerAd;

    /**
     * Built in initAd with the no-argument constructor, so it is bound to the looper of the thread
     * that calls initAd. Timer-triggered reloads therefore run on that thread, not on the Timer
     * thread.
     */
    private Handler mHandler;
    /**
     * Pending retry timer. Each Timer owns a background thread, so stopTryLoadInterAds cancels and
     * drops it before a new one is created.
     */
    private Timer mInterLoadTimer;
    /**
     * Number of consecutive interstitial retries. It is capped at 5 in tryLoadInterAds and reset
     * to 0 by initAd and onInterstitialAdReady.
     */
    private int mTryInterLoadCount;

    static {
        // Runs when the class is loaded and hands one instance to AdManager.addAdapter; nothing in
        // this class constructs it otherwise.
        AdManager.ins().addAdapter(new IronSourceAdapter());
    }

    /**
     * Order matters here. Both listeners and the handler are installed before IronSource.init, and
     * isInit turns true only after init has been called.
     */
    @Override
    public void initAd(Activity activity) {
        super.initAd(activity);
        if (isDebug){
            Log.i("AdManager", "["+adName()+"] Init Ad - "+mConfigValue.toString());
            IronSource.setAdaptersDebug(true);
        }
        // Without an app id the method returns before installing listeners or calling init. isInit
        // then stays false, so all three load methods return at once.
        if (mConfigValue.appId==null || mConfigValue.appId.isEmpty()){
            return;
        }

        // 插页回调
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - InterAd] "+"onInterstitialAdReady");
                }
                // A successful load clears the loading flag and ends any retry cycle. The counter
                // resets, so a later failure starts again from the 2-second delay.
                isInterReady = true;
                isInterLoading = false;
                // 关闭加载检测
                mTryInterLoadCount = 0;
                stopTryLoadInterAds();
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - InterAd] "+"onInterstitialAdLoadFailed Code:"+ironSourceError.getErrorCode()+" Msg:"+ironSourceError.getErrorMessage());
                }
                // Each failure schedules another loadInterAds through tryLoadInterAds, at most
                // five times in a row.
                isInterReady = false;
                isInterLoading = false;
                // 重新加载
                tryLoadInterAds();
            }

            @Override
            public void onInterstitialAdOpened() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - InterAd] "+"onInterstitialAdOpened");
                }
            }

            @Override
            public void onInterstitialAdClosed() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - InterAd] "+"onInterstitialAdClosed");
                }
                // onFinish is sent once and the callback is dropped, so the same show cannot be
                // reported twice. The next interstitial is then requested straight away.
                if (adInterCallBack!=null){
                    adInterCallBack.onFinish(new JSONObject());
                    adInterCallBack = null;
                }

                // 缓存广告
                loadInterAds();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - InterAd] "+"onInterstitialAdShowSucceeded");
                }
                if (adInterCallBack!=null){
                    adInterCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - InterAd] "+"onInterstitialAdShowFailed : "+ironSourceError.getErrorMessage());
                }
                // A failed show also ends the caller's flow with onFinish, but unlike a close it
                // does not request a new interstitial.
                if (adInterCallBack!=null){
                    adInterCallBack.onFinish(new JSONObject());
                    adInterCallBack = null;
                }
            }

            @Override
            public void onInterstitialAdClicked() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - InterAd] "+"onInterstitialAdClicked");
                }
                if (adInterCallBack!=null){
                    adInterCallBack.onClick(new JSONObject());
                }
            }
        });

        // 激励视频
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAdOpened");
                }
                // Reset when the ad opens, so a reward from an earlier show cannot carry over.
                // onRewardedVideoAdRewarded sets it true and onRewardedVideoAdClosed reports it.
                isVideoPlayFinish = false;
                if (adVideoCallBack!=null){
                    adVideoCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAdClosed");
                }
                if (adVideoCallBack!=null){
                    // Status tells whether the reward event arrived before the close. If rewarded
                    // then closed, the result is {"Status":true}; if closed before any reward, it
                    // is {"Status":false}.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("Status",isVideoPlayFinish);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adVideoCallBack.onFinish(data);
                    adVideoCallBack = null;
                }

                // 缓存下一个广告
                loadRewardAds();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean b) {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAvailabilityChanged : "+b);
                }
                // This availability event is what marks a video ready, since loadRewardAds sends
                // no load request of its own.
                isVideoReady = b;
                isVideoLoading = false;
            }

            @Override
            public void onRewardedVideoAdStarted() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAdStarted");
                }
            }

            @Override
            public void onRewardedVideoAdEnded() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAdEnded");
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAdRewarded : "+placement);
                }
                isVideoPlayFinish = true;
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAdShowFailed : "+ironSourceError.getErrorMessage());
                }
                if (adVideoCallBack!=null){
                    JSONObject data = new JSONObject();
                    try {
                        // Nothing was watched, so no reward.
                        data.put("Status",false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adVideoCallBack.onFinish(data);
                    adVideoCallBack = null;
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - VideoAd] "+"onRewardedVideoAdClicked : "+placement);
                }
                if (adVideoCallBack!=null){
                    adVideoCallBack.onClick(new JSONObject());
                }
            }
        });

        // 定时重新加载插页
        mHandler = new Handler() {
            // Runs on the handler's looper thread when the Timer posts MSG_LOAD_INTER; any other
            // message code is ignored.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==MSG_LOAD_INTER){
                    loadInterAds();
                }
            }
        };
        mTryInterLoadCount = 0;

        // 初始化
        IronSource.init(mActivity,mConfigValue.appId,IronSource.AD_UNIT.INTERSTITIAL,IronSource.AD_UNIT.REWARDED_VIDEO,IronSource.AD_UNIT.BANNER);
        // Set only after IronSource.init has been called, so load calls made earlier are skipped
        // by the isInit guard.
        isInit = true;
    }

    @Override
    public void showBanner(AdManager.AdCallBack adBannerCallBack) {
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] showBanner");
        }
        // Remembered so that onBannerAdLoaded can show a banner whose load finishes after this
        // call; hideBanner clears it.
        isTryShowBanner = true;
        this.adBannerCallBack = adBannerCallBack;

        // 是否可以显示？
        if (mBannerAd != null){
            // Runs whenever a banner object exists, whether or not its load has finished. The view
            // goes through removeSelfFromParent before addContentView, because Android rejects
            // adding a view that still has a parent; this lets repeated calls re-add the same
            // banner.
            NativeUtil.removeSelfFromParent(mBannerAd);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The height is 50 times scaledDensity, and scaledDensity also follows the user's
            // font-size setting. For example, 2.0 gives 100 px; the width fills the parent.
            int bannerHeight = (int)(50 * displayMetrics.scaledDensity);
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);//设置宽高
            bannerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            mActivity.addContentView(mBannerAd,bannerLayoutParams);
            mBannerAd.setVisibility(View.VISIBLE);

            if (this.adBannerCallBack!=null){
                this.adBannerCallBack.onStart(new JSONObject());
            }
        }else{
            // With no banner yet, a load starts. onBannerAdLoaded later calls showBanner again,
            // because isTryShowBanner is set.
            loadBannerAds();
        }

    }

    @Override
    public void hideBanner(){
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] hideBanner");
        }
        // Cleared even when nothing is on screen, so a banner still loading will not show itself
        // once loaded.
        isTryShowBanner = false;
        // 正在显示吗？
        if (mBannerAd!=null && mBannerAd.getVisibility() == View.VISIBLE){
            // Only a visible banner is hidden. The hide then finishes the callback and calls
            // loadBannerAds, which destroys this banner and builds a fresh one for the next
            // showBanner.
            NativeUtil.removeSelfFromParent(mBannerAd);
            mBannerAd.setVisibility(View.GONE);

            if (adBannerCallBack!=null){
                adBannerCallBack.onFinish(new JSONObject());
                adBannerCallBack = null;
            }

            // 缓存广告
            loadBannerAds();
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack adInterCallBack) {
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] showInter");
        }
        // Stored before the readiness check. If nothing is ready, the callback stays pending while
        // a load is requested, and it receives the events of whichever interstitial shows next.
        this.adInterCallBack = adInterCallBack;

        if (IronSource.isInterstitialReady()){
            IronSource.showInterstitial();
        }else{
            loadInterAds();
        }
    }

    @Override
    public boolean isVideoReady() {
        // Reads availability from the SDK on each query rather than relying on the last listener
        // update.
        isVideoReady = IronSource.isRewardedVideoAvailable();

        if (isDebug){
            Log.i("AdManager", "["+adName()+"] isVideoReady:"+isVideoReady);
        }

        // Asking whether a video is ready also triggers loadRewardAds when nothing is available
        // and no load is in progress.
        if (!isVideoReady && !isVideoLoading){
            loadRewardAds();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack adVideoCallBack) {
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] showVideo");
        }
        // When no video is available, the callback is kept but not called; loadRewardAds only
        // re-reads availability.
        this.adVideoCallBack = adVideoCallBack;

        if (IronSource.isRewardedVideoAvailable()){
            IronSource.showRewardedVideo();
        }else{
            loadRewardAds();
        }
    }

    // ==========================================
    // 生命周期
    // ==========================================
    @Override
    public void onResume() {
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] onResume");
        }
        // The hosting activity's resume and pause reach the SDK only through these two forwarding
        // calls.
        IronSource.onResume(mActivity);
    }

    @Override
    public void onPause() {
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] onPause");
        }
        IronSource.onPause(mActivity);
    }

    @Override
    public void onDestroy() {
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] onDestroy");
        }
        // Destroys the banner but keeps the reference, so mBannerAd is still non-null afterwards.
        if (mBannerAd != null){
            IronSource.destroyBanner(mBannerAd);
        }
    }


    // ==========================================
    // 缓存广告
    // ==========================================
    // 缓存Banner广告
    @Override
    public void loadBannerAds(){
        // Returns early when the adapter is not initialised, a banner load is in flight, or ads
        // are removed. The in-flight check stops a second call from destroying a banner mid-load.
        if (!isInit || isBannerLoading || isRemoveAds){
            return;
        }
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] loadBannerAds");
        }

        // Each load builds a new banner view, so the old one is destroyed and dropped first.
        if (mBannerAd != null){
            IronSource.destroyBanner(mBannerAd);
            mBannerAd = null;
        }

        mBannerAd = IronSource.createBanner(mActivity, ISBannerSize.BANNER);
        // Kept hidden until showBanner attaches it, so onBannerAdLoaded shows a pending banner.
        mBannerAd.setVisibility(View.GONE);
        mBannerAd.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - BannerAd] "+"onBannerAdLoaded");
                }
                isBannerReady = true;
                isBannerLoading = false;
                // Shows the banner automatically only if showBanner was requested and the banner
                // is not visible yet. showBanner then attaches this banner and sends onStart.
                if (isTryShowBanner && mBannerAd.getVisibility() != View.VISIBLE){
                    showBanner(adBannerCallBack);
                }
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - BannerAd] "+"onBannerAdLoadFailed Code:"+ironSourceError.getErrorCode()+" Msg:"+ironSourceError.getErrorMessage());
                }
                // A failed banner load is not retried. The next load comes from hideBanner, or
                // from a showBanner call made while no banner object exists.
                isBannerReady = false;
                isBannerLoading = false;
            }

            @Override
            public void onBannerAdClicked() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - BannerAd] "+"onAdClicked");
                }
                if (adBannerCallBack!=null) adBannerCallBack.onClick(new JSONObject());
            }

            @Override
            public void onBannerAdScreenPresented() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - BannerAd] "+"onBannerAdScreenPresented");
                }
            }

            @Override
            public void onBannerAdScreenDismissed() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - BannerAd] "+"onBannerAdScreenDismissed");
                }
            }

            @Override
            public void onBannerAdLeftApplication() {
                if (isDebug){
                    Log.i("AdManager", "["+TAG+" - BannerAd] "+"onBannerAdLeftApplication");
                }
            }
        });

        // The flags are set before loadBanner, so a call that re-enters this method sees
        // isBannerLoading and returns.
        isBannerReady = false;
        isBannerLoading = true;
        IronSource.loadBanner(mBannerAd);
    }

    // 缓存插页广告
    @Override
    public void loadInterAds(){
        // Same guards as the banner load. The loading flag keeps the retry timer and showInter
        // from issuing overlapping loadInterstitial calls.
        if (!isInit || isInterLoading || isRemoveAds){
            return;
        }
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] loadInterAds");
        }

        isInterLoading = true;
        isInterReady = false;
        IronSource.loadInterstitial();
    }

    // 尝试自动缓存插页
    private void tryLoadInterAds(){
        // Cancels any pending timer first, so at most one retry is scheduled at a time.
        stopTryLoadInterAds();

        // 限制次数
        if (mTryInterLoadCount >= 5)return;
        // The delay is 2^count seconds: count 1 gives 2000 ms and count 5 gives 32000 ms. A sixth
        // failure in a row stops retrying until a successful load resets the count.
        mTryInterLoadCount++;

        if (isDebug){
            Log.i("AdManager", "["+TAG+"] tryLoadInterAds : "+mTryInterLoadCount);
        }
        // 计时加载: after 2, 4, 8, 16, then 32 seconds.
        mInterLoadTimer = new Timer();
        mInterLoadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's thread, so the reload is posted to mHandler instead of
                // calling the SDK here.
                Message message = Message.obtain();
                message.what = MSG_LOAD_INTER;
                mHandler.sendMessage(message);
            }
        },(int) Math.pow(2,mTryInterLoadCount) * 1000);
    }

    // 停止自动缓存
    private void stopTryLoadInterAds(){
        if (isDebug){
            Log.i("AdManager", "["+TAG+"] stopTryLoadInterAds");
        }
        // Only logs when no timer is pending.
        if (mInterLoadTimer!=null){
            mInterLoadTimer.cancel();
            mInterLoadTimer = null;
        }
    }

    // 缓存激励广告
    @Override
    public void loadRewardAds(){
        // No reward load is requested here. The method copies IronSource.isRewardedVideoAvailable
        // into isVideoReady and leaves isVideoLoading false; later readiness changes arrive
        // through onRewardedVideoAvailabilityChanged.
        if (!isInit || isVideoLoading){
            return;
        }
        if(isDebug){
            Log.i("AdManager", "["+adName()+"] loadRewardAds");
        }
        isVideoReady = IronSource.isRewardedVideoAvailable();
        isVideoLoading = false;
    }




    @Override
    public String adName() {
        // The name shown in brackets in this adapter's log lines.
        return TAG;
    }
    // 是国外的
    @Override
    public boolean isOut() {
        return true;
    }
}
