package com.zendalia.fs.model;

/**
 * {@link AdItem} 的子类, 表示 ssp
 */
public final class SspAdConfig extends AdItem {

}
