package com.zendalia.ssp.sdk.listener;

/**
 * The listener of an SSP banner, interstitial or splash ad; the int is the ad's type.
 */
public interface AdListener {
    void onAdReady();

    void onDisplayAd();

    void onClickAd(int type);

    void onCloseAd(int type);

    void onAdError(String msg, int code);
}
