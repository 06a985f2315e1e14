// Stand-in for the GDT ad SDK's splash callback.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADTick(long millisUntilFinished);

    void onADPresent();

    void onADExposure();

    void onADDismissed();

    void onADClicked();

    void onNoAD(AdError error);
}
