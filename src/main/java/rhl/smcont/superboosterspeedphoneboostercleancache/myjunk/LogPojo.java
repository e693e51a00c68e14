package rhl.smcont.superboosterspeedphoneboostercleancache.myjunk;

/**
 * A log file row.
 */
public class LogPojo extends SystemCache {
}
