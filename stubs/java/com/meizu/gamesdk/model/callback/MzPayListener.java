// Stand-in for the Meizu game SDK's pay callback.
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
    void onPayResult(int orderState, Bundle extInfo, String message);
}
