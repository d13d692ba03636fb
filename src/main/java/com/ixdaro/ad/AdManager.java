package com.ixdaro.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.ixdaro.ad.adapter.AdBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * The game's entry to the ad networks. Each adapter registers itself from its static block; init
 * loads the adapter of each network named in the config and hands every call on to them.
 */
public class AdManager {
    public interface AdCallBack {
        void onStart(JSONObject data);

        void onFinish(JSONObject data);

        void onClick(JSONObject data);
    }

    private static final String ADAPTER_PACKAGE = "com.ixdaro.ad.adapter.";
    /**
     * Created eagerly, because each adapter's static block calls ins().addAdapter while its class
     * loads.
     */
    private static final AdManager sInstance = new AdManager();

    // Every adapter that has registered, by adName(); the ones in use, in the config's order.
    private final Map<String, AdBaseAdapter> mRegistered = new HashMap<>();
    private final List<AdBaseAdapter> mAdapters = new ArrayList<>();
    private JSONObject mConfig = new JSONObject();
    private boolean isDebug;
    private boolean isRemoveAds;

    public static AdManager ins() {
        return sInstance;
    }

    public void addAdapter(AdBaseAdapter adapter) {
        // A second adapter with the same adName() replaces the first, so init uses whichever
        // registered last.
        mRegistered.put(adapter.adName(), adapter);
    }

    /**
     * config holds one object per network, keyed by its adName(), with appId, bannerKey,
     * interKey, videoKey, nativeKey and splashKey.
     */
    public void init(Activity activity, JSONObject config, boolean debug) {
        // Set before any initAd runs, because adapters read it back through getConfig, isDebug and
        // isRemoveAds.
        mConfig = config;
        isDebug = debug;
        // A second init starts over. Adapters the new config does not name drop out without an
        // onDestroy.
        mAdapters.clear();
        // Android's JSONObject keeps insertion order, so the config's order is the order in which
        // showOnFirst tries adapters.
        for (Iterator<String> names = config.keys(); names.hasNext(); ) {
            String name = names.next();
            try {
                // Loading the class runs its static block, which registers the adapter.
                Class.forName(ADAPTER_PACKAGE + name + "Adapter");
            } catch (ClassNotFoundException e) {
                Log.e("AdManager", "No adapter for " + name);
                continue;
            }
            // forName runs the static block only on a class's first load, so a later init relies
            // on the registration still held in mRegistered. If a class loads but nothing
            // registered under that name, the network is skipped without a log.
            AdBaseAdapter adapter = mRegistered.get(name);
            if (adapter != null) {
                mAdapters.add(adapter);
            }
        }
        for (AdBaseAdapter adapter : mAdapters) {
            adapter.initAd(activity);
        }
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isRemoveAds() {
        return isRemoveAds;
    }

    // The config of one network; an empty object when the config does not name it.
    public JSONObject getConfig(String name) {
        JSONObject config = mConfig.optJSONObject(name);
        return config != null ? config : new JSONObject();
    }

    public void setRemoveAds(boolean removeAds) {
        // Kept here so that adapters created by a later init copy it in initAd.
        isRemoveAds = removeAds;
        for (AdBaseAdapter adapter : mAdapters) {
            adapter.isRemoveAds = removeAds;
        }
    }

    public void showBanner(AdCallBack callBack) {
        showOnFirst(adapter -> adapter.isBannerReady, adapter -> adapter.showBanner(callBack));
    }

    public void hideBanner() {
        // Sent to every adapter, since any of them may be the one that showed.
        mAdapters.forEach(AdBaseAdapter::hideBanner);
    }

    public void showInter(AdCallBack callBack) {
        showOnFirst(adapter -> adapter.isInterReady, adapter -> adapter.showInter(callBack));
    }

    // Asks every adapter, so that each one that has no video starts loading one.
    public boolean isVideoReady() {
        boolean ready = false;
        for (AdBaseAdapter adapter : mAdapters) {
            // |= rather than || keeps asking after the first ready adapter.
            ready |= adapter.isVideoReady();
        }
        return ready;
    }

    public void showVideo(AdCallBack callBack) {
        // Readiness here is the method, not a field, so each adapter passed over may start a load.
        showOnFirst(AdBaseAdapter::isVideoReady, adapter -> adapter.showVideo(callBack));
    }

    public void showSplash(AdCallBack callBack) {
        showOnFirst(adapter -> adapter.isSplashReady, adapter -> adapter.showSplash(callBack));
    }

    public void showNative(ViewGroup nativeView, AdCallBack callBack) {
        showOnFirst(adapter -> adapter.isNativeReady, adapter -> adapter.showNative(nativeView, callBack));
    }

    public void hideNative() {
        mAdapters.forEach(AdBaseAdapter::hideNative);
    }

    public void onResume() {
        mAdapters.forEach(AdBaseAdapter::onResume);
    }

    public void onPause() {
        mAdapters.forEach(AdBaseAdapter::onPause);
    }

    public void onDestroy() {
        mAdapters.forEach(AdBaseAdapter::onDestroy);
    }

    // The first adapter, in the config's order, that has the ad ready; when none has, the first
    // adapter, whose show then starts its load.
    private void showOnFirst(Predicate<AdBaseAdapter> ready, Consumer<AdBaseAdapter> show) {
        for (AdBaseAdapter adapter : mAdapters) {
            if (ready.test(adapter)) {
                show.accept(adapter);
                return;
            }
        }
        // With no adapters nothing is shown and the callback is never called.
        if (!mAdapters.isEmpty()) {
            show.accept(mAdapters.get(0));
        }
    }
}
