// Stand-in for the Facebook SDK's ShareDialog: opens nothing and reports a cancelled share.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

import java.util.Map;
import java.util.WeakHashMap;

public class ShareDialog {

    private static final int REQUEST_CODE = 0xface;
    /** The callback manager each activity registered its share callback with, as results reach it. */
    private static final Map<Activity, CallbackManager> managers = new WeakHashMap<>();

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
        managers.put(activity, callbackManager);
    }

    public static void show(Activity activity, SharePhotoContent content) {
        new ShareDialog(activity).show(content);
    }

    /** The share comes back cancelled, on the main thread, as a result of this dialog's request code. */
    public void show(SharePhotoContent content) {
        CallbackManager callbackManager = managers.get(activity);
        if (callbackManager != null)
            new Handler(Looper.getMainLooper()).post(() -> callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null));
    }
}
