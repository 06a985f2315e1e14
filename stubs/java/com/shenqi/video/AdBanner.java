// Stand-in for the ShenQi ad SDK's banner view: a placeholder ad with a close control; it reports
// shown when attached, and click and close when they are pressed. No network.
package com.shenqi.video;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import stubs.AdPlaceholder;

public class AdBanner extends FrameLayout {
    private AdBannerListener listener;
    private int refreshInterval;

    public AdBanner(Activity activity, String adId) {
        super(activity);
        Log.i("ShenQi", "AdBanner " + adId);
        addView(AdPlaceholder.create(activity, Color.rgb(0, 102, 204), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClose();
            }
        }));
    }

    public void setAdBannerListener(AdBannerListener listener) {
        this.listener = listener;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("ShenQi", "banner shown, refresh " + refreshInterval + " s");
        if (listener != null) listener.onAdShow(this);
    }

    public void destory() {
        AdPlaceholder.remove(this);
    }
}
