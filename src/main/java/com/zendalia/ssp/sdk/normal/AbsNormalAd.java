/*
 * Runs one ad slot from request to display. loadAd starts an AdRequestTask with the slot id and
 * getAdType, and the task answers through onAds or onAdError on this object. onAds binds the first
 * JSON ad into the lazily built AdView, calls show to place it, reports the ad's impUrl and
 * notifies the listener around these steps. Clicks on the image or title go through onClick to the
 * clickUrl tracker, and the close control goes through onClose, which detaches the view. The
 * static track and loadImage helpers do their network work on the default executor, and NativeAd's
 * responses use them too.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.ssp.base.SspUtils;
import com.zendalia.ssp.base.core.ad.request.AdRequestTask;
import com.zendalia.ssp.base.core.task.executor.TaskExecutors;
import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.Log2;
import com.zendalia.ssp.sdk.listener.AdListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An SSP ad of one slot: loadAd asks the server, then shows the first ad in its AdView. A click
 * and the impression are reported to the ad's trackers.
 */
public abstract class AbsNormalAd implements AdRequestTask.Callback {
    protected final Activity activity;
    protected final String adUnitId;
    /**
     * Optional: every callback here checks it for null, so an ad can load and show with no
     * listener set.
     */
    protected AdListener adListener;
    /**
     * Null until the first getAdView call, which then keeps one instance; bind, show and
     * removeAdView all work on that same view.
     */
    protected AdView adView;

    protected AbsNormalAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setHjAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 1 banner, 2 interstitial, 3 splash.
     */
    protected abstract int getAdType();

    /**
     * Subclasses return their own AdView kind here; it is called only from getAdView, while adView
     * is still null.
     */
    protected AdView createAdView() {
        return new AdView(activity, this);
    }

    public View getAdView() {
        if (adView == null) {
            adView = createAdView();
        }
        return adView;
    }

    /**
     * Each call starts a fresh request; its answer comes back through onAds or onAdError below.
     */
    public void loadAd() {
        new AdRequestTask(adUnitId, getAdType(), this).start();
    }

    /**
     * Fills the view with the first ad; subclasses then put it on screen.
     */
    @Override
    public void onAds(JSONArray ads) {
        // Only element 0 is shown; any further ads in the array are ignored.
        JSONObject ad = ads.optJSONObject(0);
        ((AdView) getAdView()).bind(ad);
        if (adListener != null) {
            adListener.onAdReady();
        }
        // The listener sees onAdReady before the view is placed by show, and onDisplayAd only
        // after show has returned and the impression report has been queued.
        show();
        // For a banner, whose show is the empty one here, this fires as soon as the ad is bound,
        // whether or not the app has placed the view yet.
        track(ad.optString("impUrl"));
        if (adListener != null) {
            adListener.onDisplayAd();
        }
    }

    @Override
    public void onAdError(String msg, int code) {
        Log2.error(adUnitId + " ad error " + code + " " + msg);
        if (adListener != null) {
            adListener.onAdError(msg, code);
        }
    }

    protected void show() {
    }

    /**
     * Reached from the AdView click handler with the JSON it was bound to; the listener gets the
     * slot's type, e.g. 1 for a banner.
     */
    protected void onClick(JSONObject ad) {
        track(ad.optString("clickUrl"));
        if (adListener != null) {
            adListener.onClickAd(getAdType());
        }
    }

    /**
     * The view is detached before the listener hears of it, so by onCloseAd it has no parent;
     * SplashAd builds on this to start its target.
     */
    protected void onClose() {
        removeAdView();
        if (adListener != null) {
            adListener.onCloseAd(getAdType());
        }
    }

    /**
     * Takes the ad's view off its parent, if it has one.
     */
    protected void removeAdView() {
        // getAdView builds the view if it was never asked for; such a new view has no parent, so
        // the call then just returns.
        ViewGroup parent = (ViewGroup) getAdView().getParent();
        if (parent != null) {
            parent.removeView(getAdView());
        }
    }

    /**
     * Calls a tracker URL off the main thread; its answer is not read.
     */
    static void track(final String url) {
        // optString gives an empty string for an absent key, so an ad with no tracker sends
        // nothing here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TaskExecutors.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode is what sends the request; the code is only logged, and any
                    // exception is only logged as a warning.
                    Log2.info("track " + conn.getResponseCode() + " " + url);
                    conn.disconnect();
                } catch (Exception e) {
                    Log2.warn("track failed " + url + " " + e);
                }
            }
        });
    }

    /**
     * Fetches an image off the main thread and shows it in the view.
     */
    static void loadImage(final ImageView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        TaskExecutors.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Download and decode run on the executor; only setImageBitmap is handed to
                    // AppContext.post. decodeByteArray returns null for bytes it cannot decode,
                    // and the view then gets a null bitmap.
                    byte[] data = SspUtils.readStream(new URL(url).openStream());
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    AppContext.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log2.warn("image failed " + url + " " + e);
                }
            }
        });
    }

    /**
     * The ad's view: its image, its title and a close control.
     */
    public static class AdView extends FrameLayout {
        /**
         * The ad this view reports clicks and closes to; the close listener set in the constructor
         * calls its onClose.
         */
        private final AbsNormalAd owner;
        final ImageView image;
        final TextView title;
        /**
         * Package-visible so BannerAdView can hide it through setCloseBtnVisible.
         */
        final TextView close;

        AdView(Context context, final AbsNormalAd owner) {
            super(context);
            this.owner = owner;
            setBackgroundColor(Color.rgb(40, 40, 40));
            image = new ImageView(context);
            // The image spans the width; the title sits bottom-left and the close control
            // top-right, stacked in this FrameLayout.
            addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.LEFT));
            close = new TextView(context);
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.DKGRAY);
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.onClose();
                }
            });
            addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT));
        }

        /**
         * Can run again for a new ad: each call replaces the title, starts a fresh image download
         * and sets new click listeners that capture this ad's JSON.
         */
        void bind(final JSONObject ad) {
            title.setText(ad.optString("title"));
            loadImage(image, ad.optString("imgUrl"));
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.onClick(ad);
                }
            };
            // Image and title share one listener; the close control keeps its own from the
            // constructor, so closing never counts as a click.
            image.setOnClickListener(click);
            title.setOnClickListener(click);
        }
    }
}
