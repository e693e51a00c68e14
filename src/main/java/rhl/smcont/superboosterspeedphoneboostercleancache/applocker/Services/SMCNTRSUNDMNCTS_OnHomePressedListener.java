package rhl.smcont.superboosterspeedphoneboostercleancache.applocker.Services;

/**
 * Home key callbacks, with short and long presses reported separately.
 */
public abstract interface SMCNTRSUNDMNCTS_OnHomePressedListener
{
    public abstract void onHomeLongPressed();

    public abstract void onHomePressed();
}
