// Stand-in for the Meizu game SDK's platform entry: it logs the calls and answers every pay
// request unpaid (state 1, never 0); no Meizu service is reached.
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.meizu.gamesdk.model.callback.MzPayListener;

public class MzGameCenterPlatform {
    public static final int PAY_UNPAID = 1;

    public static void init(Application app, String gameId, String gameKey) {
        Log.i("MzGameCenter", "Meizu init " + gameId);
    }

    public static void onActivityCreate(Activity activity) {
        Log.i("MzGameCenter", "onActivityCreate " + activity.getClass().getSimpleName());
    }

    public static void singlePay(Activity activity, Bundle payInfo, MzPayListener listener) {
        Log.i("MzGameCenter", "singlePay " + payInfo);
        listener.onPayResult(PAY_UNPAID, payInfo, "unpaid");
    }
}
