/*
 * Exercises the game's ad, purchase and menu glue end to end under Robolectric. Most tests start
 * MainActivity against the stub server, call the static RopeUtil, MzApi and SelfCtrUtil entry
 * points, advance the main looper by hand and then check logs, windows or toasts. Calls meant for
 * the engine are read back in order from the Unity log tag, so tests assert on exact call strings.
 */
package com.ixrilor.huochaiZZX;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.rope.RopeUtil;
import com.google.rope.SelfCtrUtil;
import com.google.rope.api.AdsType;
import com.ixrilor.huochaiZZX.mz.MzApi;
import com.ixrilor.huochaiZZX.mz.goodgame.GGManager;
import com.ixrilor.huochaiZZX.mz.listener.InterListener;
import com.shenqi.video.AdBanner;
import com.theKezi.decode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.AdPlaceholder;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the game does, driven as the engine drives it: through RopeUtil and MzApi on the started
 * launcher activity, reading what the engine is told from UnityPlayer's log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private Activity activity;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * These switches are static and outlive a test, so each test's changes, such as decode.number
     * = 1, are undone here before the next one runs.
     */
    @After
    public void reset() {
        decode.number = 2;
        decode.sdkOpen = new boolean[] {true, true, true};
        SelfCtrUtil.forceNoads = false;
        MzApi.noPay = true;
        MzApi.needReward = false;
        RopeUtil.freeGemsCount = 0;
    }

    /**
     * setup creates, starts and resumes the activity, visible attaches its window, and the 600 ms
     * idle runs the start-up posts that the preload checks expect.
     */
    private Activity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle(600);
        return activity;
    }

    /**
     * Runs every main-looper task due within the span; later delayed posts stay queued.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * ShadowLog keeps every message of the test, so lists only grow and tests compare sizes taken
     * before and after an action.
     */
    static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    static List<String> unity() {
        return logs("Unity");
    }

    /**
     * Depth-first search returning the first match in child order; a non-null text also requires
     * equal text, casting to TextView, so text matching needs a TextView type.
     */
    public static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(String.valueOf(((TextView) root).getText())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View decorFind(String text) {
        return find(activity.getWindow().getDecorView(), TextView.class, text);
    }

    /**
     * Looks through every window the shadow window manager holds, not just the decor, and counts a
     * banner only while it is attached, so a removed banner reads as null.
     */
    private AdBanner bannerInWindow() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            View banner = find(view, AdBanner.class, null);
            if (banner != null && banner.isAttachedToWindow()) {
                return (AdBanner) banner;
            }
        }
        return null;
    }

    @Test
    public void startInitialisesAppAndPreloadsAds() throws Exception {
        start();
        assertTrue(logs("MzGameCenter").contains("Meizu init YOUR_GAME_ID"));
        assertTrue(logs("umeng").contains("start Meizu"));
        assertTrue(logs("self_ctr").contains("loadRemoteValues com.ixrilor.huochaiZZX"));
        assertEquals(2, RopeUtil.getAdsCtr());
        assertTrue(logs("ShenQi").contains("loadInterstitialAd"));
        assertTrue(RopeUtil.canShowAds(AdsType.Inter));
    }

    @Test
    public void buyGivesTheItemOrShowsTheFailure() {
        start();
        RopeUtil.postBuy("com.iap.money200");
        idle(600);
        RopeUtil.postBuy("com.iap.unknown");
        idle(600);
        // The unknown product still reports success for com.iap.money100, so two engine calls are
        // expected, in request order.
        assertEquals(2, unity().size());
        assertEquals("IAPManager.onBuySuccess(com.iap.money200)", unity().get(0));
        assertEquals("IAPManager.onBuySuccess(com.iap.money100)", unity().get(1));

        // With noPay false, the test expects no third engine call and a toast that starts with the
        // failure text.
        MzApi.noPay = false;
        RopeUtil.postBuy("com.iap.money400");
        idle(600);
        assertEquals(2, unity().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败！"));
    }

    @Test
    public void bannerShowsClosesAndComesBack() {
        start();
        RopeUtil.postShowBanner();
        idle(600);
        AdBanner banner = bannerInWindow();
        assertNotNull(banner);
        // A closed banner comes back by itself within a minute of looper time; only
        // postRemoveBanner keeps it away for the rest of the test.
        find(banner, TextView.class, AdPlaceholder.CLOSE_TEXT).performClick();
        idle(100);
        assertNull(bannerInWindow());
        idle(60 * 1000);
        assertNotNull(bannerInWindow());
        MzApi.postRemoveBanner();
        idle(100);
        assertNull(bannerInWindow());
    }

    @Test
    public void bannerNeedsControlValueAboveOne() {
        // Control value 1 blocks banners but still allows interstitials; 0 blocks both.
        decode.number = 1;
        start();
        RopeUtil.postShowBanner();
        idle(600);
        assertNull(bannerInWindow());
        assertFalse(RopeUtil.canShowAds(AdsType.Banner));
        assertTrue(RopeUtil.canShowAds(AdsType.Inter));
        RopeUtil.setAdsCtr(0);
        assertFalse(RopeUtil.canShowAds(AdsType.Inter));
    }

    @Test
    public void interstitialShowsWhenReadyElseLoads() {
        start();
        RopeUtil.postShowInter();
        idle(600);
        assertNotNull(decorFind(AdPlaceholder.AD_TEXT));
        // The count is taken before the second show, which must add at least one
        // loadInterstitialAd.
        int loads = logs("ShenQi").size();
        RopeUtil.postShowInter();
        idle(600);
        assertTrue(logs("ShenQi").subList(loads, logs("ShenQi").size()).contains("loadInterstitialAd"));
    }

    @Test
    public void rewardAdPaysOnClickAndReportsClose() {
        start();
        RopeUtil.postShowRewardAds(1);
        idle(600);
        // The hint toast shows as the ad appears; two clicks and a close still yield exactly one
        // onRewardSuccess.
        assertEquals("点击广告后才能获取奖励！", ShadowToast.getTextOfLatestToast());
        decorFind(AdPlaceholder.AD_TEXT).performClick();
        decorFind(AdPlaceholder.AD_TEXT).performClick();
        decorFind(AdPlaceholder.CLOSE_TEXT).performClick();
        assertEquals("[AMenu.onRewardSuccess()]", unity().toString());

        // An immediate second request gets the no-ad toast and onRewardFailed; after 96 s of
        // looper time an ad is ready again, and closing it unclicked reports
        // onRewardHodePannelOnly.
        RopeUtil.postShowRewardAds(1);
        idle(600);
        assertEquals("暂时无广告，请稍候再试！", ShadowToast.getTextOfLatestToast());
        assertEquals("AMenu.onRewardFailed()", unity().get(1));

        idle(96 * 1000);
        RopeUtil.postShowRewardAds(1);
        idle(600);
        decorFind(AdPlaceholder.CLOSE_TEXT).performClick();
        assertEquals("AMenu.onRewardHodePannelOnly()", unity().get(2));
    }

    @Test
    public void rewardButtonOpensTheGemDialogAndComesBackFiveTimes() {
        start();
        RopeUtil.postShowRewardButton();
        idle(600);
        View button = find(activity.getWindow().getDecorView(), ImageView.class, null);
        assertNotNull(button);
        button.performClick();
        assertEquals("AMenu.showDialogFreeGem()", unity().get(0));
        assertNull(button.getParent());

        // Six rounds: the button stays hidden while a type-4 reward ad is up, and the check i < 5
        // expects it back after 10 s in rounds 0 to 4 only.
        for (int i = 0; i < 6; i++) {
            RopeUtil.postShowRewardButton();
            idle(600);
            RopeUtil.postShowRewardAds(4);
            idle(600);
            assertNull(button.getParent());
            idle(10 * 1000);
            assertEquals(i < 5, button.getParent() != null);
            RopeUtil.postHideRewardButton();
            idle(600);
        }
    }

    @Test
    public void videoPlaysAndItsCloseAsksForMore() {
        start();
        RopeUtil.postShowVedio();
        idle(600);
        int fetches = logs("ShenQi").size();
        // The close adds a fetchedVideoAd entry at once, and 600 ms later a new ad placeholder
        // must be in the decor.
        decorFind(AdPlaceholder.CLOSE_TEXT).performClick();
        assertTrue(logs("ShenQi").subList(fetches, logs("ShenQi").size()).contains("fetchedVideoAd"));
        idle(600);
        assertNotNull(decorFind(AdPlaceholder.AD_TEXT));
    }

    @Test
    public void backTwiceExitsUnlessVersionTextHidden() {
        start();
        RopeUtil.postShowVersionRightText();
        idle(600);
        // The first back press only toasts; a second one 500 ms later sends LocalCloseApplication
        // to the engine.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        idle(500);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("Menu_UI.LocalCloseApplication()", unity().get(0));

        RopeUtil.postHideVersionRightText();
        // Once the version text is hidden, back presses send nothing, so the count stays at 1.
        idle(3000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(1, unity().size());
        RopeUtil.postShowVersionRightText();
        idle(600);
    }

    @Test
    public void metaDataToastAndMainActivityStart() {
        start();
        assertEquals("Meizu", RopeUtil.getMetaData(activity, "UMENG_CHANNEL"));
        assertEquals("YOUR_UMENG_APP_KEY", RopeUtil.getMetaData(activity, "UMENG_APPKEY"));
        RopeUtil.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        RopeUtil.statMainActivity(activity, MainActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteForceNoAdsStopsEveryAd() throws Exception {
        start();
        // The flag arrives asynchronously from the stub server, so the test polls up to 50 times
        // at 100 ms, five seconds in all.
        SelfCtrUtil.loadRemoteValues("com.example.noads");
        for (int i = 0; i < 50 && !RopeUtil.forceNoAds(); i++) {
            Thread.sleep(100);
        }
        assertTrue(RopeUtil.forceNoAds());
        RopeUtil.postShowInter();
        RopeUtil.postShowBanner();
        RopeUtil.postShowRewardAds(1);
        idle(600);
        assertNull(bannerInWindow());
        assertNull(decorFind(AdPlaceholder.AD_TEXT));
        // With forceNoAds on, none of the three show calls places an ad or sends anything to the
        // engine, not even a reward failure.
        assertTrue(unity().isEmpty());
    }

    @Test
    public void zyagBackEndWhenFirstSwitchIsOff() {
        // Turning off the first switch routes banner and interstitial shows to the Zyag back end.
        decode.sdkOpen = new boolean[] {false, true, true};
        start();
        RopeUtil.postShowBanner();
        RopeUtil.postShowInter();
        idle(600);
        assertTrue(logs("Zyag").contains("showBanner"));
        assertTrue(logs("Zyag").contains("showInter reward=false"));
    }

    @Test
    public void zyagIsToldARewardAdIsOne() {
        decode.sdkOpen = new boolean[] {false, true, true};
        start();
        RopeUtil.postShowRewardAds(1);
        idle(600);
        // The reward request reaches Zyag as an interstitial with reward=true, read from the last
        // Zyag entry.
        assertEquals("showInter reward=true", logs("Zyag").get(logs("Zyag").size() - 1));
    }

    private int interLoads() {
        return java.util.Collections.frequency(logs("ShenQi"), "loadInterstitialAd");
    }

    @Test
    public void interstitialReloadsAreThrottled() {
        start();
        RopeUtil.postShowInter();
        idle(600);
        int loads = interLoads();
        // the 10 s poll reloads only when the last stamp is more than 90 s old
        GGManager.ShenQiAdManager.last_loaded_time = System.currentTimeMillis() - 80 * 1000;
        // An 80 s stamp is under the 90 s bound, so three polls in 31 s must not reload; a 100 s
        // stamp is over it, so one poll in 11 s reloads once.
        idle(31 * 1000);
        assertEquals(loads, interLoads());
        GGManager.ShenQiAdManager.last_loaded_time = System.currentTimeMillis() - 100 * 1000;
        idle(11 * 1000);
        assertEquals(loads + 1, interLoads());

        // a failure reloads 95 s after the previous stamp
        RopeUtil.postShowInter();
        idle(600);
        GGManager.ShenQiAdManager.last_loaded_time = System.currentTimeMillis() - 30 * 1000;
        // With a stamp 30 s old, the retry falls at the 95 s mark, 65 s after the failure, between
        // the 63 s and 66 s checks.
        new InterListener().onInterstitialAdFailed("no fill");
        idle(63 * 1000);
        assertEquals(loads + 1, interLoads());
        idle(3 * 1000);
        assertEquals(loads + 2, interLoads());

        // destroyed, the poll stops
        controller.destroy();
        // After destroy, a stamp already past the bound and 31 s of polling bring no load, so the
        // poll ends with the activity.
        GGManager.ShenQiAdManager.last_loaded_time = System.currentTimeMillis() - 100 * 1000;
        idle(31 * 1000);
        assertEquals(loads + 2, interLoads());
    }

    @Test
    public void mistakeRateFollowsControlValue() {
        // Expected rate for control values 0 to 6, compared with zero tolerance: 0.3 at 2, 0.5 at
        // 3, 0.8 at 4, 0.2 at 5, and 0 elsewhere; the test never calls start.
        double[] rates = {0, 0, 0.3, 0.5, 0.8, 0.2, 0};
        for (int ctr = 0; ctr < rates.length; ctr++) {
            RopeUtil.setAdsCtr(ctr);
            assertEquals(rates[ctr], RopeUtil.nativeMistakeRate(), 0);
        }
        RopeUtil.setAdsCtr(0);
        assertFalse(RopeUtil.mistakeAction());
    }
}
