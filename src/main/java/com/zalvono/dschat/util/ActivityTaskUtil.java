package com.zalvono.dschat.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Closes every task of the app, e.g. on logout, so bubbles and shortcuts opened in their own tasks
 * don't stay behind with the old account.
 */
public class ActivityTaskUtil {

    private ActivityTaskUtil() {
    }

    /**
     * Does nothing for a null activity. It falls back to finishAffinity(), which only finishes
     * tasks sharing this activity's affinity, when there is no activity service or the task list
     * is empty.
     */
    public static void finishAppAllTasks(Activity activity) {
        if (activity == null) {
            return;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            activity.finishAffinity();
            return;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            activity.finishAffinity();
            return;
        }
        // Every task of the app is finished and removed from recents, not only the caller's task.
        for (ActivityManager.AppTask task : tasks) {
            task.finishAndRemoveTask();
        }
    }
}
