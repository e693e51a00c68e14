package rhl.smcont.superboosterspeedphoneboostercleancache.myjunk;

/**
 * A temp file row.
 */
public class TempPojo extends SystemCache {
}
