// Small replacement for the Stash key-value store (not served by any registry here), with the one
// call that the app makes: init opens the store's preferences.
package com.fxn.stash;

import android.content.Context;
import android.content.SharedPreferences;

public class Stash {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("stash", Context.MODE_PRIVATE);
    }
}
