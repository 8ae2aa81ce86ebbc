/*
 * Stateless singleton that reads device and app details: the OS release string, this app's version
 * name, the default locale's country and language names, and a device name from the DeviceName
 * library.
 */
package com.braderia.ivibrate.phone.vibrator.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.jaredrummler.android.device.DeviceName;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class SystemInfo {
    public static final SystemInfo INSTANCE = new SystemInfo();

    private SystemInfo() {
    }

    /**
     * The user-visible release string from Build.VERSION.RELEASE. The check throws if the platform
     * reports null.
     */
    public final String getOsVersion() {
        String RELEASE = Build.VERSION.RELEASE;
        Intrinsics.checkNotNullExpressionValue(RELEASE, "RELEASE");
        return RELEASE;
    }

    /**
     * Returns application version
     */
    public final String getAppVersionName(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Looks up this app's own package with no extra flags. versionName can be null when the
        // manifest sets none. The empty string is returned only when the package lookup fails.
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            Log.d("build_check", "getAppVersionName: " + versionName);
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("build_check", "getAppVersionName: " + e);
        }
        return "";
    }

    public final String getCountryName() {
        // Names are shown in the default locale's own language, so they follow the user's system
        // language setting.
        return Locale.getDefault().getDisplayCountry();
    }

    public final String getLanguageName() {
        return Locale.getDefault().getDisplayLanguage();
    }

    public final String getDeviceName() {
        return DeviceName.getDeviceName();
    }
}
