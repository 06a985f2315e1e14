package com.zendalia.fs.model;

/**
 * 广告的基本数据类
 */
public class AdItem {
    /**
     * 广告位 id
     */
    public String adSlotId;
    /**
     * 媒体 id
     */
    public String appId;
    /**
     * 百分比
     */
    public int percent;
}
