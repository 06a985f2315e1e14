// Stand-in for the Kezi switch SDK: plain values that turn ads on (control value 2) with the
// ShenQi back end (first switch true). A test may change them before the activity starts.
package com.theKezi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class decode {
    public static int number = 2;
    public static boolean[] sdkOpen = {true, true, true};
    public static int switchNumber = 1;

    public static void init(Context context, Activity activity, String key, String channel) {
        Log.i("Kezi", "init " + channel + " number=" + number);
    }

    public static int getNumber() {
        return number;
    }

    public static boolean[] getSdkOpenNumber() {
        return sdkOpen.clone();
    }

    public static int getSwitchNumber() {
        return switchNumber;
    }
}
