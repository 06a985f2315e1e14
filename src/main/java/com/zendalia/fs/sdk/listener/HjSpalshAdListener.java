package com.zendalia.fs.sdk.listener;

/**
 * The app's listener for splash ads.
 */
public interface HjSpalshAdListener {
    void onDisplayAd();

    void onClickAd();

    void onCloseAd();

    void onAdError(String msg, int code);
}
