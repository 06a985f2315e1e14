/*
 * A banner slot of ad type 1 whose view starts its own request the first time it is asked for, so
 * putting the view in a layout is enough to load it.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * An SSP banner: its view loads the ad the first time it is asked for.
 */
public final class BannerAd extends AbsNormalAd {
    public BannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    @Override
    protected AdView createAdView() {
        return new BannerAdView(activity, this);
    }

    @Override
    public View getAdView() {
        // super.getAdView sets adView before loadAd runs, so later calls skip this branch and each
        // instance requests only once.
        if (adView == null) {
            super.getAdView();
            loadAd();
        }
        return adView;
    }

    public static final class BannerAdView extends AdView {
        BannerAdView(Context context, AbsNormalAd owner) {
            super(context, owner);
        }

        public void setCloseBtnVisible(boolean visible) {
            close.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
