package com.zendalia.fs.sdk.listener;

import java.util.List;

/**
 * The app's listener for native ads.
 */
public interface HjNativeAdListener {
    void onADLoaded(List<HjNativeAdDataRef> ads);

    void onADError(String msg, int code);
}
