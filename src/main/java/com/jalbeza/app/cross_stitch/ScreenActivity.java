/*
 * Hosts a libGDX ScreenShot scene full-screen in immersive mode and answers that scene's
 * GameEventListener callbacks for a finished picture. addPhotoToGallery is the main path: it
 * resolves the picture under the app's external files directory and then shares it through the
 * system chooser or the Facebook share dialog, or saves a JPG copy and offers to open the picture.
 * setWallpaper launches the live wallpaper picker instead. Dialogs and toasts are posted with
 * runOnUiThread, so they run on the UI thread whichever thread makes the callback. Most other
 * listener methods do nothing or return fixed defaults, and most paths end the activity with
 * finish() once the chosen action has started.
 */
package com.jalbeza.app.cross_stitch;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.tellato.android.ads.AdsManager;
import com.jalbeza.app.cross_stitch.actors.DiamondsActor;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.Tools;
import com.jalbeza.app.cross_stitch.listeners.AdRewardActionListener;
import com.jalbeza.app.cross_stitch.listeners.DownloadListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ScreenActivity extends AndroidApplication implements GameEventListener, ConstAndroid {

    /**
     * Resolved once when the class loads, under the shared external storage root, not the
     * app-specific directory that addPhotoToGallery and savePNGToJPG use.
     */
    private static final String FBSharePath = Environment.getExternalStorageDirectory() + "/CrossStitch/share.jpg";
    private static final String PrintPath =  Environment.getExternalStorageDirectory() + "/CrossStitch/print.jpg";
    /**
     * Intent extra key read in onCreate; without it, action stays null and ScreenShot gets null.
     */
    public static final String ACTION_TYPE = "action_type";

    private RelativeLayout libgdxLayout;
    private RelativeLayout bannerContainer;
    private AdsManager adsManager;
    private ScreenShot screenShot;
    private CallbackManager callbackManager;
    /**
     * Request code compared in onActivityResult; a cancelled result with this code closes the
     * activity.
     */
    private int FB_REQUEST = 0xfacf;
    /**
     * Same object as this, kept so anonymous Runnables and dialog listeners can build toasts and
     * dialogs.
     */
    private Context context;
    private ProgressDialog progressBar;
    /**
     * Held only while a Facebook share is pending; recycleFbShareBitmap frees it on success,
     * cancel, error or a setup exception.
     */
    private Bitmap fbShareBitmap;
    private String action;
    private FirebaseAnalytics mFirebaseAnalytics;

    int PERMISSION_ALL = 1;
    /**
     * Returns false as soon as one permission is not granted. A null context or null array counts
     * as granted, and an empty varargs list also returns true because the loop never runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes at once instead of taking the default back handling.
        finish();
    }

    /**
     * Frees the pixel memory of the bitmap given to the share dialog. The field is not cleared
     * afterwards.
     */
    private void recycleFbShareBitmap() {
        if (fbShareBitmap != null) {
            fbShareBitmap.recycle();
        }
    }

    /**
     * Builds the name from the time as HHmmss, so 14:05:09 gives crossStitchWork_140509.jpg; a
     * second save in the same second overwrites it. If the file can't be opened, for example
     * because the CrossStitch folder is missing, the error is logged and nothing is written.
     */
    private void savePNGToJPG(Uri contentUrl) {
        // Saves a JPG copy of the picture
        FileOutputStream out = null;
        try {
            String filePath = getExternalFilesDir(null) + "/CrossStitch/crossStitchWork_" + new SimpleDateFormat("HHmmss").format(new Date()) + ".jpg";
            out = new FileOutputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            Log.e("cross-stitch", "", e);
        }
        if (out != null) {
            Log.d("cross-stitch", "png to jpg conversion");
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(contentUrl.getPath(), options);
            // Any picture wider than 720 is forced to exactly 720x1280: 1080x1920 becomes
            // 720x1280, and 1000x1000 also becomes 720x1280 because the height is fixed too.
            if(bitmap.getWidth() > 720) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 720, 1280, false);
            }
            // Writes the JPG at quality 80; the stream is closed afterwards, and a close failure
            // is only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            try {
                out.close();
            } catch (IOException e) {
                Log.e("cross-stitch", "", e);
            }
        }
    }

    /**
     * Sends the file URI as EXTRA_STREAM along with a link text, and wraps the intent in a chooser
     * so the user picks the target app.
     */
    private void sharePhoto(Uri contentUrl) {
        if (contentUrl != null) {
            Log.i("cross-stitch", "File to send: " + contentUrl.getPath());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://app-link.example/share");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUrl);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(Intent.createChooser(shareIntent, "Share photo"));
            Analytics.logShareEvent(this, "Photo share");
        }
        // Runs even when contentUrl is null, so this screen closes once the chooser has been
        // started or skipped.
        finish();
    }

    private void sharePhotoForFB(Uri contentUrl) {
        Log.d("cross-stitch", "preparing photo for FB share");
        BitmapFactory.Options options = new BitmapFactory.Options();
        fbShareBitmap = BitmapFactory.decodeFile(contentUrl.getPath(), options);
        // Same rule as savePNGToJPG: anything wider than 720 becomes exactly 720x1280.
        if(fbShareBitmap.getWidth() > 720) {
            fbShareBitmap = Bitmap.createScaledBitmap(fbShareBitmap, 720, 1280, false);
        }

        try {
            Log.d("cross-stitch", "preparing fb intent");

            SharePhoto photo = new SharePhoto.Builder().setBitmap(fbShareBitmap).build();
            final SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

            final ShareDialog shareDialog = new ShareDialog(this);
            // Registering with callbackManager is what lets the forward in onActivityResult reach
            // these callbacks.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Analytics.logShareEvent(ScreenActivity.this, "Facebook share success");
                    Log.d("cross-stitch", "fb share: ok");
                    recycleFbShareBitmap();
                }

                @Override
                public void onCancel() {
                    Log.d("cross-stitch", "fb share: cancel");
                    recycleFbShareBitmap();
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d("cross-stitch", "fb share: error: " + error.toString());
                    recycleFbShareBitmap();
                    // The error toast is posted to the UI thread because the callback's thread is
                    // not assumed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ScreenActivity.this, "You need the latest version of Facebook App", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            // Only the dialog display is posted to the UI thread; decoding and content building
            // happen on the calling thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareDialog.show(content);
                }
            });

        } catch (Exception e) {
            recycleFbShareBitmap();
        }
    }

    /**
     * Either button ends the activity; Yes views the original file URI, not the JPG copy written
     * by savePNGToJPG.
     */
    private void showOpenInPhoneGalleryDialog(final Uri contentUri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                builder.setMessage("Open saved picture?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(contentUri , "image/*");
                        startActivity(intent);
                        ScreenActivity.this.finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScreenActivity.this.finish();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // must be called after super.onCreate!
        setContentView(R.layout.android_launcher_layout);
        // Immersive mode hides the system bars while the scene is shown.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;

        context = this;

        libgdxLayout = findViewById(R.id.layoutGdxHelper);
        bannerContainer = findViewById(R.id.bannerContainer);

        adsManager = new AdsManager(this, false);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && bundle.containsKey(ACTION_TYPE)) {
            action = bundle.getString(ACTION_TYPE);
        }
        // Must come after the extras are read, because ScreenShot receives the action at
        // construction.
        screenShot = new ScreenShot(this, action);
        // initializeForView returns the libGDX rendering view, which is placed inside the helper
        // layout.
        libgdxLayout.addView(initializeForView(screenShot, config));

        progressBar = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        context = this;

        // Created last in onCreate; sharePhotoForFB and onActivityResult both depend on it being
        // set.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onDestroy() {
        // Ad lifecycle calls bracket the framework calls: pause and destroy before super, resume
        // after super.
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
        Analytics.logScreenName(this, "ScreenShotActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("cross-stitch", "onActivityResult: requestCode="+requestCode+", resultCode="+resultCode);
        // Every result goes to the Facebook callback manager first, so the share callbacks fire
        // before the cancel check closes the activity.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FB_REQUEST && resultCode == RESULT_CANCELED) {
            Log.d("cross-stitch", "Fb share failed");
            this.finish();
        }
    }

    /**
     * Game callbacks this screen doesn't handle are left empty, or they return fixed defaults like
     * 0, false or null.
     */
    @Override
    public void saveXML(PlayScreen playScreen, boolean closeMap, boolean saveEnd, boolean savePic) {

    }

    @Override
    public void saveThumbnail(PlayScreen playScreen, FileHandle to, Pixmap pixmap,boolean closeScreen,boolean savePic, boolean galleryIconExists) {

    }

    @Override
    public int getDiamonds() {
        return 0;
    }

    @Override
    public void openDownloadActivity(String name) {

    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void downloadFile(ChooseMapNew chooseMapNew, List<String> files, String loadAfterDownload) {

    }

    @Override
    public void saveDownloadedFile(byte[] file, String filePath, DownloadListener downloadListener) {

    }

    /**
     * Shows or hides the shared ProgressDialog on the UI thread; touching outside it doesn't
     * dismiss it while shown.
     */
    @Override
    public void showProgressBar(final boolean show, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.setMessage(text);
                    progressBar.show();
                } else {
                    progressBar.dismiss();
                }
            }
        });
    }

    @Override
    public void showFBDialog(PlayScreen playScreen) {

    }

    @Override
    public void showDownloadDialog(String name, String filename, CategoryScreen categoryScreen) {

    }

    @Override
    public void addPhotoToGallery(String filePath, boolean sharePhone, boolean shareFacebook, boolean saveToGallery) {
        // filePath is appended straight to the root that Gdx.files.external writes under, so it
        // must start with a slash. For example, "/CrossStitch/x.png" becomes "<root>/CrossStitch/x.png".
        File file = new File(getExternalFilesDir(null)+ filePath);
        // Stays null when the file doesn't exist, which leads to the "File error" toast at the
        // end.
        Uri contentUrl = null;
        if (file.exists()) {
            contentUrl = Uri.fromFile(file);
        }
        Log.i("cross-stitch", "addPhotoToGallery");

        if (contentUrl != null) {
            // Flags are checked in order: phone share wins over Facebook, and Facebook wins over
            // saving. With all three false, nothing happens and the activity stays open.
            if(sharePhone) {
                //Sharing photo
                if (Tools.isNetAvailable(this)) {
                    sharePhoto(contentUrl);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted after sharePhoto has already called finish, so this toast
                            // appears as the chooser opens.
                            Toast.makeText(context, "Image saved to phone's gallery", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "There is no Internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } else if (shareFacebook) {
                //Sharing to FB
                if(Tools.isNetAvailable(this)) {
                    sharePhotoForFB(contentUrl);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "There is no Internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if(saveToGallery) {

                // A final copy is needed for the anonymous Runnable to capture the URI.
                final Uri tempContenetUri = contentUrl;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding, scaling and compressing run on the UI thread, and the open
                        // dialog appears only after the JPG is written.
                        savePNGToJPG(tempContenetUri);
                        showOpenInPhoneGalleryDialog(tempContenetUri);
                    }
                });

            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "File error. Try again", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Uses LENGTH_LONG, unlike the other toasts in this activity, which use LENGTH_SHORT.
     */
    @Override
    public void showToastText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ScreenActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void sendErrorEvent(Exception ex) {

    }

    @Override
    public void showAdRewardWithAction(AdRewardActionListener actionListener) {

    }

    @Override
    public void loadAdRewards(AdRewardActionListener actionListener) {

    }

    @Override
    public void checkAdRewards(AdRewardActionListener actionListener) {

    }

    /**
     * First tries to open the live wallpaper preview for this package's PainterWallpaperService.
     * If that start throws, it falls back to the generic live wallpaper chooser.
     */
    @Override
    public void setWallpaper() {
        try {
            ComponentName wallpaperComponent = new ComponentName(getPackageName(), "com.jalbeza.app.cross_stitch.PainterWallpaperService");

            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", wallpaperComponent);
            startActivity(intent);

        } catch (Exception e) {
            Log.w("cross-stitch", "Failed to start activity: ");
            Log.e("cross-stitch", "", e);
            try {
                Intent intent = new Intent();
                intent.setAction(
                        WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "choose wallpaper", Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                // Records the first failure, from the direct wallpaper intent, in Crashlytics; the
                // chooser failure e1 is only logged.
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(getApplicationContext(), "Wallpaper not supported", Toast.LENGTH_LONG).show();
                Log.e("cross-stitch", "", e1);
            }
        }
        // Reached in every outcome, so the activity always closes after a wallpaper attempt.
        finish();
    }

    @Override
    public void showIterstitialBack(PlayScreen playScreen, boolean useAlertDialog) {

    }

    /**
     * Always reports 0 MB available from this screen.
     */
    @Override
    public float megabytesAvailable() {
        return 0;
    }

    @Override
    public void addNewPaint() {

    }

    @Override
    public void checkHowCancelSub() {

    }

    @Override
    public boolean isSubscription() {
        return false;
    }

    @Override
    public boolean isTester() {
        return false;
    }

    @Override
    public void logCategorySelectEvent(String name) {

    }

    @Override
    public void logLocalGalleryEvent(String event) {

    }

    @Override
    public void logProgressStarted(String name, int progress) {

    }

    @Override
    public void logProgressFinished(String name) {

    }

    @Override
    public boolean canShowAppRater() {
        return false;
    }

    @Override
    public void logAppRaterShowDialog() {

    }

    @Override
    public void logAppRaterClickYes() {

    }

    @Override
    public void logAppRaterClickNo() {

    }

    @Override
    public void logAppRaterClickDontShow() {

    }

    @Override
    public void logScreenName(String screenName) {

    }

    /**
     * Returns null, so any caller must handle a missing locale.
     */
    @Override
    public String getDeviceLocale() {
        return null;
    }

    @Override
    public void logFreeDiamondsEvents(String log) {

    }

    @Override
    public void supportContact() {

    }

    @Override
    public boolean isBannerVisible() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public int getBannerHeight() {
        return 0;
    }

    @Override
    public void setDiamonds(int diamonds) {

    }

    @Override
    public void launchPurchaseFlow(String productId, DiamondsActor diamondsActor) {

    }

    @Override
    public void initiatePurchaseFlow(String skuDetails, String diamondAmount) {

    }

    @Override
    public void showIterstitialWithAction() {

    }

    /**
     * Both arguments are ignored; this overload, like the one above, shows nothing.
     */
    @Override
    public void showIterstitialWithAction(boolean show, ActionInterface action) {
    }
}
