/*
 * Each idle() drains the main looper, so work queued by the init and by each show runs before the
 * next step. The prints therefore come in step order.
 */
package com.ixdaro.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The example, run by `mvn -B test -Dtest=AdExample`: a game's Activity inits AdManager with all
// five networks, shows a banner, an interstitial and a rewarded video, and prints each callback.
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject config = new JSONObject();
        // No native or splash key is given, so ConfigValue leaves nativeKey and splashKey null for
        // every network.
        for (String name : new String[]{"Admob", "AppLovin", "IronSource", "Unity", "Vungle"}) {
            config.put(name, new JSONObject().put("appId", name + "-app").put("bannerKey", name + "-banner")
                    .put("interKey", name + "-inter").put("videoKey", name + "-video"));
        }
        // Debug is false. init loads each adapter class from its config key, which runs the static
        // block that registers it.
        AdManager.ins().init(activity, config, false);
        idle();

        // Both are asked before any idle. If no adapter is ready yet, showOnFirst falls back to
        // the first adapter in the config's order.
        AdManager.ins().showBanner(printer("banner"));
        AdManager.ins().showInter(printer("interstitial"));
        idle();
        // The value printed is the OR over all five adapters, and each of them is asked.
        System.out.println("video ready: " + AdManager.ins().isVideoReady());
        AdManager.ins().showVideo(printer("video"));
        idle();
    }

    /**
     * Each line is tagged with the kind of ad, so output from the three callbacks can be told
     * apart.
     */
    private static AdManager.AdCallBack printer(String ad) {
        return new AdManager.AdCallBack() {
            @Override
            public void onStart(JSONObject data) {
                System.out.println(ad + " onStart " + data);
            }

            @Override
            public void onFinish(JSONObject data) {
                System.out.println(ad + " onFinish " + data);
            }

            @Override
            public void onClick(JSONObject data) {
                System.out.println(ad + " onClick " + data);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
