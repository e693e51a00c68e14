/*
 * Scans the device for reclaimable space and then frees it, reporting each phase to one registered
 * listener. A client binds, takes the instance from the binder, sets a listener and calls
 * startScan. The scan fills the public byte counters and returns four categories in a fixed order:
 * app cache first, then APK, log and temp. startClean takes that list back and works in stages: it
 * asks the system to drop app caches on older releases, empties per-app cache folders on external
 * storage, deletes the matched files, then zeroes the counters. Both tasks do their work on a
 * worker thread and call the listener on the main thread.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import rhl.smcont.superboosterspeedphoneboostercleancache.R;
import rhl.smcont.superboosterspeedphoneboostercleancache.Utils.FileSizeUtils;

public class CleanJunkService extends Service {

    /**
     * Holds app cache plus matched file sizes from the latest scan; it is reset to 0 at the start
     * of each scan and again after each clean.
     */
    public long totalBytes = 0;
    /**
     * App cache bytes only; a clean below M reports this whole amount as freed, so it must still
     * hold the scan's value when startClean runs.
     */
    public long scannedJunkBytes = 0;
    /**
     * May be null; every call site checks it first, so a scan or clean with no listener runs
     * silently.
     */
    public CleanJunkListener listener;
    /**
     * Hidden PackageManager methods looked up by reflection in onCreate; if a lookup fails the
     * exception is printed and the field stays null. Scans below O use getPackageSizeInfoMethod
     * and cleans below M use freeStorageMethod.
     */
    public Method getPackageSizeInfoMethod;
    public Method freeStorageMethod;
    private LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Gives an in-process client direct access to the running service after binding, with no IPC
     * interface.
     */
    public class LocalBinder extends Binder {

        public CleanJunkService getService() {
            return CleanJunkService.this;
        }
    }

    @Override
    public void onCreate() {
        try {
            // Looked up on the runtime class of the PackageManager because neither method is part
            // of its public API.
            getPackageSizeInfoMethod = getPackageManager()
                    .getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            freeStorageMethod = getPackageManager().getClass()
                    .getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new task, since an AsyncTask can execute only once.
     */
    public void startScan() {
        new JunkScanTask().execute();
    }

    /**
     * categories must be in the scan's order: the clean skips index 0 and deletes only APK, log
     * and temp items from the rest.
     */
    public void startClean(List<JunkCategory> categories) {
        new CacheCleanTask(categories).execute();
    }

    public void setCleanListener(CleanJunkListener listener) {
        this.listener = listener;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, the system does not recreate the service from this start
        // request.
        return START_NOT_STICKY;
    }

    /**
     * Frees space on a worker thread and returns the bytes it counts as freed; the external
     * per-app cache folders it empties are never measured, so they add nothing to that count.
     */
    @SuppressLint("StaticFieldLeak")
    private class CacheCleanTask extends AsyncTask<Void, Void, Long> {

        private List<JunkCategory> categories;

        CacheCleanTask(List<JunkCategory> categories) {
            this.categories = categories;
        }

        @Override
        public void onPreExecute() {
            if (listener != null) {
                listener.onCleanStarted(CleanJunkService.this);
            }
        }

        @Override
        public Long doInBackground(Void... arr) {
            // App cache found by the scan is counted as freed only once the system has been asked
            // to clear it, which happens below M alone.
            long freedBytes = 0;

            //Clear System and App cache
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Requests the whole data partition size; the cast to long before multiplying
                    // keeps large partitions from overflowing int, e.g. 4,000,000 blocks of 4096
                    // bytes is 16,384,000,000.
                    freeStorageMethod.invoke(getPackageManager(), (long) stats.getBlockCount() * stats.getBlockSize(), new IPackageDataObserver.Stub() {

                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                            // Releases the await further down once the system reports back,
                            // regardless of the succeeded flag.
                            countDownLatch.countDown();
                        }
                    });
                    freedBytes = scannedJunkBytes;
                } else {
                    // From M on no system call is made and no app cache is counted, so the latch
                    // is released at once and the await below cannot block.
                    countDownLatch.countDown();
                }
                // Each package folder under external Android/data has its cache subfolder emptied
                // and removed.
                final File file = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data");
                String path = file.getAbsolutePath() + "/%s/cache";
                if(file.isDirectory()){
                    File[] files = file.listFiles();
                    if(files != null) {
                        for (File packageFolder : files) {
                            // Passing true makes deleteRecursively skip paths that are missing or
                            // are plain files, so packages without a cache folder are passed over.
                            deleteRecursively(new File(String.format(path, packageFolder.getName())), true);
                        }
                    }
                }
                // Below M this waits for the system callback; the folder deletion above runs while
                // the system works.
                countDownLatch.await();
            } catch (IllegalAccessException | InterruptedException | InvocationTargetException e) {
                // A failure here is only printed; the APK, log and temp stage still runs.
                e.printStackTrace();
            }

            //Clear APK, LOG, TEMP
            for (int i = 1; i < categories.size(); i++) {
                JunkCategory category = categories.get(i);
                for (JunkItem item : category.items) {
                    if (item.kind == JunkItem.TYPE_APK ||
                            item.kind == JunkItem.TYPE_LOG ||
                            item.kind == JunkItem.TYPE_TEMP) {
                        File file = new File(item.path);
                        if (item.deletable && file.exists()) {
                            // Size counts only when the delete succeeds, so a 2,000-byte file that
                            // cannot be deleted adds 0.
                            if (file.delete()) {
                                freedBytes += item.size;
                            }
                        }
                    }
                }
            }

            return freedBytes;
        }

        @Override
        public void onPostExecute(Long size) {
            // Runs on the main thread after every clean, so getTotalBytes reports 0 until the next
            // scan.
            totalBytes = 0;
            scannedJunkBytes = 0;
            if (listener != null) {
                listener.onCleanFinished(CleanJunkService.this, size);
            }
        }

        /**
         * Depth-first delete that stops and returns false at the first failure, leaving later
         * entries in place. With allowDeleteDir true the root must be an existing directory, or
         * nothing happens and true is returned; nested calls pass false, so plain files are
         * deleted too. Example: a cache folder holding a.txt loses a.txt first, then the folder
         * itself.
         */
        private boolean deleteRecursively(File dir, boolean allowDeleteDir) {
            if (dir != null && dir.exists() && (!allowDeleteDir || dir.isDirectory())) {
                if (dir.isDirectory()) {
                    File[] fileList = dir.listFiles();
                    if (fileList != null) {
                        for (File file : fileList) {
                            if (!deleteRecursively(file, false)) {
                                return false;
                            }
                        }
                    }
                }
                return dir.delete();
            }
            return true;
        }
    }

    /**
     * Builds the category list: app cache sizes from StorageStatsManager on O and later, or from
     * the hidden callback API before O, then a walk of external storage for APK, log and temp
     * files.
     */
    @SuppressLint("StaticFieldLeak")
    private class JunkScanTask extends AsyncTask<Void, String, List<JunkCategory>> {

        /**
         * Running id passed as the first constructor argument of each new item; below O it is
         * pre-incremented inside the lock, elsewhere post-incremented.
         */
        public int counter = 0;
        private List<JunkCategory> results = new ArrayList<JunkCategory>();
        private JunkCategory apkCategory;
        private JunkCategory logCategory;
        private JunkCategory tempCategory;
        private static final int MAX_TYPES = 6;

        JunkScanTask() {
        }

        @Override
        public void onPreExecute() {
            // Created on the main thread so getString is available; the (type, name) constructor
            // leaves each category checked, and scanDirectory fills them later.
            apkCategory = new JunkCategory(JunkCategory.TYPE_APK,
                    getString(R.string.apk_clean));
            logCategory = new JunkCategory(JunkCategory.TYPE_LOG,
                    getString(R.string.log_clean));
            tempCategory = new JunkCategory(JunkCategory.TYPE_TEMP,
                    getString(R.string.tmp_clean));
            if (listener != null) {
                listener.onScanStarted(CleanJunkService.this);
            }
        }

        @Override
        public List<JunkCategory> doInBackground(Void... arr) {

            // Reset so a rescan starts from zero instead of adding to the previous totals.
            totalBytes = 0;
            scannedJunkBytes = 0;

            //Try list apps those have cache
            Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists launcher activities, not packages: a package with several launcher activities
            // is queried once per activity, and apps with no launcher entry are not seen.
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(appIntent, 0);
            // One count per activity; only the path below O waits on it.
            final CountDownLatch countDownLatch = new CountDownLatch(apps.size());
            final ArrayList<JunkItem> cacheItems = new ArrayList<JunkItem>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (ResolveInfo ri : apps) {
                    String pkg = ri.activityInfo.packageName;
                    // This app is skipped; on this path every other package gets an item even when
                    // its cache is 0.
                    if (!pkg.equals(getPackageName())) {
                        StorageStatsManager storageStatsManager =
                                (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
                        StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
                        sm.getStorageVolumes();
                        try {
                            // Queried for the current user on the default internal volume; a
                            // missing package or an IOException drops only that package.
                            StorageStats stats = storageStatsManager.queryStatsForPackage(
                                    StorageManager.UUID_DEFAULT, pkg, android.os.Process.myUserHandle());
                            int id = counter++;
                            cacheItems.add(new JunkItem(id, pkg, getPackageManager().getApplicationLabel(
                                    getPackageManager().getApplicationInfo(pkg,
                                            PackageManager.GET_META_DATA)).toString(),
                                    getPackageManager().getApplicationIcon(pkg), stats.getCacheBytes()));
                            scannedJunkBytes += stats.getCacheBytes();
                            totalBytes += stats.getCacheBytes();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Progress values are package, type code, and the running app cache total.
                        publishProgress(pkg, String.valueOf(JunkCategory.TYPE_SYSTEM_CACHE), FileSizeUtils.formatSize(scannedJunkBytes));
                    }
                }
            } else {
                try {
                    for (ResolveInfo ri : apps) {
                        getPackageSizeInfoMethod.invoke(getPackageManager(), ri.activityInfo.packageName, new IPackageStatsObserver.Stub() {

                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                synchronized (cacheItems) {
                                    String pkg = pStats.packageName;
                                    // Callbacks may arrive on other threads, so the list and the
                                    // counters are changed only inside the lock on cacheItems.
                                    if (!pStats.packageName.equals(getPackageName()) && succeeded) {
                                        if (pStats.cacheSize > 0) {
                                            try {
                                                // Below O only packages with a positive cache are
                                                // listed.
                                                cacheItems.add(new JunkItem(++counter, pkg,
                                                        getPackageManager().getApplicationLabel(
                                                                getPackageManager().getApplicationInfo(pkg,
                                                                        PackageManager.GET_META_DATA)).toString(),
                                                        getPackageManager().getApplicationIcon(pkg), pStats.cacheSize));
                                                scannedJunkBytes += pStats.cacheSize;
                                                totalBytes += pStats.cacheSize;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    publishProgress(pkg, String.valueOf(JunkCategory.TYPE_SYSTEM_CACHE), FileSizeUtils.formatSize(scannedJunkBytes));
                                }
                                synchronized (countDownLatch) {
                                    // Counted down on every callback, success or not, so the await
                                    // returns only after every queried activity has reported.
                                    countDownLatch.countDown();
                                }
                            }
                        });
                    }
                    countDownLatch.await();
                } catch (IllegalAccessException | InterruptedException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
            // Largest cache first, via JunkItem.compareTo.
            Collections.sort(cacheItems);
            // Added first so it sits at index 0; its size is read from totalBytes before the file
            // walk, when totalBytes still holds app cache bytes only.
            results.add(new JunkCategory(JunkCategory.TYPE_SYSTEM_CACHE, 
                    getString(R.string.system_cache),
                    getTotalBytes(),
                    cacheItems));

            //Try list APK, LOG and TEMP files
            File sdcard = Environment.getExternalStorageDirectory();
            // The whole external storage tree is walked with no depth limit.
            if (sdcard != null) scanDirectory(sdcard, 0);
            // Fixed order after index 0: APK, log, temp.
            results.add(apkCategory);
            results.add(logCategory);
            results.add(tempCategory);
            return results;
        }

        @Override
        public void onProgressUpdate(String... values) {
            if (listener != null) {
                String message = values[0];
                // The type code travels as a string and is parsed back here on the main thread.
                int type = Integer.parseInt(values[1]);
                String size = values[2];
                listener.onProgress(CleanJunkService.this, message, type, size);
            }
        }

        @Override
        public void onPostExecute(List<JunkCategory> result) {
            if (listener != null) {
                for (JunkCategory category : result) {
                    // Categories with a total of 0 are unchecked before the listener sees them.
                    if (category.totalSize == 0) {
                        category.checked = false;
                    }
                }
                listener.onScanFinished(CleanJunkService.this, result);
            }
        }

        /**
         * Files are matched by name ending, case-sensitively. Log and temp files share progress
         * code TYPE_LOG and one combined size.
         */
        private void scanDirectory(File dir, int depth) {
            if (dir != null && dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            String name = file.getName();
                            JunkItem junkInfo = null;
                            if (name.endsWith(".apk")) {
                                // The first argument is the running id; the kind decides what
                                // CacheCleanTask may delete later.
                                junkInfo = new JunkItem(counter++, JunkItem.TYPE_APK,
                                        name, file.getAbsolutePath(), file.length());
                                apkCategory.items.add(junkInfo);
                                apkCategory.totalSize += junkInfo.size;
                                publishProgress(file.getAbsolutePath(), String.valueOf(JunkCategory.TYPE_APK),
                                        FileSizeUtils.formatSize(apkCategory.totalSize));
                            } else if (name.endsWith(".log")) {
                                junkInfo = new JunkItem(counter++, JunkItem.TYPE_LOG,
                                        name, file.getAbsolutePath(), file.length());
                                logCategory.items.add(junkInfo);
                                logCategory.totalSize += junkInfo.size;
                                publishProgress(file.getAbsolutePath(), String.valueOf(JunkCategory.TYPE_LOG),
                                                FileSizeUtils.formatSize(logCategory.totalSize +
                                                                         tempCategory.totalSize));
                            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                                junkInfo = new JunkItem(counter++, JunkItem.TYPE_TEMP,
                                        name, file.getAbsolutePath(), file.length());
                                tempCategory.items.add(junkInfo);
                                tempCategory.totalSize += junkInfo.size;
                                // Example: a 100-byte a.log followed by a 50-byte b.tmp reports
                                // 150 under TYPE_LOG.
                                publishProgress(file.getAbsolutePath(), String.valueOf(JunkCategory.TYPE_LOG),
                                        FileSizeUtils.formatSize(logCategory.totalSize +
                                                                 tempCategory.totalSize));
                            }
                            if (junkInfo != null) {
                                // Matched files also count toward totalBytes, so after the scan it
                                // exceeds the app cache category's size by the file total.
                                totalBytes += junkInfo.size;
                            }
                        } else {
                            // Anything that is not a plain file, directories included, is recursed
                            // into; a null from listFiles ends that branch.
                            scanDirectory(file, depth + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by both tasks on the main thread: start callbacks from onPreExecute, progress from
     * onProgressUpdate, finish from onPostExecute. cleanSize is the freed byte count, while size
     * in onProgress is an already formatted string.
     */
    public interface CleanJunkListener {

        void onScanStarted(Context context);

        void onScanFinished(Context context, List<JunkCategory> results);

        void onCleanStarted(Context context);

        void onCleanFinished(Context context, long cleanSize);

        void onProgress(Context context, String message, int type, String size);
    }
}
