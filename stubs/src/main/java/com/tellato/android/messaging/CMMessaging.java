// Stand-in for the maker's push messaging CMMessaging: no push service, so no token.
package com.tellato.android.messaging;

import android.content.Context;

public class CMMessaging {

    public static String getGCMToken(Context context) {
        return null;
    }
}
