/*
 * Writes the scanned process count into the cooler screen's total-apps label, as a Runnable posted
 * with runOnUiThread so the view is changed on the UI thread.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache;

class CpuCoolerAppTotalUpdater implements Runnable {

    final CpuCoolerScanListener listener;

    final int size;

    CpuCoolerAppTotalUpdater(CpuCoolerScanListener listener, int size) {
        this.listener = listener;
        this.size = size;
    }

    @Override
    public void run() {
        listener.cooler.apptotal.setText("Total Apps : " + size);
    }

}
