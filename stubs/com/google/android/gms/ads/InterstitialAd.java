// Stand-in for the ad service's full-screen ad (not served by any registry here; an ad service is
// not rebuilt). It never has an ad loaded, so callers take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
