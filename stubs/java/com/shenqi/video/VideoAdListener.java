// Stand-in for the ShenQi ad SDK's video callback.
package com.shenqi.video;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdFailed(String s);

    void onVideoAdPlayProgress(int i, int i1);

    void onVideoAdPlayFailed(String s);

    void onVideoAdPlayComplete();

    void onVideoAdClose();
}
