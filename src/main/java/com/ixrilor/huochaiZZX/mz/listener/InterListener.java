/*
 * Reacts to interstitial events by stamping the shared ShenQiAdManager.last_loaded_time,
 * scheduling reloads through RopeUtil, and settling a reward pending in MzApi.needReward. A close
 * with the flag still set reports reward failure, so only a click before the close earns the
 * reward.
 */
package com.ixrilor.huochaiZZX.mz.listener;

import android.util.Log;

import com.google.rope.RopeUtil;
import com.google.rope.api.AdsType;
import com.ixrilor.huochaiZZX.mz.MzApi;
import com.ixrilor.huochaiZZX.mz.goodgame.GGManager;
import com.shenqi.video.InterstitialAdListener;

public class InterListener implements InterstitialAdListener {
    @Override
    public void onInterstitialAdReady() {
        Log.e("mz_ads_Interstitial","onInterstitialAdReady");
        GGManager.ShenQiAdManager.last_loaded_time = System.currentTimeMillis();
    }

    @Override
    public void onInterstitialAdShow() {
        Log.e("mz_ads_Interstitial","onInterstitialAdShow");
    }

    @Override
    public void onInterstitialAdFailed(String error) {
        Log.e("mz_ads_Interstitial","onInterstitialAdFailed " +  error);
        RopeUtil.postLoadAds(AdsType.Inter, loadAdsByDelay());
        // Stamped after the delay is computed, so loadAdsByDelay above measures from the previous
        // event, not this one.
        GGManager.ShenQiAdManager.last_loaded_time = System.currentTimeMillis();
    }

    private static long loadAdsByDelay(){
        // Waits until 95 s after the last load event, with a floor of 500 ms. Example: an event 30
        // s ago gives 95 000 - 30 000 = 65 000 ms; one 120 s ago gives -25 000, raised to 500.
        long interval = GGManager.ShenQiAdManager.last_loaded_time + 95 * 1000 - System.currentTimeMillis();
        Log.e("mz_ads_inter","loadAdsByDelay interval = " + interval);
        interval = interval > 500 ? interval : 500;
        return interval;
    }

    @Override
    public void onInterstitialAdClose() {
        Log.e("mz_ads_Interstitial","onInterstitialAdClose");
        RopeUtil.postLoadAds(AdsType.Inter, loadAdsByDelay());
        if (MzApi.needReward) {
            RopeUtil.onRewardAdsFailed(false);
            MzApi.needReward = false;
        }
    }

    @Override
    public void onInterstitialAdClick() {
        Log.e("mz_ads_Interstitial","onInterstitialAdClick");
        // Reward success is reported on the first click; clearing the flag keeps a later click
        // or the close from reporting the reward again.
        if(MzApi.needReward) {
            RopeUtil.onRewardAdsSuccess();
            MzApi.needReward = false;
        }
    }
}
