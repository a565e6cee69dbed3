/*
 * Reads and writes the diamond count stored under "diamonds" in the "cross-prefs" shared
 * preferences. A count that was never saved reads as 300. setDiamonds uses apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.content.Context;
import android.util.Log;

public class DiamondHelper {

    private DiamondHelper() {
    }

    public static int getDiamonds(Context context) {
        Log.d("GameServicesHelper", "getDiamonds");
        return context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).getInt("diamonds", 300);
    }
    public static void setDiamonds(Context context, int diamonds) {
        Log.d("GameServicesHelper", "setDiamonds " + diamonds);
        context.getSharedPreferences("cross-prefs", Context.MODE_MULTI_PROCESS).edit().putInt("diamonds", diamonds).apply();
    }

}
