// Stand-in for the ShenQi ad SDK's interstitial callback.
package com.shenqi.video;

public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdFailed(String error);

    void onInterstitialAdClose();

    void onInterstitialAdClick();
}
