// Stand-in for the maker's ads library AdsManager: no ads are shown; premium is the "premium-account" flag in the app's prefs.
// Its rewarded ad is always ready (isRewardedAdReady answers true) and is always watched to the end (showRewardedAd rewards).
package com.tellato.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

public class AdsManager {

    private static final String PREFS = "cross-prefs";
    private static final String PREMIUM = "premium-account";

    private final Activity activity;

    public AdsManager(Activity activity, boolean unused) {
        this.activity = activity;
    }

    public boolean isPremium() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PREMIUM, false);
    }

    public void savePremium(Context context, boolean premium) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(PREMIUM, premium).apply();
    }

    /** No interstitial: the action runs at once, posted to the calling thread's looper. */
    public void showInterstitial(Activity activity, ActionAdListener listener) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(listener::startAction);
    }

    public boolean isRewardedAdReady() {
        return true;
    }

    /** The ad is watched to the end: onRewarded runs, posted to the main looper; onClosedEarly never does. */
    public void showRewardedAd(Activity activity, ActionAdListener onRewarded, ActionAdListener onClosedEarly) {
        new Handler(Looper.getMainLooper()).post(onRewarded::startAction);
    }

    /** No banner is loaded, and no failure is reported. */
    public void loadAdmobBanner(Activity activity, RelativeLayout container, AdListener listener) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
