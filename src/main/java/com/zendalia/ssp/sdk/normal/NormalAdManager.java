/*
 * Static entry points that check their arguments, then create and start splash, interstitial or
 * banner ads. Every public method first calls checkAdInit, which throws a RuntimeException unless
 * AdManager reports it has been initialised. On bad arguments, the splash methods report error
 * code -1281 to a non-null listener, while the interstitial and banner methods only log and
 * return.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.Log2;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;

/*** 类说明:管理普通广告类*/

public final class NormalAdManager {

  public static void showSplashAd(Activity activity, SplashAd splashAd, AdListener adListener) {
    checkAdInit();
    if (activity == null || splashAd == null) {
      Log2.log("参数中有空参！");
      if (adListener != null){
        adListener.onAdError("参数中有空参！",  -1281);
      }
      return;
    }
    splashAd.setHjAdListener(adListener);
    splashAd.loadAd();
  }

  /**
   * A null act or an empty adUnitId still leads on to splashDefaultActivity after 2000 ms when
   * both act and that class are present; the launch is skipped if the activity is finishing by
   * then.
   */
  public static void showSplashAd(Activity act, Class splashDefaultActivity, String adUnitId, AdListener adListener) {
    checkAdInit();
    if (act == null || TextUtils.isEmpty(adUnitId)){
      Log2.log("参数中有空参！");
      if (adListener != null){
        adListener.onAdError("参数中有空参！",  -1281);
      }
      // Fall back to the default activity after a short delay
      if (act == null || splashDefaultActivity == null) {
        return;
      }
      final Intent intent = new Intent(act, splashDefaultActivity);
      AppContext.postDelayed(new Runnable(){

        @Override
        public final void run() {
          if (!act.isFinishing()){
            act.startActivity(intent);
          }
        }
      }
          , 2000L);
      return;
    }

    SplashAd sp = new SplashAd(act, splashDefaultActivity, adUnitId);
    sp.setHjAdListener(adListener);
    sp.loadAd();
  }

  public static void showInsertAdView(Activity act, String adUnitId, AdListener adListener) {
    checkAdInit();
    if (act == null || TextUtils.isEmpty(adUnitId)) {
      Log2.log("参数中有空参！");
      return;
    }
    InsertAd ia = new InsertAd(act, adUnitId);
    ia.setHjAdListener(adListener);
    ia.loadAd();
  }

  public static void showBanner(Activity act, String adUnitId, int gravity, AdListener adListener) {
    checkAdInit();
    if (act == null || TextUtils.isEmpty(adUnitId)) {
      Log2.log("参数中有空参！");
      return;
    }
    BannerAd banner = new BannerAd(act, adUnitId);

    banner.setHjAdListener(adListener);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = gravity;

    // The banner view is laid over the activity's content at wrap-content size and placed by the
    // caller's gravity, for example Gravity.BOTTOM.
    act.addContentView(banner.getAdView(), params);

  }

  private static void checkAdInit() {
    // Every public method calls this first, so an uninitialised AdManager throws before any
    // argument check or listener callback.
    if (!AdManager.isAdInit()) {
      throw new RuntimeException("AdManager.init() not call");
    }
  }
}
