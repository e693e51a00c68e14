// Stand-in for the ad consent library (not served by any registry here; part of the ad service,
// which is not rebuilt). It hands out a plain ad request.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
