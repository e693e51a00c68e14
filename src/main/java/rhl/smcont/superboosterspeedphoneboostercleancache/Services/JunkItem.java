/*
 * Describes one reclaimable entry, either an app's cache or a single file, and orders entries by
 * size for sorting.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Services;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class JunkItem implements Comparable<JunkItem> {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_APK = 1;
    public static final int TYPE_TEMP = 2;
    public static final int TYPE_LOG = 3;
    public static final int TYPE_RESERVED_4 = 4;

    /**
     * Receives the first constructor argument; the scan passes its running id here.
     */
    public int category;
    public int kind;
    public String packageName;
    public String name;
    public Drawable icon;
    public boolean deletable;
    public long size;
    public List<JunkItem> children = new ArrayList<JunkItem>();
    public int rank;
    public boolean hidden = false;
    public boolean visible = true;
    public String path;

    public JunkItem(){}

    /**
     * File item: path and kind are set, and deletable is true.
     */
    public JunkItem(int category, int kind, String name, String path, long size) {
        this.category = category;
        this.kind = kind;
        this.name = name;
        this.path = path;
        this.size = size;
        deletable = true;
    }

    /**
     * App cache item: kind is TYPE_NONE and path stays null, so the clean's file deletion passes
     * it over.
     */
    public JunkItem(int category, String pkg, String appName, Drawable icon, long size) {
        this.category = category;
        this.kind = TYPE_NONE;
        this.packageName = pkg;
        this.name = appName;
        this.icon = icon;
        this.size = size;
        deletable = true;
    }

    /**
     * Larger sizes sort first, e.g. 5, 20, 10 sort to 20, 10, 5; equal sizes compare as 0.
     */
    @Override
    public int compareTo(@NonNull JunkItem other) {
        if (this.size > other.size) {
            return -1;
        } else if (this.size < other.size) {
            return 1;
        }
        return 0;
    }
}
