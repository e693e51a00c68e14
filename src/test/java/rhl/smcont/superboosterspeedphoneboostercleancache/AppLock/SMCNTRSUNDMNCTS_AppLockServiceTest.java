/*
 * Runs the app lock service under Robolectric against fake usage stats, tasks and broadcasts, and
 * checks the lock dialogs it shows. One locked app is saved and the service is started. The test
 * then brings apps to the front, draws patterns by touch, answers the security question and sends
 * close-system-dialogs broadcasts, checking dialogs, toasts and saved preferences along the way.
 * Further tests cover SDK 27, SDK 20 and the receivers that start the service.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.AppLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import rhl.smcont.superboosterspeedphoneboostercleancache.R;
import rhl.smcont.superboosterspeedphoneboostercleancache.TestDevice;
import rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services.SMCNTRSUNDMNCTS_AlarmReceiver;
import rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services.SMCNTRSUNDMNCTS_OnBootStart;

@RunWith(RobolectricTestRunner.class)
public class SMCNTRSUNDMNCTS_AppLockServiceTest {

    private Dialog shown;

    private Dialog nextLock() throws InterruptedException {
        Dialog before = shown;
        // Waits for a dialog other than the last one returned to be showing, so a dialog that
        // stays up is not taken for a new one.
        TestDevice.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        shown = ShadowDialog.getLatestDialog();
        return shown;
    }

    /** Draws the dots, each given as its number on the 3x3 grid, with one touch. */
    private static void draw(Dialog lock, int... dots) {
        PatternLockView view = lock.findViewById(R.id.pattern_lock_view);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot n sits at column n % 3 and row n / 3 and is touched at its cell's center; dot 5
            // is column 2, row 1, so x = 2.5 × width / 3 and y = 1.5 × height / 3.
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3, y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            // Down on the first dot, moves through the rest and up on the last; every event shares
            // one timestamp.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void answer(Dialog dialog, String text) {
        // Lets pending main-thread work run before the answer is typed and submitted.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.et_selected_choice)).setText(text);
        dialog.findViewById(R.id.btn_submit).performClick();
    }

    private static void closeSystemDialogs(String reason) {
        // The same broadcast and reason extra that HomeWatcher reads, such as "recentapps" or
        // "homekey".
        TestDevice.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    /**
     * Grows by 1000 ms per bringToFront, so each app brought forward has a later use time than any
     * before it.
     */
    private long lastUsed = System.currentTimeMillis();

    /** Saves the one locked app and starts the service, as in a new process. */
    private static ServiceController<SMCNTRSUNDMNCTS_AppLockService> startLocking(String locked) {
        // Resets the service's static previousApp, since building a new service does not clear a
        // static field.
        SMCNTRSUNDMNCTS_AppLockService.previousApp = "";
        TestDevice.app().getSharedPreferences("sharedPrefName", 0).edit()
                .putStringSet("stringSet", Collections.singleton(locked)).commit();
        return Robolectric.buildService(SMCNTRSUNDMNCTS_AppLockService.class).create().startCommand(0, 1);
    }

    /** Makes the usage stats show the app as the one in front. */
    private void bringToFront(String packageName) {
        TestDevice.addUsageStats(packageName, lastUsed += 1000);
    }

    private static void putOnTopTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(TestDevice.app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void locksTheSavedAppBehindAPatternThatCanBeSetCheckedAndReset() throws Exception {
        String locked = TestDevice.installApp(0), other = TestDevice.installApp(1);
        SharedPreferences preferences = TestDevice.app().getSharedPreferences("sharedPrefName", 0);
        // Other is used first and locked last, so locked is the app in front when the service
        // starts.
        bringToFront(other);
        bringToFront(locked);
        ServiceController<SMCNTRSUNDMNCTS_AppLockService> service = startLocking(locked);
        try {
            assertEquals("AppLocker is Running", shadowOf(shadowOf(service.get()).getLastForegroundNotification())
                    .getContentTitle().toString());

            Dialog lock = nextLock();
            // No pattern is saved yet, so the first lock asks for a new one.
            assertEquals("Draw new pattern to proceed", ((TextView) lock.findViewById(R.id.tv_pattern_info)).getText().toString());
            // The top row and then the middle of the right column; saved below as "0125".
            draw(lock, 0, 1, 2, 5);
            assertFalse(lock.isShowing());
            Dialog question = nextLock();
            // An empty answer is refused with a toast, and the same question takes the next
            // answer.
            answer(question, "");
            assertEquals("Please enter your first pet's name", ShadowToast.getTextOfLatestToast());
            answer(question, "Rex");
            assertFalse(question.isShowing());
            assertEquals("0125", preferences.getString("savedPassword", ""));
            assertEquals("First Pet Name", preferences.getString("selectedQuestion", ""));
            assertEquals("Rex", preferences.getString("selectedAnswer", ""));

            // A recent apps press brings up a fresh lock, this time asking for the saved pattern.
            closeSystemDialogs("recentapps");
            lock = nextLock();
            assertEquals("Draw your saved pattern to proceed", ((TextView) lock.findViewById(R.id.tv_pattern_info)).getText().toString());
            // Three of the four saved dots is a wrong pattern: a toast, and the lock stays up.
            draw(lock, 0, 1, 2);
            assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
            assertTrue(lock.isShowing());
            draw(lock, 0, 1, 2, 5);
            assertFalse(lock.isShowing());

            // Left for another app and opened again, it is locked again.
            bringToFront(other);
            // Waits for the service to clear its record of the app left behind, so bringing the
            // locked app back counts as opening it again.
            TestDevice.idleUntil(() -> SMCNTRSUNDMNCTS_AppLockService.previousApp.isEmpty());
            bringToFront(locked);
            nextLock();

            closeSystemDialogs("recentapps");
            lock = nextLock();
            lock.findViewById(R.id.btn_forgot_password).performClick();
            assertFalse(lock.isShowing());
            // Forgot password swaps the lock for a dialog asking for the saved answer.
            Dialog forgot = nextLock();
            answer(forgot, "Max");
            assertEquals("Details don't match", ShadowToast.getTextOfLatestToast());
            // "rex" matches the saved "Rex", so the answer is accepted whatever its case, and the
            // saved pattern is wiped to empty.
            answer(forgot, "rex");
            assertEquals("Password reset successful. Now you can select new pattern.", ShadowToast.getTextOfLatestToast());
            assertEquals("", preferences.getString("savedPassword", null));

            closeSystemDialogs("recentapps");
            lock = nextLock();
            // A home press closes the showing lock once the main looper has run.
            closeSystemDialogs("homekey");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(lock.isShowing());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void beforeAndroid9LeavingTheAppClosesItsLockAndOpeningItAgainLocksIt() throws Exception {
        // On SDK 27, leaving for another app must close the showing lock, and coming back must
        // lock again.
        TestDevice.pretendSdk(27);
        String locked = TestDevice.installApp(0), other = TestDevice.installApp(1);
        bringToFront(locked);
        ServiceController<SMCNTRSUNDMNCTS_AppLockService> service = startLocking(locked);
        try {
            Dialog lock = nextLock();
            bringToFront(other);
            TestDevice.idleUntil(() -> !lock.isShowing());
            bringToFront(locked);
            nextLock();
        } finally {
            service.destroy();
        }
    }

    @Test
    public void onAndroid4LocksOnlyWhenTheTopTaskIsALockedApp() throws Exception {
        TestDevice.pretendSdk(20);
        String locked = TestDevice.installApp(0);
        putOnTopTask(TestDevice.installApp(1));
        ServiceController<SMCNTRSUNDMNCTS_AppLockService> service = startLocking(locked);
        try {
            // Waits 1.5 s of real time with the other app's task on top; no dialog may appear in
            // that time.
            long later = System.currentTimeMillis() + 1500;
            TestDevice.idleUntil(() -> System.currentTimeMillis() > later);
            assertNull(ShadowDialog.getLatestDialog());
            putOnTopTask(locked);
            nextLock();
        } finally {
            service.destroy();
        }
    }

    @Test
    public void bootAndAlarmBroadcastsStartTheService() throws Exception {
        // A screen-on intent must not start the service; boot completion below does.
        new SMCNTRSUNDMNCTS_OnBootStart().onReceive(TestDevice.app(), new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(null, shadowOf(TestDevice.app()).peekNextStartedService());

        TestDevice.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestDevice.idleUntil(() -> shadowOf(TestDevice.app()).peekNextStartedService() != null);
        // getNextStartedService takes the start off the queue, so the alarm check below sees only
        // its own start.
        assertEquals(SMCNTRSUNDMNCTS_AppLockService.class.getName(),
                shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());

        TestDevice.app().sendBroadcast(new Intent(TestDevice.app(), SMCNTRSUNDMNCTS_AlarmReceiver.class));
        TestDevice.idleUntil(() -> shadowOf(TestDevice.app()).peekNextStartedService() != null);
        assertEquals(SMCNTRSUNDMNCTS_AppLockService.class.getName(),
                shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());
    }
}
