package rhl.smcont.superboosterspeedphoneboostercleancache.myjunk;

/**
 * An APK file row.
 */
public class ApkPojo extends SystemCache {
}
