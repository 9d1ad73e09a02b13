/*
 * Checks that AdTaskManager keeps a status for each package and counts completed packages only for
 * the current day, stored in the "interact_sdk_ad_tasks" shared preferences. SdkConfig.start runs
 * before getInstance so the manager is set up with the application context.
 */
package com.valvotix.sdk.data.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valvotix.sdk.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTaskManagerTest {

    @Test
    public void claimsCountOncePerPackageAndOnlyToday() {
        Context app = RuntimeEnvironment.getApplication();
        SdkConfig.start(app, "k", "p1", "http://localhost");
        AdTaskManager tasks = AdTaskManager.getInstance();
        // A package with no stored status reads as 0.
        assertEquals(0, tasks.getTaskStatus("a"));
        tasks.setTaskStatus("a", 2);
        tasks.setTaskStatus("a", 4);
        tasks.setTaskStatus("a", 4);
        tasks.setTaskStatus("b", 4);
        assertEquals(4, tasks.getTaskStatus("a"));
        // Two packages reached status 4; the repeated 4 for "a" and its earlier 2 add nothing, so
        // the count is 2.
        assertEquals(2, tasks.getCompletedTaskCount());
        // Setting the stored day to an old value makes the completed count belong to another day,
        // so it reads as 0.
        app.getSharedPreferences("interact_sdk_ad_tasks", Context.MODE_PRIVATE).edit()
                .putString("completed_day", "20000101").apply();
        assertEquals(0, tasks.getCompletedTaskCount());
    }
}
