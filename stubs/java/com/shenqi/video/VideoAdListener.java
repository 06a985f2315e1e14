// Stand-in for the ShenQi ad SDK's video callback.
package com.shenqi.video;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdFailed(String error);

    void onVideoAdPlayProgress(int i, int i1);

    void onVideoAdPlayFailed(String error);

    void onVideoAdPlayComplete();

    void onVideoAdClose();
}
