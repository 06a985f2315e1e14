package com.zendalia.fs.sdk.listener;

import android.view.View;

/**
 * 
 * 原生广告功能支持接口
 * 
 */
public interface HjNativeAdDataRef {
	
	/**
	 * 获取广告类型
	 */
	int getType();

	/**
	 * 处理广告点击
	 */
	void handlerClick(View clickView);
	
	/**
	 * 是否为应用类广告
	 */
	boolean isApp();

	/**
	 * 曝光之后调用
	 */
	void recordImpression(View view);
	
	/**
	 * 绑定大图
	 * @param nativeImgId
	 */
    void bindingImgBig(int nativeImgId);
    
    /**
     * 绑定小图
     * @param imgSmall
     */
    void bindingImgSmall(int imgSmall);
    
    /**
     * 绑定标题
     * @param titleId
     */
    void bindingTitle(int titleId);
    
	/**
	 * 绑定描述
	 * @param desc
	 */
    void bindingDesc(int desc);
    
    /**
     * 绑定三张图片
     * @param images
     */
    void bindingImg3(int[] images);

}
