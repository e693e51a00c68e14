// Stand-in for the ad service's AdListener (not served by any registry here; an ad service is not
// rebuilt). No ad is ever shown, so it is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
