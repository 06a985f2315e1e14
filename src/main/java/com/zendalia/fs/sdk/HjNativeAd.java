/*
 * Fronts native ad loading. The constructor asks DeviceHelper whether ads are enabled and which
 * AdItem the slot's AdSelector picks, and records the outcome in currentState. loadData later
 * either reports a fixed error code to the listener or requests SSP native ads. Callers must call
 * setListener before loadData, because every outcome arrives through that listener. Successful SSP
 * results reach it as HjNativeAdDataRef wrappers, one per response, and SSP errors are forwarded
 * unchanged.
 */
package com.zendalia.fs.sdk;

import android.app.Activity;
import android.util.Log;

import com.zendalia.fs.internal.HjNativeAdDataRefImpl;
import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.model.AdItem;
import com.zendalia.fs.model.GdtAdConfig;
import com.zendalia.fs.model.SspAdConfig;
import com.zendalia.fs.sdk.listener.HjNativeAdDataRef;
import com.zendalia.fs.sdk.listener.HjNativeAdListener;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.NativeAdListener;
import com.zendalia.ssp.sdk.normal.NativeAd;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 入口类
 *
 */
public class HjNativeAd {
	
	private Activity mActivity;
	private String adSlotId;
	private NativeAd sspNativeAd;
	private HjNativeAdListener mHjNativeAdListener;
	private NativeAD gdtNativeAD;
	private static int GDT_COUNT = 1;
	/**
	 * Set only by the constructor and read only by loadData; it stays 0 when the constructor
	 * returns early on a null argument.
	 */
	private int currentState;//0：unknow；1：ssp；2：gdt；3：error；4：switch close
	
	/**
	 * 初始化
	 * 必须保证Activity不为空
	 * @param activity
	 * @param adSlotId
	 */
	public HjNativeAd(Activity activity,String adSlotId){
		// On a null argument every field stays unset, so a later loadData reaches loadSspAd, which
		// does nothing while mActivity is null, and the listener gets no callback.
		if(activity == null || adSlotId == null){
			return;
		}
		this.adSlotId = adSlotId;
		this.mActivity = activity;
		
		// When ads are enabled the slot's selector decides the provider: a missing selector
		// defaults to state 1, and an AdItem that is neither config type gives state 4.
		if(DeviceHelper.isAdEnabled()){
			AdSelector selector = DeviceHelper.getResult(adSlotId);
			if(selector != null){
				AdItem adItem = selector.chooseAd();
				if(adItem instanceof GdtAdConfig){
					currentState = 2;
				}else if(adItem instanceof SspAdConfig){
					currentState = 1;
				}else{
					currentState = 4;
				}
			}else{
				currentState = 1;
			}
		}else{
			currentState = 3;
		}
		
	}
	
	/**
	 * 请求数据
	 */
	public void loadData(){
		// Every outcome, success or error, is delivered only through the listener, so it must be
		// set before loading.
		if(mHjNativeAdListener == null){
			Log.e("Exception", "必须设置监听才可加载数据");
			return;
		}
		if(currentState == 3){
			//SDK初始化失败
			mHjNativeAdListener.onADError("初始化失败", -1);
			return;
		}else if(currentState == 2){
			//没有广告
			mHjNativeAdListener.onADError("无广告", -2);
			return;
		}else if(currentState == 4){
			//广告位关闭
			mHjNativeAdListener.onADError("广告位关闭", -3);
			return;
		}
		
		// Reached for state 1 and also for state 0.
		loadSspAd();
		
	}

	private void loadSspAd() {
		if(mActivity != null){
			sspNativeAd = new NativeAd(mActivity, adSlotId);
			// Each call builds a fresh NativeAd and replaces sspNativeAd; results come back
			// asynchronously through the listener below.
			AdManager.reqNativeAd(sspNativeAd, new NativeAdListener() {
				
				@SuppressWarnings("rawtypes")
				@Override
				public void onAdReach(List<NativeAd.NativeResponse> nativeResponse) {
					// One wrapper is built per response, so the list keeps the same order and
					// size; an empty response list is passed on to onADLoaded as an empty list.
					List<HjNativeAdDataRef> dataRef = new ArrayList<HjNativeAdDataRef>();
					for(int i=0;i<nativeResponse.size();i++){
						HjNativeAdDataRefImpl refImpl = new HjNativeAdDataRefImpl();
						refImpl.nativeResponse = nativeResponse.get(i);
						dataRef.add(refImpl);
					}
					mHjNativeAdListener.onADLoaded(dataRef);
				}
				
				@Override
				public void onAdError(String msg, int errCode) {
					// The SSP message and code pass through unchanged, unlike the fixed codes -1
					// to -3 that loadData reports itself.
					mHjNativeAdListener.onADError(msg, errCode);
				}
			});
		}
	}
	
	/**
	 * 广点通获取广告
	 */
	private void loadGdtAd() {
		if(gdtNativeAD == null && mActivity != null){
			gdtNativeAD = new NativeAD(mActivity, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {
				
				@Override
				public void onADLoaded(List<NativeADDataRef> ads) {
					List<HjNativeAdDataRef> dataRefs = new ArrayList<HjNativeAdDataRef>();
					for(int i=0;i<ads.size();i++){
						HjNativeAdDataRefImpl hjDataRef = new HjNativeAdDataRefImpl();
						// 广点通的数据不会绑定到返回的对象上
						ads.get(i);
						dataRefs.add(hjDataRef);
					}
					mHjNativeAdListener.onADLoaded(dataRefs);
				}
				
				@Override
				public void onADError(NativeADDataRef ad, AdError error) {
					mHjNativeAdListener.onADError(error.getErrorMsg(), error.getErrorCode());
				}

				@Override
				public void onADStatusChanged(NativeADDataRef ad) {
					
				}

				@Override
				public void onNoAD(AdError error) {
					mHjNativeAdListener.onADError("广告返回为空", 7);
				}
			});
			gdtNativeAD.loadAD(GDT_COUNT);
		}
	}
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setListener(HjNativeAdListener listener){
		this.mHjNativeAdListener = listener;
	}
	
}
