package com.gardatix.speed.booster;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.gardatix.speed.booster.interfaces.CleanListener;
import com.gardatix.speed.booster.interfaces.ScanListener;
import com.gardatix.speed.booster.utils.MemoryFreedPredication;
import com.gardatix.speed.booster.utils.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the running app processes with the memory each one uses, and stops the background
 * processes of the scanned apps. The scan runs on a worker thread and reports from it. The clean
 * runs on the main thread's next turn, so a clean listener set right after startClean() is the one
 * that hears it.
 */
public class RAMBooster {

    private static final String TAG = "RAMBooster";
    private static final long MB = 1024L * 1024L;

    private final Context context;
    private final ActivityManager activityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScanListener scanListener;
    private CleanListener cleanListener;
    private boolean debug;
    private List<ProcessInfo> scanned = new ArrayList<>();

    public RAMBooster(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public void setCleanListener(CleanListener cleanListener) {
        this.cleanListener = cleanListener;
    }

    /**
     * Lists every running process but this app's own. Every caller passes true, and the scan is the
     * same either way.
     */
    public void startScan(boolean includeSystem) {
        new Thread(() -> {
            if (scanListener != null) {
                scanListener.onStarted();
            }
            List<ProcessInfo> found = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
            if (running != null) {
                MemoryFreedPredication memory = MemoryFreedPredication.getInstance(context);
                for (ActivityManager.RunningAppProcessInfo process : running) {
                    if (process.processName.equals(context.getPackageName())) {
                        continue;
                    }
                    found.add(new ProcessInfo(process.processName, memory.calculateMemoryUsage(process.pid)));
                    log("Found " + process.processName);
                }
            }
            scanned = found;
            ActivityManager.MemoryInfo memoryInfo = memoryInfo();
            if (scanListener != null) {
                scanListener.onFinished(memoryInfo.availMem / MB, memoryInfo.totalMem / MB, found);
            }
        }).start();
    }

    /**
     * Stops the background processes of the apps that the last scan found.
     */
    public void startClean() {
        final List<ProcessInfo> toClean = scanned;
        mainHandler.post(() -> {
            if (cleanListener != null) {
                cleanListener.onStarted();
            }
            for (ProcessInfo process : toClean) {
                activityManager.killBackgroundProcesses(process.getProcessName());
                log("Stopped " + process.getProcessName());
            }
            ActivityManager.MemoryInfo memoryInfo = memoryInfo();
            if (cleanListener != null) {
                cleanListener.onFinished(memoryInfo.availMem / MB, memoryInfo.totalMem / MB);
            }
        });
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
