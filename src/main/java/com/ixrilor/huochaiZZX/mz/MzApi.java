/*
 * Bridges the game's IChannelApi to a Meizu game-center SDK for payments and to a GGWripper for
 * ads. The application hooks initialise the platform and RopeUtil. onActivityCreate then stores
 * the activity, builds a main-looper Handler and the ad wrapper, and registers a fresh MzApi
 * instance with RopeUtil. A payment builds a signed Bundle and sends it to singlePay with that
 * instance as listener. onPayResult then reports success or failure back to RopeUtil, using the
 * amount code remembered in payType.
 */
package com.ixrilor.huochaiZZX.mz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.rope.RopeConfig;
import com.google.rope.RopeUtil;
import com.google.rope.api.AdsType;
import com.google.rope.api.IChannelApi;
import com.ixrilor.huochaiZZX.mz.goodgame.GGWripper;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.offline.core.MzPluginConfig;
import com.meizu.gamesdk.utils.MD5Utils;
import com.unity3d.player.UnityPlayer;

public class MzApi implements IChannelApi, MzPayListener {
    public static final String GAME_ID = "YOUR_GAME_ID";
    public static final String GAME_KEY = "YOUR_GAME_KEY";
    public static final String GAME_SECRET = "YOUR_GAME_SECRET";

    public static final String um_ads_appid = "YOUR_ADS_APP_ID";
    public static final String um_ads_banner = "YOUR_ADS_BANNER_ID";
    public static final String um_ads_inter = "YOUR_ADS_INTER_ID";
    public static final String ads_banner_pos_id = "YOUR_BANNER_POS_ID";
    public static final String ads_inter_pos_id = "YOUR_INTER_POS_ID";

    private static final int Code_Remove_Banner = 0x101;
    private final static int Code_Show_Inter_Ads_Interval = 0x103;

    /**
     * Set only in onActivityCreate; the pay and ad-init methods read it, so they depend on that
     * call having happened first.
     */
    private static Activity mActivity;

    public static boolean noSplashAd = true;
    /**
     * While true, channelApiDoPay skips the Meizu SDK entirely and reports the purchase as
     * successful at once.
     */
    public static boolean noPay = true;

    /**
     * Raised by channelApiShowReward just before an interstitial is shown; nothing in this class
     * clears it.
     */
    public static boolean needReward = false;

    public static void onAppAttach(Application app, Context base) {
        MzPluginConfig.attachBaseContext(app);
    }

    /**
     * Runs at application creation: the platform is initialised with the game id and key, and
     * RopeConfig.KEZI_KEY is assigned before RopeUtil.initLib is called.
     */
    public static void onAppCreate(Application app) {
        MzGameCenterPlatform.init(app, GAME_ID, GAME_KEY);

        RopeConfig.KEZI_KEY = "YOUR_KEZI_KEY";
        RopeUtil.initLib(app, "Meizu", "2005");
    }

    public static void onAppLowMemory() {
        MzPluginConfig.onLowMemory();
    }

    public static void onAppTrimMemory(int level) {
        MzPluginConfig.onTrimMemory(level);
    }

    public static void onAppConfigurationChanged(Configuration configuration) {
        MzPluginConfig.onConfigurationChanged(configuration);
    }

