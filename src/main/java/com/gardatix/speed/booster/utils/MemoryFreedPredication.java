/*
 * Keeps one ActivityManager behind a lazily created singleton and uses it to find process ids by
 * name and to add up a process's PSS memory in bytes. A static helper turns a byte count, given as
 * a string, into a short size text with up to two decimals.
 */
package com.gardatix.speed.booster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import java.util.List;

public class MemoryFreedPredication {

    /**
     * Created on the first getInstance call and then reused, so the context passed first decides
     * which ActivityManager is kept and later contexts are ignored.
     */
    private static MemoryFreedPredication INSTANCE;
    private ActivityManager activityManager;

    public static MemoryFreedPredication getInstance(Context context) {
        if (INSTANCE != null) {
            return INSTANCE;
        } else {
            INSTANCE = new MemoryFreedPredication(context);

            return INSTANCE;
        }
    }

    private MemoryFreedPredication(Context context) {
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The array has one slot per running process, in list order. With a null or empty key every
     * slot gets its pid; otherwise only slots whose process name matches ignoring case get one,
     * and the rest stay 0.
     */
    private int[] getPids(String keyWord) {
        List<ActivityManager.RunningAppProcessInfo> runningApps = this.activityManager.getRunningAppProcesses();
        int[] pIds = new int[runningApps.size()];

        if (TextUtils.isEmpty(keyWord)) {
            for (int i = 0; i < runningApps.size(); i++) {
                pIds[i] = runningApps.get(i).pid;
            }
        } else {
            for (int i = 0; i < runningApps.size(); i++) {
                if (runningApps.get(i).processName.equalsIgnoreCase(keyWord)) {
                    pIds[i] = runningApps.get(i).pid;
                }
            }
        }

        return pIds;
    }

    /**
     * calculate process memory usage
     *
     * @param pid process id
     * @return memory in bytes
     */
    public long calculateMemoryUsage(int pid) {
        // Only one pid is passed, so the loop sums a single entry.
        final Debug.MemoryInfo[] memInfo = this.activityManager.getProcessMemoryInfo(new int[]{pid});
        long memUsage = 0;
        for (Debug.MemoryInfo pidMemoryInfo : memInfo) {
            // The PSS fields are in kilobytes, so the sum is converted to bytes below, as a long
            // so that two gigabytes and more don't wrap.
            memUsage += (pidMemoryInfo.dalvikPss + pidMemoryInfo.nativePss + pidMemoryInfo.otherPss);
        }
        // For example, a total of 2048 KB becomes 2,097,152 bytes.
        return (memUsage * 1024);
    }

    /**
     * Divides by 1024 until the value is below 1024 or GB is reached, then rounds to two decimals:
     * "1536" gives "1.5 KB" and "1572864" gives "1.5 MB". Double.parseDouble throws
     * NumberFormatException for text that is not a number.
     */
    public static String formatFileSize(String size) {
        String[] sizeUnit = {"B", "KB", "MB", "GB"};
        double b = Double.parseDouble(size);

        // anything below one kilobyte is reported as 1 KB
        if (b < 1024) {
            return String.format("%s %s", 1, sizeUnit[1]);
        }
        int unitIndex = 0;
        while (b >= 1024) {
            // Stops at GB, so values of 1024 GB and more stay in GB.
            if (unitIndex >= sizeUnit.length - 1)
                break;
            unitIndex++;
            b = b / 1024.0;
        }
        double m = Math.round(b * 100);
        m = m / 100;
        return String.format("%s %s", m, sizeUnit[unitIndex]);
    }
}
