/*
 * Robolectric tests of the battery saver screen. Each test first prepares the fake device through
 * TestDevice: usage access, installed apps with usage stats, a sticky battery broadcast or a saved
 * cooldown minute. It then builds the activity and reads its views. open() also runs tasks already
 * posted to the main looper, so views filled after setup hold their final text. The tests expect
 * the optimise button to show progress, then open the home screen after a delay. The button must
 * also store a time under "bateryopt" in the "timeset" preferences, which later opens read to
 * decide whether the rest notice is shown.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
        // The sticky broadcast is sent before the screen opens so it is already there when the
        // screen asks for it; level 150 of scale 200 is shown as 75%.
        TestDevice.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 150).putExtra("scale", 200));

        SMCNTRSUNDMNCTS_BatterySaver screen = open();
        assertEquals("75%", ((TextView) screen.findViewById(R.id.batPer)).getText().toString());
        assertEquals("Total Apps : 6", ((TextView) screen.findViewById(R.id.batteryapptotal)).getText().toString());
        assertEquals(6, ((ListView) screen.findViewById(R.id.batterylist)).getCount());

        screen.findViewById(R.id.batterybtn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.batteryprogress).getVisibility());
        // Advances the main looper's clock by four seconds so the delayed work posted by the tap,
        // including the start of home, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SMCNTRSUNDMNCTS_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(TestDevice.app().getSharedPreferences("timeset", 0).getString("bateryopt", null));
    }

    @Test
    public void restsThreeMinutesWhateverTheHour() {
        TestDevice.saveMinute("bateryopt", 1);
        // A saved minute from one minute ago means the screen is still resting, so the notice is
        // visible.
        assertEquals(View.VISIBLE, open().findViewById(R.id.baterynulltext).getVisibility());

        // The same minute of the hour, an hour ago.
        TestDevice.saveMinute("bateryopt", 60);
        assertEquals(View.GONE, open().findViewById(R.id.baterynulltext).getVisibility());
    }

    @Test
    public void withoutUsageAccessOpensItsSettingsOnceAndLoadsOnReturnWithIt() {
        TestDevice.setUsageAccess(false);
        ActivityController<SMCNTRSUNDMNCTS_BatterySaver> controller = Robolectric.buildActivity(SMCNTRSUNDMNCTS_BatterySaver.class).setup();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // Pausing and resuming while access is still missing must not open the settings a second
        // time.
        controller.pause().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        TestDevice.setUsageAccess(true);
        TestDevice.addUsageStats(TestDevice.installApp(0), System.currentTimeMillis());
        controller.pause().resume();
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.batterylist)).getCount());
        // Any loading dialog shown while the list was loading must be closed once the list is
        // there.
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing());
        }
    }
}
