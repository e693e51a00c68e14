/*
 * Groups junk items under a type code, a display name, a total size and selection flags.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Services;

import java.util.ArrayList;
import java.util.List;

public class JunkCategory{

    /**
     * These codes differ from JunkItem's kind codes: APK is 2 here but 1 there.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SYSTEM_CACHE = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_TEMP = 3;
    public static final int TYPE_LOG = 4;
    public static final int TYPE_RESERVED_5 = 5;
    public static final int TYPE_RESERVED_6 = 6;

    public int type;
    public String name;
    public List<JunkItem> items;
    public long totalSize;
    public boolean checked;
    public boolean expanded;

    /**
     * Leaves items null and checked false.
     */
    public JunkCategory() {
    }

    public JunkCategory(int type, String name) {
        this(type, name, true);
    }

    public JunkCategory(int type, String name, boolean checked) {
        this.type = type;
        this.name = name;
        this.items = new ArrayList<JunkItem>();
        this.checked = checked;
    }

    /**
     * Keeps the given list itself and takes totalSize as passed, without recomputing it from
     * items.
     */
    public JunkCategory(int type, String name, long totalSize, List<JunkItem> items) {
        this.type = type;
        this.name = name;
        this.totalSize = totalSize;
        this.items = items;
        this.checked = true;
    }
}
