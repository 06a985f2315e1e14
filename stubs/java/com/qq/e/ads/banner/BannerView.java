// Stand-in for the GDT ad SDK's banner view: loadAD fills it with a placeholder ad (a close
// control when asked for) and reports received and exposed; click and close are reported when
// pressed. No network.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import stubs.AdPlaceholder;

public class BannerView extends FrameLayout {
    private BannerADListener listener;
    private boolean showClose;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(AdPlaceholder.create(getContext(), Color.rgb(0, 128, 128), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onADClicked();
                    }
                }, !showClose ? null : new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        if (listener != null) listener.onADClosed();
                    }
                }));
                if (listener != null) {
                    listener.onADReceiv();
                    listener.onADExposure();
                }
            }
        });
    }
}
