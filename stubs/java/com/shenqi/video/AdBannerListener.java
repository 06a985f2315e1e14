// Stand-in for the ShenQi ad SDK's banner callback.
package com.shenqi.video;

public interface AdBannerListener {
    void onAdShow(Object o);

    void onAdClick();

    void onAdError(String error);

    void onAdClose();
}
