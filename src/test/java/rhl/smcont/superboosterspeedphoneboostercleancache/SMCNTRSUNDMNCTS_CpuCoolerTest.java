/*
 * Robolectric tests of the CPU cooler screen, built the same way as the battery saver tests. The
 * device is prepared through TestDevice, the activity is built, and the main looper is run before
 * views are read. The tests expect the temperature from the sticky battery broadcast and a count
 * and list of recently used apps. After the cool button, home must open within four seconds and a
 * time must be stored under "cpucooler". A rest notice must show shortly after a cooling. On an
 * SDK 19 device the list comes from running processes.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardatix.speed.booster.RAMBoosterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SMCNTRSUNDMNCTS_CpuCoolerTest {

    private static SMCNTRSUNDMNCTS_CpuCooler open() {
        SMCNTRSUNDMNCTS_CpuCooler screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_CpuCooler.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void showsTemperatureAndRecentAppsAndCoolingEndsOnHome() {
        TestDevice.setUsageAccess(true);
        for (int i = 0; i < 3; i++) {
            TestDevice.addUsageStats(TestDevice.installApp(i), System.currentTimeMillis());
        }
        // The test maps the battery temperature extra of 312 to 31.2°C, tenths of a degree.
        TestDevice.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 312));

        SMCNTRSUNDMNCTS_CpuCooler screen = open();
        assertEquals("31.2\u00B0C", ((TextView) screen.findViewById(R.id.temp)).getText().toString());
        assertEquals("Total Apps : 3", ((TextView) screen.findViewById(R.id.cpuapptotal)).getText().toString());
        assertEquals(3, ((ListView) screen.findViewById(R.id.coollist)).getCount());

        screen.findViewById(R.id.cpubtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cpuprogress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SMCNTRSUNDMNCTS_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(TestDevice.app().getSharedPreferences("timeset", 0).getString("cpucooler", null));
    }

    @Test
    public void restsThreeMinutesWhateverTheHour() {
        TestDevice.saveMinute("cpucooler", 1);
        // One minute after a cooling the screen is resting and shows the notice.
        assertEquals(View.VISIBLE, open().findViewById(R.id.cooltextnull).getVisibility());

        // The same minute of the hour, an hour ago.
        TestDevice.saveMinute("cpucooler", 60);
        assertEquals(View.GONE, open().findViewById(R.id.cooltextnull).getVisibility());
    }

    @Test
    @Config(shadows = RAMBoosterTest.ShadowProcessMemory.class)
    public void beforeLollipopListsEveryScannedProcessAndCoolsAgainOnASecondTap() throws Exception {
        // The SDK is lowered before anything else, and no usage stats are added, so the three apps
        // can only come from the process list.
        TestDevice.pretendSdk(19);
        TestDevice.runProcesses(TestDevice.installApp(0), TestDevice.installApp(1), TestDevice.installApp(2));
        SMCNTRSUNDMNCTS_CpuCooler screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_CpuCooler.class).setup().get();
        ListView list = screen.findViewById(R.id.coollist);
        // The process scan fills the adapter later, so the test waits until it is set.
        TestDevice.idleUntil(() -> list.getAdapter() != null);
        assertEquals("Total Apps : 3", ((TextView) screen.findViewById(R.id.cpuapptotal)).getText().toString());
        assertEquals(3, list.getCount());
        // app2, the last of the three processes, is the package expected to be the last one
        // stopped.
        TestDevice.tapTwiceEndingOnHome(screen, R.id.cpubtn, "com.example.app2");
    }
}
