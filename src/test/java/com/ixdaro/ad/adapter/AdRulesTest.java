/*
 * The tests steer a network through testNext, a switch that the next load, video or show takes and
 * resets to 0: it makes that load fail, that video skip or that show fail. Each test then drives
 * AdManager and checks the flags and the recorded calls. The IronSource retry test runs in real
 * time: it sleeps through each backoff and idles the main looper so the retry timer fires. It
 * learns whether a retry ran by reading testNext back.
 */
package com.ixdaro.ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.ixdaro.ad.AdManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

// The rules and error paths that the jobs rest on.
public class AdRulesTest extends AdTestBase {
    @Test
    public void failedVideoLoadIsLoadedAgainOnTheNextAsk() throws Exception {
        // IronSource is left out of this list.
        for (String name : new String[]{"Admob", "AppLovin", "Unity", "Vungle"}) {
            initWithVideo(name);
            // The load that follows the video fails.
            testNext(name, IronSource.FAIL_LOAD);
            AdManager.ins().showVideo(callBack);
            idle();
            // Right after the failed load, the ask returns false and starts a new load. The next
            // idle lets that load succeed, so the second ask is true.
            assertFalse(name, AdManager.ins().isVideoReady());
            idle();
            assertTrue(name, AdManager.ins().isVideoReady());
        }
    }

    @Test
    public void skippedVideoFinishesWithStatusFalse() throws Exception {
        for (String name : ALL_NETWORKS) {
            initWithVideo(name);
            testNext(name, IronSource.SKIP_VIDEO);
            AdManager.ins().showVideo(callBack);
            idle();
            // A skipped video still finishes, but with Status false.
            assertEquals(name, List.of("start", "finish{\"Status\":false}"), calls);
        }
    }

    @Test
    public void failedShowFinishesTheCaller() throws Exception {
        for (String name : new String[]{"Admob", "IronSource"}) {
            initWithVideo(name);
            // IronSource loads its first interstitial when asked.
            AdManager.ins().showInter(null);
            idle();
            testNext(name, IronSource.FAIL_SHOW);
            AdManager.ins().showInter(callBack);
            idle();
            testNext(name, IronSource.FAIL_SHOW);
            AdManager.ins().showVideo(callBack);
            idle();
            // A failed show gives only finish and no start, and the video's finish carries Status
            // false.
            assertEquals(name, List.of("finish{}", "finish{\"Status\":false}"), calls);
        }
        init("Admob");
        idle();
        testNext("Admob", IronSource.FAIL_SHOW);
        AdManager.ins().showSplash(callBack);
        idle();
        assertEquals(List.of("finish{}"), calls);
    }

    @Test
    public void ironSourceRetriesAFailedInterstitialFiveTimesAndAReadyOneResetsTheCount() throws Exception {
        init("IronSource");
        idle();
        // The network is known here, so the switch is set directly rather than through
        // testNext(name, ...).
        IronSource.testNext = IronSource.FAIL_LOAD;
        AdManager.ins().showInter(callBack);
        idle();
        // The first retry comes 2 s after the failure, so the wait is 2300 ms.
        assertTrue(retriedAndFailed(1));
        // The second retry loads, which resets the count: the load after the interstitial shows
        // fails again and is retried five times, not three.
        waitForRetry(2);
        assertTrue(adapters.get("IronSource").isInterReady);
        IronSource.testNext = IronSource.FAIL_LOAD;
        AdManager.ins().showInter(callBack);
        idle();
        assertEquals(List.of("start", "finish{}"), calls);
        // After the show, the five retries wait 2, 4, 8, 16 and 32 s, each with a 300 ms margin,
        // and each retry fails again.
        for (int retry = 1; retry <= 5; retry++) {
            assertTrue("retry " + retry, retriedAndFailed(retry));
        }
        // No sixth retry comes, so testNext is still FAIL_LOAD after a 64.3 s wait and this
        // returns false. This makes the test take minutes.
        assertFalse(retriedAndFailed(6));
    }

