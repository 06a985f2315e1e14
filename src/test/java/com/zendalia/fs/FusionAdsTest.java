/*
 * Drives each ad form of the fusion SDK (banner, interstitial, native, splash, and
 * NormalAdManager's splash) against StubServer, whose config decides which channel serves each
 * slot name. Before each test a bare Activity is built and the SDK is initialised through
 * FusionTest.initDemo, which waits until the init status leaves 1. Three listeners append what
 * they hear to the shared heard list, and assertions compare its exact order. awaitHeard and
 * received rely on FusionTest.await, which runs the main looper until an event appears or the
 * server has logged a URL fragment. Splash tests advance looper time with idleFor to reach
 * timeouts and then check which activity was started.
 */
package com.zendalia.fs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.fs.model.InitState;
import com.zendalia.fs.sdk.HjBannerAd;
import com.zendalia.fs.sdk.HjInsertAd;
import com.zendalia.fs.sdk.HjNativeAd;
import com.zendalia.fs.sdk.HjSplashAd;
import com.zendalia.fs.sdk.listener.HjAdListener;
import com.zendalia.fs.sdk.listener.HjNativeAdDataRef;
import com.zendalia.fs.sdk.listener.HjNativeAdListener;
import com.zendalia.fs.sdk.listener.HjSpalshAdListener;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.sdk.normal.NormalAdManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.AdPlaceholder;
import stubs.StubServer;

import static com.ixrilor.huochaiZZX.GameTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Banner, interstitial, native and splash ads through the fusion SDK, on the channel that each
 * slot of the stub server's config picks.
 */
@RunWith(RobolectricTestRunner.class)
public class FusionAdsTest {
    /** What the app's listeners heard, in order. */
    private final List<String> heard = new ArrayList<String>();
    private Activity activity;

