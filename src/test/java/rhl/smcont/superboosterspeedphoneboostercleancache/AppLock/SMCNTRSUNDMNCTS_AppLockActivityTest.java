/*
 * Drives the app lock screen under Robolectric with a few installed apps and chosen permissions.
 * The list must show every installed app. The button must save exactly the checked packages and
 * start the lock service, then stop it. Loaded apps must reach the list only through the main
 * looper, an empty selection must only toast, and missing usage access or overlay permission must
 * each bring up its own dialog.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.AppLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import rhl.smcont.superboosterspeedphoneboostercleancache.R;
import rhl.smcont.superboosterspeedphoneboostercleancache.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class SMCNTRSUNDMNCTS_AppLockActivityTest {

    private SMCNTRSUNDMNCTS_AppLockActivity screen;

    /**
     * Builds a fresh screen into the screen field and waits until the service button becomes
     * visible before the test touches it.
     */
    private Button open() throws InterruptedException {
        screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_AppLockActivity.class).setup().get();
        Button button = screen.findViewById(R.id.btn_service);
        TestDevice.idleUntil(() -> button.getVisibility() == View.VISIBLE);
        return button;
    }

    /**
     * Clicks the checkbox of every row whose package name text equals the one given;
     * findViewHolderForAdapterPosition only returns holders for rows already laid out, so every
     * row must be on screen.
     */
    private void check(String packageName) {
        RecyclerView list = screen.findViewById(R.id.rv_installed_apps);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (packageName.equals(((android.widget.TextView) row.findViewById(R.id.tv_package_name)).getText().toString())) {
                row.findViewById(R.id.cb_app_lock).performClick();
            }
        }
    }

    @Test
    public void savesExactlyTheCheckedAppsStartsTheLockServiceAndSwitchesItOff() throws Exception {
        // Both permissions are granted so that neither permission dialog stands in the way of the
        // button.
        TestDevice.setUsageAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        String first = TestDevice.installApp(0), second = TestDevice.installApp(1);
        TestDevice.installApp(2);
        Button button = open();
        // All three installed apps are listed, though only two get checked.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_installed_apps)).getAdapter().getItemCount());
        assertEquals("Switch on AppLock", button.getText().toString());

        check(first);
        check(second);
        button.performClick();
        TestDevice.idleUntil(() -> shadowOf(TestDevice.app()).peekNextStartedService() != null);
        assertEquals(SMCNTRSUNDMNCTS_AppLockService.class.getName(),
                shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());
        // The saved set must hold the two checked packages and not the third.
        assertEquals(new HashSet<>(Arrays.asList(first, second)), TestDevice.app()
                .getSharedPreferences(SMCNTRSUNDMNCTS_AppLockActivity.SHARED_PREF_NAME, 0)
                .getStringSet(SMCNTRSUNDMNCTS_AppLockActivity.SHARED_PREF_KEY_STRINGSET, null));
        assertEquals("Switch off AppLock", button.getText().toString());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(TestDevice.app(), SMCNTRSUNDMNCTS_AppLockService.class);
        // Lists the service as running before the second click; with it listed, the click must
        // stop it and flip the text back.
        shadowOf(TestDevice.app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        button.performClick();
        assertEquals(SMCNTRSUNDMNCTS_AppLockService.class.getName(),
                shadowOf(TestDevice.app()).getNextStoppedService().getComponent().getClassName());
        assertEquals("Switch on AppLock", button.getText().toString());
    }

    @Test
    public void theLoadedAppsReachTheListOnlyWhenItsAdapterIsTold() {
        PausedExecutorService background = new PausedExecutorService();
        // Every AsyncTask now waits in this executor until runAll, so the test decides when the
        // loading runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        TestDevice.installApp(0);
        screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_AppLockActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_installed_apps);
        background.runAll();
        // The background work has finished, yet the list is still empty: its result only reaches
        // the adapter once the main looper runs.
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withNoAppCheckedTheButtonOnlyAsks() throws Exception {
        TestDevice.setUsageAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
        TestDevice.installApp(0);
        open().performClick();
        assertEquals("Please select at least one app to lock", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Even after the main looper has run, no service was started.
        assertEquals(null, shadowOf(TestDevice.app()).peekNextStartedService());
    }

    @Test
    public void asksForUsageAccessFirstThenForTheOverlay() throws Exception {
        // With usage access refused, the first fragment must be the usage access dialog, and its
        // allow button must open the usage access settings.
        TestDevice.setUsageAccess(false);
        open();
        DialogFragment usageAccess = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals(SMCNTRSUNDMNCTS_AppLockActivity.UsageAcessDialogFragment.class, usageAccess.getClass());
        usageAccess.getDialog().findViewById(R.id.allow).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // With usage access granted and the overlay never granted in this test, a fresh screen
        // must ask for the overlay next.
        TestDevice.setUsageAccess(true);
        open();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("Overlay Permission"));
    }
}
