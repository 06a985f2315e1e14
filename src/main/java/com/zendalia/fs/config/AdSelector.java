/*
 * Holds one ad slot's gdt and ssp settings and picks which channel serves an impression. chooseAd
 * reads each config's percent, counts a missing config as -1, and weighs the two when both are
 * positive. getInitConfigUrl builds the start of the init request URL from the environment held in
 * RequestParams.
 */
package com.zendalia.fs.config;

import com.zendalia.fs.model.AdItem;
import com.zendalia.fs.model.GdtAdConfig;
import com.zendalia.fs.model.SspAdConfig;
import com.zendalia.fs.core.request.util.AdLogger;

import java.util.Random;

public final class AdSelector {

    /**
     * -1 means the channel is absent. chooseAd copies the configured percent in when a config
     * exists, and -1 when it does not.
     */
    private int gdtPercent = -1;
    private int sspPercent = -1;

    /**
     * 广点通广告
     */
    public GdtAdConfig gdtConfig;
    /**
     * ssp 广告
     */
    public SspAdConfig sspConfig;

    /**
     * 初始化参数获取 URL
     *
     * @return 返回以 ? 结尾的 URL
     */
    public static String getInitConfigUrl() {
        String host;
        // Picks the host from RequestParams' environment; any value not listed gets the same host
        // as BACKUP.
        switch (RequestParams.getEnvironment()) {
            case RequestParams.Environment.PRODUCTION:
                host = "http://sspapi.adhost.example/";
                break;
            case RequestParams.Environment.SANDBOX:
                host = "http://sandbox.sspapi.adhost.example/";
                break;
            case RequestParams.Environment.BACKUP:
                host = "http://sspapi.adhost-backup.example/";
                break;
            case RequestParams.Environment.DEV:
                host = "http://dev.sspapi.adhost.example/";
                break;
            default:
                host = "http://sspapi.adhost-backup.example/";
                break;
        }
        // Callers append the signed query directly after the trailing '?'.
        return host + "v1.0/initConfig?";
    }


    /**
     * Outcomes: both percents positive gives a weighted random pick; otherwise a positive gdt
     * percent gives gdt, then a positive ssp percent gives ssp, an ssp percent of exactly 0 gives
     * a bare AdItem of no channel, and anything else (for example ssp absent and gdt 0) gives
     * null.
     */
    public final AdItem chooseAd() {
        if (gdtConfig != null) {
            gdtPercent = gdtConfig.percent;
        } else {
            gdtPercent = -1;
        }
        if (sspConfig != null) {
            sspPercent = sspConfig.percent;
        } else {
            sspPercent = -1;
        }

        AdItem ad = null;
        // 都存在,按百分比随机选一个
        if (sspPercent > 0 && gdtPercent > 0) {
            int random = new Random().nextInt(101);
            // Example: ssp 30 and gdt 70 give 30.0; nextInt(101) yields 0 to 100, so the 31 values
            // 0 to 30 choose ssp.
            float percent = ((float) sspPercent / (sspPercent + gdtPercent)) * 100;
            AdLogger.debug("percent: " + percent);

            if (random <= percent) {
                ad = sspConfig;
            } else {
                ad = gdtConfig;
            }
        } else {
            if (gdtPercent > 0) {
                ad = gdtConfig;
            } else if (sspPercent > 0) {
                ad = sspConfig;
            } else if (sspPercent == 0) {
                // ssp 比例为 0 时, 返回不属于任何渠道的基础对象
                ad = new AdItem();
            }
        }
        return ad;
    }
}
