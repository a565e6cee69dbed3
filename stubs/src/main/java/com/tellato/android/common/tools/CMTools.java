// Stand-in for the maker's common tools CMTools: no device is a test device.
package com.tellato.android.common.tools;

import android.content.Context;

public class CMTools {

    public static void init(Context context) {
    }

    public static boolean isCMTestDevice(Context context) {
        return false;
    }

    /** OpenGL ES 2.0 is on every device of the app's minimum API level. */
    public static boolean isGL20Available(Context context) {
        return true;
    }
}
