/*
 * Registers a Unity Ads adapter with the AdManager singleton when the class loads, and runs
 * interstitial and rewarded video placements through the UnityAds SDK. initAd starts the SDK with
 * the configured app id and installs one listener. The listener matches each event's placement id
 * against the interstitial and video keys, updates the inherited ready and loading flags, and
 * forwards start and finish events to the stored caller callback. The show methods store a
 * callback, then either show the ad or start a load. Loading only happens after initAd has set
 * isInit.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.ixdaro.ad.AdManager;

import org.json.JSONObject;

public class UnityAdapter extends AdBaseAdapter {
    private static final String TAG = "Unity";

    static {
        // The static block runs when the class is loaded, so the adapter is only registered once
        // something loads this class.
        AdManager.ins().addAdapter(new UnityAdapter());
    }
    @Override
    public void initAd(Activity activity) {
        super.initAd(activity);
        if (isDebug){
            Log.i("AdManager", "[" + TAG +"] Init Ad - " + mConfigValue.toString());
        }
        // Without an app id this returns before the SDK starts and before isInit is set, so every
        // later loadInterAds and loadRewardAds call does nothing.
        if (mConfigValue.appId == null || mConfigValue.appId.isEmpty()){
            return;
        }

        UnityAds.initialize(activity.getApplicationContext(), mConfigValue.appId);
        // The inter and video checks are separate ifs, so a placement id equal to both keys runs
        // both branches.
        UnityAds.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - UnityAdsListener] onUnityAdsReady : " + placementId);
                }
                if (placementId.equals(mConfigValue.interKey)){
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onUnityAdsReady");
                    }

                    isInterReady = true;
                    isInterLoading = false;
                }
                if (placementId.equals(mConfigValue.videoKey)){
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onUnityAdsReady");
                    }

                    isVideoReady = true;
                    isVideoLoading = false;
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - UnityAdsListener] onUnityAdsStart : " + placementId);
                }
                if (placementId.equals(mConfigValue.interKey)){
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onUnityAdsStart");
                    }

                    if (adInterCallBack != null){
                        adInterCallBack.onStart(new JSONObject());
                    }
                }
                if (placementId.equals(mConfigValue.videoKey)){
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onUnityAdsStart");
                    }

                    // Reset at start so that a completed earlier video cannot be reported for this
                    // one.
                    isVideoPlayFinish = false;
                    if (adVideoCallBack != null){
                        adVideoCallBack.onStart(new JSONObject());
                    }
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + " - UnityAdsListener] onUnityAdsFinish : " + placementId + " Result : " + result);
                }
                if (placementId.equals(mConfigValue.interKey)){
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - InterAd] onUnityAdsFinish");
                    }

                    if (adInterCallBack != null){
                        adInterCallBack.onFinish(new JSONObject());
                        // The callback is cleared after it fires so that a later finish event
                        // without a new show does not call it again.
                        adInterCallBack = null;
                    }

                    // Loads the next interstitial right away so that the next showInter can find
                    // one ready.
                    loadInterAds();
                }
                if (placementId.equals(mConfigValue.videoKey)){
                    if (isDebug){
                        Log.i("AdManager", "[" + TAG + " - VideoAd] onUnityAdsFinish");
                    }

                    // Only COMPLETED counts as finished, so a skipped or failed video reports
                    // {"Status": false} to the callback.
                    isVideoPlayFinish = (result == UnityAds.FinishState.COMPLETED);
                    if (adVideoCallBack != null){
                        JSONObject jsonObject = new JSONObject();
                        try{
                            jsonObject.put("Status", isVideoPlayFinish);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        adVideoCallBack.onFinish(jsonObject);
                        adVideoCallBack = null;
                    }

                    loadRewardAds();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                if (isDebug){
                    Log.i("AdManager", "[" + TAG + "] onUnityAdsError: " + error.toString() + " " + message);
                }

                // The error carries no placement id, so both loading flags are cleared, which lets
                // the next load call for either placement go ahead.
                isInterLoading = false;
                isVideoLoading = false;
            }
        });

        // Only reached when an app id is configured.
        isInit = true;
    }

    @Override
    public void showInter(AdManager.AdCallBack adInterCallBack) {
        if (isDebug){
            Log.i("AdManager", "[" + TAG + "] showInter");
        }

        // The callback is stored even when no ad is ready; in that case it is not called, a load
        // starts instead, and the caller must call showInter again later.
        this.adInterCallBack = adInterCallBack;
        if (UnityAds.isReady(mConfigValue.interKey)) {
            UnityAds.show(mActivity, mConfigValue.interKey);
        } else {
            loadInterAds();
        }
    }

    @Override
    public boolean isVideoReady() {
        if (isDebug){
            Log.i("AdManager", "[" + TAG +"] isVideoReady:" + isVideoReady);
        }

        // Asking for readiness also starts a load when the video is neither ready nor loading, so
        // polling this method keeps a video coming.
        if (!isVideoReady && !isVideoLoading){
            loadRewardAds();
        }

        return isVideoReady;
    }
    @Override
    public void showVideo(AdManager.AdCallBack adVideoCallBack) {
        if (isDebug){
            Log.i("AdManager", "[" + TAG +"] showVideo");
        }

        // As with showInter, a callback stored while nothing is ready only fires after a later
        // successful show.
        this.adVideoCallBack = adVideoCallBack;
        if (UnityAds.isReady(mConfigValue.videoKey)) {
            UnityAds.show(mActivity, mConfigValue.videoKey);
        } else {
            loadRewardAds();
        }
    }

    @Override
    public void loadInterAds() {
        // Interstitial loads are skipped when isRemoveAds is set, while loadRewardAds has no such
        // check, so rewarded videos still load.
        if (isInit && !isInterLoading && !isRemoveAds){
            if (isDebug){
                Log.i("AdManager", "[" + TAG + "] loadInterAds");
            }

            if (mConfigValue.interKey == null || mConfigValue.interKey.isEmpty()){
                return;
            }

            // The ready flag is cleared before loading and only set back to true by
            // onUnityAdsReady for this key.
            isInterReady = false;
            isInterLoading = true;
            UnityAds.load(mConfigValue.interKey);
        }
    }

    @Override
    public void loadRewardAds() {
        if (isInit && !isVideoLoading){
            if (isDebug){
                Log.i("AdManager", "[" + TAG + "] loadRewardAds");
            }

            if (mConfigValue.videoKey == null || mConfigValue.videoKey.isEmpty()){
                return;
            }

            // While isVideoLoading is true, further load requests are ignored until a ready or
            // error event clears it.
            isVideoReady = false;
            isVideoLoading = true;
            UnityAds.load(mConfigValue.videoKey);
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
}
