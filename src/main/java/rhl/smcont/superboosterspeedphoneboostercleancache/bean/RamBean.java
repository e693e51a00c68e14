package rhl.smcont.superboosterspeedphoneboostercleancache.bean;

import android.graphics.drawable.Drawable;

/**
 * One row of the app lists: the app's icon and name.
 */
public class RamBean {
    private Drawable icon;
    private String name;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
