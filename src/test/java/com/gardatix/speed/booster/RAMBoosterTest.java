/*
 * Runs RAMBooster end to end under Robolectric. Three processes and fixed memory figures go in.
 * The scan listener must then get the two processes that are not the app's own, with sizes derived
 * from their pids, plus the RAM in MB. After that, a clean must stop those processes and report
 * the same RAM.
 */
package com.gardatix.speed.booster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;
import android.os.Looper;

import com.gardatix.speed.booster.interfaces.CleanListener;
import com.gardatix.speed.booster.interfaces.ScanListener;
import com.gardatix.speed.booster.utils.ProcessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rhl.smcont.superboosterspeedphoneboostercleancache.TestDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RAMBoosterTest.ShadowProcessMemory.class)
public class RAMBoosterTest {

    /** The device's part that Robolectric lacks: each process uses pid * 300 KB, split over three pools. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Gives each pid 100 KB in each of the three pss pools, so pid 11 totals 3 × 1100 = 3300
         * KB.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pids[i] * 100;
                infos[i].nativePss = pids[i] * 100;
                infos[i].otherPss = pids[i] * 100;
            }
            return infos;
        }
    }

    private static final long MB = 1024 * 1024;

    private List<ProcessInfo> scanned;
    private long[] ram;

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
    }

    @Test
    public void scanReportsTheOtherProcessesAndRamAndCleanStopsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // Pid 10 carries the app's own package, so the scan must leave it out and report only the
        // two others, in this order.
        shadowOf(activityManager).setProcesses(Arrays.asList(process(app.getPackageName(), 10),
                process("com.example.one", 11), process("com.example.two", 12)));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = 512 * MB;
        memoryInfo.totalMem = 2048 * MB;
        // 512 MB of 2048 MB; the booster divides by 1024 × 1024, so the listeners should get
        // exactly 512 and 2048.
        shadowOf(activityManager).setMemoryInfo(memoryInfo);

        RAMBooster booster = new RAMBooster(app);
        booster.setScanListener(new ScanListener() {
            public void onStarted() {
            }

            public void onFinished(long availableRam, long totalRam, List<ProcessInfo> processes) {
                ram = new long[]{availableRam, totalRam};
                scanned = processes;
            }
        });
        booster.startScan(true);
        // The scan reports from its worker thread, so the test waits until the listener has stored
        // the list.
        TestDevice.idleUntil(() -> scanned != null);
        List<String> names = new ArrayList<>();
        for (ProcessInfo info : scanned) {
            names.add(info.getProcessName());
            // Pid 11 gives 11 × 300 = 3300 KB, so the expected size in bytes is 3300 × 1024 =
            // 3379200; pid 12 gives 3686400.
            assertEquals(info.getProcessName().equals("com.example.one") ? 11 * 300 * 1024 : 12 * 300 * 1024, info.getSize());
        }
        assertEquals(Arrays.asList("com.example.one", "com.example.two"), names);
        assertArrayEquals(new long[]{512, 2048}, ram);

        // Cleared so the check below only passes if the clean listener itself writes it.
        ram = null;
        booster.startClean();
        // Set after startClean: the clean is only posted to the main looper, so this listener is
        // already in place when it runs.
        booster.setCleanListener(new CleanListener() {
            public void onStarted() {
            }

            public void onFinished(long availableRam, long totalRam) {
                ram = new long[]{availableRam, totalRam};
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps the last package passed to killBackgroundProcesses, so com.example.two
        // shows the clean went through the scanned list to its end.
        assertEquals("com.example.two", shadowOf(activityManager).getBackgroundPackage());
        assertArrayEquals(new long[]{512, 2048}, ram);
    }
}
