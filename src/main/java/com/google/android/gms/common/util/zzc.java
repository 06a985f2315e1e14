/*
 * Reads package details through the package manager returned by zzbgc.zzcy: zzx returns an integer
 * from a package's manifest meta-data, and zzz reports whether a package carries the stopped flag.
 * Both treat a package that is not installed as absent, returning -1 and false, so callers never
 * see NameNotFoundException.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.zzbgc;

public final class zzc {
    public static int zzx(Context context, String packageName) {
        int version = -1;
        PackageInfo info = getPackageInfo(context, packageName);
        if (info != null && info.applicationInfo != null) {
            Bundle metaData = info.applicationInfo.metaData;
            if (metaData != null) {
                // A missing key or a non-integer value falls back to -1, the same result as when
                // the package or its meta-data is absent.
                version = metaData.getInt("com.google.android://#.version", -1);
            }
        }
        return version;
    }

    public static boolean zzz(Context context, String packageName) {
        try {
            return (zzbgc.zzcy(context).getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return zzbgc.zzcy(context).getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
