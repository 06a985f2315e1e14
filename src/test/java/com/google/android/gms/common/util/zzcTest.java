/*
 * Checks two static lookups of zzc against packages installed in Robolectric's shadow package
 * manager. zzx must return the int stored in a package's meta-data under the version key. zzz must
 * be true for the package installed with flags 0x200000 and false for the one with 0x1.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class zzcTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the minimal PackageInfo that the lookups read: the package name and, on its
     * ApplicationInfo, the meta-data and flags; metaData may be null.
     */
    private void install(String pkg, Bundle metaData, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = metaData;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void versionMetaDataOfAnInstalledPackage() {
        Bundle metaData = new Bundle();
        metaData.putInt("com.google.android://#.version", 12451000);
        install("com.example.gms", metaData, 0);
        install("com.example.plain", null, 0);
        assertEquals(12451000, zzc.zzx(context, "com.example.gms"));
        // A package with no meta-data and a package never installed both yield -1.
        assertEquals(-1, zzc.zzx(context, "com.example.plain"));
        assertEquals(-1, zzc.zzx(context, "com.example.missing"));
    }

    @Test
    public void flagOfAnInstalledPackage() {
        install("com.example.flagged", null, 0x200000);
        install("com.example.plain", null, 0x1);
        assertTrue(zzc.zzz(context, "com.example.flagged"));
        assertFalse(zzc.zzz(context, "com.example.plain"));
        // A package that was never installed gives false rather than an exception.
        assertFalse(zzc.zzz(context, "com.example.missing"));
    }
}
