/*
 * Handles video ad events. A failure schedules a reload with a delay that doubles each time, and a
 * ready event resets that delay. Closing a video fetches the next one and asks RopeUtil to show an
 * interstitial.
 */
package com.ixrilor.huochaiZZX.mz.listener;

import android.util.Log;

import com.google.rope.RopeUtil;
import com.google.rope.api.AdsType;
import com.shenqi.video.ShenQiVideo;
import com.shenqi.video.VideoAdListener;

public class VedioListener implements VideoAdListener {

    /**
     * Static, so the backoff is shared by every listener instance; it starts at 2000 ms.
     */
    static long delayMills = 2000;

    @Override
    public void onVideoAdReady() {
        delayMills = 2000;
        Log.e("mz_ads_Vedio","onVideoAdReady");
    }

    @Override
    public void onVideoAdFailed(String error) {
        // 重新加载, 每次失败后延时加倍
        RopeUtil.postLoadAds(AdsType.Vedio, delayMills);
        // Example: consecutive failures post reloads after 2 s, 4 s, 8 s and so on until
        // onVideoAdReady sets it back to 2000.
        delayMills *= 2;
        Log.e("mz_ads_Vedio","onVideoAdFailed " +  error);
    }

    @Override
    public void onVideoAdPlayProgress(int i, int i1) {

    }

    @Override
    public void onVideoAdPlayFailed(String error) {
        Log.e("mz_ads_Vedio","onVideoAdPlayFailed " +  error);
    }

    @Override
    public void onVideoAdPlayComplete() {
        Log.e("mz_ads_Vedio","onVideoAdPlayComplete");
    }

    @Override
    public void onVideoAdClose() {
        ShenQiVideo.getInstance().fetchedVideoAd();
        Log.e("mz_ads_Vedio","onVideoAdClose");
        RopeUtil.postShowInter();
    }
}
