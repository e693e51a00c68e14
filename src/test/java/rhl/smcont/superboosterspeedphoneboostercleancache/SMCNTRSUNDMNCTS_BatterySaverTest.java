package rhl.smcont.superboosterspeedphoneboostercleancache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SMCNTRSUNDMNCTS_BatterySaverTest {

    private static SMCNTRSUNDMNCTS_BatterySaver open() {
        SMCNTRSUNDMNCTS_BatterySaver screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_BatterySaver.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void showsBatteryLevelAndRecentAppsAndOptimisingEndsOnHome() {
        TestDevice.setUsageAccess(true);
        for (int i = 0; i < 6; i++) {
            TestDevice.addUsageStats(TestDevice.installApp(i), System.currentTimeMillis());
        }
        TestDevice.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 150).putExtra("scale", 200));

        SMCNTRSUNDMNCTS_BatterySaver screen = open();
        assertEquals("75%", ((TextView) screen.findViewById(R.id.batPer)).getText().toString());
        assertEquals("Total Apps : 2", ((TextView) screen.findViewById(R.id.batteryapptotal)).getText().toString());
        assertEquals(2, ((ListView) screen.findViewById(R.id.batterylist)).getCount());

        screen.findViewById(R.id.batterybtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.batteryprogress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SMCNTRSUNDMNCTS_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(TestDevice.app().getSharedPreferences("timeset", 0).getString("bateryopt", null));
    }

    @Test
    public void restsThreeMinutesCountedAcrossTheHour() {
        TestDevice.saveMinute("bateryopt", 1);
        assertEquals(View.VISIBLE, open().findViewById(R.id.baterynulltext).getVisibility());

        // A minute of the hour above the current one was saved in the previous hour.
        TestDevice.saveMinute("bateryopt", -2);
        assertEquals(View.GONE, open().findViewById(R.id.baterynulltext).getVisibility());
    }
}
