package com.ixdaro.ad.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.ixdaro.ad.AdManager;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A game's Activity and the five networks' adapters, driven through AdManager.
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    static final String[] BANNER_NETWORKS = {"Admob", "AppLovin", "IronSource", "Vungle"};
    static final String[] ALL_NETWORKS = {"Admob", "AppLovin", "IronSource", "Unity", "Vungle"};

    Activity activity;
    final Map<String, AdBaseAdapter> adapters = new HashMap<>();
    // Each callback as "start", "click" or "finish" followed by its data.
    final List<String> calls = new ArrayList<>();
    final AdManager.AdCallBack callBack = new AdManager.AdCallBack() {
        @Override
        public void onStart(JSONObject data) {
            calls.add("start");
        }

        @Override
        public void onFinish(JSONObject data) {
            calls.add("finish" + data);
        }

        @Override
        public void onClick(JSONObject data) {
            calls.add("click");
        }
    };

    @Before
    public void setUpActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each network's switch is reset so that a failure set by an earlier test does not leak
        // in.
        MobileAds.testNext = AppLovinSdk.testNext = IronSource.testNext = UnityAds.testNext = Vungle.testNext = 0;
        // AdManager is one instance for every test, so remove-ads is reset here.
        AdManager.ins().setRemoveAds(false);
    }

    // A network's config with an appId and every key.
    static JSONObject keys(String name) throws Exception {
        JSONObject keys = new JSONObject().put("appId", name + "-app");
        for (String kind : new String[]{"banner", "inter", "video", "native", "splash"}) {
            // For example, "Admob-banner" and "Admob-video" for Admob.
            keys.put(kind + "Key", name + "-" + kind);
        }
        return keys;
    }

    void init(String... names) throws Exception {
        JSONObject config = new JSONObject();
        for (String name : names) {
            config.put(name, keys(name));
        }
        init(config);
    }

    // Registers a fresh adapter of each network in place of one an earlier test left, as its
    // static block does, then inits AdManager as a game does.
    void init(JSONObject config) throws Exception {
        adapters.clear();
        calls.clear();
        for (Iterator<String> names = config.keys(); names.hasNext(); ) {
            String name = names.next();
            AdBaseAdapter adapter = (AdBaseAdapter) Class.forName("com.ixdaro.ad.adapter." + name + "Adapter")
                    .getDeclaredConstructor().newInstance();
            AdManager.ins().addAdapter(adapter);
            adapters.put(name, adapter);
        }
        // Debug is on, unlike in AdExample.
        AdManager.ins().init(activity, config, true);
    }

    // Sets a network stand-in's test switch; FAIL_LOAD, SKIP_VIDEO and FAIL_SHOW are the same in each
    // that has them.
    static void testNext(String name, int what) {
        switch (name) {
            case "Admob": MobileAds.testNext = what; break;
            case "AppLovin": AppLovinSdk.testNext = what; break;
            case "IronSource": IronSource.testNext = what; break;
            case "Unity": UnityAds.testNext = what; break;
            default: Vungle.testNext = what;
        }
    }

    // Inits one network and asks for its rewarded video, which loads.
    void initWithVideo(String name) throws Exception {
        init(name);
        idle();
        // The ask starts the video load, which the next idle completes.
        AdManager.ins().isVideoReady();
        idle();
    }

    static void idle() {
        // In Robolectric's paused looper mode this runs only tasks due now; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    ViewGroup content() {
        // Banners are attached here; the tests count its children.
        return activity.findViewById(android.R.id.content);
    }

    // The innermost first view below a view: the ad itself.
    static View leaf(View view) {
        // Follows the first child at each level until a view has no children.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }
}
