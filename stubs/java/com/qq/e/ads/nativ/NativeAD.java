// Stand-in for the GDT ad SDK's native ads: loadAD answers with as many empty ad data as asked.
// No network.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private final NativeAdListener listener;

    public NativeAD(Activity activity, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeADDataRef() {
            });
        }
        listener.onADLoaded(ads);
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onADError(NativeADDataRef ad, AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onNoAD(AdError error);
    }
}
