/*
 * Receives the outcome of a native ad request: the list of ads, or an error message and code.
 */
package com.zendalia.ssp.sdk.listener;

import com.zendalia.ssp.sdk.normal.NativeAd;

import java.util.List;

public interface NativeAdListener {
    void onAdReach(List<NativeAd.NativeResponse> nativeResponse);

    void onAdError(String msg, int errCode);
}
