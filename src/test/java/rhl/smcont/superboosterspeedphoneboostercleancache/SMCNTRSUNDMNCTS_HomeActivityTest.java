/*
 * Robolectric test that starts the app as a launcher would and checks that the home screen opens
 * and that each of its five controls starts its matching screen.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rhl.smcont.superboosterspeedphoneboostercleancache.AppLock.SMCNTRSUNDMNCTS_AppLockActivity;

@RunWith(RobolectricTestRunner.class)
public class SMCNTRSUNDMNCTS_HomeActivityTest {

    @Test
    public void launcherEntryOpensHomeWhoseControlsOpenTheFiveScreens() throws Exception {
        Activity home = TestDevice.startLauncher();
        assertEquals(SMCNTRSUNDMNCTS_HomeActivity.class, home.getClass());

        // controls and screens are parallel arrays: the control at index i must start the screen
        // at index i, so the two must change together.
        int[] controls = {R.id.home_ram_booster, R.id.home_clear_junk, R.id.home_cpu_cooler,
                R.id.home_battery_saver, R.id.home_app_lock};
        Class<?>[] screens = {SMCNTRSUNDMNCTS_RamBooster.class, SMCNTRSUNDMNCTS_ClearJunk.class,
                SMCNTRSUNDMNCTS_CpuCooler.class, SMCNTRSUNDMNCTS_BatterySaver.class,
                SMCNTRSUNDMNCTS_AppLockActivity.class};
        for (int i = 0; i < controls.length; i++) {
            home.findViewById(controls[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // screen started by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
