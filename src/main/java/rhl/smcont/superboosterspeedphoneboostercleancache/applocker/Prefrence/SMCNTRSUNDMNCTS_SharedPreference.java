package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Prefrence;

/**
 * The app lock screen makes one and calls nothing on it; its settings live in the
 * "sharedPrefName" preferences.
 */
public class SMCNTRSUNDMNCTS_SharedPreference {
}
