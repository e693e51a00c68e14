package rhl.smcont.superboosterspeedphoneboostercleancache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests set up on Robolectric's device: usage access, installed apps and usage stats.
 */
public class TestDevice {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names, as a launcher would. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** Robolectric allows every op by default; a device starts with usage access not granted. */
    public static void setUsageAccess(boolean granted) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app().getApplicationInfo().uid, app().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** Installs a non-system app labelled "App " + its number. */
    public static String installApp(int number) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.example.app" + number;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageInfo.packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = "App " + number;
        shadowOf(app().getPackageManager()).installPackage(packageInfo);
        shadowOf(app().getPackageManager()).setApplicationIcon(packageInfo.packageName, new ColorDrawable(Color.BLUE));
        return packageInfo.packageName;
    }

    /** Daily usage stats of the app, last used at the given time. */
    public static void addUsageStats(String packageName, long lastTimeUsed) {
        long now = System.currentTimeMillis();
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 60_000).setLastTimeStamp(now + 60_000)
                        .setLastTimeUsed(lastTimeUsed).build());
    }

    /** Saves, under the screens' cooldown key, the minute counted from 1970 that was the given minutes ago. */
    public static void saveMinute(String key, int minutesAgo) {
        String minute = String.valueOf(System.currentTimeMillis() / 60_000 - minutesAgo);
        app().getSharedPreferences("timeset", Context.MODE_PRIVATE).edit().putString(key, minute).commit();
    }

    /** Makes the app see an older Android version; Robolectric restores its own after each test. */
    public static void pretendSdk(int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Makes these apps the running processes, with pids from 11 on. */
    public static void runProcesses(String... packageNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : packageNames) {
            processes.add(new ActivityManager.RunningAppProcessInfo(name, 11 + processes.size(), new String[]{name}));
        }
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    /** Taps the button, checks that the app's processes were stopped, taps again and checks that home opens. */
    public static void tapTwiceEndingOnHome(Activity screen, int id, String stopped) {
        View button = screen.findViewById(id);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, shadowOf(app().getSystemService(ActivityManager.class)).getBackgroundPackage());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SMCNTRSUNDMNCTS_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
