/*
 * Pairs a float progress value with a message string and has no behavior of its own.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Services;

public class ProgressInfo {
    public float progress;

    public String message;
}
