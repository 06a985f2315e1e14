package com.zendalia.fs.sdk.listener;

/**
 * The app's listener for banner and interstitial ads.
 */
public interface HjAdListener {
    void onAdReady();

    void onDisplayAd();

    void onClickAd();

    void onCloseAd();

    void onAdError(String msg, int code);
}
