package com.valvotix.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.valvotix.sdk.api.UserSession;
import com.valvotix.sdk.config.SdkConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ConfigUtil {

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenSize(context)[1];
    }

    /** Total device memory in MB, 0 when it can't be read. */
    public static long getTotalMemory() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        return Long.parseLong(line.replaceAll("\\D+", "")) / 1024;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /** The SDK's task page on the configured server. */
    public static String getTaskUrl(Context context) {
        return SdkConfig.getInstance().getServerUrl() + "/task";
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getUserToken(Context context) {
        return UserSession.getInstance().getToken(context);
    }

    /** A random id made on first use and kept for good. */
    public static synchronized String getDeviceId(Context context) {
        String id = SpUtil.getString(context, KEY_DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            SpUtil.putString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /** Without Google Play services the platform's per-device id stands for the advertising id. */
    public static String getGaid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** An id for this run of the app. */
    public static String getSid(Context context) {
        return SESSION_ID;
    }

    /** Today as yyyyMMdd in the given zone. */
    public static String getDayTime(TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
