/*
 * Runs the launch screen: onCreate sets up home-key watching and an ads manager, stops early
 * without OpenGL ES 2.0, and otherwise initialises tooling and event tracking, reports a
 * notification open when a "sent_id" extra is present, fetches Remote Config and may refresh
 * online content through a Firebase callable function. Each onResume may schedule a 2-second
 * delayed step that blackens the background and asks for age consent; back and home presses cancel
 * a pending step. After consent, or an OK result for request code 1, a dialog credits pending free
 * diamonds or LauncherActivity opens at once, and the splash finishes.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.ads.gdpr.GdprHelper;
import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.event_grabber.EventGrabber;
import com.tellato.android.messaging.CMMessaging;
import com.jalbeza.app.cross_stitch.ConstAndroid;
import com.jalbeza.app.cross_stitch.databinding.ActivitySplashscreenBinding;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.helpers.Tools;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements ConstAndroid, OnHomePressedListener {

    private Handler handler;
    /**
     * Set when the delayed consent step runs and never reset here, so the step runs at most once
     * per activity instance.
     */
    private boolean consentAsked;
    private HomeWatcher homeWatcher;
    private Bitmap background;
    private AdsManager adsManager;
    private FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();
    ActivitySplashscreenBinding activitySplashscreenBinding;

    /**
     * Sends the package name with dots turned into underscores plus "_new" (e.g. "a.b.c" becomes
     * "a_b_c_new") and version "_newcm". Test devices call "checkContentCallTester", others
     * "checkContentCall". The continuation casts the returned data to a HashMap; a failed call
     * throws from getResult and the returned task fails too.
     */
    private Task<Map> checkContent() {
        Map<String, String> data = new HashMap<>();
        data.put("packageName", getApplicationContext().getPackageName().replaceAll("\\.", "_") + "_new");
        data.put("version", "_" + "newcm");
        CMLog.d("mFunctions","Trying to run..");
        return mFunctions
                .getHttpsCallable(!CMTools.isCMTestDevice(getApplicationContext()) ? "checkContentCall" : "checkContentCallTester")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Map>() {
                    @Override
                    public Map then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure, but if the task
                        // has failed then getResult() will throw an Exception which will be
                        // propagated down.
                        Map result = (HashMap) task.getResult().getData();
                        CMLog.d("mFunctions","Result: " + result);
                        return result;
                    }
                });
    }

    private void launchGdpr() {
        Intent intent = new Intent(SplashActivity.this, GdprActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The "autosave" extra is only added when true, and finish() takes the splash off the back
     * stack.
     */
    private void launchMenu(boolean autosave) {
        Intent intent = new Intent(SplashActivity.this, LauncherActivity.class);
        if (autosave)
            intent.putExtra("autosave", true);
        startActivity(intent);
        finish();
    }

    private void removeHandler() {
        if (handler != null) {
            // Drops the pending delayed consent step. Nulling the handler lets the next onResume
            // schedule it again, unless the step has already run.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * A missing "free_diamonds" reads as 0 and leads straight to the menu.
     */
    private void showDiamondsOrStartMenu() {
        if (Preferences.getInteger(this, "free_diamonds", 0) > 0)
            showFreeDiamondsDialog();
        else
            launchMenu(false);
    }

    private void showFreeDiamondsDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SplashActivity.this);
        // The count is read once and captured by the click listener, so the amount credited
        // matches the amount in the title.
        int free_diamonds = Preferences.getInteger(this, "free_diamonds", 0);
        builder.setTitle("You just earned " + free_diamonds + " free diamonds!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Adds to the current balance, e.g. 50 held plus 20 free gives 70; the counter is
                // then zeroed so later starts skip the dialog.
                DiamondHelper.setDiamonds(SplashActivity.this, DiamondHelper.getDiamonds(SplashActivity.this) + free_diamonds);
                Preferences.putInteger(SplashActivity.this, "free_diamonds", 0);
                Analytics.logRefundDiamonds(SplashActivity.this, CMMessaging.getGCMToken(SplashActivity.this));
                openMenu(SplashActivity.this, true);
            }
        });
        // Not cancelable, so OK is the only way out and it always credits and opens the menu with
        // autosave.
        builder.setCancelable(false);
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void startFirstInterstitial() {
        // onResume can run many times. The null check keeps more than one delayed consent step
        // from being queued, and once the step has run it is not queued again.
        if (handler == null && !consentAsked) {
            // A Handler created this way uses the looper of the calling thread, which here is
            // onResume's main thread.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    consentAsked = true;
                    // The background turns black just before the consent prompt.
                    activitySplashscreenBinding.splashLayout.setBackgroundColor(Color.BLACK);
                    GdprHelper.consetnAgeAsk(SplashActivity.this, new GdprHelper.ConsentCallback() {
                        @Override
                        public void afterConsentAction() {
                            continueAfterConsent(SplashActivity.this);
                        }
                    });
                }
            }, 2000L);
        }
    }

    /**
     * Skips the call only when all three hold: the interval has not elapsed, the device is not a
     * test device and "lastUpdate" is null. On success the result is stored as pretty-printed JSON
     * under JSON_LIST_PREFERENCE, the check time is saved and "lastUpdate" is cleared; on failure
     * it only logs, leaving stored content and check time as they were.
     */
    public void checkOnlineContent() {
        if (!Tools.checkTimeInterval(FirebaseRemoteConfig.getInstance().getLong("content_interval_hours"), getApplicationContext()) && !CMTools.isCMTestDevice(this) && Preferences.getString(this, "lastUpdate", null) == null) {
            CMLog.d("mFunctions", "No need to check online content..");
        }else {
            CMLog.d("mFunctions", "checking online content..");
            checkContent().addOnCompleteListener(new OnCompleteListener<Map>() {
                @Override
                public void onComplete(@NonNull Task<Map> task) {
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            CMLog.e("mFunctions", "mFunctions error: " + code + "; " + details, e);
                        } else {
                            CMLog.e("mFunctions", "mFunctions error: ", e);
                        }
                    } else {
                        CMLog.d("mFunctions", "mFunctions OK: " + task.getResult());
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        String rawJson = gson.toJson(task.getResult());
                        Log.d("mFunctions ", " " + rawJson);
                        Preferences.putString(getApplicationContext(),Preferences.Keys.JSON_LIST_PREFERENCE, rawJson);
                        Tools.storeCheckTime(getApplicationContext());
                        Preferences.putString(SplashActivity.this, "lastUpdate", null);
                    }
                }
            });
        }
    }

    protected void fetchRemoteConfig() {
        // Fetches Remote Config (read again at the next start) and caches the 30-day promo value.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener runs on success and failure alike, so it stores whatever value Remote
        // Config holds at that moment; the cast to int truncates the long.
        remoteConfig.fetchAndActivate().addOnCompleteListener(task ->
                Preferences.putInteger(SplashActivity.this, Preferences.Keys.SUB_PROMO_30_DAYS, (int)remoteConfig.getLong(Preferences.Keys.SUB_PROMO_30_DAYS)));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK moves on; any other result leaves the splash showing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            showDiamondsOrStartMenu();
        }

    }

    @Override
    public void onBackPressed() {
        // Cancels the pending consent step before the activity leaves.
        removeHandler();
        super.onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitySplashscreenBinding = ActivitySplashscreenBinding.inflate(getLayoutInflater());
        setContentView(activitySplashscreenBinding.getRoot());

        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);

        adsManager = new AdsManager(this, false);

        // adsManager is created before this early return, so onResume, onPause and onDestroy can
        // still use it; the later initialisation, config fetch and content check are skipped.
        if (!CMTools.isGL20Available(this)) {
            return;
        }
        CMLog.setLoggerEnabled(false);
        CMTools.init(this);

        // Resets DONT_SHOW_TEMPORARY to false on every start.
        Preferences.putBoolean(SplashActivity.this,Preferences.Keys.DONT_SHOW_TEMPORARY, Boolean.FALSE);

        EventGrabber.getInstance().init(this, "1.3.0.359", CMTools.isCMTestDevice(this));
        EventGrabber.getInstance().setPremiumUser(adsManager.isPremium());
        Bundle extras = getIntent().getExtras();
        // A boxed Long keeps null for "no extra", since getLong returns 0 for a missing key; the
        // event is sent only when the key exists.
        Long sent_id = null;

        if (extras != null) {
            if (extras.containsKey("sent_id")) {
                sent_id = extras.getLong("sent_id");
            }
        }
        if (sent_id != null) {
            EventGrabber.getInstance().sendAppEvent("notification_open", sent_id);
        }

        fetchRemoteConfig();
        checkOnlineContent();
    }

    @Override
    public void onDestroy() {
        // The ads manager is released before the activity's own teardown.
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onHomeLongPressed() {
        removeHandler();
    }

    @Override
    public void onHomePressed() {
        // Cancels the pending step while in the background. If it had not run yet, the next
        // onResume restarts the full 2 s delay.
        removeHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);

        EventGrabber.getInstance().resume(this);
        // Called on every resume; the guard inside queues at most one pending step, and none after
        // consent has been asked.
        startFirstInterstitial();
    }

    /**
     * Static entry used by the free-diamonds dialog to open the menu on the given activity.
     */
    static void openMenu(SplashActivity activity, boolean autosave) {
        activity.launchMenu(autosave);
    }

    /**
     * Static entry used by the consent callback to continue to the diamonds dialog or the menu.
     */
    static void continueAfterConsent(SplashActivity activity) {
        activity.showDiamondsOrStartMenu();
    }
}
