/*
 * Creates one set of junk on the test device each time it is constructed. fileBytes gives the size
 * of the four loose files, 6500 bytes, which is what a clean reports when only files count. CACHE
 * is the cache size the storage stats report for the one package.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Services;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rhl.smcont.superboosterspeedphoneboostercleancache.TestDevice;

/**
 * Junk on Robolectric's device: an installed launcher app with 4096 bytes of cache and a cache
 * folder under Android/data, and an .apk, a .log, a .tmp and a .temp file on external storage.
 */
public class JunkFiles {
    public static final String PACKAGE = "com.example.app0";
    public static final long CACHE = 4096;
    public final File apk, log, tmp, temp, cacheFile, dataFile;

    public JunkFiles() throws IOException {
        // The package must be installed before its launcher entry and storage stats are added.
        TestDevice.installApp(0);
        // The launcher entry makes the package show up in a query for launcher activities.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PACKAGE;
        launcher.activityInfo.name = PACKAGE + ".Main";
        shadowOf(TestDevice.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        // The stats report CACHE bytes of cache for the package, under the default storage volume
        // and this process's user.
        StorageStats stats = new StorageStats();
        stats.cacheBytes = CACHE;
        shadowOf(TestDevice.app().getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, PACKAGE, Process.myUserHandle(), stats);

        File storage = Environment.getExternalStorageDirectory();
        // The sizes differ so each category's total can be told apart: 1000, 2000, and 3000 plus
        // 500 for the two temp files.
        apk = make(new File(storage, "Download/old.apk"), 1000);
        log = make(new File(storage, "logs/app.log"), 2000);
        tmp = make(new File(storage, "x.tmp"), 3000);
        temp = make(new File(storage, "y.temp"), 500);
        // The cache file sits in the package's cache folder; the data file sits in its files
        // folder, which is not junk.
        cacheFile = make(new File(storage, "Android/data/" + PACKAGE + "/cache/c.bin"), 10);
        dataFile = make(new File(storage, "Android/data/" + PACKAGE + "/files/keep.txt"), 10);
    }

    /**
     * 1000 + 2000 + 3000 + 500 = 6500; the two files under Android/data are not counted.
     */
    public long fileBytes() {
        return apk.length() + log.length() + tmp.length() + temp.length();
    }

    private static File make(File file, int size) throws IOException {
        // Parent folders are made first because FileOutputStream does not create them; the file is
        // then filled with size zero bytes, replacing any earlier content.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
