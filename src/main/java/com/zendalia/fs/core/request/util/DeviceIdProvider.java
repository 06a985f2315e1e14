package com.zendalia.fs.core.request.util;

import com.zendalia.fs.config.RequestParams;
import com.zendalia.fs.device.DeviceHelper;

public final class DeviceIdProvider {
    /**
     * The device's id for the ad server: the signature of its IMEI and Android id.
     */
    public static String getCuid() {
        return SignatureUtil.sign((DeviceHelper.getImei(0) + DeviceHelper.getAndroidId()).getBytes());
    }

    /**
     * The 16-character key that device ids are encrypted with, taken from the app id.
     */
    public static String getKey() {
        return SignatureUtil.sign(RequestParams.appId.getBytes()).substring(0, 16);
    }
}
