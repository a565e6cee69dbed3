// Stand-in for the maker's consent library GdprHelper: no consent form, the answer comes at once.
package com.tellato.android.ads.gdpr;

import android.app.Activity;

public class GdprHelper {

    public interface ConsentCallback {
        void afterConsentAction();
    }

    public static void consetnAgeAsk(Activity activity, ConsentCallback callback) {
        callback.afterConsentAction();
    }
}
