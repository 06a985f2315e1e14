/*
 * Logs each banner event from the AdBanner. Only a close does more: it asks RopeUtil to show a
 * banner again after sixty seconds and calls MzApi.postRemoveBanner.
 */
package com.ixrilor.huochaiZZX.mz.listener;

import android.util.Log;

import com.google.rope.RopeUtil;
import com.ixrilor.huochaiZZX.mz.MzApi;
import com.shenqi.video.AdBannerListener;

public class BannerListener implements AdBannerListener {
    @Override
    public void onAdShow(Object o) {
        Log.e("mz_ads_Banner","onAdShow");
    }

    @Override
    public void onAdClick() {
        Log.e("mz_ads_Banner","onAdClick");
    }

    @Override
    public void onAdError(String error) {
        Log.e("mz_ads_Banner","onAdError");
    }

    @Override
    public void onAdClose() {
        Log.e("mz_ads_Banner","onAdClose");

        RopeUtil.postShowBannerWithTimeMillis(60 * 1000) ;
        MzApi.postRemoveBanner();
    }
}
