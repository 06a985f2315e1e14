package com.google.android.gms.internal;

import android.content.Context;
import android.content.pm.PackageManager;

public final class zzbgc {
    /**
     * The package manager that the package lookups go through.
     */
    public static PackageManager zzcy(Context context) {
        return context.getPackageManager();
    }
}