    /**
     * An empty activity; the splash tests read its class name from the next started intent.
     */
    public static class Target extends Activity {
    }

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, because every test needs the config and ad answers from the
        // same server.
        StubServer.start();
    }

    @Before
    public void init() throws Exception {
        // The activity has to exist first, because it is the context handed to initDemo.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FusionTest.initDemo(activity);
    }

    /**
     * Waits as long as FusionTest.await allows, then asserts, so a timeout fails with the whole
     * heard list in the message.
     */
    private void awaitHeard(final String event) throws Exception {
        FusionTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return heard.contains(event);
            }
        });
        assertTrue(heard + " lacks " + event, heard.contains(event));
    }

    /**
     * Substring match over every URL the stub server logged, so a fragment such as
     * "imp?slot=ssp_banner_1" also matches a URL that carries more parameters after it.
     */
    private boolean received(String fragment) {
        for (String url : StubServer.requests) {
            if (url.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each callback becomes one word; errors become "error " plus the code, so code -3 is recorded
     * as "error -3".
     */
    private final HjAdListener listener = new HjAdListener() {
        public void onAdReady() { heard.add("ready"); }
        public void onDisplayAd() { heard.add("display"); }
        public void onClickAd() { heard.add("click"); }
        public void onCloseAd() { heard.add("close"); }
        public void onAdError(String msg, int code) { heard.add("error " + code); }
    };

    /**
     * The splash listener has no ready callback, so splash sequences start with "display".
     */
    private final HjSpalshAdListener splashListener = new HjSpalshAdListener() {
        public void onDisplayAd() { heard.add("display"); }
        public void onClickAd() { heard.add("click"); }
        public void onCloseAd() { heard.add("close"); }
        public void onAdError(String msg, int code) { heard.add("error " + code); }
    };

    /**
     * The type argument of click and close is ignored, so these entries look the same as those of
     * the other listeners.
     */
    private final AdListener sspListener = new AdListener() {
        public void onAdReady() { heard.add("ready"); }
        public void onDisplayAd() { heard.add("display"); }
        public void onClickAd(int type) { heard.add("click"); }
        public void onCloseAd(int type) { heard.add("close"); }
        public void onAdError(String msg, int code) { heard.add("error " + code); }
    };

    /**
     * The close button is made visible so that the tests can find and click the close label.
     */
    private HjBannerAd banner(String slot) {
        HjBannerAd banner = new HjBannerAd(activity, slot);
        banner.setADListener(listener);
        banner.setCloseBtnVisible(true);
        return banner;
    }

    /**
     * Expected sequence: "ready" and "display" after loading; the click lands at index 2 and is
     * reported to the server; the close label gives "close" at index 3.
     */
    @Test
    public void sspBannerShowsAndReportsItsClick() throws Exception {
        HjBannerAd banner = banner("ssp_banner_1");
        assertTrue(banner.loadAd());
        activity.setContentView(banner.getAdView());
        awaitHeard("display");
        assertEquals("ready", heard.get(0));
        find(banner.getAdView(), TextView.class, "Banner ad").performClick();
        assertEquals("click", heard.get(2));
        // The click report reaches the server asynchronously, so the test waits for it before
        // asserting both URLs.
        FusionTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return received("click?slot=ssp_banner_1");
            }
        });
        assertTrue(received("imp?slot=ssp_banner_1"));
        assertTrue(received("click?slot=ssp_banner_1"));
        // Loading again after the ad has been shown must still succeed before the close button is
        // tried.
        assertTrue(banner.loadAd());
        find(banner.getAdView(), TextView.class, "关闭").performClick();
        assertEquals("close", heard.get(3));
    }

    /**
     * The placeholder banner is closed without a click, so the list must hold exactly three
     * entries.
     */
    @Test
    public void gdtBannerShowsAndCloses() throws Exception {
        HjBannerAd banner = banner("gdt_banner_1");
        assertTrue(banner.loadAd());
        activity.setContentView(banner.getAdView());
        awaitHeard("display");
        find(banner.getAdView(), TextView.class, AdPlaceholder.CLOSE_TEXT).performClick();
        assertEquals("[ready, display, close]", heard.toString());
    }

    /**
     * Trace: a closed banner slot fails with -1 and a closed interstitial slot with -3; after
     * status is set to 0, both the interstitial and an open banner slot fail with -1, giving four
     * errors in that order.
     */
    @Test
    public void closedSlotOrDisabledAdsGiveErrors() throws Exception {
        assertFalse(banner("closed_1").loadAd());
        HjInsertAd insert = new HjInsertAd(activity, "closed_1");
        insert.setAdListener(listener);
        insert.showInsertAdView();
        // Per FusionTest, status 0 makes DeviceHelper.isAdEnabled false, so the following requests
        // are refused before the slot is consulted.
        InitState.status = 0;
        insert.showInsertAdView();
        assertFalse(banner("ssp_banner_1").loadAd());
        assertEquals("[error -1, error -3, error -1, error -1]", heard.toString());
    }

    @Test
    public void sspInterstitialShowsAndCloses() throws Exception {
        HjInsertAd insert = new HjInsertAd(activity, "ssp_insert_1");
        insert.setAdListener(listener);
        insert.showInsertAdView();
        awaitHeard("display");
        find(activity.getWindow().getDecorView(), TextView.class, "关闭").performClick();
        assertEquals("[ready, display, close]", heard.toString());
        // After close, the interstitial's text must be gone from the decor view, which shows its
        // view was removed.
        assertTrue(find(activity.getWindow().getDecorView(), TextView.class, "Interstitial ad") == null);
    }

    @Test
    public void gdtInterstitialShowsAndCloses() throws Exception {
        // A slot of the gdt channel used as an interstitial shows the same placeholder labels as
        // its banner.
        HjInsertAd insert = new HjInsertAd(activity, "gdt_banner_1");
        insert.setAdListener(listener);
        insert.showInsertAdView();
        awaitHeard("display");
        find(activity.getWindow().getDecorView(), TextView.class, AdPlaceholder.AD_TEXT).performClick();
        find(activity.getWindow().getDecorView(), TextView.class, AdPlaceholder.CLOSE_TEXT).performClick();
        assertEquals("[ready, display, click, close]", heard.toString());
    }

    @Test
    public void slotWithoutAdsGetsTheServersError() throws Exception {
        // The server has no ad for this slot and answers with code 2001, which reaches onAdError
        // unchanged.
        HjInsertAd insert = new HjInsertAd(activity, "empty_1");
        insert.setAdListener(listener);
        insert.showInsertAdView();
        awaitHeard("error 2001");
    }

    /**
     * The ad's data arrives through onADLoaded; it is then bound by view id into views the app
     * owns, and the image loads asynchronously.
     */
    @Test
    public void nativeAdBindsIntoTheAppsViews() throws Exception {
        final List<HjNativeAdDataRef> ads = new ArrayList<HjNativeAdDataRef>();
        HjNativeAd nativeAd = new HjNativeAd(activity, "ssp_native_1");
        nativeAd.setListener(new HjNativeAdListener() {
            public void onADLoaded(List<HjNativeAdDataRef> loaded) { ads.addAll(loaded); }
            public void onADError(String msg, int code) { heard.add("error " + code); }
        });
        nativeAd.loadData();
        FusionTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return !ads.isEmpty();
            }
        });
        assertEquals(1, ads.size());
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        // The ids 101 to 103 only need to match the ids passed to the binding calls below.
        title.setId(101);
        TextView desc = new TextView(activity);
        desc.setId(102);
        final ImageView image = new ImageView(activity);
        image.setId(103);
        root.addView(title);
        root.addView(desc);
        root.addView(image);
        activity.setContentView(root);
        HjNativeAdDataRef ad = ads.get(0);
        ad.bindingTitle(101);
        ad.bindingDesc(102);
        ad.bindingImgBig(103);
        // The big image is fetched after binding, so the test waits until the ImageView has a
        // drawable.
        FusionTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        // 120 is the width of the image the stub server serves for this ad.
        assertEquals(120, image.getDrawable().getIntrinsicWidth());
        assertEquals("Native ad", title.getText().toString());
        assertEquals("A plain native ad", desc.getText().toString());
        assertTrue(ad.isApp());
        // Impression and click are both reported to the server, so the wait covers both URLs.
        ad.recordImpression(root);
        ad.handlerClick(root);
        FusionTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return received("click?slot=ssp_native_1") && received("imp?slot=ssp_native_1");
            }
        });
        assertTrue(received("click?slot=ssp_native_1"));
    }

    @Test
    public void nativeAdErrorsByChannel() throws Exception {
        HjNativeAdListener errors = new HjNativeAdListener() {
            public void onADLoaded(List<HjNativeAdDataRef> loaded) { heard.add("loaded"); }
            public void onADError(String msg, int code) { heard.add("error " + code); }
        };
        // With no listener set, this load gives no entry in heard, which the expected list below
        // confirms.
        new HjNativeAd(activity, "gdt_banner_1").loadData(); // no listener: nothing is asked
        for (String slot : new String[] {"gdt_banner_1", "closed_1", "empty_1"}) {
            HjNativeAd nativeAd = new HjNativeAd(activity, slot);
            nativeAd.setListener(errors);
            nativeAd.loadData();
        }
        // Only 2001 is awaited, because -2 for the gdt slot and -3 for the closed slot must
        // already be recorded before the server's reply arrives, as the expected order shows.
        awaitHeard("error 2001");
        assertEquals("[error -2, error -3, error 2001]", heard.toString());
    }

    @Test
    public void sspSplashShowsThenOpensTheTarget() throws Exception {
        HjSplashAd splash = new HjSplashAd(activity, Target.class, "ssp_splash_1");
        splash.setAdListener(splashListener);
        splash.showSplashAd();
        awaitHeard("display");
        assertNotNull(find(activity.getWindow().getDecorView(), TextView.class, "Splash ad"));
        // Three seconds of looper time let the splash run out, which gives "close" and then starts
        // Target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[display, close]", heard.toString());
        assertEquals(Target.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gdtSplashDismissedOpensTheTargetOnResume() throws Exception {
        HjSplashAd splash = new HjSplashAd(activity, Target.class, "gdt_banner_1");
        splash.setAdListener(splashListener);
        splash.showSplashAd();
        awaitHeard("display");
        find(activity.getWindow().getDecorView(), TextView.class, AdPlaceholder.CLOSE_TEXT).performClick();
        assertEquals("[display, close]", heard.toString());
        // Closing this splash gives "close" at once, but Target is started only when onResume is
        // called.
        splash.onResume();
        assertEquals(Target.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedSplashSlotStillOpensTheTarget() throws Exception {
        HjSplashAd splash = new HjSplashAd(activity, Target.class, "closed_1");
        splash.setAdListener(splashListener);
        splash.showSplashAd();
        // 1600 ms of looper time is enough for the fallback jump after error -3;
        // getNextStartedActivity removes the intent it returns, so the second check needs a new
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("[error -3]", heard.toString());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // This second splash has no listener, yet a closed slot must still open Target.
        new HjSplashAd(activity, Target.class, "closed_1").showSplashAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void normalAdManagerSplashPutsItsViewOnTheScreen() throws Exception {
        // sspListener has onAdReady, so this sequence starts with "ready", unlike the splash
        // listener's.
        NormalAdManager.showSplashAd(activity, Target.class, "ssp_splash_1", sspListener);
        awaitHeard("display");
        assertNotNull(find(activity.getWindow().getDecorView(), TextView.class, "Splash ad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the timeout the splash view must be removed from the window, not just hidden.
        assertNull(find(activity.getWindow().getDecorView(), TextView.class, "Splash ad"));
        assertEquals("[ready, display, close]", heard.toString());
        assertEquals(Target.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSspSplashTakesItsViewOffAndStaysWhenNotJumping() throws Exception {
        HjSplashAd splash = new HjSplashAd(activity, Target.class, "unknown_splash");
        splash.setAdListener(splashListener);
        splash.setIsJumpTargetWhenFail(false);
        splash.showSplashAd();
        // The close label is on screen straight away, before any ad answer, and must disappear
        // after error 2001.
        assertNotNull(find(activity.getWindow().getDecorView(), TextView.class, "关闭"));
        awaitHeard("error 2001");
        assertNull(find(activity.getWindow().getDecorView(), TextView.class, "关闭"));
        // setIsJumpTargetWhenFail(false) keeps the app on this activity after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void normalAdManagerRejectsNullsAndMissingInit() {
        // Four calls with null or empty arguments give only two -1281 errors; the other two report
        // nothing to the listener.
        NormalAdManager.showSplashAd(null, null, sspListener);
        NormalAdManager.showSplashAd(activity, null, "", sspListener);
        NormalAdManager.showInsertAdView(activity, null, sspListener);
        NormalAdManager.showBanner(null, "ssp_banner_1", 0, sspListener);
        assertEquals("[error -1281, error -1281]", heard.toString());
        // onDestroy resets the SDK's init state, so the next call throws instead of reporting an
        // error.
        AdManager.onDestroy();
        try {
            NormalAdManager.showInsertAdView(activity, "ssp_insert_1", sspListener);
            fail();
        } catch (RuntimeException expected) {
            assertEquals("AdManager.init() not call", expected.getMessage());
        }
    }
}
