/*
 * Drives the fusion SDK as an app would, under Robolectric against the stub server. It inits the
 * client, loads a banner into the activity's content, shows an interstitial and prints each
 * listener callback to standard output. The main looper only moves inside wait, so posted UI work
 * and the SDK's callbacks run only during those calls.
 */
package com.zendalia.fs;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.zendalia.fs.sdk.HjAdClient;
import com.zendalia.fs.sdk.HjBannerAd;
import com.zendalia.fs.sdk.HjInsertAd;
import com.zendalia.fs.sdk.listener.HjAdListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example of the fusion SDK, as an app calls it: init, then a banner and an
 * interstitial of the stub server's slots. Not a test: the README's command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionExample {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Returns a listener that logs each event with the ad's name under the example tag, which
     * ShadowLog then prints.
     */
    static HjAdListener printing(final String name) {
        return new HjAdListener() {
            public void onAdReady() { Log.i("example", name + " ready"); }
            public void onDisplayAd() { Log.i("example", name + " shown"); }
            public void onClickAd() { Log.i("example", name + " clicked"); }
            public void onCloseAd() { Log.i("example", name + " closed"); }
            public void onAdError(String msg, int code) { Log.i("example", name + " error " + code + " " + msg); }
        };
    }

    /**
     * Each quarter second it sleeps for real, giving executor threads time for network work, then
     * advances the looper by the same span; e.g. wait(2) runs eight rounds.
     */
    static void wait(int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @Test
    public void example() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HjAdClient.init(activity, "demo_app_1", true);
        wait(1);

        HjBannerAd banner = new HjBannerAd(activity, "ssp_banner_1");
        banner.setADListener(printing("banner"));
        banner.loadAd();
        activity.setContentView(banner.getAdView());

        HjInsertAd insert = new HjInsertAd(activity, "gdt_banner_1");
        insert.setAdListener(printing("interstitial"));
        insert.showInsertAdView();
        wait(2);
    }
}
