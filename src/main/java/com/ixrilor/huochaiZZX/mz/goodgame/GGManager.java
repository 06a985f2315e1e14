/*
 * Defines one contract for interstitial, video and banner ads, and two implementations of it that
 * a caller picks between. ShenQiAdManager builds its interstitial, banner and video objects in
 * initAd. It then runs a Handler loop that first fires after thirty seconds and then every ten.
 * Each time it asks for an interstitial reload when none is ready and the last load event is over
 * ninety seconds old. ShenQiAdManager's other methods use fields set only in initAd, so initAd
 * must come first. ZyagAdManager forwards calls to ZYAHelper and does no loading of its own.
 */
package com.ixrilor.huochaiZZX.mz.goodgame;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.rope.RopeUtil;
import com.google.rope.api.AdsType;
import com.ixrilor.huochaiZZX.mz.MzApi;
import com.ixrilor.huochaiZZX.mz.listener.BannerListener;
import com.ixrilor.huochaiZZX.mz.listener.InterListener;
import com.ixrilor.huochaiZZX.mz.listener.VedioListener;
import com.shenqi.video.AdBanner;
import com.shenqi.video.InterstitialAd;
import com.shenqi.video.ShenQiVideo;
import com.zongyi.zyadaggregate.thirdparty.ZYAHelper;

public abstract class GGManager {


    public static class ShenQiAdManager extends  GGManager{
        /**
         * Handler message code. It is only used within this handler.
         */
        private static final int Code_Inter_Loading_Check = 0x102;

        /**
         * Milliseconds of the last interstitial ready or failed event, written by InterListener
         * and shared by all instances; it is zero until the first event, so the first staleness
         * test passes.
         */
        public static long last_loaded_time = 0;

        InterstitialAd interstitialAd ;
        AdBanner mAdBanner;

        BannerHolder bannerHolder;

        Activity mActivity;
        Handler mHandler;

        @Override
        public void initAd(Activity activity) {
            // The no-argument Handler below binds to the calling thread's Looper, so initAd must
            // run on a thread that has one.
            mActivity = activity;

            // 定义Handler,收到消息后检查插屏广告是否已加载
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    if( message.what == Code_Inter_Loading_Check){
                        checkInterLoading();
                    }
                }
            };

            bannerHolder = new BannerHolder(activity);

            interstitialAd = new InterstitialAd(activity, "YOUR_INTERSTITIAL_AD_ID");
            interstitialAd.setInterstitialAdListener(new InterListener());

            mAdBanner = new AdBanner(activity, "YOUR_BANNER_AD_ID");
            mAdBanner.setAdBannerListener(new BannerListener());
            // set the banner refresh interval.
            mAdBanner.setRefreshInterval(20);

            ShenQiVideo.getInstance().init(activity, "YOUR_VIDEO_AD_ID", new VedioListener());

            // Starts the periodic interstitial check; each later run reschedules itself in
            // checkInterLoading.
            postCheckInterLoading();

        }

        private void postCheckInterLoading(){
            // Removing first keeps a single pending check even if this is called more than once.
            mHandler.removeMessages(Code_Inter_Loading_Check);
            mHandler.sendEmptyMessageDelayed(Code_Inter_Loading_Check, 30 * 1000);
        }


        /**
         * Reschedules itself unconditionally, so the loop only stops when destroyAds removes the
         * message. Example: if no ad is ready and the last event was 100 s ago, 100 000 > 90 000,
         * so a load is posted 500 ms later; at 60 s nothing is posted.
         */
        private void checkInterLoading(){
            if(interstitialAd == null || !interstitialAd.isInterstitialAdReady()){
                if(System.currentTimeMillis() - last_loaded_time > 90 * 1000) {
                    Log.e("mz_ads_inter","checkInterLoding restart Load Inter");
                    RopeUtil.postLoadAds(AdsType.Inter, 500);
                }
            }
            mHandler.removeMessages(Code_Inter_Loading_Check);
            mHandler.sendEmptyMessageDelayed(Code_Inter_Loading_Check, 10 * 1000);
        }



        @Override
        public void loadAd(AdsType adsType) {
            // Banner and any other type fall to default and start no load here.
            switch (adsType){
                case Inter:
                    interstitialAd.loadInterstitialAd();
                    break;
                case Vedio:
                    ShenQiVideo.getInstance().fetchedVideoAd();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean isAdReady(AdsType adsType) {
            boolean ret = false;
            switch (adsType){
                case Inter:
                    ret = interstitialAd.isInterstitialAdReady();
                    break;
                case Vedio:
                    ret = ShenQiVideo.getInstance().isVideoAdReady();
                    break;
                // A banner always counts as ready, so callers can go straight to showAd.
                case Banner:
                    ret = true;
                    break;
                default:
                    break;
            }
            return ret;
        }

        @Override
        public void showAd(AdsType adsType) {
            switch (adsType){
                case Inter:
                    interstitialAd.showInterstitialAd(mActivity);
                    break;
                case Vedio:
                    ShenQiVideo.getInstance().playVideoAd(mActivity);
                    break;
                case Banner:
                    // The same AdBanner view is handed to the holder on every show.
                    bannerHolder.showBanner(mAdBanner);
                default:
                    break;
            }
        }

        @Override
        public void closeBanner() {
            bannerHolder.hideBanner();
        }

        /**
         * hideBanner only takes the holder off the window, so a banner may be shown again later.
         */
        @Override
        public void destroyAds() {
            // The check loop is stopped first so it cannot post a reload after the interstitial is
            // destroyed.
            mHandler.removeMessages(Code_Inter_Loading_Check);
            interstitialAd.destory();
            bannerHolder.hideBanner();
            mAdBanner.destory();
        }
    }

    public static class ZyagAdManager extends  GGManager{

        @Override
        public void initAd(Activity activity) {
            // initZya runs only when RopeUtil.getAdsCtr() is neither 0 nor 1; for those two values
            // the helper is not initialised by this method.
            if(RopeUtil.getAdsCtr() != 0 && RopeUtil.getAdsCtr() != 1) {
                ZYAHelper.initZya(activity);
            }
        }

        /**
         * Intentionally empty: this implementation starts no loads of its own.
         */
        @Override
        public void loadAd(AdsType adsType) {

        }

        @Override
        public boolean isAdReady(AdsType adsType) {
            return ZYAHelper.canShowAds(adsType);
        }

        @Override
        public void showAd(AdsType adsType) {
            switch (adsType){
                case Inter:
                    // Passes the current MzApi.needReward flag along with the show request.
                    ZYAHelper.showInter(MzApi.needReward);
                    break;
                case Banner:
                    ZYAHelper.showBanner();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void closeBanner() {
            ZYAHelper.closeBanner();
        }

        @Override
        public void destroyAds() {

        }
    }


    /**
     * The operations both implementations provide; GGWripper reaches the ad code only through
     * these.
     */
    public abstract void initAd(Activity activity);
    public abstract void loadAd(AdsType adsType);
    public abstract boolean isAdReady(AdsType adsType);
    public abstract void showAd(AdsType adsType);
    public abstract void closeBanner();
    public abstract void destroyAds();
}
