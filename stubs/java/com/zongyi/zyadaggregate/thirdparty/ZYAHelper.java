// Stand-in for the Zyag ad aggregator: after initZya it can show a placeholder interstitial and
// banner on the activity's decor view and logs each call. No network.
package com.zongyi.zyadaggregate.thirdparty;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.google.rope.api.AdsType;

import stubs.AdPlaceholder;

public class ZYAHelper {
    private static Activity activity;
    private static View banner;

    public static void initZya(Activity act) {
        activity = act;
        Log.i("Zyag", "initZya");
    }

    public static boolean canShowAds(AdsType adsType) {
        return activity != null && (adsType == AdsType.Inter || adsType == AdsType.Banner);
    }

    public static void showInter(boolean reward) {
        Log.i("Zyag", "showInter reward=" + reward);
        AdPlaceholder.showOnDecor(activity, AdPlaceholder.create(activity, Color.rgb(153, 0, 153), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlaceholder.remove((View) v.getParent());
            }
        }));
    }

    public static void showBanner() {
        Log.i("Zyag", "showBanner");
        closeBanner();
        banner = AdPlaceholder.create(activity, Color.rgb(102, 0, 153), null, null);
        AdPlaceholder.showOnDecor(activity, banner);
    }

    public static void closeBanner() {
        Log.i("Zyag", "closeBanner");
        AdPlaceholder.remove(banner);
    }
}
