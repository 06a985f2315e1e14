/*
 * Collects static helpers for the SSP layer. These cover request, error, mapping, crash-log and
 * update URLs picked by DeviceInfo.getEnvironment(), drawable and bitmap shaping, and
 * cache-directory resolution with a fallback from the SD card to internal storage. They also cover
 * closing streams and cursors and hashing a file with MD5. Instances hold only a slot id, a random
 * UUID and the packageName value that StringUtil.encode derives from that UUID.
 */
package com.zendalia.ssp.base;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;

import com.zendalia.ssp.base.core.common.DeviceInfo;
import com.zendalia.ssp.base.core.engine.module.support.CoreHelper;
import com.zendalia.ssp.base.util.AppContext;
import com.zendalia.ssp.base.util.Log2;
import com.zendalia.ssp.base.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.UUID;

public final class SspUtils {
	private String slotId;
	private String packageName;
	/**
	 * Random per instance; in the shown code it is only used to derive packageName.
	 */
	private String uuid = UUID.randomUUID().toString();

	public final String getPackageName() {
		return this.packageName;
	}

	public final String getSlotId() {
		return this.slotId;
	}

	public SspUtils(String slotId) {
		this.slotId = slotId;
		
		this.packageName = StringUtil.encode(this.uuid);
		StringUtil.encode(slotId);
		new CoreHelper();
	}

	/**
	 * Environment values 1 to 3 each map to their own host; 4 and any other value share one host,
	 * so an unknown value still yields a host.
	 */
	private static String getHost() {
		switch (DeviceInfo.getEnvironment()) {
		case 1:
			return "http://dev.sspapi.adplatform-test.example/";
		case 2:
			return "http://sspapi.adplatform-test.example/";
		case 3:
			return "http://sandbox.sspapi.adplatform-test.example/";
		case 4:
			return "http://sspapi.adplatform.example/";
		}
		return "http://sspapi.adplatform.example/";

	}

	public static String getAdUrl() {
		// The result still carries a %s placeholder, so callers must fill it in, for example with
		// String.format, before sending the request.
		return getHost() + "v2.0/getad?reqjson=%s";
	}

	public static String getErrorUrl() {
		return getHost() + "RBI/error?";
	}

	public static String getMappingUrl() {
		return getHost() + "v1.0/mapping?";
	}

	/**
	 * 获取上报崩溃日志的 URL
	 * 
	 * @return
	 */
	public static String getCrashLogUrl() {
		// Uses the same environment switch as getHost, but case 2 has its own error-log host and
		// case 3 reuses the SSP host of getHost's case 3; the from=%s placeholder is left for the
		// caller.
		StringBuilder builder = new StringBuilder();

		switch (DeviceInfo.getEnvironment()) {
		case 1:
			builder.append("http://dev.errorlog.adplatform-test.example/").append("RBI/crash?from=%s");
			break;
		case 2:
			builder.append("http://errorlog.adplatform-test.example/").append("RBI/crash?from=%s");
			break;
		case 3:
			builder.append("http://sandbox.sspapi.adplatform-test.example/").append("RBI/crash?from=%s");
			break;
		case 4:
			builder.append("http://errorlog.adplatform.example/").append("RBI/crash?from=%s");
			break;
		default:
			builder.append("http://errorlog.adplatform.example/").append("RBI/crash?from=%s");
			break;
		}

		return builder.toString();
	}

	/**
	 * 获取进行更新的 URL
	 * 
	 * @return
	 */
	public static String getCheckUpdateUrl() {
		// Cases 2 and 3 share one host and the default matches case 4; all three %s placeholders
		// are left unfilled.
		StringBuilder builder = new StringBuilder();
		switch (DeviceInfo.getEnvironment()) {
		case 1:
			builder.append("http://dev.checkupdate.adplatform-test.example/").append("sspsdk/checkupdate?svr=%s&channel_id=%s&app_id=%s");
			break;
		case 2:
			builder.append("http://sdktest.checkupdate.adplatform-test.example/").append("sspsdk/checkupdate?svr=%s&channel_id=%s&app_id=%s");
			break;
		case 3:
			builder.append("http://sdktest.checkupdate.adplatform-test.example/").append("sspsdk/checkupdate?svr=%s&channel_id=%s&app_id=%s");
			break;
		case 4:
			builder.append("http://sdk.checkupdate.adplatform.example/").append("sspsdk/checkupdate?svr=%s&channel_id=%s&app_id=%s");
			break;
		default:
			builder.append("http://sdk.checkupdate.adplatform.example/").append("sspsdk/checkupdate?svr=%s&channel_id=%s&app_id=%s");
			break;
		}

		return builder.toString();
	}