    public static void onActivityCreate(Activity act) {
        mActivity = act;
        // The handler is bound to the activity's main looper, so removeBanner and
        // showInterAdsInterval run on the UI thread no matter which thread posts the message.
        mHandler = new Handler(act.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case Code_Remove_Banner:
                        removeBanner();
                        break;
                    case Code_Show_Inter_Ads_Interval:
                        showInterAdsInterval();
                        break;
                }
            }
        };
        adsWripper = new GGWripper();
        // A new MzApi instance is registered here; its payType field is the per-instance state
        // that the pay callback reads.
        RopeUtil.onActivityCreate(act, new MzApi());
        // Schedules the periodic interstitial timer; with remove_delay_ads true this returns
        // immediately.
        postShowInterAdsInterval();
    }

    public static void onResume(Activity act) {
        RopeUtil.onResume(act);
    }

    public static void onPause(Activity act) {
        RopeUtil.onPause(act);
    }

    /**
     * RopeUtil is told first, then every ad held by the wrapper is destroyed.
     */
    public static void onDestroy(Activity act) {
        RopeUtil.onDestroy(act);
        destroyAds();
    }

    public static void onAttachedToWindow(Activity act) {
        // The Meizu platform's activity hook is called once the window is attached rather than in
        // onActivityCreate.
        MzGameCenterPlatform.onActivityCreate(act);
    }

    @Override
    public void channelApiDoPay(String orderName, int amount) {
        // payType is stored before singlePay, so onPayResult, called on this same listener, can
        // report which amount code the result belongs to. generatePayInfo returns null for unknown
        // or zero-priced codes, and that null is passed on to singlePay as is.
        if (MzApi.noPay == false) {
            payType = amount;
            Bundle payInfo = generatePayInfo(orderName, amount);
            MzGameCenterPlatform.singlePay(mActivity, payInfo, this);
        } else {
            RopeUtil.onPaySuccess(amount);
        }
    }

    @Override
    public void channelApiLoadAds(AdsType adsType) {
        Log.e("mz_ads_test", "channelApiLoadAds " + adsType);
        adsWripper.loadAd(adsType);
    }

    @Override
    public void channelApiShowAds(AdsType adsType) {
        adsWripper.showAd(adsType);
    }

    @Override
    public boolean channelApiShowReward() {
        Log.e("mz_ads_test", "channelApiShowReward " );
        // The reward uses the interstitial slot: if it cannot be shown now, this returns false
        // without raising needReward.
        if (!channelApiCanShowAds(AdsType.Inter)) {
            return false;
        }
        needReward = true;
        adsWripper.showAd(AdsType.Inter);
        return true;
    }

    @Override
    public boolean channelApiCanShowAds(AdsType adsType) {
        Log.e("mz_ads_channel_api", "channelApiCanShowAds");
        // When RopeUtil.getAdsCtr() returns 0, every ad type is refused; otherwise the answer is
        // whether the wrapper has that type loaded.
        if (RopeUtil.getAdsCtr() == 0) {
            return false;
        }
        return adsWripper.isAdReady(adsType);
    }

    @Override
    public void channelApiDestroyAds(AdsType adsType) {

    }

    @Override
    public void channelApiOnGameExit() {
        // Exit is handed to Unity by messaging the Menu_UI object's LocalCloseApplication method
        // with an empty argument.
        UnityPlayer.UnitySendMessage("Menu_UI", "LocalCloseApplication", "");
    }

    @Override
    public void channelApiGoLogin() {

    }

    @Override
    public boolean channelApiIsLoginSuccess() {
        return false;
    }

    @Override
    public void channelApiHandleOrderDrop() {

    }

    @Override
    public boolean channelApiCanShowRewardButton() {
        // True only for ads-control values other than 0 and 1. For example, 2 shows the button,
        // while 1 hides it even though channelApiCanShowAds would still allow ads.
        return RopeUtil.getAdsCtr() != 0 && RopeUtil.getAdsCtr() != 1;
    }

    @Override
    public void channelApiOnShowRewardButtonAds() {

    }

    @Override
    public void channelApiInitAd(boolean noSplash) {
        // The splash flag is set on the wrapper before initAd, and initAd uses the activity stored
        // by onActivityCreate.
        adsWripper.setAdType(noSplash);
        adsWripper.initAd(mActivity);
    }

    private static double getAmountByType(int type) {
        // Maps a purchase code to its price, or -1 for any unlisted code; for example, 400 gives
        // 10.0 and 100 gives 0.0.
        double ret = -1;
        switch (type) {
            case 100:
                ret = 0;
                break;
            case 200:
                ret = 6;
                break;
            case 400:
                ret = 10;
                break;
            case 800:
                ret = 20;
                break;
            case 1600:
                ret = 198;
                break;
        }
        return ret;
    }

    private static String getProductSubjectByType(int type) {
        // Uses the same codes as getAmountByType; any other code yields null, which
        // generatePayInfo treats as invalid.
        String ret = null;
        switch (type) {
            case 100:
                ret = "购买25宝石";
                break;
            case 200:
                ret = "购买500宝石";
                break;
            case 400:
                ret = "购买1375宝石";
                break;
            case 800:
                ret = "购买2875宝石";
                break;
            case 1600:
                ret = "购买35000宝石";
                break;
        }
        return ret;
    }

    private static Bundle generatePayInfo(String orderName, int type) {
        String appid = GAME_ID;
        String cpUserInfo = "test";
        // Example: type 200 gives amount 6.0, so totalPrice is "6.0" and productId is orderName
        // followed by "200".
        double amount = getAmountByType(type);

        String totalPrice = String.valueOf(amount);
        // cpOrderId and createTime each read the clock separately; each value goes unchanged into
        // both the signature and the bundle, so the signed values match what is sent.
        String cpOrderId = System.currentTimeMillis() + "";
        String productId = orderName + type;
        String productSubject = getProductSubjectByType(type);
        String productBody = "";
        int payType = 0;
        long createTime = System.currentTimeMillis();

        // Unknown codes stop here, because they give amount -1 and a null subject.
        if (amount < 0 || TextUtils.isEmpty(productSubject)) {
            return null;
        }
        // A zero price such as code 100 also stops here, as does an empty orderName; the method
        // returns null in each of these cases.
        if (amount <= 0 || TextUtils.isEmpty(orderName)) {
            return null;
        }

        // Signature source: sorted key=value pairs followed by ":" and the game secret
        String signSource = "app_id" + "=" + appid + "&" +
                "cp_order_id" + "=" + cpOrderId + "&" +
                "create_time" + "=" + createTime + "&" +
                "pay_type" + "=" + payType + "&" +
                "product_body" + "=" + productBody + "&" +
                "product_id" + "=" + productId + "&" +
                "product_subject" + "=" + productSubject + "&" +
                "total_price" + "=" + totalPrice + "&" +
                "user_info" + "=" + cpUserInfo +
                ":" + GAME_SECRET;
        // The bundle below carries exactly the values concatenated above, so the receiver can
        // rebuild the same source string and check it against this md5 sign.
        String sign = MD5Utils.sign(signSource);
        String signType = "md5";

        Bundle bundle = new Bundle();
        bundle.putString("orderAppid", appid);
        bundle.putString("cpInfo", cpUserInfo);
        bundle.putString("amount", totalPrice);
        bundle.putString("orderId", cpOrderId);
        bundle.putString("productBody", productBody);
        bundle.putString("productId", productId);
        bundle.putString("productSubject", productSubject);
        bundle.putInt("payType", payType);
        bundle.putString("sign", sign);
        bundle.putString("signType", signType);
        bundle.putBoolean("dis_sms", true);
        bundle.putLong("createTime", createTime);
        return bundle;
    }

    /**
     * Amount code of the last purchase started on this instance; each channelApiDoPay overwrites
     * it, so a second purchase made before the first result arrives changes what the first result
     * reports.
     */
    int payType = 0;

    @Override
    public void onPayResult(int orderState, Bundle extInfo, String message) {
        String orderId = null;
        if (extInfo != null) {
            orderId = extInfo.getString("orderId");
        }
        // State 0 is success; -1, 2, 6 and 5 get their own failure texts, and any other state gets
        // a generic one. orderId stays null when extInfo is null, and then appears in the message
        // as "null".
        if (orderState == 0) {
            RopeUtil.onPaySuccess(payType);
        } else if (orderState == -1) {
            RopeUtil.onPayFailed(payType, "短信支付失败！" + orderId + message);
        } else if (orderState == 2) {
            RopeUtil.onPayFailed(payType, "用户取消！" + orderId + message);
        } else if (orderState == 6) {
            RopeUtil.onPayFailed(payType, "重复支付！" + orderId + message);
        } else if (orderState == 5) {
            RopeUtil.onPayFailed(payType, "" + message + message);
        } else {
            RopeUtil.onPayFailed(payType, "支付失败！" + orderId + message);
        }
    }


    private static Handler mHandler;

    public static void postRemoveBanner() {
        // Posting to mHandler makes the banner close on the main thread; a call before
        // onActivityCreate throws a NullPointerException because mHandler is still null.
        mHandler.sendEmptyMessage(Code_Remove_Banner);
    }

    private static void removeBanner() {
        adsWripper.closeBanner();
    }

    /**
     * Created in onActivityCreate; every ad method here dereferences it.
     */
    static GGWripper adsWripper;
    private static void destroyAds() {
        adsWripper.destroyAll();
    }

    /**
     * Defaults to true, which makes postShowInterAdsInterval a no-op.
     */
    private static boolean remove_delay_ads = true;

    public static void postShowInterAdsInterval() {
        if (remove_delay_ads) {
            return;
        }
        // Any pending timer message is removed first, so only one is queued; the delay is 4 × 60 ×
        // 1000 = 240000 ms, or four minutes.
        mHandler.removeMessages(Code_Show_Inter_Ads_Interval);
        mHandler.sendEmptyMessageDelayed(Code_Show_Inter_Ads_Interval, 4 * 60 * 1000);
    }

    private static void showInterAdsInterval() {
    }
}
