/*
 * Sends app events to Firebase Analytics through static helpers. Most helpers put one string under
 * "content_type" in a fresh Bundle and log it as "select_content", "share", "purchase" or another
 * fixed event name. Purchases and progress also go to EventGrabber. The string constants hold
 * event labels and share text for use as these arguments. Every helper fetches the
 * FirebaseAnalytics instance from the given Context on each call, so no state is kept between
 * calls.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tellato.android.common.tools.CMTools;
import com.tellato.android.event_grabber.EventGrabber;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    public static String LauncherClickFunnyApps = "Launcher click: super apps";
    public static String LauncherClickNoAds = "Launcher click: no ads";
    public static String LauncherClickGallery = "Launcher click: gallery";
    public static String  LauncherClickStart = "Launcher click: start";
    public static String LauncherClickShareApp = "Launcher click: share app";
    public static String LauncherClickRecommendedApps = "Launcher click: recommended apps";

    public static String LocalGalleryLoadPicture = "Local gallery load picture";
    public static String LocalGallerySavePicture = "Local gallery save picture";
    public static String LocalGalleryDeletePicture = "Local gallery delete picture";
    public static String LocalGalleryEnter = "Local gallery enter";

    public static String Purchase_Completed = "Purchase_completed";
    public static String Purchase_Click_Game = "Purchase_click_game";
    public static String Purchase_Click_Launcher = "Purchase_click_launcher";

    /**
     * Declared final, which makes these compile-time constants; logProgress needs that so
     * ProgressStarted and ProgressFinished can serve as switch case labels.
     */
    public static final String LauncherShare = "Launcher share app";
    public static final String SharePhoto = "Photo share";
    public static final String ShareLink = "https://share.example/app";
    public static final String ShareText = "Great app, I highly recommend you. \n";
    public static final String ShareByFB = "Facebook share success";

    public static final String ProgressStarted = "Progress started";
    public static final String ProgressFinished = "Progress finished";

    public static final String Push_NotificationShown =  "push_notification_shown";
    public static final String Push_DownloadActivityLaunched =  "download_activity_launched";
    public static final String Push_ButtonDownload =  "button_download_content";
    public static final String Push_ButtonGoToApp =  "button_download_gotoapp";
    public static final String Push_NotificationReceived =  "push_notification_received";

    public static String Action_Download =  "download";
    public static String Action_Delete =  "delete";

    public static String Enter_from_dialog = "from finish dialog";
    public static String Enter_from_settings = "from settings";

    public static final String DOWNLOAD_ACTION_TEMPLATE =  "download_action_template";

    public static void logBannerErrorCode(int errorCode) {
    }

    /**
     * Maps the four codes handled in the switch to readable names and keeps the code as a prefix.
     * For example, 2 gives "2: ERROR_CODE_NETWORK_ERROR", while 7 or -1 falls through to the
     * default and gives "not_recognized: 7" or "not_recognized: -1".
     */
    public static String getErrorName(int errorCode) {
        String err = "not_recognized: " + errorCode;
        // Ad request error codes
        switch (errorCode) {
            case 0:
                err = "0: ERROR_CODE_INTERNAL_ERROR";
                break;
            case 1:
                err = "1: ERROR_CODE_INVALID_REQUEST";
                break;
            case 2:
                err = "2: ERROR_CODE_NETWORK_ERROR";
                break;
            case 3:
                err = "3: ERROR_CODE_NO_FILL";
                break;
        }
        return err;
    }

    public static void logBannerLoaded() {
    }

    public static void logPushEvent(Context context, String key){
        Bundle bundle = new Bundle();
        bundle.putString("content_type",key);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    public static void logFreeDiamonds(Context context, String itemString){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", itemString);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    public static void logCategorySelectEvent(Context context, String itemString){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", itemString);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    /**
     * Logs two separate "select_content" events: first the bare category, then the action joined
     * to it. For example, keyCategory "animals" with action "download" logs "animals" and then
     * "download_animals".
     */
    public static void logRemoteCategoryAction(Context context, String keyCategory, String action ){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", keyCategory);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putString("content_type", action + "_" + keyCategory);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle2);
    }
    public static void logErrorEvent(Context context, String key){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", key);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    public static void logLocalGalleryEventEvent(Context context, String key){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", key);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    public static void logRemoteCategoryEnter(Context context, String category){
        Bundle bundle = new Bundle();
        bundle.putString("content_type", category);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    /**
     * Logged as "add_payment_info" rather than "select_content", so a purchase button click is
     * counted apart from the generic selections.
     */
    public static void logIABClick(Context context, String SKU){
        Bundle bundle = new Bundle();
        bundle.putString("content_type",  SKU);
        FirebaseAnalytics.getInstance(context).logEvent("add_payment_info", bundle);
    }

    /**
     * Uses "item_id" as the Bundle key instead of the "content_type" used by most other helpers
     * here.
     */
    public static void logInAppEvent(Context context, String eventID){
        Bundle bundle = new Bundle();
        bundle.putString("item_id", eventID);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    /**
     * Sends the SKU under the "value" key with the "purchase" event name. Unlike logIABPurchase,
     * it has no test-device check and makes no EventGrabber call.
     */
    public static void logInAppEventSku(Context context, String sku){
        Bundle bundle = new Bundle();
        bundle.putString("value", sku);
        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
    }

    /**
     * Returns before any logging when CMTools reports a test device, so neither EventGrabber nor
     * Firebase records that purchase.
     */
    public static void logIABPurchase(Context context, String SKU) {
        if (CMTools.isCMTestDevice(context)) {
            return;
        }
        // Goes to EventGrabber first, as "package_purchase" with the SKU, and only then to
        // Firebase as "purchase".
        EventGrabber.getInstance().sendAppEvent("package_purchase", SKU);
        Bundle bundle = new Bundle();
        bundle.putString("content_type",  SKU);
        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
    }

    /**
     * Sets the current screen name against the given Activity; the null argument leaves the screen
     * class to Firebase's default.
     */
    public static void logScreenName(Activity activity, String screenName) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null /* class override */);
    }

    public static void logRefundDiamonds(Context context, String orderID) {
        if(orderID!= null)
            orderID = orderID.substring(Math.max(0, orderID.length() - 10));
    }



    public static void logDiamondsGain(Context context, String typ){
        Bundle bundle = new Bundle();
        bundle.putString("content_type"  , typ);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    /**
     * Sends the amount as an int under "volume" with the "Diamonds_volume" event name. The typ
     * argument is not placed in the Bundle.
     */
    public static void logDiamondsGainVolume(Context context, String typ, int volume){
        for (int i = 0; i <volume; i++){
        }
        Bundle bundle = new Bundle();
        bundle.putInt("volume"  , volume);
        FirebaseAnalytics.getInstance(context).logEvent("Diamonds_volume", bundle);
    }

    public static void logPrintShopEnter(Context context, String event){
        Bundle bundle = new Bundle();
        bundle.putString("content_type"  , event);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    public static void logShareEvent(Context context, String event){
        Bundle bundle = new Bundle();
        bundle.putString("content_type"  , event);
        FirebaseAnalytics.getInstance(context).logEvent("share", bundle);
    }

    /**
     * Sent under the "share" event name, the same name logShareEvent uses, with the click label
     * under "content_type".
     */
    public static void logLauncherClick(Context context, String event){
        Bundle bundle = new Bundle();
        bundle.putString("content_type"  , event);
        FirebaseAnalytics.getInstance(context).logEvent("share", bundle);
    }



    /**
     * Chooses the event by comparing the label against the two progress constants. Any other
     * string matches no case and logs nothing.
     */
    public static void logProgress(Context context, String event, String facebookID, int progress){
        Bundle bundle = new Bundle();
        // Every progress event carries the same "value" = "true" payload; only the event name
        // tells started from finished.
        bundle.putString("value",  "true");

        switch (event){
            case Analytics.ProgressStarted:
                FirebaseAnalytics.getInstance(context).logEvent("progress_started", bundle);
                // Only the started event passes the numeric progress to EventGrabber; the finished
                // event sends just the name and facebookID.
                EventGrabber.getInstance().sendAppEvent("progress_started", facebookID, null, progress,null);
                break;

            case Analytics.ProgressFinished:
                FirebaseAnalytics.getInstance(context).logEvent("progress_finished", bundle);
                EventGrabber.getInstance().sendAppEvent("progress_finished", facebookID);
                break;
        }

    }


}
