// Stand-in for the ad service's banner view (not served by any registry here; an ad service is not
// rebuilt). It is an empty view in the layout, and loading an ad leaves it empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
