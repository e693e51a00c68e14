/*
 * Robolectric tests of the RAM booster screen. They cover its list of recently used apps and the
 * available and total memory from the shadow ActivityManager. They also cover the boost that stops
 * an app and opens home, and the rest notice read from the "rambooster" minute in the "timeset"
 * preferences. The remaining tests cover the pre-Lollipop path through running processes, the
 * usage access prompt and the static size formatter. Each test prepares the fake device through
 * TestDevice before building the activity, since the screen reads the device during setup.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.speed.booster.RAMBoosterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import rhl.smcont.superboosterspeedphoneboostercleancache.bean.RamBean;

@RunWith(RobolectricTestRunner.class)
public class SMCNTRSUNDMNCTS_RamBoosterTest {

    /**
     * Bytes in a gibibyte, held as a long so products such as 1023 * GB do not overflow int.
     */
    private static final long GB = 1024L * 1024 * 1024;

    private static void installEightRecentApps() {
        for (int i = 0; i < 8; i++) {
            TestDevice.addUsageStats(TestDevice.installApp(i), System.currentTimeMillis());
        }
    }

    private static String text(SMCNTRSUNDMNCTS_RamBooster screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecentAppsAndTheBoostEndsOnHomeThenRests() {
        TestDevice.setUsageAccess(true);
        installEightRecentApps();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 3 * GB / 2 bytes is expected as "1.50 Gb" and 4 * GB as "4.00 Gb" below.
        memoryInfo.availMem = 3 * GB / 2;
        memoryInfo.totalMem = 4 * GB;
        ActivityManager activityManager = TestDevice.app().getSystemService(ActivityManager.class);
        shadowOf(activityManager).setMemoryInfo(memoryInfo);

        SMCNTRSUNDMNCTS_RamBooster screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_RamBooster.class).setup().get();
        ListView list = screen.findViewById(R.id.ramlist);
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            // The names are checked by pattern only, so the order of the rows is not fixed by this
            // test.
            assertTrue(((RamBean) list.getAdapter().getItem(i)).getName().matches("App [0-7]"));
        }
        assertEquals("Total apps : 8", text(screen, R.id.ramapptotal));
        assertEquals("Available Ram : 1.50 Gb", text(screen, R.id.ramusage));
        assertEquals("Total Ram : 4.00 Gb", text(screen, R.id.ramsizetext));
        assertEquals(View.GONE, screen.findViewById(R.id.ramtextnull).getVisibility());

        screen.findViewById(R.id.rambtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        // Right after the tap, the shadow has already recorded a stopped package from the
        // installed apps, before the delayed move to home.
        assertTrue(shadowOf(activityManager).getBackgroundPackage().startsWith("com.example.app"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SMCNTRSUNDMNCTS_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A screen opened right after a boost finds the minute just saved and shows the rest
        // notice.
        SMCNTRSUNDMNCTS_RamBooster again = Robolectric.buildActivity(SMCNTRSUNDMNCTS_RamBooster.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ramtextnull).getVisibility());

        // The same minute of the hour, an hour ago.
        TestDevice.saveMinute("rambooster", 60);
        again = Robolectric.buildActivity(SMCNTRSUNDMNCTS_RamBooster.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ramtextnull).getVisibility());
    }

    @Test
    @Config(shadows = RAMBoosterTest.ShadowProcessMemory.class)
    public void beforeLollipopBoostsAgainOnASecondTap() throws Exception {
        // The lowered SDK makes the screen use running processes; the single running app is the
        // one expected to be stopped.
        TestDevice.pretendSdk(19);
        TestDevice.runProcesses(TestDevice.installApp(0));
        SMCNTRSUNDMNCTS_RamBooster screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_RamBooster.class).setup().get();
        ListView list = screen.findViewById(R.id.ramlist);
        // The list is filled after background work, so the test waits until the adapter is set.
        TestDevice.idleUntil(() -> list.getAdapter() != null);
        assertEquals("Total apps : 1", text(screen, R.id.ramapptotal));
        TestDevice.tapTwiceEndingOnHome(screen, R.id.rambtn, "com.example.app0");
    }

    @Test
    public void withoutUsageAccessOpensItsSettingsAndFillsTheListOnReturn() {
        TestDevice.setUsageAccess(false);
        ActivityController<SMCNTRSUNDMNCTS_RamBooster> controller = Robolectric.buildActivity(SMCNTRSUNDMNCTS_RamBooster.class).setup();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started.getAction());
        // Without access the list stays empty while the settings screen is shown.
        assertEquals(0, ((ListView) controller.get().findViewById(R.id.ramlist)).getCount());

        // A device shows usage stats only once access is granted.
        TestDevice.setUsageAccess(true);
        installEightRecentApps();
        // Resuming is what makes the screen load again, now with access granted and eight apps
        // present.
        controller.pause().resume();
        assertEquals(8, ((ListView) controller.get().findViewById(R.id.ramlist)).getCount());
    }

    @Test
    public void sizesAreShownInKbBelowAMegabyteAndNotAtAllFromATerabyte() {
        // 512 bytes is under a megabyte, so it is divided by 1024 and shown as 0.50 Kb.
        assertEquals("0.50 Kb", SMCNTRSUNDMNCTS_RamBooster.getStringSizeLengthFile(512));
        assertEquals("1.00 Mb", SMCNTRSUNDMNCTS_RamBooster.getStringSizeLengthFile(1024 * 1024));
        // 1023 GB is still shown in Gb, while 1024 GB, a terabyte, gives an empty string.
        assertEquals("1023.00 Gb", SMCNTRSUNDMNCTS_RamBooster.getStringSizeLengthFile(1023 * GB));
        assertEquals("", SMCNTRSUNDMNCTS_RamBooster.getStringSizeLengthFile(1024 * GB));
    }
}
