/*
 * Turns a byte count into readable form with 1024-based units, either as a formatted string or as
 * a ProgressInfo holding the scaled number and its unit label; both methods pick the largest unit
 * the size reaches.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Utils;

import rhl.smcont.superboosterspeedphoneboostercleancache.Services.ProgressInfo;

public class FileSizeUtils {
    public static String formatSize(long size) {
        if (size >= 1073741824) { // 1024 * 1024 * 1024
            return String.format("%.2f GB", (float) size / 1073741824);
        } else if (size >= 1048576) { // 1024 * 1024
            float mb = (float) size / 1048576;
            // Above 100 the decimals are dropped, so 157286400 bytes gives 150 and prints "150
            // MB".
            return String.format(mb > 100 ? "%.0f MB" : "%.2f MB", mb);
        } else if (size >= 1024) {
            float kb = (float) size / 1024;
            return String.format(kb > 100 ? "%.0f KB" : "%.2f KB", kb);
        } else {
            // Negative sizes also land here and print as plain bytes.
            return String.format("%d B", size);
        }
    }

    public static ProgressInfo toSizeValue(long size) {
        ProgressInfo progressInfo = new ProgressInfo();
        if (size >= 1073741824) { // 1024 * 1024 * 1024
            progressInfo.message = "GB";
            progressInfo.progress = (float) size / 1073741824;
        } else if (size >= 1048576) { // 1024 * 1024
            progressInfo.message = "MB";
            progressInfo.progress = (float) size / 1048576;
        } else if (size >= 1024) {
            progressInfo.message = "KB";
            // For example, 1536 bytes gives progress 1.5 with message "KB".
            progressInfo.progress = (float) size / 1024;
        } else {
            progressInfo.message = "B";
            progressInfo.progress = (float) size;
        }
        return progressInfo;
    }
}
