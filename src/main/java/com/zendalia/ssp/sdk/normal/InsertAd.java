package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An SSP interstitial: once loaded it is shown over the activity until it is closed.
 */
public final class InsertAd extends AbsNormalAd {
    public InsertAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected int getAdType() {
        return 2;
    }

    @Override
    protected void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(getAdView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
