package rhl.smcont.superboosterspeedphoneboostercleancache.myjunk;

import android.graphics.drawable.Drawable;

/**
 * One junk row: a name, a thumb, a checked flag, a path (for app cache, the package name) and a
 * size in bytes. ApkPojo, LogPojo and TempPojo are the rows of the other three categories.
 */
public class SystemCache {
    private String name;
    private Drawable thumb;
    private boolean checked;
    private String path;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getThumb() {
        return thumb;
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
