/*
 * Hosts the libGDX game inside an Android activity and acts as its platform side. The game calls
 * the GameEventListener methods directly, and its screens also post EventBus events that the
 * @Subscribe methods handle. Work that touches Android views is moved to the UI thread with
 * runOnUiThread. Results meant for the game go back through Gdx.app.postRunnable so they run on
 * the render thread. Billing arrives through the BillingUpdatesListener callbacks: product details
 * are cached once setup finishes, and bought grants each verified purchase by setting preference
 * flags, crediting diamonds or turning off ads, then tells the game over EventBus.
 */
package com.jalbeza.app.cross_stitch;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalbeza.app.cross_stitch.actors.DiamondsActor;
import com.jalbeza.app.cross_stitch.events.EventBanner;
import com.jalbeza.app.cross_stitch.events.EventCheckFreeSpace;
import com.jalbeza.app.cross_stitch.events.EventNoAds;
import com.jalbeza.app.cross_stitch.events.EventPayment;
import com.jalbeza.app.cross_stitch.events.EventRefreshDiamonds;
import com.jalbeza.app.cross_stitch.events.EventSendFreeSpace;
import com.jalbeza.app.cross_stitch.events.EventSetUnlimited;
import com.jalbeza.app.cross_stitch.events.EventSubscryption;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import com.jalbeza.app.cross_stitch.helpers.GalleryUtil;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.helpers.Tools;
import com.jalbeza.app.cross_stitch.iab.BillingManager;
import com.jalbeza.app.cross_stitch.listeners.AdRewardActionListener;
import com.jalbeza.app.cross_stitch.rate.events.AppRaterFeedback;
import com.jalbeza.app.cross_stitch.rate.events.AppRaterShow;
import com.jalbeza.app.cross_stitch.rate.events.EventRate;
import com.jalbeza.app.cross_stitch.listeners.DownloadListener;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.tellato.android.ads.AdsManager;
import com.tellato.android.common.tools.CMTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Android host of the libgdx Game: ads, billing, downloads, sharing and analytics for the game,
 * and its EventBus bridge. The "Screen" extra "Gallery" opens the gallery instead of the map.
 */
public class AndroidLauncher extends AndroidApplication implements GameEventListener, BillingManager.BillingUpdatesListener {

    /** The store's licence key is not in the sources; without it no purchase verifies. */
    private static final String BASE64_PUBLIC_KEY = "";
    /**
     * Product ids queried as one-time products when billing setup finishes; the diamonds_ ids are
     * consumed on purchase, and bought takes their diamond count from the digits in the id.
     */
    private static final List<String> INAPP = Arrays.asList("remove_ads_10", "unlimited_bombs", "unlimited_buckets", "unlimited_brush",
            "unlimited_hints", "diamonds_300", "diamonds_600", "diamonds_900", "diamonds_3300", "diamonds_no_ads_3300", "full_premium");
    /**
     * Subscription product ids; onEventSubscryption builds the sub_monthly_ ones from its event
     * type.
     */
    private static final List<String> SUBS = Arrays.asList("sub_monthly_reg", "sub_monthly_30", "sub_monthly_50", "sub_year");

