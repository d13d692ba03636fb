/*
 * Connects the Vungle SDK to the app's ad manager for banner, interstitial, rewarded video and
 * native placements. Once the SDK reports a successful init, initAd starts a load for every
 * format. Each load method checks flags inherited from the base adapter (isInit and that format's
 * loading flag), so repeated requests collapse into one, and its callbacks set the ready and
 * loading flags. The show methods either display a cached ad or start a load and return. Banner
 * and native loads call showBanner or showNative again when a show was requested before the ad
 * arrived. When an interstitial or video ends, or a banner or native ad is hidden, the stored
 * callback gets onFinish, is cleared, and that format is reloaded.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;

import org.json.JSONObject;

public class VungleAdapter extends AdBaseAdapter {
	private static final String TAG = "Vungle";

	/**
	 * Banner fetched with Banners.getBanner after a successful load. It is null until then and
	 * again after hideBanner destroys it.
	 */
	private VungleBanner mBannerAd;
	/**
	 * Native ad fetched after a native load succeeds. It is null before that and is reset by
	 * hideNative.
	 */
	private VungleNativeAd mNativeAd;
	/**
	 * Holder frame that is added to the activity's content view. It is created on the first banner
	 * load, reused afterwards, and kept GONE while no banner is shown.
	 */
	private FrameLayout mBannerView;
	/**
	 * Container supplied by the caller. showNative stores it even when no ad is ready, so a later
	 * load can show into it.
	 */
	private ViewGroup mNativeView;

	static {
		// Runs when the class is loaded, which registers one instance with AdManager for that
		// load.
		AdManager.ins().addAdapter(new VungleAdapter());
	}

	@Override
	public void initAd(Activity activity) {
		super.initAd(activity);
		if (isDebug) Log.i("AdManager", "[" + TAG + "] Init Ad - " + mConfigValue.toString());
		// Without an app id the SDK is never initialized, so isInit stays false and every load
		// method returns early.
		if (mConfigValue.appId == null || mConfigValue.appId.isEmpty()) return;

		Vungle.init(mConfigValue.appId, activity.getApplicationContext(), new InitCallback() {
			@Override
			public void onSuccess() {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - Init] onSuccess");
				// isInit must be true before the loads below, because each load returns
				// immediately while it is false.
				isInit = true;
				loadBannerAds();
				loadInterAds();
				loadRewardAds();
				loadNativeAds();
				loadFloatAds();
			}

			@Override
			public void onError(VungleException e) {
				// A failed init leaves isInit false, and nothing in this class retries, so no
				// format gets loaded.
				if (isDebug) Log.i("AdManager", "[" + TAG + " - Init] onError : " + e.getLocalizedMessage());
			}

			@Override
			public void onAutoCacheAdAvailable(String placementId) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - Init] onAutoCacheAdAvailable : " + placementId);
			}
		});
	}

	@Override
	public void showBanner(AdManager.AdCallBack adBannerCallBack) {
		if (isDebug) Log.i("AdManager", "[" + TAG + "] showBanner");
		// Remembered so that a banner finishing its load later calls showBanner by itself.
		isTryShowBanner = true;
		this.adBannerCallBack = adBannerCallBack;

		// With no banner ready, this starts a load and returns. The load's onAdLoad comes back
		// here because isTryShowBanner is set.
		if (mBannerView == null || mBannerAd == null) {
			loadBannerAds();
			return;
		}

		// Detaching first lets showBanner run again, because Android rejects adding a view that
		// already has a parent.
		NativeUtil.removeSelfFromParent(mBannerView);
		FrameLayout.LayoutParams bannerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
																FrameLayout.LayoutParams.WRAP_CONTENT);
		bannerParam.gravity = Gravity.BOTTOM | Gravity.CENTER;
		// addContentView places the holder over the activity's existing content, full width and
		// pinned to the bottom.
		mActivity.addContentView(mBannerView, bannerParam);

		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		                                                                 FrameLayout.LayoutParams.WRAP_CONTENT);
		NativeUtil.removeSelfFromParent(mBannerAd);
		mBannerView.addView(mBannerAd, adParams);
		mBannerAd.renderAd(); // Load the creative resources into the ad

		mBannerView.setVisibility(View.VISIBLE);
		if (this.adBannerCallBack != null) this.adBannerCallBack.onStart(new JSONObject());
	}

	@Override
	public void hideBanner() {
		if (isDebug) Log.i("AdManager", "[" + TAG + "] hideBanner");
		isTryShowBanner = false;
		// Returns when nothing is displayed, which also skips onFinish and the reload below.
		if (mBannerView == null || mBannerView.getVisibility() != View.VISIBLE) return;

		mBannerView.removeAllViews();
		NativeUtil.removeSelfFromParent(mBannerView);
		mBannerView.setVisibility(View.GONE);

		mBannerAd.destroyAd();
		// Clearing the field makes the next showBanner take the load path instead of reusing a
		// destroyed banner.
		mBannerAd = null;

		if (this.adBannerCallBack != null) {
			this.adBannerCallBack.onFinish(new JSONObject());
			this.adBannerCallBack = null;
		}

		// isTryShowBanner is false at this point, so this reload only caches a banner and does not
		// display it.
		loadBannerAds();
	}

	@Override
	public void showInter(AdManager.AdCallBack adInterCallBack) {
		if (isDebug) Log.i("AdManager", "[" + TAG + "] showInter");
		this.adInterCallBack = adInterCallBack;

		// canPlayAd chooses between playing now and loading. In the load branch the stored
		// callback receives no call.
		if (Vungle.canPlayAd(mConfigValue.interKey)) {
			Vungle.playAd(mConfigValue.interKey, new AdConfig(), new PlayAdCallback() {
				@Override
				public void onAdStart(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdStart");
					if (VungleAdapter.this.adInterCallBack != null) VungleAdapter.this.adInterCallBack.onStart(new JSONObject());
				}

				@Override
				public void onAdViewed(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdViewed");
				}

				@Override
				public void onError(String placementId, VungleException e) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onError :" + e.getLocalizedMessage());
				}

				@Override
				public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
					if (isDebug) {
						Log.i("AdManager", "[" + TAG + " - InterAd] onAdEnd: isCTAClicked = " + isCTAClicked);
					}
				}

				@Override
				public void onAdEnd(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdEnd");
					if (VungleAdapter.this.adInterCallBack != null) {
						VungleAdapter.this.adInterCallBack.onFinish(new JSONObject());
						VungleAdapter.this.adInterCallBack = null;
					}

					loadInterAds();
				}

				@Override
				public void onAdLeftApplication(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdLeftApplication");
				}

				@Override
				public void onAdRewarded(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdRewarded");
				}

				@Override
				public void onAdClick(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdClick");
					if (VungleAdapter.this.adInterCallBack != null) VungleAdapter.this.adInterCallBack.onClick(new JSONObject());
				}
			});
		} else {
			loadInterAds();
		}
	}

	@Override
	public boolean isVideoReady() {
		if (isDebug) Log.i("AdManager", "[" + TAG + "] isVideoReady:" + isVideoReady);
		// Starts a load when the video is neither ready nor loading, but still returns the current
		// value. The first call therefore answers false even if that load later succeeds.
		if (!isVideoReady && !isVideoLoading) {
			loadRewardAds();
		}

		return isVideoReady;
	}

	@Override
	public void showVideo(AdManager.AdCallBack adVideoCallBack) {
		if (isDebug) Log.i("AdManager", "[" + TAG + "] showVideo");
		this.adVideoCallBack = adVideoCallBack;

		if (Vungle.canPlayAd(mConfigValue.videoKey)) {
			Vungle.playAd(mConfigValue.videoKey, new AdConfig(), new PlayAdCallback() {
				@Override
				public void onAdStart(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdStart");
					// Reset at start so a video closed before onAdRewarded reports Status false.
					isVideoPlayFinish = false;
					if (VungleAdapter.this.adVideoCallBack != null) VungleAdapter.this.adVideoCallBack.onStart(new JSONObject());
				}

				@Override
				public void onAdViewed(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdViewed");
				}

				@Override
				public void onError(String placementId, VungleException e) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onError : " + e.getLocalizedMessage());
				}

				@Override
				public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
					if (isDebug) {
						Log.i("AdManager", "[" + TAG + " - VideoAd] onAdEnd: isCTAClicked = " + isCTAClicked);
					}
				}

				@Override
				public void onAdEnd(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdEnd");
					if (VungleAdapter.this.adVideoCallBack != null) {
						JSONObject object = new JSONObject();
						try {
							// Example: onAdStart, then onAdRewarded, then onAdEnd gives Status
							// true. onAdStart followed directly by onAdEnd gives false.
							object.put("Status", isVideoPlayFinish);
						} catch (Exception e) {
							e.printStackTrace();
						}
						VungleAdapter.this.adVideoCallBack.onFinish(object);
						VungleAdapter.this.adVideoCallBack = null;
					}

					loadRewardAds();
				}

				@Override
				public void onAdLeftApplication(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdLeftApplication");
				}

				@Override
				public void onAdRewarded(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdRewarded");
					isVideoPlayFinish = true; // Play Finish
				}

				@Override
				public void onAdClick(String placementId) {
					if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdClick");
					if (VungleAdapter.this.adVideoCallBack != null) VungleAdapter.this.adVideoCallBack.onClick(new JSONObject());
				}
			});
		} else {
			loadRewardAds();
		}
	}

	@Override
	public void showNative(ViewGroup nativeView, AdManager.AdCallBack adNativeCallBack) {
		if (isDebug) Log.i("AdManager", "[" + TAG + "] showNative");
		this.mNativeView = nativeView;
		this.adNativeCallBack = adNativeCallBack;

		// Same deferred pattern as the banner. Because mNativeView is already stored, the load's
		// onAdLoad calls back here.
		if (mNativeAd == null) {
			loadNativeAds();
			return;
		}

		// Each call appends a new wrapper to the container. hideNative clears all of them with
		// removeAllViews.
		RelativeLayout nativeLayout = new RelativeLayout(mActivity);
		View nativeAd = mNativeAd.renderNativeView();
		nativeLayout.addView(nativeAd);
		mNativeView.addView(nativeLayout);
		mNativeView.setVisibility(View.VISIBLE);
		if (this.adNativeCallBack != null) this.adNativeCallBack.onStart(new JSONObject());
	}

	@Override
	public void hideNative() {
		if (isDebug) Log.i("AdManager", "[" + TAG + "] hideNative");
		if (mNativeView == null) return;

		mNativeView.setVisibility(View.GONE);
		mNativeView.removeAllViews();
		// The container itself is detached from its parent and forgotten, so a later showNative
		// must supply it again.
		NativeUtil.removeSelfFromParent(mNativeView);
		mNativeView = null;

		// The container may have been set while the ad was still loading
		if (mNativeAd != null) mNativeAd.finishDisplayingAd();
		mNativeAd = null;

		if (this.adNativeCallBack != null) {
			this.adNativeCallBack.onFinish(new JSONObject());
			this.adNativeCallBack = null;
		}

		// mNativeView is null now, so this reload caches the next ad without showing it.
		loadNativeAds();
	}

	@Override
	public void onDestroy() {
		// Only the banner is released here. A cached native ad is left as it is.
		if (mBannerAd != null) mBannerAd.destroyAd();
	}

	@Override
	public boolean isOut() {
		return true;
	}

	@Override
	public void loadBannerAds() {
		// Returning while a load runs keeps overlapping calls from showBanner, hideBanner and the
		// banner's onAdEnd from starting duplicate loads. isRemoveAds blocks banner loads
		// entirely.
		if (!isInit || isBannerLoading || isRemoveAds) return;
		if (isDebug) Log.i("AdManager", "[" + TAG + "] loadBannerAds");
		if (mConfigValue.bannerKey == null || mConfigValue.bannerKey.isEmpty()) return;
		// The holder is created lazily from mActivity, so initAd must have run first.
		if (mBannerView == null) {
			mBannerView = new FrameLayout(mActivity);
			mBannerView.setVisibility(View.GONE);
		}
		isBannerReady = false;
		isBannerLoading = true;

		// The same size is passed to loadBanner and getBanner so the retrieved banner matches what
		// was loaded.
		final AdConfig.AdSize size = AdConfig.AdSize.BANNER;
		Banners.loadBanner(mConfigValue.bannerKey, size, new LoadAdCallback() {
			@Override
			public void onAdLoad(String placementId) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdLoad");
				isBannerReady = true;
				isBannerLoading = false;

				// Get Banner
				mBannerAd = Banners.getBanner(mConfigValue.bannerKey, size, new PlayAdCallback() {
					@Override
					public void onAdStart(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdStart");
					}

					@Override
					public void onAdViewed(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdViewed");
					}

					@Override
					public void onError(String placementId, VungleException e) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onError : " + e.getLocalizedMessage());
					}

					@Override
					public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
						if (isDebug) {
							Log.i("AdManager", "[" + TAG + " - BannerAd] onAdEnd: isCTAClicked = " + isCTAClicked);
						}
					}

					@Override
					public void onAdEnd(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdEnd");

						// Hiding and reloading here replaces the finished banner without waiting
						// for hideBanner; it leaves the holder, so the next banner is not stacked
						// on it.
						mBannerView.removeAllViews();
						mBannerView.setVisibility(View.GONE);
						loadBannerAds();
					}

					@Override
					public void onAdLeftApplication(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdLeftApplication");
					}

					@Override
					public void onAdRewarded(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdRewarded");
					}

					@Override
					public void onAdClick(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdClick");
						// Reads the field at click time, so clicks go to whichever callback
						// showBanner stored last.
						if (adBannerCallBack != null) adBannerCallBack.onClick(new JSONObject());
					}
				});

				// Finishes a deferred show. The visibility check keeps a banner that is already on
				// screen from being added again.
				if (isTryShowBanner && mBannerView.getVisibility() != View.VISIBLE) {
					showBanner(adBannerCallBack);
				}
			}

			@Override
			public void onError(String placementId, VungleException e) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onError : " + e.getLocalizedMessage());
				isBannerReady = false;
				// Clearing the loading flag on error lets the next call retry.
				isBannerLoading = false;
			}
		});
	}

	@Override
	public void loadInterAds() {
		// Same guards as the banner load, including isRemoveAds.
		if (!isInit || isInterLoading || isRemoveAds) return;
		if (isDebug) Log.i("AdManager", "[" + TAG + "] loadInterAds");
		if (mConfigValue.interKey == null || mConfigValue.interKey.isEmpty()) return;
		isInterReady = false;
		isInterLoading = true;

		// This only caches the placement. showInter checks Vungle.canPlayAd rather than
		// isInterReady.
		Vungle.loadAd(mConfigValue.interKey, new LoadAdCallback() {
			@Override
			public void onAdLoad(String placementId) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdLoad");
				isInterReady = true;
				isInterLoading = false;
			}

			@Override
			public void onError(String placementId, VungleException e) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onError :" + e.getLocalizedMessage());
				isInterReady = false;
				isInterLoading = false;
			}
		});
	}

	@Override
	public void loadRewardAds() {
		// Unlike banner and interstitial loads, there is no isRemoveAds check, so rewarded videos
		// still load when that flag is set.
		if (!isInit || isVideoLoading) return;
		if (isDebug) Log.i("AdManager", "[" + TAG + "] loadRewardAds");
		if (mConfigValue.videoKey == null || mConfigValue.videoKey.isEmpty()) return;
		isVideoReady = false;
		isVideoLoading = true;

		Vungle.loadAd(mConfigValue.videoKey, new LoadAdCallback() {
			@Override
			public void onAdLoad(String placementId) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdLoad");
				isVideoReady = true;
				isVideoLoading = false;
			}

			@Override
			public void onError(String placementId, VungleException e) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onError : " + e.getLocalizedMessage());
				isVideoReady = false;
				isVideoLoading = false;
			}
		});
	}

	@Override
	public void loadNativeAds() {
		// As with rewarded video, isRemoveAds is not checked here.
		if (!isInit || isNativeLoading) return;
		if (isDebug) Log.i("AdManager", "[" + TAG + "] loadNativeAds");
		if (mConfigValue.nativeKey == null || mConfigValue.nativeKey.isEmpty()) return;
		isNativeReady = false;
		isNativeLoading = true;

		Vungle.loadAd(mConfigValue.nativeKey, new LoadAdCallback() {
			@Override
			public void onAdLoad(String placementId) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdLoad");

				AdConfig adConfig = new AdConfig();
				// The native placement is requested at the MREC size.
				adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
				mNativeAd = Vungle.getNativeAd(mConfigValue.nativeKey, adConfig, new PlayAdCallback() {
					@Override
					public void onAdStart(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdStart");
					}

					@Override
					public void onAdViewed(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdViewed");
					}

					@Override
					public void onError(String placementId, VungleException e) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onError : " + e.getLocalizedMessage());
					}

					@Override
					public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
						if (isDebug) {
							Log.i("AdManager", "[" + TAG + " - NativeAd] onAdEnd: isCTAClicked = " + isCTAClicked);
						}
					}

					@Override
					public void onAdEnd(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdEnd");
					}

					@Override
					public void onAdLeftApplication(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdLeftApplication");
					}

					@Override
					public void onAdRewarded(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdRewarded");
					}

					@Override
					public void onAdClick(String placementId) {
						if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdClick");
						if (adNativeCallBack != null) adNativeCallBack.onClick(new JSONObject());
					}
				});
				isNativeLoading = false;
				// Readiness follows the result of getNativeAd, not the load alone, so a null
				// native ad counts as not ready.
				isNativeReady = mNativeAd != null;

				// A container stored by an earlier showNative triggers the deferred show here.
				if (isNativeReady && mNativeView != null) {
					showNative(mNativeView, adNativeCallBack);
				}
			}

			@Override
			public void onError(String placementId, VungleException e) {
				if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onError : " + e.getLocalizedMessage());
				isNativeLoading = false;
				isNativeReady = false;
			}
		});
	}

	@Override
	public String adName() {
		// Same string that prefixes every log line of this adapter.
		return TAG;
	}

}
