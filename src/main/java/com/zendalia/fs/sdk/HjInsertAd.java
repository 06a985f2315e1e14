/*
 * Shows an interstitial ad from one of two channels for a slot id. showInsertAdView picks the
 * channel on every call, from the selector found for the slot or defaulting to ssp. It then either
 * hands the slot to the ssp AdManager or loads a gdt interstitial that shows itself once received.
 * Each channel's callbacks, and this class's own errors, go to the HjAdListener set beforehand.
 */
package com.zendalia.fs.sdk;

import android.app.Activity;

import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.model.AdItem;
import com.zendalia.fs.model.GdtAdConfig;
import com.zendalia.fs.model.SspAdConfig;
import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.fs.sdk.listener.HjAdListener;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

public class HjInsertAd {

    private Activity mActivity;
    private String adSlotId;
    private InterstitialAD gdtInterstitialAD;
    private HjAdListener mAdListener;

    public HjInsertAd(Activity activity, String adsId) {
        if (activity == null || adsId == null) {
            return;
        }
        this.mActivity = activity;
        this.adSlotId = adsId;
    }

    public void setAdListener(HjAdListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if (listener != null) {
            this.mAdListener = listener;
        }
    }

    public void showInsertAdView() {
        if (DeviceHelper.isAdEnabled()) {
            // Lookup and chooseAd run on each call, so with two positive percents repeated calls
            // may land on different channels.
            AdSelector adSelector = DeviceHelper.getResult(adSlotId);
            if (adSelector == null) {
                showSspAd(adSlotId);
            } else {
                AdItem adItem = adSelector.chooseAd();
                if (adItem instanceof GdtAdConfig) {
                    showGdtAd(adItem.appId, adItem.adSlotId);
                } else if (adItem instanceof SspAdConfig) {
                    // The ssp path uses the slot id given to the constructor, not the config's
                    // adSlotId.
                    showSspAd(adSlotId);
                } else {
                    // A selector that yields no channel (null or a bare AdItem) is reported as
                    // code -3, while disabled ads below report -1.
                    if (mAdListener != null) {
                        mAdListener.onAdError("广告位关闭", -3);
                    }

                }
            }
        } else {
            if (mAdListener != null) {
                mAdListener.onAdError("初始化失败", -1);
            }
        }

    }

    public void showSspAd(String adSlotId) {
        // Every callback forwards to mAdListener when set; the type arguments of click and close
        // are dropped.
        AdManager.showInsertAdView(mActivity, adSlotId, new AdListener() {

            @Override
            public void onDisplayAd() {
                if (mAdListener != null) {
                    mAdListener.onDisplayAd();
                }
            }

            @Override
            public void onClickAd(int type) {
                if (mAdListener != null) {
                    mAdListener.onClickAd();
                }
            }

            @Override
            public void onCloseAd(int type) {
                if (mAdListener != null) {
                    mAdListener.onCloseAd();
                }
            }

            @Override
            public void onAdReady() {
                if (mAdListener != null) {
                    mAdListener.onAdReady();
                }
            }

            @Override
            public void onAdError(String msg, int code) {
                if (mAdListener != null) {
                    mAdListener.onAdError(msg, code);
                }
            }


        });
    }


    public void showGdtAd(String gdtAppId, String adSlotId) {

        // Each call builds a new interstitial and replaces the field that onADReceive reads to
        // show it.
        gdtInterstitialAD = new InterstitialAD(mActivity, gdtAppId, adSlotId);
        gdtInterstitialAD.setADListener(new InterstitialADListener() {
            @Override
            public void onADReceive() {
                if (mAdListener != null) {
                    mAdListener.onAdReady();
                }
                // The ad is shown as soon as it arrives, right after the listener hears onAdReady.
                gdtInterstitialAD.show();
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mAdListener != null) {
                    mAdListener.onAdError(adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Opened and left-application events are not forwarded.
            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                if (mAdListener != null) {
                    mAdListener.onDisplayAd();
                }
            }

            @Override
            public void onADClicked() {
                if (mAdListener != null) {
                    mAdListener.onClickAd();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (mAdListener != null) {
                    mAdListener.onCloseAd();
                }
            }
        });
        // Loading starts only after the listener is attached, so it is in place before any result
        // arrives.
        gdtInterstitialAD.loadAD();


    }


}
