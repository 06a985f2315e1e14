/*
 * Connects the ad-control library in com.theKezi to RopeUtil. When a channel is configured, it
 * initialises the library with RopeConfig's key and channel, then copies the library's control
 * number and first switch flag into RopeUtil.
 */
package com.google.rope;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.theKezi.decode;

public class OtherADS {
	static void init_other_ads(Context context) {
	}

	static void init_activity(Activity activity) {
		Log.e("ads_ctr", RopeConfig.KEZI_KEY+" "+RopeConfig.KEZI_CHANNEL);
		
		// Skipped when KEZI_CHANNEL is null or empty, which leaves RopeUtil's ads control at its
		// initial value.
		if(!TextUtils.isEmpty(RopeConfig.KEZI_CHANNEL)) {
			decode.init(activity, activity, RopeConfig.KEZI_KEY, RopeConfig.KEZI_CHANNEL);
			RopeUtil.setAdsCtr(decode.getNumber());
			boolean[] res = decode.getSdkOpenNumber();
			
			decode.getSwitchNumber();
			RopeUtil.initAd(res[0]);
			
			printAll(res);
		}
	}
	
	static void printAll(boolean[] res) {
		StringBuilder builder = new StringBuilder();
		for(boolean f : res) {
			builder.append(f);
			builder.append(" ");
		}
		Log.e("ads_switch :", builder.toString());
	}
}
