// Stand-in for Google Mobile Ads' AdListener: the banner events callers override.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