    /**
     * Holds the ad banner; its visibility and height are what isBannerVisible and getBannerHeight
     * report to the game.
     */
    private RelativeLayout bannerContainer;
    private AdsManager adsManager;
    private BillingManager billingManager;
    /**
     * Receives the Facebook share results that onActivityResult forwards to it.
     */
    private CallbackManager callbackManager;
    /**
     * A single progress dialog reused by showProgressBar, shown and dismissed on the UI thread.
     */
    private ProgressDialog progressBar;
    /** The counter to refresh once the diamonds bought through launchPurchaseFlow are credited. */
    private DiamondsActor diamondsActor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_launcher_layout);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Immersive mode hides the system bars over the game view.
        config.useImmersiveMode = true;

        bannerContainer = (RelativeLayout) findViewById(R.id.bannerContainer);
        // Created first, since isPremium, the banner and the rewarded and interstitial ads all go
        // through it.
        adsManager = new AdsManager(this, false);
        // Premium users never get a banner loaded, and onEventBanner also keeps the container
        // hidden for them.
        if (!adsManager.isPremium()) {
            adsManager.loadAdmobBanner(this, bannerContainer, new AdListener() {
            });
        }
        // This activity is the listener, so billing results arrive in
        // onBillingClientSetupFinished, onPurchasesUpdated and onQueryInventoryCompleted.
        billingManager = new BillingManager(this, BASE64_PUBLIC_KEY, this);
        progressBar = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        // Created before any share starts, so that onActivityResult has something to forward
        // results to.
        callbackManager = CallbackManager.Factory.create();
        // Registered before the game starts, since its loading screen asks for the free space at once.
        EventBus.getDefault().register(this);
        ((RelativeLayout) findViewById(R.id.layoutGdxHelper)).addView(initializeForView(new Game(this, getIntent().getStringExtra("Screen")), config));
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so that no EventBus event reaches this activity while billing and ads
        // are torn down.
        EventBus.getDefault().unregister(this);
        billingManager.destroy();
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Forwards the activity lifecycle to the ads library.
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the Facebook share dialog's callback in shareOnFacebook fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onEventCheckFreeSpace(EventCheckFreeSpace event) {
        // Answers the game's free-space request with a reply event carrying megabytesAvailable,
        // posted on whatever thread delivered the request.
        EventBus.getDefault().post(new EventSendFreeSpace(megabytesAvailable()));
    }

    @Subscribe
    public void onEventBanner(final EventBanner event) {
        // EventBus delivers on the posting thread by default, so the view change is moved to the
        // UI thread. The banner shows only when asked for and the user is not premium.
        runOnUiThread(() -> bannerContainer.setVisibility(event.isShow() && !isPremium() ? View.VISIBLE : View.GONE));
    }

    @Subscribe
    public void onEventPayment(EventPayment event) {
        // The event's SKU is always bought as a one-time product.
        initiatePurchaseFlow(event.getSKU(), BillingClient.ProductType.INAPP);
    }

    @Subscribe
    public void onEventSubscryption(EventSubscryption event) {
        if (event.getTyp() == EventSubscryption.Type.HOW_CANCEL_SUB) {
            checkHowCancelSub();
        } else {
            // REGULAR is the plain monthly product; the discounts have their own monthly products.
            String offer = event.getTyp() == EventSubscryption.Type.REGULAR ? "reg" : event.getTyp().name().substring("DISCOUNT_".length());
            // For example, a type named DISCOUNT_30 loses its prefix and gives sub_monthly_30,
            // while REGULAR gives sub_monthly_reg, matching the ids in SUBS.
            initiatePurchaseFlow("sub_monthly_" + offer, BillingClient.ProductType.SUBS);
        }
    }

    /** The rate dialog's answers: a high rating opens the store page, a low one mails the feedback. */
    @Subscribe
    public void onEventRate(EventRate event) {
        // Logs the rater's yes before opening this package's store page through the market scheme.
        logAppRaterClickYes();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Subscribe
    public void onAppRaterFeedback(AppRaterFeedback event) {
        // Opens a mail chooser with the app name and the rating in the subject, for example a
        // 2-star answer ends in 2/5, and the user's message as the body.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + event.getStars() + "/5")
                .putExtra(Intent.EXTRA_TEXT, event.getMessage()), "Feedback"));
    }

    @Subscribe
    public void onAppRaterShow(AppRaterShow event) {
        logAppRaterShowDialog();
    }

    @Override
    public void onBillingClientSetupFinished() {
        // One listener serves both queries and stores every returned product's details by product
        // id in the billing manager's shared map, so one-time and subscription details sit side by
        // side.
        ProductDetailsResponseListener keep = (result, details) -> {
            for (ProductDetails d : details) {
                billingManager.getSkuDetailsMap().put(d.getProductId(), d);
            }
        };
        // The two queries run independently and may complete in either order.
        billingManager.querySkuDetailsAsync(BillingClient.ProductType.INAPP, INAPP, keep);
        billingManager.querySkuDetailsAsync(BillingClient.ProductType.SUBS, SUBS, keep);
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases, int resultCode) {
        // Only a successful update is granted; any other result code, such as a cancelled flow,
        // leaves the list ungranted.
        if (resultCode == BillingClient.BillingResponseCode.OK) {
            bought(purchases);
        }
    }

    @Override
    public void onQueryInventoryCompleted(int resultCode, List<Purchase> purchases) {
        // Purchases found by the inventory query go through the same grants as new ones, without a
        // check of resultCode, so the flags are set again for what the user already owns.
        bought(purchases);
    }

    /** Grants what each verified purchase sells and tells the game. */
    private void bought(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Only the first product of each purchase is read, so a purchase holding several
            // products grants just that one.
            final String sku = purchase.getProducts().get(0);
            // A purchase that fails the billing manager's check grants nothing and is neither
            // acknowledged nor consumed.
            if (!billingManager.checkPurchase(sku)) {
                continue;
            }
            // Every verified product gets its own flag, e.g. full_premium_is_bought, whatever else
            // it grants.
            Preferences.putBoolean(this, sku + "_is_bought", true);
            if (sku.startsWith("diamonds_")) {
                // Diamond packs are consumed so they can be bought again; every other product is
                // only acknowledged.
                billingManager.acknowledgePurchaseAndConsume(purchase);
                // The amount shown on the tile: promotions add 30 or 50 percent.
                float bonus = Preferences.getBoolean(this, "prefs_promo30", false) ? 1.3f : Preferences.getBoolean(this, "prefs_promo50", false) ? 1.5f : 1f;
                // Every non-digit is stripped from the id and the rest parsed: diamonds_600 gives
                // 600, and with prefs_promo30 set 600 × 1.3 = 780; diamonds_no_ads_3300 gives
                // 3300. The int cast drops any fraction.
                final int amount = (int) (Integer.parseInt(sku.replaceAll("\\D", "")) * bonus);
                // The diamond total lives on the game side, so crediting it, saving the new total
                // and refreshing the counter run on the render thread, in that order.
                Gdx.app.postRunnable(() -> {
                    ScreenManager.getInstance().addDiamonds(amount);
                    setDiamonds(ScreenManager.getInstance().getAllDiamonds());
                    // Null unless launchPurchaseFlow ran; EventRefreshDiamonds still reaches any
                    // other listener.
                    if (diamondsActor != null) diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());
                    EventBus.getDefault().post(new EventRefreshDiamonds());
                });
            } else {
                billingManager.acknowledgePurchase(purchase);
            }
            // An id containing no_ads, such as diamonds_no_ads_3300, both credits diamonds above
            // and removes ads here.
            if (sku.equals("remove_ads_10") || sku.contains("no_ads")) {
                adsManager.savePremium(this, true);
                EventBus.getDefault().post(new EventNoAds());
            }
            if (sku.startsWith("unlimited_")) {
                // The colour bucket is sold as unlimited_brush but read as unlimited_color_bucket.
                Preferences.putBoolean(this, sku.equals("unlimited_brush") ? Preferences.Keys.UNLIMITED_COLOR_BUCKET : sku, true);
                EventBus.getDefault().post(new EventSetUnlimited());
            }
            if (sku.startsWith("sub_")) {
                // Any sub_ product, monthly or yearly, marks the subscription active.
                Tools.setSubscription(this, true);
            }
        }
    }

    @Override
    public float megabytesAvailable() {
        // Usable bytes in the app's external files folder divided by 1024 × 1024: 524,288,000
        // bytes gives 500.0 megabytes.
        return getExternalFilesDir(null).getUsableSpace() / (1024f * 1024f);
    }

    @Override
    public void openDownloadActivity(String id) {
    }

    @Override
    public void showToastText(final String text) {
        // Safe to call from the render thread, because the toast is built on the UI thread.
        runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show());
    }

    @Override
    public void saveThumbnail(final PlayScreen playScreen, FileHandle map, Pixmap pmap, final boolean closeScreen, final boolean savePic, final boolean galleryIconExists) {
        // The pixmap is disposed straight after writing, so callers must not use it again.
        PixmapIO.writePNG(map, pmap);
        pmap.dispose();
        // With a gallery icon, saveGalleryThumbnail writes it through this method again, which then ends the save.
        Gdx.app.postRunnable(() -> {
            if (galleryIconExists) playScreen.saveGalleryThumbnail(closeScreen, savePic);
            else playScreen.thumbnailSaveEnd(closeScreen, savePic);
        });
    }

    @Override
    public void saveXML(final PlayScreen playScreen, final boolean closeMap, final boolean saveEnd, final boolean savePic) {
        // Runs the save directly on the caller's thread.
        playScreen.save(closeMap, saveEnd, savePic);
    }

    @Override
    public void addNewPaint() {
        startActivity(new Intent(this, GalleryUtil.class));
    }

    @Override
    public void logScreenName(String screenName) {
        Analytics.logScreenName(this, screenName);
    }

    @Override
    public void logLocalGalleryEvent(String name) {
        Analytics.logLocalGalleryEventEvent(this, name);
    }

    @Override
    public void logFreeDiamondsEvents(String name) {
        Analytics.logFreeDiamonds(this, name);
    }

    @Override
    public void logProgressStarted(String mapName, int percental) {
        Analytics.logProgress(this, Analytics.ProgressStarted, mapName, percental);
    }

    /**
     * The file is relative to Gdx.files.external, the app's external files folder. Only the first
     * true flag acts: share, Facebook, then a JPG copy with an offer to open it.
     */
    @Override
    public void addPhotoToGallery(String filePath, boolean sharePhone, boolean shareFacebook, boolean saveToGallery) {
        File file = new File(getExternalFilesDir(null), filePath);
        // A missing file stops every action with the same toast, before the network check.
        if (!file.exists()) {
            showToastText("File error. Try again");
        } else if ((sharePhone || shareFacebook) && !Tools.isNetAvailable(this)) {
            showToastText("There is no Internet connection");
        } else if (sharePhone) {
            // The share carries the share link as text and the file as a file URI.
            Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_TEXT, Analytics.ShareLink).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, "Share photo"));
            Analytics.logShareEvent(this, Analytics.SharePhoto);
        } else if (shareFacebook) {
            shareOnFacebook(file);
        } else if (saveToGallery) {
            saveJpgCopy(file);
        }
    }

    private void shareOnFacebook(File file) {
        // The decoded bitmap is used by the dialog and recycled in whichever callback fires:
        // success, cancel or error.
        final Bitmap bitmap = scaled(BitmapFactory.decodeFile(file.getPath()));
        final ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Analytics.logShareEvent(AndroidLauncher.this, Analytics.ShareByFB);
                bitmap.recycle();
            }

            @Override
            public void onCancel() {
                bitmap.recycle();
            }

            @Override
            public void onError(FacebookException error) {
                bitmap.recycle();
                showToastText("You need the latest version of Facebook App");
            }
        });
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build()).build();
        // The dialog is built here but shown on the UI thread.
        runOnUiThread(() -> shareDialog.show(content));
    }

    private static Bitmap scaled(Bitmap bitmap) {
        // A bitmap wider than 720 pixels becomes exactly 720 × 1280, e.g. 1080 × 1920 scales to
        // 720 × 1280; narrower bitmaps are returned unchanged.
        return bitmap.getWidth() > 720 ? Bitmap.createScaledBitmap(bitmap, 720, 1280, false) : bitmap;
    }

    /** Writes a JPG copy beside the other exports and offers to open the picture. */
    private void saveJpgCopy(File file) {
        // Named by the time of day: saved at 14:05:09, it becomes crossStitchWork_140509.jpg in
        // the CrossStitch subfolder.
        File jpg = new File(getExternalFilesDir(null), "/CrossStitch/crossStitchWork_" + new SimpleDateFormat("HHmmss").format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // JPEG at quality 80 from the possibly downscaled bitmap; a write failure is only
            // reported to Crashlytics.
            scaled(BitmapFactory.decodeFile(file.getPath())).compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            sendErrorEvent(e);
        }
        // Yes opens the saved file in an image viewer.
        runOnUiThread(() -> new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setMessage("Open saved picture?")
                .setPositiveButton("Yes", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(jpg), "image/*")))
                .setNegativeButton("No", null)
                .show());
    }

    @Override
    public boolean canShowAppRater() {
        // The game may always show the rater.
        return true;
    }

    @Override
    public void logProgressFinished(String mapName) {
        Analytics.logProgress(this, Analytics.ProgressFinished, mapName, 100);
    }

    @Override
    public boolean isPremium() {
        // Premium is whatever the ads library has stored, which bought sets for the ad-removing
        // products.
        return adsManager.isPremium();
    }

    @Override
    public boolean isBannerVisible() {
        // Visible means shown on screen with a height above zero.
        return getBannerHeight() > 0;
    }

    @Override
    public int getBannerHeight() {
        // A container that is not shown, including one hidden by onEventBanner, reports a height
        // of 0.
        return bannerContainer.isShown() ? bannerContainer.getHeight() : 0;
    }

    @Override
    public void logAppRaterShowDialog() {
        // Rate-dialog event names sent to analytics: shown, yes, no and don't show again.
        Analytics.logInAppEvent(this, "app_rater_show");
    }

    @Override
    public void logAppRaterClickYes() {
        Analytics.logInAppEvent(this, "app_rater_yes");
    }

    @Override
    public void logAppRaterClickNo() {
        Analytics.logInAppEvent(this, "app_rater_no");
    }

    @Override
    public void logAppRaterClickDontShow() {
        Analytics.logInAppEvent(this, "app_rater_dont_show");
    }

    /** Answers whether the ads library has a rewarded ad ready. */
    @Override
    public void checkAdRewards(AdRewardActionListener rewardListener) {
        // Only checks readiness; the answer reaches the listener on the render thread.
        Gdx.app.postRunnable(adsManager.isRewardedAdReady() ? rewardListener::actionSuccess : rewardListener::actionFailed);
    }

    /** Shows the ads library's rewarded ad: watched to the end rewards, closed early stops. */
    @Override
    public void showAdRewardWithAction(AdRewardActionListener rewardListener) {
        // Without a ready ad, the listener hears failure at once and nothing is shown.
        if (!adsManager.isRewardedAdReady()) {
            Gdx.app.postRunnable(rewardListener::actionFailed);
            return;
        }
        // Shown on the UI thread; the finished and closed callbacks are posted back to the render
        // thread as success and stopped.
        runOnUiThread(() -> adsManager.showRewardedAd(this, () -> Gdx.app.postRunnable(rewardListener::actionSuccess),
                () -> Gdx.app.postRunnable(rewardListener::actionStopped)));
    }

    @Override
    public void loadAdRewards(AdRewardActionListener rewardListener) {
        // Loading and showing are one step here: the ad is shown if it is ready, otherwise the
        // listener fails.
        showAdRewardWithAction(rewardListener);
    }

    @Override
    public void showProgressBar(final boolean show, final String text) {
        runOnUiThread(() -> {
            if (show) {
                // A touch outside cannot dismiss it; only a later call with show false does.
                progressBar.setCanceledOnTouchOutside(false);
                progressBar.setMessage(text);
                progressBar.show();
            } else {
                progressBar.dismiss();
            }
        });
    }

    @Override
    public void showProgressDialog() {
        showProgressBar(true, "Loading...");
    }

    @Override
    public void hideProgressDialog() {
        showProgressBar(false, null);
    }

    /**
     * Downloads each URL into dir off the render thread, keeping its file name, then starts the
     * painting that the chooser chose.
     */
    @Override
    public void downloadFile(final ChooseMapNew parent, final List<String> urls, final String dir) {
        // Runs off the render thread because it blocks on network reads.
        new Thread(() -> {
            try {
                for (String url : urls) {
                    try (InputStream in = new URL(url).openStream()) {
                        // Each file takes the name after the URL's last slash, e.g.
                        // .../maps/rose.png becomes rose.png in dir, overwriting any file of that
                        // name.
                        Gdx.files.external(dir).child(url.substring(url.lastIndexOf('/') + 1)).write(in, false);
                    }
                }
                // Reached only after every URL has been written.
                Gdx.app.postRunnable(parent::startNewPaint);
            } catch (Exception e) {
                // The first failure abandons the remaining URLs, and the painting is not started.
                sendErrorEvent(e);
                showToastText("Download failed. Check the Internet connection and try again");
            }
        }).start();
    }

    @Override
    public void saveDownloadedFile(byte[] data, String downloadedZip, DownloadListener downloadListener) {
    }

    @Override
    public void setDiamonds(int diamonds) {
        // Stored through DiamondHelper, the same store that getDiamonds reads.
        DiamondHelper.setDiamonds(this, diamonds);
    }

    @Override
    public int getDiamonds() {
        return DiamondHelper.getDiamonds(this);
    }

    @Override
    public void initiatePurchaseFlow(final String item, final String type) {
        // Always launched on the UI thread, whichever thread calls this.
        runOnUiThread(() -> billingManager.initiatePurchaseFlow(this, item, type));
    }

    @Override
    public void launchPurchaseFlow(String item, DiamondsActor actor) {
        // Kept so that bought can refresh this counter when the diamonds are credited.
        diamondsActor = actor;
        initiatePurchaseFlow(item, BillingClient.ProductType.INAPP);
        // Hides the game's progress dialog; the purchase flow itself starts later on the UI
        // thread.
        hideProgressDialog();
    }

    @Override
    public void showIterstitialWithAction(boolean show, final ActionInterface actionInterface) {
        // Either way the action runs on the render thread, after the interstitial closes when one
        // is shown.
        if (show) {
            runOnUiThread(() -> adsManager.showInterstitial(this, () -> Gdx.app.postRunnable(actionInterface::startAction)));
        } else {
            Gdx.app.postRunnable(actionInterface::startAction);
        }
    }

    /** Back from the gallery: after the interstitial the game closes. */
    @Override
    public void showIterstitialWithAction() {
        // The activity finishes when the interstitial's callback runs.
        runOnUiThread(() -> adsManager.showInterstitial(this, this::finish));
    }

    @Override
    public void setWallpaper() {
        try {
            // First tries the live-wallpaper preview for this app's wallpaper service; if no
            // activity handles it, the wallpaper chooser is opened instead.
            startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                    .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, PainterWallpaperService.class)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                showToastText("choose wallpaper");
            } catch (ActivityNotFoundException e1) {
                // Reports the first failure, from the direct preview.
                sendErrorEvent(e);
                showToastText("Wallpaper not supported");
            }
        }
    }

    @Override
    public void checkHowCancelSub() {
        // Opens the store's subscriptions page; the HOW_CANCEL_SUB event also lands here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
    }

    @Override
    public void supportContact() {
        // An empty mailto lets the user pick the mail app and recipient.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)), "Contact"));
    }

    @Override
    public void showIterstitialBack(PlayScreen playScreen, boolean useAlertDialog) {
    }

    @Override
    public void showDownloadDialog(String title, String url, CategoryScreen categoryScreen) {
    }

    /** Shares the finished picture on Facebook: the game captures it, then addPhotoToGallery shares it. */
    @Override
    public void showFBDialog(final PlayScreen playScreen) {
        // The capture runs on the render thread, where the screen is drawn.
        Gdx.app.postRunnable(() -> playScreen.makeScreenShoot("fb_share"));
    }

    @Override
    public String getDeviceLocale() {
        // Language code only, e.g. en, without the country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public boolean isSubscription() {
        return Tools.isSubscriptionActive(this);
    }

    @Override
    public boolean isTester() {
        return CMTools.isCMTestDevice(this);
    }

    @Override
    public void sendErrorEvent(Exception e) {
        // Caught exceptions go to Crashlytics as non-fatal reports.
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void logCategorySelectEvent(String categoryName) {
        Analytics.logCategorySelectEvent(this, categoryName);
    }
}
