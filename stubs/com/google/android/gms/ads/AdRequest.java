// Stand-in for the ad service's AdRequest (not served by any registry here; an ad service is not
// rebuilt). It carries nothing: no ad is ever loaded with it.
package com.google.android.gms.ads;

public class AdRequest {
}
