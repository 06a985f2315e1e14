/*
 * Requests native ads of type 4 for one slot and hands them to the app as NativeResponse wrappers
 * instead of drawing a view. loadAd gives AdRequestTask an anonymous callback: onAds wraps every
 * array element in order and passes the whole list in one onAdReach call, and errors pass straight
 * through. Each response reads its fields from its JSON on demand and reuses AbsNormalAd's track
 * and loadImage, so the app calls recordImpression and handleClick itself for the trackers to
 * fire.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.ssp.base.core.ad.request.AdRequestTask;
import com.zendalia.ssp.sdk.listener.NativeAdListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SSP native ads of one slot: the app gets the ads' data and shows them itself.
 */
public final class NativeAd {
    private final Activity activity;
    private final String adUnitId;

    public NativeAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * listener must be non-null: both callbacks call it directly.
     */
    public void loadAd(final NativeAdListener listener) {
        new AdRequestTask(adUnitId, 4, new AdRequestTask.Callback() {
            @Override
            public void onAds(JSONArray ads) {
                List<NativeResponse> responses = new ArrayList<NativeResponse>();
                // An empty array yields an empty list, still delivered through onAdReach and not
                // onAdError.
                for (int i = 0; i < ads.length(); i++) {
                    responses.add(new NativeResponse(activity, ads.optJSONObject(i)));
                }
                listener.onAdReach(responses);
            }

            @Override
            public void onAdError(String msg, int code) {
                listener.onAdError(msg, code);
            }
        }).start();
    }

    /**
     * One native ad's data, with its impression and click reports.
     */
    public static final class NativeResponse {
        private final Activity activity;
        private final JSONObject ad;

        NativeResponse(Activity activity, JSONObject ad) {
            this.activity = activity;
            this.ad = ad;
        }

        public Activity getActivity() {
            return activity;
        }

        /**
         * The getters read the JSON on every call; when a key is absent, optString gives an empty
         * string and optBoolean and optInt give false and 0.
         */
        public String getTitle() {
            return ad.optString("title");
        }

        public String getDesc() {
            return ad.optString("desc");
        }

        public String getImageUrl() {
            return ad.optString("imgUrl");
        }

        public String getIconUrl() {
            return ad.optString("iconUrl");
        }

        /**
         * A missing imgUrls key gives an empty list, since the loop condition checks array for
         * null before reading its length.
         */
        public List<String> getMultiPicUrls() {
            List<String> urls = new ArrayList<String>();
            JSONArray array = ad.optJSONArray("imgUrls");
            for (int i = 0; array != null && i < array.length(); i++) {
                urls.add(array.optString(i));
            }
            return urls;
        }

        public boolean isApp() {
            return ad.optBoolean("isApp");
        }

        public int getType() {
            return ad.optInt("type");
        }

        public void bindImage(ImageView view, String url) {
            AbsNormalAd.loadImage(view, url);
        }

        public void recordImpression(View view) {
            AbsNormalAd.track(ad.optString("impUrl"));
        }

        public void handleClick(View view) {
            AbsNormalAd.track(ad.optString("clickUrl"));
        }
    }
}
