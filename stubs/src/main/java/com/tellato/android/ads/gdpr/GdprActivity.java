// Stand-in for the maker's consent library GdprActivity: shows no form and returns RESULT_OK at once.
package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.os.Bundle;

public class GdprActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
