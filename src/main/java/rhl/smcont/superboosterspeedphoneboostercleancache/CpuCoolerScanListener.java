/*
 * Receives the result of a RAMBooster process scan and turns it into list rows for the cooler
 * screen. onFinished first posts the process count to the UI thread. It then resolves each process
 * name to a label and an icon through the package manager and appends one RamBean per process to
 * the activity's shared list. Finally it builds the adapter and, on the UI thread, dismisses the
 * loading dialog and attaches the adapter.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.gardatix.speed.booster.interfaces.ScanListener;
import com.gardatix.speed.booster.utils.ProcessInfo;

import java.util.List;

import rhl.smcont.superboosterspeedphoneboostercleancache.Adapter.SMCNTRSUNDMNCTS_RamAdapter;
import rhl.smcont.superboosterspeedphoneboostercleancache.bean.RamBean;

class CpuCoolerScanListener implements ScanListener {

    /**
     * The activity whose views, shared list and dialog this listener fills; it is also used as the
     * Context for the adapter.
     */
    final SMCNTRSUNDMNCTS_CpuCooler cooler;

    CpuCoolerScanListener(SMCNTRSUNDMNCTS_CpuCooler cooler) {
        this.cooler = cooler;
    }

    @Override
    public void onStarted() {
        Log.d(cooler.TAG, "Scan started");
    }

    @Override
    public void onFinished(long availableRam, long totalRam, List<ProcessInfo> list) {
        // With 12 processes the count is 12, and entries 11 down to 0 are read.
        int size = list.size();
        cooler.runOnUiThread(new CpuCoolerAppTotalUpdater(this, size));
        while (size-- > 0) {
            ApplicationInfo applicationInfo = null;
            try {
                try {
                    // Relies on the static packageManager set in loadApps before the scan
                    // starts.
                    applicationInfo = SMCNTRSUNDMNCTS_CpuCooler.packageManager.getApplicationInfo(list.get(size).getProcessName(), 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                // A name without application info gets "(unknown)"; the icon lookup below uses the
                // same name and can still throw, which skips the row.
                String name = (String) (applicationInfo != null ? SMCNTRSUNDMNCTS_CpuCooler.packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
                // The bean goes into the activity's static ramBean field, so after the loop that
                // field holds only the last row built.
                SMCNTRSUNDMNCTS_CpuCooler.ramBean = new RamBean();
                Drawable applicationIcon = cooler.getPackageManager().getApplicationIcon(list.get(size).getProcessName());
                SMCNTRSUNDMNCTS_CpuCooler.ramBean.setIcon(applicationIcon);
                SMCNTRSUNDMNCTS_CpuCooler.ramBean.setName(name);
                // The list is not cleared here; scanProcesses clears it before it starts each
                // scan.
                cooler.coolarralist.add(SMCNTRSUNDMNCTS_CpuCooler.ramBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SMCNTRSUNDMNCTS_RamAdapter ramAdapter = new SMCNTRSUNDMNCTS_RamAdapter(cooler, cooler.coolarralist);
        // Dismissing the dialog and setting the adapter are posted with runOnUiThread so these
        // view changes happen on the UI thread.
        cooler.runOnUiThread(() -> {
            cooler.progressDialog.dismiss();
            cooler.coollist.setAdapter(ramAdapter);
        });
    }
}
