/*
 * Wraps a banner from one of two channels behind one listener and one container view. The
 * constructor picks the channel once, from the selector found for the slot id, and records it in
 * currentState. loadAd then fetches or loads that channel's banner and places it in a fresh
 * centered FrameLayout that getAdView returns. Both channels' callbacks are forwarded to the
 * HjAdListener set with setADListener.
 */
package com.zendalia.fs.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.model.AdItem;
import com.zendalia.fs.model.GdtAdConfig;
import com.zendalia.fs.model.SspAdConfig;
import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.fs.sdk.listener.HjAdListener;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.sdk.normal.BannerAd;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public class HjBannerAd {

    private BannerView gdtBannerView;
    private BannerAd sspBannerAd;
    private BannerAd.BannerAdView sspBannerAdView;
    private Activity mActivity;
    private HjAdListener mAdListener;

    /**
     * Replaced by each loadAd call, so a container taken from getAdView before loadAd does not
     * hold the banner.
     */
    private FrameLayout mBannerView;


    /**
     * Values for currentState; a constructor that returned early on null input leaves it at 0,
     * which loadAd answers with false and no callback.
     */
    private static int STATE_TYPE_SSP = 1;
    private static int STATE_TYPE_GDT = 2;
    private static int STATE_TYPE_NULL = 3;
    private int currentState;
    /**
     * Applied to the banner inside loadAd, so setCloseBtnVisible must be called before it.
     */
    private boolean isShowClose;


    public HjBannerAd(Activity activity, String adsId) {
        if (activity == null || adsId == null) {
            return;
        }
        this.mActivity = activity;
        // With ads disabled, or a selector whose chooseAd yields no channel (null or a bare
        // AdItem), the state becomes STATE_TYPE_NULL.
        if (DeviceHelper.isAdEnabled()) {
            AdSelector adSelector = DeviceHelper.getResult(adsId);
            if (adSelector == null) {
                // No selector for the slot falls back to the ssp channel with the caller's slot
                // id.
                currentState = STATE_TYPE_SSP;
                initSspBanner(activity, adsId);
            } else {
                AdItem adItem = adSelector.chooseAd();
                if (adItem instanceof GdtAdConfig) {
                    currentState = STATE_TYPE_GDT;
                    // The gdt banner uses the app id and slot id from the chosen config, while the
                    // ssp path keeps the caller's adsId.
                    initGDTBanner(activity, adItem.appId, adItem.adSlotId);

                } else if (adItem instanceof SspAdConfig) {
                    currentState = STATE_TYPE_SSP;
                    initSspBanner(activity, adsId);
                } else {
                    currentState = STATE_TYPE_NULL;
                }
            }
        } else {
            currentState = STATE_TYPE_NULL;
        }


    }

    private void initSspBanner(Activity activity, String adSlotId) {
        sspBannerAd = new BannerAd(activity, adSlotId);
        // Callbacks check mAdListener when they fire, so a listener set after construction still
        // receives them; the type arguments of click and close are dropped.
        sspBannerAd.setHjAdListener(new AdListener() {
            @Override
            public void onDisplayAd() {
                if (mAdListener != null) {
                    mAdListener.onDisplayAd();
                }
            }

            @Override
            public void onClickAd(int type) {
                if (mAdListener != null) {
                    mAdListener.onClickAd();
                }
            }

            @Override
            public void onCloseAd(int type) {
                if (mAdListener != null) {
                    mAdListener.onCloseAd();
                }
            }

            @Override
            public void onAdReady() {
                if (mAdListener != null) {
                    mAdListener.onAdReady();
                }
            }

            @Override
            public void onAdError(String msg, int code) {
                if (mAdListener != null) {
                    mAdListener.onAdError(msg, code);
                }
            }
        });
    }


    private void initGDTBanner(Activity activity, String gdtAppId, String adslotId) {
        gdtBannerView = new BannerView(activity, ADSize.BANNER, gdtAppId, adslotId);
        gdtBannerView.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {

                if (mAdListener != null) {
                    // A missing ad is reported through onAdError with the channel's own message
                    // and code.
                    mAdListener.onAdError(adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADReceiv() {

                if (mAdListener != null) {
                    mAdListener.onAdReady();
                }
            }

            @Override
            public void onADExposure() {

                if (mAdListener != null) {
                    mAdListener.onDisplayAd();
                }
            }

            @Override
            public void onADClosed() {
                if (mAdListener != null) {
                    mAdListener.onCloseAd();
                }
            }

            @Override
            public void onADClicked() {

                if (mAdListener != null) {
                    mAdListener.onClickAd();
                }
            }

            // Leave-application and overlay events are not forwarded.
            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
    }

    //将 banner 视图放入新建的居中容器
    private void insertFramlayout(Context context, View bannerView) {
        // Each call creates a new container and replaces mBannerView. Android allows a view only
        // one parent, so the banner view is taken out of the previous container first.
        FrameLayout frameLayout = getFrameLayout(context);
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            frameLayout.addView(bannerView);
        }
        mBannerView = frameLayout;
    }

    @NonNull
    private FrameLayout getFrameLayout(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        // Width fills the parent and height wraps the banner; the centered gravity takes effect
        // where the parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    public void setADListener(HjAdListener listener) {

        this.mAdListener = listener;
    }

    public void setCloseBtnVisible(boolean visible) {
        isShowClose = visible;
    }

    /**
     * 返回广告容器, 尚无容器时新建一个
     *
     * @return ad view
     */
    public FrameLayout getAdView() {
        if (mBannerView == null) {
            mBannerView = getFrameLayout(mActivity);
        }
        return mBannerView;
    }

    /**
     * Returns true once a channel's container is built, even if the ssp view is null and the
     * container stays empty; the gdt banner reports its own outcome later through the listener.
     */
    public boolean loadAd() {

        if (currentState == STATE_TYPE_SSP) {
            // Assumes the ssp BannerAd hands back a BannerAdView.
            sspBannerAdView = (BannerAd.BannerAdView) sspBannerAd.getAdView();
            if (sspBannerAdView != null) {
                sspBannerAdView.setCloseBtnVisible(isShowClose);
            }
            insertFramlayout(mActivity, sspBannerAdView);
            return true;
        } else if (currentState == STATE_TYPE_GDT) {
            if (gdtBannerView != null) {
                gdtBannerView.setShowClose(isShowClose);
                // Loading starts before the view is attached; results arrive through the listener
                // set in initGDTBanner.
                gdtBannerView.loadAD();
            }
            insertFramlayout(mActivity, gdtBannerView);
            return true;
        } else {
            if (currentState == STATE_TYPE_NULL) {
                if (mAdListener != null) {
                    mAdListener.onAdError("无广告", -1);
                }
            }

        }
        return false;
    }


}
