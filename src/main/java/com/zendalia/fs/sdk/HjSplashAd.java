/*
 * Shows a launch splash ad over an Activity and then moves on to a target Activity. showSplashAd
 * picks the SSP or GDT provider from the slot's AdSelector, using SSP when no selector exists.
 * When ads are disabled or the slot is closed, it reports an error and schedules the jump after
 * 1500 ms. Callbacks from either provider are relayed to the HjSpalshAdListener when one is set.
 * On the GDT path the host must forward onPause and onResume, because those calls share canJump
 * with next() and use it to hold the jump back while the activity is paused.
 */
package com.zendalia.fs.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.zendalia.fs.device.DeviceHelper;
import com.zendalia.fs.core.request.util.AdLogger;
import com.zendalia.fs.config.AdSelector;
import com.zendalia.fs.model.AdItem;
import com.zendalia.fs.model.GdtAdConfig;
import com.zendalia.fs.model.SspAdConfig;
import com.zendalia.fs.sdk.listener.HjSpalshAdListener;
import com.zendalia.ssp.sdk.AdManager;
import com.zendalia.ssp.sdk.listener.AdListener;
import com.zendalia.ssp.sdk.normal.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/*
 * 
 * 入口类
 *
 */
public class HjSplashAd {
	
	private Activity mActivity;
	private HjSpalshAdListener mListener;
	/**
	 * Activity class launched by next() and handed to the SSP splash inside its Intent.
	 */
	private Class targetActivity;
	private boolean canJump=false;//是否可以跳转
	private boolean isGDTAD=false;//是否是广点通
	private boolean isJumpTargetWhenFail = true;//默认没有广告也会调用targetActivity的跳转逻辑
	private String adSlotId;

	public HjSplashAd(Activity activity,Class targetActivity,String slotId){
		
		if(activity == null || targetActivity == null|| slotId==null){
			Log.e("Exception", "传入的Activity或者adSlotId 为空");
			return;
		}
		adSlotId = slotId;
		this.mActivity = activity;
		this.targetActivity = targetActivity;
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setAdListener(HjSpalshAdListener listener){
		this.mListener = listener;
	}
	
	/**
	 * 调用广告
	 */
	public void showSplashAd(){
		if(DeviceHelper.isAdEnabled()){
			AdSelector selector = DeviceHelper.getResult(adSlotId);
			// No selector for the slot means the SSP provider is used.
			if(selector == null){
				showSspSplash(adSlotId);
				return;
			}
			AdItem adItem = selector.chooseAd();
			if(adItem instanceof GdtAdConfig){
				// isGDTAD is set only here; it turns on the canJump handling in onPause and
				// onResume.
				isGDTAD = true;
				AdLogger.e("splash: g");
				showGDTSplash(adItem.appId,adItem.adSlotId);
			}else if(adItem instanceof SspAdConfig){
				AdLogger.e("splash: s");
				showSspSplash(adSlotId);
			}else{
				if(mListener != null){
					mListener.onAdError("广告位关闭", -3);
				}
				// Setting canJump first makes the delayed next() start the target right away
				// instead of only arming it.
				canJump = true;
				// The current screen stays in place for 1500 ms before next() runs on
				// DeviceHelper's handler.
				DeviceHelper.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						next();
					}
				}, 1500);
			}
			