    // Lets the timer of the given retry run with the next load set to fail; true when a retry took
    // it.
    private static boolean retriedAndFailed(int retry) throws InterruptedException {
        IronSource.testNext = IronSource.FAIL_LOAD;
        waitForRetry(retry);
        // A load that takes FAIL_LOAD resets the switch to 0, so 0 means a retry ran. Setting it
        // back to 0 afterwards stops it leaking into the next step.
        boolean retried = IronSource.testNext == 0;
        IronSource.testNext = 0;
        return retried;
    }

    // Retry n comes 2^n seconds after the failure before it.
    private static void waitForRetry(int retry) throws InterruptedException {
        // For retry 3 this is (1000 << 3) + 300 = 8300 ms. The extra 300 ms lets the timer fire
        // before the looper is idled.
        Thread.sleep((1000L << retry) + 300);
        idle();
    }

    @Test
    public void emptyKeySkipsOnlyThatKindOfAd() throws Exception {
        for (String name : new String[]{"Admob", "Vungle"}) {
            // Only bannerKey is emptied, so the interstitial and video are expected to load while
            // the banner is neither ready, loading nor shown.
            init(new JSONObject().put(name, keys(name).put("bannerKey", "")));
            idle();
            AdBaseAdapter adapter = adapters.get(name);
            assertTrue(name, adapter.isInterReady && adapter.isVideoReady);
            AdManager.ins().showBanner(callBack);
            idle();
            assertFalse(name, adapter.isBannerReady || adapter.isBannerLoading);
            assertEquals(name, 0, content().getChildCount());
        }
    }

    @Test
    public void hideWhenNothingShowsDoesNothing() throws Exception {
        for (String name : BANNER_NETWORKS) {
            init(name);
            idle();
            AdBaseAdapter adapter = adapters.get(name);
            // The state is recorded before the hides, so the assert checks that hiding changed
            // nothing.
            boolean bannerReady = adapter.isBannerReady;
            AdManager.ins().hideBanner();
            AdManager.ins().hideNative();
            assertEquals(name, bannerReady, adapter.isBannerReady);
            assertFalse(name, adapter.isBannerLoading || adapter.isNativeLoading);
            idle();
            assertEquals(name, List.of(), calls);
        }
    }

    @Test
    public void secondShowBannerKeepsOneBanner() throws Exception {
        for (String name : BANNER_NETWORKS) {
            init(name);
            AdManager.ins().showBanner(callBack);
            idle();
            // The first banner is already attached, yet a second ask must still leave one child.
            AdManager.ins().showBanner(callBack);
            idle();
            assertEquals(name, 1, content().getChildCount());
            // The views are cleared so the next network starts from an empty content view.
            content().removeAllViews();
        }
    }

    @Test
    public void appLovinVideoLeavesTheLoadedInterstitial() throws Exception {
        init("AppLovin");
        idle();
        // AppLovinIncentivizedInterstitial preloads with the INTERSTITIAL size. The test expects
        // playing the video to leave the interstitial loaded.
        AdManager.ins().showVideo(null);
        idle();
        AdManager.ins().showInter(callBack);
        idle();
        assertEquals(List.of("start", "finish{}"), calls);
    }

    @Test
    public void showGoesToTheFirstReadyAdapterElseTheFirst() throws Exception {
        // Unity comes first but after the idle has no interstitial, since it loads one only when
        // asked. So Admob, the first ready adapter, gets the callback.
        init("Unity", "Admob", "Vungle");
        idle();
        AdManager.ins().showInter(callBack);
        assertSame(callBack, adapters.get("Admob").adInterCallBack);
        assertNull(adapters.get("Unity").adInterCallBack);
        assertNull(adapters.get("Vungle").adInterCallBack);

        // With no idle, nothing is ready, so the first adapter, Unity, gets the callback.
        init("Unity", "Admob");
        AdManager.ins().showInter(callBack);
        assertSame(callBack, adapters.get("Unity").adInterCallBack);
        assertNull(adapters.get("Admob").adInterCallBack);

        // Video readiness asks every adapter: one that has none starts loading it.
        init("Admob", "Unity");
        idle();
        // This is true through Admob alone, but the OR still asks Unity, which starts its load.
        assertTrue(AdManager.ins().isVideoReady());
        assertTrue(adapters.get("Unity").isVideoLoading);
    }
}
