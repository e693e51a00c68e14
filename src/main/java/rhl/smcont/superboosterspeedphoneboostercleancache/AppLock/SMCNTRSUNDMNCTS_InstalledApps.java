/*
 * Carries one installed app for the lock list as plain mutable fields: label, package name, icon,
 * a size string and a checked flag, with no checks or derived values.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.AppLock;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the app lock list, with whether it is checked for locking.
 */
public class SMCNTRSUNDMNCTS_InstalledApps {
    private String appName;
    private String packageName;
    private Drawable image;
    private String appSize;
    /**
     * Starts false, so a new instance is unchecked until setChecked is called.
     */
    private boolean checked;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getAppSize() {
        return appSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
