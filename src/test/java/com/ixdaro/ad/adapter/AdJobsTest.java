/*
 * Each test builds a config through AdTestBase.init, which registers fresh adapter instances, then
 * calls AdManager as a game would. It checks the adapters' flags, the views under the Activity's
 * content view and the callbacks recorded in calls. An assertion placed before an idle() checks
 * the state at the moment of the call. One placed after it checks the state once the queued work
 * has run.
 */
package com.ixdaro.ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ixdaro.ad.AdManager;
import com.vungle.warren.VungleBanner;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;

// One test a job, each through AdManager as a game drives it.
public class AdJobsTest extends AdTestBase {
    @Test
    public void initLoadsEachNamedAdapterAndSkipsOneWithoutAppId() throws Exception {
        JSONObject config = new JSONObject();
        for (String name : ALL_NETWORKS) {
            config.put(name, keys(name));
        }
        // appId is present but empty, not missing. The test expects Unity to stay uninitialised
        // and never load a video, while the other four networks init.
        config.getJSONObject("Unity").put("appId", "");
        init(config);
        idle();

        for (String name : new String[]{"Admob", "AppLovin", "IronSource", "Vungle"}) {
            assertTrue(name, adapters.get(name).isInit);
        }
        for (String name : new String[]{"Admob", "AppLovin", "Vungle"}) {
            AdBaseAdapter adapter = adapters.get(name);
            // Only three networks are expected to have banner, interstitial and video ready
            // straight after init. IronSource and Unity load their first interstitial only when
            // one is asked for.
            assertTrue(name, adapter.isBannerReady && adapter.isInterReady && adapter.isVideoReady);
        }
        assertTrue(adapters.get("Admob").isSplashReady);
        assertTrue(adapters.get("Vungle").isNativeReady);
        AdBaseAdapter unity = adapters.get("Unity");
        assertFalse(unity.isInit);
        // The idle after this asserts that asking an uninitialised adapter did not start a load.
        assertFalse(unity.isVideoReady());
        idle();
        assertFalse(unity.isVideoReady || unity.isVideoLoading);
    }

    @Test
    public void bannerAskedBeforeItLoadsShowsThenHides() throws Exception {
        for (String name : BANNER_NETWORKS) {
            init(name);
            // This is asked before any idle, so nothing is ready yet and showOnFirst falls back to
            // the only adapter configured.
            AdManager.ins().showBanner(callBack);
            idle();
            assertEquals(name, 1, content().getChildCount());
            View banner = content().getChildAt(0);
            assertEquals(name, View.VISIBLE, banner.getVisibility());
            // leaf reaches the innermost view, so the tap lands on the ad and not on a wrapper
            // around it.
            leaf(banner).performClick();

            AdManager.ins().hideBanner();
            // hideBanner clears the ready flag at once. After the idle, the banner is gone, finish
            // has come with empty data and isBannerReady is true again, so a hide is expected to
            // load the next banner.
            assertFalse(name, adapters.get(name).isBannerReady);
            idle();
            assertEquals(name, 0, content().getChildCount());
            assertEquals(name, List.of("start", "click", "finish{}"), calls);
            assertTrue(name, adapters.get(name).isBannerReady);
        }
    }

    @Test
    public void interstitialStartsFinishesAndTheNextLoads() throws Exception {
        for (String name : ALL_NETWORKS) {
            init(name);
            idle();
            if (name.equals("IronSource") || name.equals("Unity")) {
                // These networks load their first interstitial when asked.
                AdManager.ins().showInter(callBack);
                idle();
                // The first ask only starts the load and gives no callback.
                assertEquals(name, List.of(), calls);
            }
            // Two shows in a row, each followed by an idle, need the next interstitial to be
            // loaded before the second show.
            for (int show = 0; show < 2; show++) {
                AdManager.ins().showInter(callBack);
                idle();
            }
            assertEquals(name, List.of("start", "finish{}", "start", "finish{}"), calls);
        }
    }

    @Test
    public void rewardedVideoGetsReadyAndFinishesWithStatusTrue() throws Exception {
        for (String name : ALL_NETWORKS) {
            initWithVideo(name);
            assertTrue(name, AdManager.ins().isVideoReady());
            AdManager.ins().showVideo(callBack);
            idle();
            // The finish data carries Status true when the video was watched to the end.
            assertEquals(name, List.of("start", "finish{\"Status\":true}"), calls);
        }
    }

    @Test
    public void admobSplashStartsAndFinishes() throws Exception {
        init("Admob");
        idle();
        AdManager.ins().showSplash(callBack);
        idle();
        assertEquals(List.of("start", "finish{}"), calls);
    }

    @Test
    public void vungleNativeShowsInTheGivenViewAndHides() throws Exception {
        init("Vungle");
        idle();
        // The native ad goes into a container the caller supplies, not into content() itself. With
        // no idle before the asserts, adding and removing it is expected to happen synchronously.
        FrameLayout container = new FrameLayout(activity);
        content().addView(container);
        AdManager.ins().showNative(container, callBack);
        assertEquals(1, container.getChildCount());
        AdManager.ins().hideNative();
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("start", "finish{}"), calls);
    }

    @Test
    public void lifecycleReachesIronSourceAndDestroysBanners() throws Exception {
        init("IronSource");
        AdManager.ins().onResume();
        // onResume passes the game's Activity through to IronSource, and onPause clears it back to
        // null.
        assertSame(activity, IronSource.getResumedActivity());
        AdManager.ins().onPause();
        assertNull(IronSource.getResumedActivity());

        for (String name : new String[]{"Admob", "IronSource", "Vungle"}) {
            init(name);
            AdManager.ins().showBanner(callBack);
            idle();
            // The banner view is taken before onDestroy. The ternary then checks each network's
            // own class: AdView for Admob, IronSourceBannerLayout for IronSource, VungleBanner
            // otherwise.
            View banner = leaf(content().getChildAt(0));
            AdManager.ins().onDestroy();
            assertTrue(name, banner instanceof AdView ? ((AdView) banner).isDestroyed()
                    : banner instanceof IronSourceBannerLayout ? ((IronSourceBannerLayout) banner).isDestroyed()
                    : ((VungleBanner) banner).isDestroyed());
            // The views are cleared so that the next network's banner is child 0.
            content().removeAllViews();
        }
    }

    @Test
    public void removeAdsStopsBannerAndInterstitialButNotVideo() throws Exception {
        // This is set before init, so AdManager keeps it and initAd copies it onto each new
        // adapter. setRemoveAds by itself reaches only adapters already in use.
        AdManager.ins().setRemoveAds(true);
        init("Admob");
        idle();
        AdBaseAdapter admob = adapters.get("Admob");
        assertFalse(admob.isBannerReady || admob.isInterReady);
        // Video and splash still load while ads are removed.
        assertTrue(admob.isVideoReady && admob.isSplashReady);
        AdManager.ins().showBanner(callBack);
        AdManager.ins().showInter(callBack);
        idle();
        assertEquals(0, content().getChildCount());
        assertEquals(List.of(), calls);

        // Turning the flag off reaches the Admob adapter in use, so a banner that never loaded is
        // expected to load and attach on this ask.
        AdManager.ins().setRemoveAds(false);
        AdManager.ins().showBanner(callBack);
        idle();
        assertEquals(1, content().getChildCount());
    }
}
