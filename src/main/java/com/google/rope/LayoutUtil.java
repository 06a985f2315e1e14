/*
 * Helpers for building views in code. They convert between dp and px using the activity's display
 * density. They build ImageViews whose layout params class is picked from the parent's type, and a
 * text label attached directly to the window manager. RopeUtil uses getImageView for its floating
 * button and getRightVersionTextView for the bottom label. A gravity of 888 everywhere means the
 * params keep their default gravity.
 */
package com.google.rope;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class LayoutUtil {
	public static int dip2px(Activity mActivity, float dpValue) {
		final float scale = mActivity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel; e.g. 50dp at
		// density 3.0 gives 150.5, which the cast turns into 150.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Activity activity, int pxValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction; e.g. 1080px at density 2.75 gives 392.7, plus 0.5
		// is 393.2, cast to 393.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 获得窗口的显示长度dips
	 * 
	 * @return 分辨率的宽度(dips)
	 */
	public static int getDisplayDips(Activity activity) {
		return px2dip(activity, activity.getResources().getDisplayMetrics().widthPixels);
	}

	/**
	 * Flags used when getImageView falls through to window params; it is public and mutable, so
	 * changing it affects every later view built on that path.
	 */
	public static int windowManagerFlags = 67174696;

	/**
	 * The parent is only inspected for its type to choose the params class; it is never added to.
	 * width and height are used as pixels unchanged. For the frame and linear branches, margin
	 * needs at least four entries in the order left, top, right, bottom.
	 */
	public static ImageView getImageView(Context context, String src, int width, int height, int gravity, int[] margin, Object parent) {
		ImageView iv = new ImageView(context);
		try {
			InputStream is = context.getAssets().open(src);
			iv.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (parent instanceof FrameLayout) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			if(gravity != 888) {
				params.gravity = gravity;
			}
			params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setLayoutParams(params);
		} else if (parent instanceof LinearLayout) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			if(gravity != 888) {
				params.gravity = gravity;
			}
			params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setLayoutParams(params);
		} else {
			// Any other parent, including null, gets window-manager params built from
			// windowManagerFlags; margins are not applied on this path.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, windowManagerFlags);
			if(gravity != 888) {
				params.gravity = gravity;
			}
			params.width = width;
			params.height = height;
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setLayoutParams(params);
		}

		return iv;

	}

	/**
	 * Unlike the asset overload, positive width and height are treated as dp and converted, while
	 * zero or negative values such as MATCH_PARENT or WRAP_CONTENT pass through. A null
	 * parentLayoutType selects FrameLayout params and anything else selects LinearLayout params.
	 * The conversion casts context, so it must be an Activity.
	 */
	public static ImageView getImageView(Context context, Drawable src, int width, int height, int gravity, int[] margin, Object parentLayoutType) {
		ImageView iv = new ImageView(context);
		iv.setImageDrawable(src);
		if (width > 0) {
			width = dip2px((Activity) context, width);
		}
		if (height > 0) {
			height = dip2px((Activity) context, height);
		}

		if (parentLayoutType == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			if(gravity != 888) {
				params.gravity = gravity;
			}
			params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			if(gravity != 888) {
				params.gravity = gravity;
			}
			params.setMargins(margin[0], margin[1], margin[2], margin[3]);
			iv.setBackgroundColor(Color.TRANSPARENT);
			iv.setLayoutParams(params);
		}

		return iv;

	}

	/**
	 * 获取在底部居中显示的版本号TextView（初始隐藏）
	 */
	public static TextView getRightVersionTextView(Context context) {
		String desc="软件著作权人：示例软件工作室 软著登记号：2016SR339393 出版单位：样例出版社 \n"
        +"审批文号：新广出审[2017]2163号 ISBN：ISBN 978-7-7979-5474-7 备案文号：文网游备字[2017]M-CSG 0960号";
		FrameLayout fl_content = new FrameLayout(context);
		fl_content.removeAllViews();
		LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		// The frame is added to the window manager rather than to a view hierarchy, so it sits as
		// its own non-focusable full-width strip along the bottom of the screen.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER;
		params.format = PixelFormat.RGBA_8888;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		TextView tv=new TextView(context);
		tv.setText(desc);
		tv.setGravity(Gravity.CENTER);
		// The size is computed in pixels from 12dp and applied with COMPLEX_UNIT_PX so it matches
		// dip2px rounding; this cast also requires an Activity.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtil.dip2px((Activity) context, 12));
        fl_content.addView(tv, textParams);
		wm.addView(fl_content, params);
        // The window is attached before the text is hidden, so the returned view starts GONE and
        // callers reveal it through setVisibility.
        tv.setVisibility(View.GONE);
		return tv;
	}

}
