// Stand-in for the ShenQi ad SDK's video ads: a fetch is ready on the next main-loop turn; a
// played video is a placeholder on the decor view that completes at once and closes on "Close".
// No network.
package com.shenqi.video;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import stubs.AdPlaceholder;

public class ShenQiVideo {
    private static final ShenQiVideo instance = new ShenQiVideo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoAdListener listener;
    private boolean ready;
    private View shown;

    public static ShenQiVideo getInstance() {
        return instance;
    }

    public void init(Activity activity, String adId, VideoAdListener listener) {
        this.listener = listener;
    }

    public void fetchedVideoAd() {
        Log.i("ShenQi", "fetchedVideoAd");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) listener.onVideoAdReady();
            }
        });
    }

    public boolean isVideoAdReady() {
        return ready;
    }

    public void playVideoAd(Activity activity) {
        if (!ready) {
            if (listener != null) listener.onVideoAdPlayFailed("no video loaded");
            return;
        }
        ready = false;
        shown = AdPlaceholder.create(activity, Color.rgb(0, 153, 76), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPlaceholder.remove(shown);
                if (listener != null) listener.onVideoAdClose();
            }
        });
        AdPlaceholder.showOnDecor(activity, shown);
        if (listener != null) listener.onVideoAdPlayComplete();
    }
}
