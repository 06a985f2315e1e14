// Stand-in for the GDT ad SDK's splash: puts a placeholder ad with a close control into the given
// container on the next main-loop turn and reports it presented; close dismisses it. No network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import stubs.AdPlaceholder;

public class SplashAD {
    public SplashAD(final Activity activity, final ViewGroup container, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                container.addView(AdPlaceholder.create(activity, Color.rgb(0, 76, 153), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdPlaceholder.remove((View) v.getParent());
                        listener.onADDismissed();
                    }
                }));
                listener.onADPresent();
                listener.onADExposure();
            }
        });
    }
}
