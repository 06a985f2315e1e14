// Stand-in for the GDT ad SDK's interstitial: a load is received on the next main-loop turn; show
// puts a placeholder ad with a close control on the decor view. No network.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import stubs.AdPlaceholder;

public class InterstitialAD {
    private final Activity activity;
    private InterstitialADListener listener;
    private View shown;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
            }
        });
    }

    public void show() {
        shown = AdPlaceholder.create(activity, Color.rgb(0, 102, 102), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlaceholder.remove(shown);
                listener.onADClosed();
            }
        });
        AdPlaceholder.showOnDecor(activity, shown);
        listener.onADOpened();
        listener.onADExposure();
    }
}
