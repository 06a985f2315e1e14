package com.zendalia.fs.model;

/**
 * {@link AdItem} 的子类, 表示广点通
 */
public final class GdtAdConfig extends AdItem {

}
