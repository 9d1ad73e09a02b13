/*
 * Keeps per-package task statuses and a daily count of claimed tasks in a private
 * SharedPreferences file. The file is opened through SdkConfig's context, so SdkConfig.start must
 * have run first. Each status is stored under "status_" plus the package name and defaults to 0.
 * Moving a package into the claimed state for the first time also stamps today's date and raises
 * the counter, and the counter reads as 0 on any other day.
 */
package com.valvotix.sdk.data.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvotix.sdk.config.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The state of each app-install task by package (1/2 install pending, 3 claimable, 4 claimed)
 * and how many tasks were claimed today.
 */
public class AdTaskManager {

    public static final int STATUS_CLAIMED = 4;

    private static final String PREFS = "interact_sdk_ad_tasks";
    private static final String KEY_STATUS = "status_";
    private static final String KEY_DAY = "completed_day";
    private static final String KEY_COUNT = "completed_count";
    private static final AdTaskManager INSTANCE = new AdTaskManager();

    public static AdTaskManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return SdkConfig.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized int getTaskStatus(String packageName) {
        return prefs().getInt(KEY_STATUS + packageName, 0);
    }

    public synchronized void setTaskStatus(String packageName, int status) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_STATUS + packageName, status);
        // Only a change into STATUS_CLAIMED counts: setting 4 again on a package that is already
        // claimed leaves the count alone. The old count is read before apply, so one left from an
        // earlier day restarts: yesterday's 3 reads as 0 and is stored as 1.
        if (status == STATUS_CLAIMED && prefs.getInt(KEY_STATUS + packageName, 0) != STATUS_CLAIMED) {
            editor.putString(KEY_DAY, today()).putInt(KEY_COUNT, getCompletedTaskCount() + 1);
        }
        editor.apply();
    }

    /** Tasks claimed today. */
    public synchronized int getCompletedTaskCount() {
        SharedPreferences prefs = prefs();
        // Compares the stored day with today's yyyyMMdd string, so with no stored day the count
        // reads as 0.
        return today().equals(prefs.getString(KEY_DAY, "")) ? prefs.getInt(KEY_COUNT, 0) : 0;
    }

    private static String today() {
        // SimpleDateFormat uses the default time zone, so "today" changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
