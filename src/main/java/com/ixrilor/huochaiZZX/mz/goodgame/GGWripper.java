/*
 * Picks one GGManager implementation and forwards each ad call to it. adManager is null until
 * setAdType runs, and every forwarding method dereferences it, so setAdType must come first.
 * Calling setAdType again installs a new, uninitialised manager, which then needs initAd.
 */
package com.ixrilor.huochaiZZX.mz.goodgame;

import android.app.Activity;

import com.google.rope.api.AdsType;

public class GGWripper {

    enum MzGGType{
        ShenQi,
        Zyag,
    }

    private MzGGType adType = MzGGType.ShenQi;
    GGManager adManager;

    public void setAdType(boolean needShenQi){
        adType = needShenQi? MzGGType.ShenQi : MzGGType.Zyag;
        switch (adType){
            case ShenQi:
                adManager = new GGManager.ShenQiAdManager();
                break;
            case Zyag:
                adManager = new GGManager.ZyagAdManager();
                break;
            default:
                break;
        }
    }

    public void initAd(Activity activity){
        adManager.initAd(activity);
    }

    public boolean isAdReady(AdsType adsType){
        return  adManager.isAdReady(adsType);
    }

    public void showAd(AdsType adsType){
        adManager.showAd(adsType);
    }

    public void closeBanner(){
        adManager.closeBanner();
    }

    public void loadAd(AdsType adsType){
        adManager.loadAd(adsType);
    }

    public void destroyAll(){
        adManager.destroyAds();
    }

}
