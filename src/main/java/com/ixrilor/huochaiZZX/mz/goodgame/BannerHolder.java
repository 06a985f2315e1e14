/*
 * Puts a banner view into a separate application window pinned to the top centre, as wide as the
 * shorter side of the display. showBanner replaces the frame's only child and attaches the frame
 * to the WindowManager only while it has no parent. hideBanner detaches it only while it has one.
 * Repeated calls in either direction therefore leave exactly one window or none.
 */
package com.ixrilor.huochaiZZX.mz.goodgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Holds one FrameLayout that wraps whichever banner view is shown, in a window of its own. The
 * window layout params are computed once, in the constructor.
 */
public class BannerHolder {


    /**
     * Used both to get the window service and as the Context for the holder frame, so it must be
     * set before initParams runs.
     */
    Activity mActivity;

    FrameLayout parent  ;
    FrameLayout.LayoutParams ban_par;
    WindowManager windowManager;
    WindowManager.LayoutParams params;

    public BannerHolder(Activity activity) {
        this.mActivity = activity;
        initParams();
    }


    public void showBanner(View banner){
        // Clearing first keeps at most one banner in the frame, and lets the same banner be added
        // again without addView throwing because it already has this parent.
        parent.removeAllViews();
        parent.addView(banner);
        // getParent is non-null once the frame is in a window, so this check stops a second
        // addView of the same frame.
        if (parent.getParent() == null) {
            windowManager.addView(parent, params);
        }
    }

    /**
     * Takes the holder off the window and keeps it, so showBanner can add it again.
     */
    public void hideBanner(){
        if (parent.getParent() != null) {
            windowManager.removeViewImmediate(parent);
        }
    }

    private void initParams() {
        windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // 宽度取屏幕宽高中较小的一边
        int phone_width = windowManager.getDefaultDisplay().getWidth();
        int phone_heigh = windowManager.getDefaultDisplay().getHeight();
        // Example: a 1080x1920 portrait display gives width 1080, and a 1920x1080 landscape
        // display also gives 1080, whichever orientation the constructor runs in.
        if(phone_heigh < phone_width){
            params.width = phone_heigh;
        } else {
            params.width = phone_width;
        }

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so key input stays with the activity and touches
        // outside the banner reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        params.gravity = Gravity.TOP| Gravity.CENTER;

        //小窗口的布局．
        ban_par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ban_par.gravity = Gravity.TOP| Gravity.CENTER;
        // Replaces the MATCH_PARENT width given above, so the frame is exactly as wide as its
        // window.
        ban_par.width = params.width;

        parent = new FrameLayout(mActivity);
        parent.setLayoutParams(ban_par);

    }


}
