/*
 * Robolectric test of CleanJunkService used directly, without an activity. A listener records the
 * scan results and the cleaned size in fields, which the test polls with TestDevice.idleUntil
 * while the service works. It scans the junk made by JunkFiles and checks the four categories. It
 * then cleans exactly what was scanned and checks which files are gone.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import rhl.smcont.superboosterspeedphoneboostercleancache.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class CleanJunkServiceTest {

    /**
     * These fields stay null until the listener reports, which is what the waits below test for.
     */
    private List<JunkCategory> scanned;
    private Long cleaned;

    @Test
    public void cleanOfAScanDeletesItsFilesAndCacheFoldersAndReportsTheFilesSize() throws Exception {
        JunkFiles junk = new JunkFiles();
        long fileBytes = junk.fileBytes();
        CleanJunkService service = Robolectric.buildService(CleanJunkService.class).create().get();
        service.setCleanListener(new CleanJunkService.CleanJunkListener() {
            public void onScanStarted(Context context) {
            }

            public void onScanFinished(Context context, List<JunkCategory> results) {
                scanned = results;
            }

            public void onCleanStarted(Context context) {
            }

            public void onCleanFinished(Context context, long cleanSize) {
                cleaned = cleanSize;
            }

            public void onProgress(Context context, String message, int type, String size) {
            }
        });
        service.startScan();
        TestDevice.idleUntil(() -> scanned != null);
        // The categories come in a fixed order: cache, apk, log, then temp with its .tmp and .temp
        // files.
        assertEquals(4, scanned.size());
        assertEquals(JunkFiles.CACHE, scanned.get(0).totalSize);
        assertEquals(JunkFiles.PACKAGE, scanned.get(0).items.get(0).packageName);
        assertEquals(junk.apk.getAbsolutePath(), scanned.get(1).items.get(0).path);
        assertEquals(1, scanned.get(2).items.size());
        assertEquals(2, scanned.get(3).items.size());

        service.startClean(scanned);
        TestDevice.idleUntil(() -> cleaned != null);
        // From M on the system is not asked to clear app cache, so only the deleted files count.
        assertEquals(fileBytes, (long) cleaned);
        assertFalse(junk.apk.exists() || junk.log.exists() || junk.tmp.exists() || junk.temp.exists());
        // The whole cache folder is removed, while the file under files/ beside it stays.
        assertFalse(junk.cacheFile.getParentFile().exists());
        assertTrue(junk.dataFile.exists());
    }
}
