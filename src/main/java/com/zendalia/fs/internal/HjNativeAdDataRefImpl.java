/*
 * Adapts an SSP NativeAd.NativeResponse to HjNativeAdDataRef. Type, app flag, click and impression
 * pass straight to the response. Each binding call finds a view by id in the response's activity
 * and fills it with text or an image URL. nativeResponse must be set before any method runs.
 */
package com.zendalia.fs.internal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.fs.sdk.listener.HjNativeAdDataRef;
import com.zendalia.ssp.sdk.normal.NativeAd;

import java.util.List;

/**
 * A native ad of the SSP channel: binds its data into the app's views, found by id in the
 * activity that asked for the ad.
 */
public class HjNativeAdDataRefImpl implements HjNativeAdDataRef {
    public NativeAd.NativeResponse nativeResponse;

    @Override
    public int getType() {
        return nativeResponse.getType();
    }

    @Override
    public void handlerClick(View clickView) {
        nativeResponse.handleClick(clickView);
    }

    @Override
    public boolean isApp() {
        return nativeResponse.isApp();
    }

    @Override
    public void recordImpression(View view) {
        nativeResponse.recordImpression(view);
    }

    @Override
    public void bindingImgBig(int nativeImgId) {
        bindImage(nativeImgId, nativeResponse.getImageUrl());
    }

    @Override
    public void bindingImgSmall(int imgSmall) {
        bindImage(imgSmall, nativeResponse.getIconUrl());
    }

    @Override
    public void bindingTitle(int titleId) {
        ((TextView) nativeResponse.getActivity().findViewById(titleId)).setText(nativeResponse.getTitle());
    }

    @Override
    public void bindingDesc(int desc) {
        ((TextView) nativeResponse.getActivity().findViewById(desc)).setText(nativeResponse.getDesc());
    }

    @Override
    public void bindingImg3(int[] images) {
        List<String> urls = nativeResponse.getMultiPicUrls();
        // Binds up to the smaller of the two counts. With three ids and two URLs, the first two
        // views get images and the third is left unchanged.
        for (int i = 0; i < images.length && i < urls.size(); i++) {
            bindImage(images[i], urls.get(i));
        }
    }

    /**
     * The cast means the id must name an ImageView in that activity.
     */
    private void bindImage(int id, String url) {
        nativeResponse.bindImage((ImageView) nativeResponse.getActivity().findViewById(id), url);
    }
}