			return;
		}else{
			if(mListener != null){
				mListener.onAdError("初始化失败", -1);
			}
			// Same as the closed-slot branch: canJump is set first so the delayed next() actually
			// jumps.
			canJump = true;
			DeviceHelper.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					next();
				}
			}, 1500);
		}
	}
	
	private void showSspSplash(String adSlotId) {
		if(mActivity != null && targetActivity != null){
			SplashAd ssp = new SplashAd(mActivity, null, adSlotId);
			// The SSP SplashAd receives the target Intent and the fail-jump flag, so navigation on
			// this path is left to it, and next() is not called here.
			ssp.setIntent(new Intent(mActivity, targetActivity));
			ssp.setIsJumpTargetWhenFail(isJumpTargetWhenFail);
			// Adding the ad view to the decor view overlays it on the whole window content.
			ViewGroup vg = (ViewGroup) mActivity.getWindow().getDecorView();
			vg.addView(ssp.getAdView());
			
			AdManager.showSplashAd(mActivity, ssp, new AdListener() {
				
				@Override
				public void onDisplayAd() {
					if(mListener != null){
						mListener.onDisplayAd();
					}
				}
				
				@Override
				public void onClickAd(int type) {
					if(mListener != null){
						mListener.onClickAd();
					}
				}
				
				@Override
				public void onCloseAd(int type) {
					if(mListener != null){
						mListener.onCloseAd();
					}
				}
				
				@Override
				public void onAdReady() {
					
				}
				
				@Override
				public void onAdError(String msg, int code) {
					if(mListener != null){
						mListener.onAdError(msg, code);
					}
				}
			});
		}
	}

	/**
	 * 广点通对接的广告
	 * @param appid
	 * @param posId
	 */
	private void showGDTSplash(String appid,String posId){
		if(mActivity != null){
			ViewGroup vg = (ViewGroup) mActivity.getWindow().getDecorView();
			new SplashAD(mActivity, vg, appid, posId, new SplashADListener() {
				
				@Override
				public void onADTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onADPresent() {
					if(mListener != null){
						mListener.onDisplayAd();
					}
				}
				
				@Override
				public void onADExposure() {
					
				}
				
				@Override
				public void onADDismissed() {
					if(mListener != null){
						mListener.onCloseAd();
					}
					// next() runs on both dismissal and no-ad, so the target opens in either case
					// as long as isJumpTargetWhenFail holds and canJump permits.
					next();
				}
				
				@Override
				public void onADClicked() {
					if(mListener != null){
						mListener.onClickAd();
					}
				}
				
				@Override
				public void onNoAD(AdError error) {
					if(mListener != null){
						mListener.onAdError(error.getErrorMsg(), error.getErrorCode());
					}
					next();
				}
			}, 0);
		}
	}
	
	/**
	 * 跳转下一个activity
	 */
	private void next() {
		try{
			// With isJumpTargetWhenFail false, next() never jumps, including after a GDT ad is
			// dismissed.
			if(mActivity != null && targetActivity != null && isJumpTargetWhenFail){
				//使用 canjump 防止重复打开targetActivity
				if(canJump){
					Intent intent = new Intent(mActivity, targetActivity);
					mActivity.startActivity(intent);
					mActivity.finish();
				}else{
					// A call while canJump is false only arms it. Example: the GDT ad is clicked
					// and onPause sets canJump false. Dismissal then calls next(), which only sets
					// it true. onResume sees true and calls next() again, which now opens the
					// target.
					canJump = true;
				}
				
			}
		}catch(Exception e){
			// Failures from starting or finishing the activity are printed and not rethrown.
			e.printStackTrace();
		}
	}
	
	/**
	 * The host calls this from its own onPause; clearing canJump keeps a GDT dismissal during the
	 * pause from jumping away.
	 */
	public void onPause(){
		if(isGDTAD){//gdt时这么处理
			canJump = false;
		}
	}
	
	/**
	 * The host calls this from its own onResume; canJump ends up true after every resume,
	 * whichever provider is used.
	 */
	public void onResume(){
		if(isGDTAD && canJump){
			next();
		}
		canJump = true;
	}
	
	/**
	 * 默认值为true
	 *     用于设置，splash(启屏广告)失败时，是否执行跳转到targetActivity的逻辑。
	 * @param isJump  flag
	 */
	public void setIsJumpTargetWhenFail(boolean isJump){
		isJumpTargetWhenFail = isJump;
	}
	
}
