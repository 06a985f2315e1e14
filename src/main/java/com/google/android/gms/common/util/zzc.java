package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.zzbgc;

public final class zzc {
    public static int zzx(Context context, String str) {
        int i = -1;
        PackageInfo info = getPackageInfo(context, str);
        if (info != null && info.applicationInfo != null) {
            Bundle metaData = info.applicationInfo.metaData;
            if (metaData != null) {
                i = metaData.getInt("com.google.android://#.version", -1);
            }
        }
        return i;
    }

    public static boolean zzz(Context context, String str) {
        boolean z = false;
        "com.android.settings".equals(str);
        try {
            if ((zzbgc.zzcy(context).getApplicationInfo(str, 0).flags & 2097152) != 0) {
                z = true;
            }
            return z;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context, String str) {
        try {
            return zzbgc.zzcy(context).getPackageInfo(str, 128);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
