// Stand-in for the ShenQi ad SDK's interstitial: a load is ready on the next main-loop turn; a
// shown ad is a placeholder on the activity's decor view, with click and close. No network.
package com.shenqi.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import stubs.AdPlaceholder;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;
    private View shown;

    public InterstitialAd(Activity activity, String adId) {
        Log.i("ShenQi", "InterstitialAd " + adId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        Log.i("ShenQi", "loadInterstitialAd");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) listener.onInterstitialAdReady();
            }
        });
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        if (!ready) {
            if (listener != null) listener.onInterstitialAdFailed("no ad loaded");
            return;
        }
        ready = false;
        shown = AdPlaceholder.create(activity, Color.rgb(204, 102, 0), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onInterstitialAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlaceholder.remove(shown);
                if (listener != null) listener.onInterstitialAdClose();
            }
        });
        AdPlaceholder.showOnDecor(activity, shown);
        if (listener != null) listener.onInterstitialAdShow();
    }

    public void destory() {
        AdPlaceholder.remove(shown);
        ready = false;
    }
}
