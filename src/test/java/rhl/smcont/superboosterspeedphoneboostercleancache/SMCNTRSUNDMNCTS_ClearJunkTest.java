/*
 * Robolectric tests of the junk cleaner screen, run against files made by JunkFiles and a
 * CleanJunkService created directly. The service's binder is handed to the shadow application so
 * the screen's bind reaches it. Scanning runs off the main thread, so the tests wait with
 * TestDevice.idleUntil for the category names to appear before reading sizes. The first test
 * checks the four categories, their sizes and the running total as checkboxes change, then cleans
 * and checks which files remain. The second checks that the screen asks for usage access once and
 * scans after access is granted on resume.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rhl.smcont.superboosterspeedphoneboostercleancache.Services.CleanJunkService;
import rhl.smcont.superboosterspeedphoneboostercleancache.Services.JunkFiles;
import rhl.smcont.superboosterspeedphoneboostercleancache.Utils.FileSizeUtils;

@RunWith(RobolectricTestRunner.class)
public class SMCNTRSUNDMNCTS_ClearJunkTest {

    private SMCNTRSUNDMNCTS_ClearJunk screen;

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns a view from the first row of the given RecyclerView; the row must already be laid
     * out, or findViewHolderForAdapterPosition gives null.
     */
    private View row(int list, int id) {
        RecyclerView rows = screen.findViewById(list);
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /** Robolectric does not create bound services: the host's part is to hand over the binder. */
    private static void handOverTheService() {
        CleanJunkService service = Robolectric.buildService(CleanJunkService.class).create().get();
        shadowOf(TestDevice.app()).setComponentNameAndServiceForBindService(
                new ComponentName(TestDevice.app(), CleanJunkService.class), service.onBind(null));
    }

    @Test
    public void listsTheJunkWithItsSizesAndCleansExactlyTheCheckedFiles() throws Exception {
        TestDevice.setUsageAccess(true);
        JunkFiles junk = new JunkFiles();
        // 4096 bytes of cache plus 6500 bytes of files, so all is 10596.
        long all = JunkFiles.CACHE + junk.fileBytes();
        handOverTheService();

        screen = Robolectric.buildActivity(SMCNTRSUNDMNCTS_ClearJunk.class).setup().get();
        // The name text stays empty until the scan has reported, which makes it the signal to wait
        // on.
        TestDevice.idleUntil(() -> text(R.id.sysname).length() > 0);
        assertEquals("System Cache", text(R.id.sysname));
        assertEquals("APK Files", text(R.id.apkname));
        assertEquals("Log Files", text(R.id.logname));
        assertEquals("Temp Files", text(R.id.tempname));
        assertEquals(FileSizeUtils.formatSize(JunkFiles.CACHE), text(R.id.sysize_size));
        assertEquals(FileSizeUtils.formatSize(1000), text(R.id.apk_size));
        assertEquals(FileSizeUtils.formatSize(2000), text(R.id.log_size));
        // The temp category sums the .tmp file (3000) and the .temp file (500).
        assertEquals(FileSizeUtils.formatSize(3500), text(R.id.temp_size));
        assertEquals("Total Size : " + FileSizeUtils.formatSize(all), text(R.id.junkapptotal));
        assertEquals("App 0", ((TextView) row(R.id.rv_system_cache, R.id.tv_name)).getText().toString());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_temp)).getAdapter().getItemCount());

        row(R.id.rv_apk, R.id.cb_selected).performClick();
        // Unchecking the .apk row drops its 1000 bytes from the total, so 10596 becomes 9596;
        // checking it again restores 10596.
        assertEquals("Total Size : " + FileSizeUtils.formatSize(all - 1000), text(R.id.junkapptotal));
        row(R.id.rv_apk, R.id.cb_selected).performClick();
        assertEquals("Total Size : " + FileSizeUtils.formatSize(all), text(R.id.junkapptotal));
        row(R.id.rv_apk, R.id.cb_selected).performClick();
        screen.findViewById(R.id.logcheckbox).performClick();
        // At this point the .apk row is unchecked and the log category's box has been tapped, so
        // both are left out of the clean below.
        assertEquals("Total Size : " + FileSizeUtils.formatSize(all - 2000), text(R.id.junkapptotal));

        // Tapping the log header hides its list, and a second tap shows it again.
        screen.findViewById(R.id.loglin).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rv_log).getVisibility());
        screen.findViewById(R.id.loglin).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_log).getVisibility());

        screen.findViewById(R.id.cleanjunk).performClick();
        // Cleaning also runs in the background, so the test waits until the screen has started its
        // next activity.
        TestDevice.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(SMCNTRSUNDMNCTS_HomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Only checked items are deleted: the unchecked .apk and .log survive, and the file under
        // files/ survives because only the cache folder counts as junk.
        assertTrue(junk.apk.exists() && junk.log.exists() && junk.dataFile.exists());
        assertFalse(junk.tmp.exists() || junk.temp.exists() || junk.cacheFile.exists());
    }

    @Test
    public void withoutUsageAccessOpensItsSettingsOnceAndScansOnReturnWithIt() throws Exception {
        TestDevice.setUsageAccess(false);
        // With access not granted, setup alone already starts the usage access settings screen.
        ActivityController<SMCNTRSUNDMNCTS_ClearJunk> controller = Robolectric.buildActivity(SMCNTRSUNDMNCTS_ClearJunk.class).setup();
        screen = controller.get();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        controller.pause().resume();
        assertNull(shadowOf(screen).getNextStartedActivity());

        TestDevice.setUsageAccess(true);
        // The junk and the service binder are set up only now, before the resume that is expected
        // to start the scan.
        new JunkFiles();
        handOverTheService();
        controller.pause().resume();
        TestDevice.idleUntil(() -> text(R.id.sysname).length() > 0);
        assertEquals("System Cache", text(R.id.sysname));
    }
}
