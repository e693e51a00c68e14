/*
 * Callback contract for short and long presses of the Home key.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

public interface SMCNTRSUNDMNCTS_OnHomePressedListener
{
    void onHomeLongPressed();

    void onHomePressed();
}
