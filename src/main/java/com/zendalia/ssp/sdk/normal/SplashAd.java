/*
 * Shows a splash ad of type 3 over the activity, then leaves for a target: the intent from
 * setIntent, or else a new intent for defaultActivity. show adds the view to the decor view and
 * schedules onClose after SHOW_MILLIS. A manual close, the timer and a failure with
 * isJumpTargetWhenFail set all reach jump, and the jumped flag keeps the target from starting more
 * than once.
 */
package com.zendalia.ssp.sdk.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.zendalia.ssp.base.util.AppContext;

/**
 * An SSP splash: the ad shows in its view for a few seconds or until it is closed, then the
 * target activity starts. On failure the view is taken off and the target starts too, unless
 * setIsJumpTargetWhenFail(false).
 */
public final class SplashAd extends AbsNormalAd {
    static final long SHOW_MILLIS = 3000;

    private final Class defaultActivity;
    private Intent intent;
    private boolean isJumpTargetWhenFail = true;
    private boolean jumped = false;

    public SplashAd(Activity activity, Class defaultActivity, String adUnitId) {
        super(activity, adUnitId);
        this.defaultActivity = defaultActivity;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIsJumpTargetWhenFail(boolean isJumpTargetWhenFail) {
        this.isJumpTargetWhenFail = isJumpTargetWhenFail;
    }

    @Override
    protected int getAdType() {
        return 3;
    }

    @Override
    protected AdView createAdView() {
        return new SplashAdView(activity, this);
    }

    @Override
    protected void show() {
        // A view can have only one parent, and addView throws if it already has one, so this check
        // keeps a second onAds from adding it again.
        if (getAdView().getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(getAdView());
        }
        AppContext.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a close that started the target, jumped is set and the timer does nothing.
                if (!jumped) {
                    onClose();
                }
            }
        }, SHOW_MILLIS);
    }

    @Override
    protected void onClose() {
        super.onClose();
        jump();
    }

    @Override
    public void onAdError(String msg, int code) {
        super.onAdError(msg, code);
        removeAdView();
        if (isJumpTargetWhenFail) {
            jump();
        }
    }

    private void jump() {
        if (jumped) {
            return;
        }
        Intent target = intent;
        // setIntent wins over defaultActivity; with neither, nothing starts and jumped stays
        // false.
        if (target == null && defaultActivity != null) {
            target = new Intent(activity, defaultActivity);
        }
        if (target != null) {
            jumped = true;
            activity.startActivity(target);
            activity.finish();
        }
    }

    public static final class SplashAdView extends AdView {
        SplashAdView(Context context, AbsNormalAd owner) {
            super(context, owner);
        }
    }
}