	public static GradientDrawable createGradientDrawable(int backgroundColor, int radius) {
		GradientDrawable gradientDrawable = new GradientDrawable();

		gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
		// 设置背景色
		gradientDrawable.setColor(backgroundColor);
		// 设置边框
		gradientDrawable.setStroke(1, radius);
		// 设置圆角的大小为零
		gradientDrawable.setCornerRadius(0);

		return gradientDrawable;
	}

	/**
	 * The result is a new ARGB_8888 bitmap the size of the source, with corners of radius roundPX
	 * made transparent.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap, float roundPX) {
		try {
			Bitmap roundCornerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundCornerImage);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

			paint.setAntiAlias(true);
			// Clearing to fully transparent makes everything outside the rounded rectangle drop
			// out later.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
			// SRC_IN keeps the source pixels only where the black rounded rectangle was drawn, so
			// the corners stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);

			return roundCornerImage;
		} catch (Exception e) {

			// On any failure, including a null bitmap that throws on getWidth, the input is
			// returned unchanged.
			return bitmap;
		}
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Builds a directory path ending in a separator and creates it. For example, path "img" with
	 * isSdcard true gives <external storage>/Android/data/<package>/img/.
	 */
	public static String getSdCardPath(boolean isSdcard, String path) {
		try {
			StringBuilder builder = new StringBuilder();
			if (isSdcard) {
				builder.append(getSdCardAppDir());
			} else {
				// The internal alternative is /data/data/<package>/cache/ followed by path.
				builder.append(File.separator + "data" + File.separator + "data" + File.separator + AppContext.getContext().getPackageName() + File.separator + "cache" + File.separator);
			}

			String dirPath = builder.append(path).append(File.separator).toString();
			if (createDir(dirPath)) {
				Log2.info("   创建SD卡路径  :  " + dirPath);
				return dirPath;
			}
			// A failed SD directory is retried once with internal storage; if that also fails, or
			// an exception is thrown, null is returned.
			if (isSdcard) {
				Log2.info("   在SD上创建目录失败" + dirPath);
				return getSdCardPath(false, path);
			}
		} catch (Exception e) {
			Log2.error("   获取SD卡路径失败  :  " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public static String getSdCardAppDir() {
		StringBuilder builder = new StringBuilder();
		builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		builder.append(File.separator);
		builder.append("Android");
		builder.append(File.separator);
		builder.append("data");
		builder.append(File.separator);
		builder.append(AppContext.getContext().getPackageName());
		builder.append(File.separator);
		Log2.info("SD下的应用目录   :   " + builder.toString());
		return builder.toString();
	}

	/**
	 * Returns false for a null or empty dir or a failed mkdirs, and true otherwise; a plain file
	 * at the path is deleted first so that a directory can be created in its place.
	 */
	public static boolean createDir(String dir) {
		if (!TextUtils.isEmpty(dir)) {
			File file = new File(dir);
			if ((file.exists()) && (!file.isDirectory())) {
				if (file.delete()) {
					Log2.info("文件删除成功");
				} else {
					Log2.warn("文件删除失败");
				}
			}
			if (!file.exists()) {
				if (file.mkdirs()) {
					Log2.info("创建" + dir + "   成功");
					return true;
				}
				Log2.info("创建" + dir + "   失败");
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and closes it, even on error; an IOException
	 * yields null instead of a partial array.
	 */
	public static byte[] readStream(InputStream inStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(byteArrayOutputStream, inStream);
		}
		// toByteArray still works here after the finally block, since closing a
		// ByteArrayOutputStream has no effect.
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Null entries are skipped and each close failure is printed, so one failing stream does not
	 * stop the rest from closing.
	 */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Any exception from close, not only IOException, is printed and swallowed.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hashes the whole file through a read-only memory map and hex-encodes the digest. On any
	 * exception, for example a missing file, it returns a random UUID string instead, so two calls
	 * on the same unreadable file give different values.
	 */
	public static String fileMd5(File file) {
		FileInputStream in = null;
		MappedByteBuffer byteBuffer = null;
		String value = null;
		try {
			in = new FileInputStream(file);
			byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			value = StringUtil.toHexString(md5.digest());

		} catch (Exception e) {
			e.printStackTrace();
			value = UUID.randomUUID().toString();
		} finally {
			closeQuietly(in);
		}
		return value;
	}
}
