// Stand-in helper shared by the ad SDK stand-ins (ShenQi, Zyag, GDT): the plain placeholder ad
// they show in place of a real one. Not part of any real SDK.
package stubs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdPlaceholder {
    public static final String AD_TEXT = "Ad";
    public static final String CLOSE_TEXT = "Close";

    /** One solid block with the word "Ad" (click) and, when onClose is given, a "Close" control. */
    public static FrameLayout create(Context context, int color, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout frame = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText(AD_TEXT);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(color);
        ad.setOnClickListener(onClick);
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText(CLOSE_TEXT);
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.DKGRAY);
            close.setOnClickListener(onClose);
            frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        return frame;
    }

    public static void showOnDecor(Activity activity, View view) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
