/*
 * Runs the app's launch screen, which does three jobs. It wires the menu buttons to a click
 * animation that, once it ends, opens the game, the gallery, the promo screen, sharing or the
 * purchase flow. It signs the user in to Google Play Games and keeps the diamond count in a cloud
 * snapshot named by mCurrentSaveName. A completed interactive sign-in loads that snapshot into
 * local diamonds, while a silent sign-in may write local diamonds up. It also moves a legacy
 * "CrossStitch" folder from external storage into app-specific storage: a document-tree picker
 * result flows through onActivityResult, copyFile, the MoveFiles background task and moveFile, and
 * ends in a success dialog.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import callback.CopyCallback;
import callback.CopyListener;
import contract.RequestPermissionContract;
import file.CopyHelper;
import file.DocumentFileHelper;
import model.CopyRequest;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.common.tools.CMTools;
import com.jalbeza.app.cross_stitch.AndroidLauncher;
import com.jalbeza.app.cross_stitch.InitializeListViewAds;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.databinding.ActivityLauncherBinding;
import com.jalbeza.app.cross_stitch.helpers.Analytics;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class LauncherActivity extends BaseActivity {

    /**
     * Caps how many times processSnapshotOpenResult recurses; started with retryCount 0,
     * resolveConflict can run 11 times (retry counts 0 to 10) before the chain fails with an
     * exception.
     */
    private final static int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;
    ActivityLauncherBinding activityLauncherBinding;
    /**
     * Registered in onCreate and launched by checkNotificationPermission; its callback in onCreate
     * starts the game whether or not the permission is granted.
     */
    ActivityResultLauncher mPermissionResult;
    private Bitmap arrowDrawable;
    private Bitmap background;
    private Bitmap recommendedApps;
    private Bitmap start;
    private Bitmap shareApp;
    private Bitmap gallery;
    private Bitmap superApps;
    private Bitmap noAdsDrawable;
    /**
     * Request code matched in onRequestPermissionsResult; any other code is passed to the
     * superclass.
     */
    private final int PERMISSION_ALL = 1;
    /**
     * Read with galleryButton in onRequestPermissionsResult to choose what follows a granted
     * permission; if both are true, both actions run.
     */
    private boolean startButton = false;
    private boolean galleryButton = false;
    /**
     * Set in onCreate and used as the context for the test-device reset dialog.
     */
    private Context mContext;
    /**
     * Taken from the launching intent's "autosave" extra; it stays false when the intent has no
     * extras.
     */
    private boolean launchAutoSave;
    /**
     * Shared name for saving, loading and deleting, so all three snapshot paths work on the same
     * cloud save.
     */
    private String mCurrentSaveName = "snapshotTemp";
    private boolean saveGameDataLoading = false;
    /**
     * Request code that connects startSignInIntent to the sign-in branch of onActivityResult.
     */
    int RC_SIGN_IN = 10221;

    /**
     * Every path ends in startGame. On Android 13 and later with notifications off, it runs only
     * after the permission request returns, through the callback registered in onCreate. Otherwise
     * it runs at once.
     */
    private void checkNotificationPermission() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        if (!NotificationManagerCompat.from(this).areNotificationsEnabled())
	            mPermissionResult.launch(Manifest.permission.POST_NOTIFICATIONS);
	        else
                startGame();
        } else {
	        startGame();
        }
    }

    /**
     * Deletes the snapshot by its metadata using a client for the last signed-in account; the
     * outcome is only logged.
     */
    private void deleteSnap(Snapshot snapshot) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, account);
        snapshotsClient.delete(snapshot.getMetadata()).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                Log.d("cross-stitch", "snapshot deleted: " + task.isSuccessful());
            }
        });
    }

    /**
     * Checks permissions only on API levels up to S_V2 (32) and returns false at the first one not
     * granted. On newer levels, with a null context or array, or with no permissions given, it
     * returns true. For example, on API 33 it returns true even if nothing was granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Relies on the account cached by GoogleSignIn, so it reports the last known sign-in and makes
     * no network check.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Uploads only when the activity was opened with "autosave" set; called after a successful
     * silent sign-in.
     */
    private void launchAutoSave() {
        if (launchAutoSave)
            saveGameData();
    }

    /**
     * Plain files go through CopyHelper.moveFileTo and anything else through moveFolderTo. Runs on
     * the MoveFiles worker thread, once for each direct child of the picked folder.
     */
    private void moveFile(Context context, DocumentFile source, DocumentFile target) {
        if (source.isFile() && !source.isDirectory()) {
            String mime = source.getType();
            if (Objects.equals(mime, "application/octet-stream"))
                mime = "*/*";
            CopyRequest copyRequest = new CopyRequest(source.getName(), "", mime);
            CopyHelper.moveFileTo(source, context, target, copyRequest, new CopyListener() {

                @Override
                public void onCompleted(@NonNull Object workerResult) {
                    super.onCompleted(workerResult);
                    Log.d("copyFile", "onCompleted");
                }

                @Override
                public void onConflict(@NonNull DocumentFile sourceFile, @NonNull ConflictInfo info) {
                    super.onConflict(sourceFile, info);
                    Log.d("copyFile", "onConflict");
                }

                @Override
                public long onStart(@Nullable Object targetFile, @NonNull Thread workerThread) {
                    Log.d("copyFile", "onStart "+ ((DocumentFile) targetFile).getName());
                    return super.onStart(targetFile, workerThread);
                }
            });
        } else {
            // Moves the whole folder into target under its own name; the callbacks below only log
            // and then defer to the base callback.
            CopyHelper.moveFolderTo(source, context, target, false, source.getName(), new CopyCallback() {
                @Override
                public void onCompleted(@NonNull CopyResult result) {
                    Log.d("copyFile", "onCompleted " + result.getSummary());
                    super.onCompleted(result);
                }

                @Override
                public void onFailed(@NonNull CopyError error) {
                    Log.d("copyFile", "onFailed " + error.name());
                    super.onFailed(error);
                }

                @Override
                public void onContentConflict(DocumentFile sourceFile, @NonNull List<ConflictItem> conflicts, @NonNull ConflictDetails details) {
                    // Every conflicting item is set to REPLACE before the base callback sees the
                    // list, so files already in the target with the same names are overwritten.
                    for (ConflictItem item: conflicts) {
                        item.setResolution(CopyListener.ConflictPolicy.REPLACE);
                    }
                    Log.d("copyFile", "onContentConflict");
                    super.onContentConflict(sourceFile, conflicts, details);
                }

                @Override
                public void onCountingFiles() {
                    Log.d("copyFile", "onCountingFiles");
                    super.onCountingFiles();
                }

                @Override
                public void onParentConflict(DocumentFile source, @NonNull ParentConflict conflict, boolean applyToAll) {
                    Log.d("copyFile", "onParentConflict");
                    // Passes true for applyToAll whatever the caller sent, so the base handling of
                    // this parent conflict covers all later ones.
                    super.onParentConflict(source, conflict, true);
                }

                @Override
                public long onStart(DocumentFile workerTarget, int totalFilesToMove, @NonNull Thread thread) {
                    Log.d("copyFile", "onStart " + totalFilesToMove);

                    return super.onStart(workerTarget, totalFilesToMove, thread);
                }
            });
        }
    }

    /**
     * Ignores the task getSnapshot returns, so callers get no signal of whether the upload worked.
     */
    private void saveGameData() {
        getSnapshot();
    }

    /**
     * Play Games pop-ups are attached to the content view only when an account is cached; with
     * none, nothing happens.
     */
    private void showGooglePlayPopUps() {
        if (GoogleSignIn.getLastSignedInAccount(this) != null)
            Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this)).setViewForPopups(findViewById(android.R.id.content));
    }

    /**
     * Does nothing unless a "CrossStitch" folder exists at the external storage root. The dialog
     * cannot be dismissed without OK. OK opens the tree picker with request code 1144, which
     * onActivityResult handles and which calls this method again after a cancel or a wrong folder.
     */
    private void showMigrationDialog() {
	    final File crossStitchFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CrossStitch/");
        if (crossStitchFolder.exists()) {
            new androidx.appcompat.app.AlertDialog.Builder(this).setView(R.layout.dialog_migration).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The initial URI points the picker at the CrossStitch folder on primary
                    // storage so the user has less to navigate; the user can still pick another
                    // folder, which onActivityResult checks.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:CrossStitch"));
                    startActivityForResult(intent, 1144);
                }
            }).show();
        }
    }

    /**
     * Shown by MoveFiles.onPostExecute once the copy loop has finished.
     */
    private void showMigrationSuccessDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.migration_success_title)
                .setMessage(R.string.migration_success_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Uses the same options as startSignInIntent, default games sign-in plus the app-folder Drive
     * scope. On success it runs the optional auto-save and sets up pop-ups. A failed silent
     * attempt does nothing more.
     */
    private void signInSilently() {
        GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
        Task<GoogleSignInAccount> signInTask = signInClient.silentSignIn();
        signInTask.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    launchAutoSave();
                    showGooglePlayPopUps();
                }
            }
        });
    }

    private void startGame() {
        Intent gameIntent = new Intent(this, AndroidLauncher.class);
        startActivity(gameIntent);
    }

    /**
     * Shows the interactive account chooser; the result comes back to onActivityResult under
     * RC_SIGN_IN, which loads the snapshot on success.
     */
    private void startSignInIntent() {
        GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOption);
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Replaces the snapshot contents with bytes, then commits with an empty metadata change,
     * leaving description and other metadata as they were. commitAndClose also closes the
     * snapshot. Both listeners only log the outcome.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, byte[] bytes) {
        Log.i("Snapshot: ", "writeSnapshot");
        snapshot.getSnapshotContents().writeBytes(bytes);
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder().build();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, account);
        return snapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                        Log.d("cross-stitch", "Commit success: " + task.isSuccessful());
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("cross-stitch", "Commit fail", e);
                    }
                });
    }

    /**
     * Logs the click at once. When the animation ends, a non-premium user starts the purchase flow
     * for product "remove_ads_10" of type "inapp", and a premium user gets a toast instead.
     */
    void buttonNoAds() {
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.button_click);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!adsManager.isPremium()) {
                    Analytics.logInAppEvent(LauncherActivity.this, Analytics.Purchase_Click_Launcher);
                    billingManager.initiatePurchaseFlow(LauncherActivity.this, "remove_ads_10", "inapp");
                } else {
                    Toast.makeText(LauncherActivity.this, "You already have it", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        activityLauncherBinding.buttonNoAds.startAnimation(animShow);
        Analytics.logLauncherClick(LauncherActivity.this, Analytics.LauncherClickNoAds);
    }

    /**
     * Sends a plain-text ACTION_SEND intent directly, without a chooser. The share is logged when
     * the animation ends, and the click is logged at once.
     */
    void buttonShare() {
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.button_click);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "Great app, I highly recommend you. \nhttps://share.example/app");
                intent.setType("text/plain");
                startActivity(intent);
                Analytics.logShareEvent(getApplicationContext(), "Launcher share app");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        activityLauncherBinding.buttonShareApp.startAnimation(animShow);
        Analytics.logLauncherClick(LauncherActivity.this, Analytics.LauncherClickShareApp);
    }

    /**
     * The source is the folder picked in the tree picker. The target is the "CrossStitch"
     * directory under the app's external files dir. The copy runs on the MoveFiles AsyncTask so
     * the UI thread stays free.
     */
    public void copyFile(Context context, Uri uri) {
        DocumentFile source = DocumentFileHelper.fromUri(context, uri);
        DocumentFile target = DocumentFileHelper.fromFullPath(context, context.getExternalFilesDir("/CrossStitch/").getAbsolutePath());
        new MoveFiles(LauncherActivity.this, source, target).execute();
    }

    /**
     * After the click animation, an interstitial is shown. Its startAction hides the main layout
     * and opens the game activity with "Screen" set to "Gallery". onResume makes the main layout
     * visible again when the user comes back.
     */
    void gallery() {
        Analytics.logLocalGalleryEventEvent(LauncherActivity.this, Analytics.LocalGalleryEnter);
        Analytics.logLauncherClick(LauncherActivity.this, Analytics.LauncherClickGallery);
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.button_click);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adsManager.showInterstitial(LauncherActivity.this, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        activityLauncherBinding.main.setVisibility(View.GONE);
                        Intent intent = new Intent(LauncherActivity.this, AndroidLauncher.class);
                        intent.putExtra("Screen", "Gallery");
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        activityLauncherBinding.buttonGallery.startAnimation(animShow);

    }

    /**
     * Opens the shared snapshot, creating it if missing; the third argument is the conflict
     * policy, passed as the raw value 3. The continuation writes the local diamond count as a
     * decimal string, so 300 becomes the bytes of "300". The returned task does not wait for the
     * commit started by writeSnapshot, so the "write completed" log can appear before the commit
     * ends. That log runs on failure as well, because it is a complete listener.
     */
    Task<SnapshotsClient.DataOrConflict<Snapshot>> getSnapshot() {
        Log.i("Snapshot: ", "getSnapshot");
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        return Games.getSnapshotsClient(this, googleSignInAccount)
                .open(mCurrentSaveName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("cross-stitch", "Error while opening Snapshot.",
                                exception);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                        SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public SnapshotsClient.DataOrConflict<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        // getResult throws if opening failed, which fails this continuation and
                        // skips the write.
                        Snapshot snapshotToSave = task.getResult().getData();
                        writeSnapshot(snapshotToSave, String.valueOf(DiamondHelper.getDiamonds(LauncherActivity.this)).getBytes());
                        return task.getResult();
                    }
                }).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        Log.d("cross-stitch", "snapshot write completed");
                    }
                });
    }

    /**
     * Opens the snapshot the same way as getSnapshot, creating it if missing, then hands it to
     * deleteSnap. Used by the test-device reset so old cloud diamonds are not loaded again after
     * the next interactive sign-in.
     */
    Task<SnapshotsClient.DataOrConflict<Snapshot>> getSnapshotToDelete() {
        Log.i("Snapshot: ", "getSnapshot");
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        return Games.getSnapshotsClient(this, googleSignInAccount)
                .open(mCurrentSaveName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("cross-stitch", "Error while opening Snapshot.",
                                exception);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                        SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public SnapshotsClient.DataOrConflict<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        Snapshot snapshotToDelete = task.getResult().getData();
                        deleteSnap(snapshotToDelete);
                        return task.getResult();
                    }
                }).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        if (task.isSuccessful())
                            Log.d("cross-stitch", "snapshot delete completed");
                    }
                });
    }

    /**
     * The progress dialog is built up front but shown only inside the continuation, once the open
     * has succeeded. The complete listener dismisses it whether the chain succeeded or failed. A
     * valid saved value overwrites the local diamond count, so a cloud "120" replaces whatever was
     * stored locally.
     */
    Task<byte[]> loadSnapshot() {
        final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("Loading saved game data...");
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        return Games.getSnapshotsClient(this, googleSignInAccount)
                .open(mCurrentSaveName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.e("cross-stitch", "Error while opening Snapshot.", exception);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        Log.d("cross-stitch", "loading snapshot conflict: " + task.getResult().isConflict());
                        Snapshot snapshot = task.getResult().getData();
                        Log.d("Snapshot", "; Saved game data");
                        progressDialog.show();
                        try {
                            String savedText = new String(snapshot.getSnapshotContents().readFully());
                            // the snapshot holds the diamond count as a plain integer string
                            if (!(savedText.equals("")) && savedText.matches("^-?\\d+$")) {
                                Integer diamonds = Integer.valueOf(savedText);
                                Log.d("cross-stitch", "snapshot loaded diamonds: " + diamonds);
                                DiamondHelper.setDiamonds(LauncherActivity.this, diamonds);
                            } else
                                Log.d("GameHelper", "Problem wth game data: " + savedText);
                            // Reads the contents a second time to return the raw bytes; the
                            // finally block below still closes the snapshot after this read.
                            return snapshot.getSnapshotContents().readFully();
                        } catch (IOException e) {
                            Log.e("cross-stitch", "Error while reading Snapshot.",
                                    e);
                            return null;
                        } finally {
                            // Only read here: the snapshot is closed so that later saves can open it.
                            Games.getSnapshotsClient(LauncherActivity.this, googleSignInAccount).discardAndClose(snapshot);
                        }
                    }
                }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Handles two request codes: RC_SIGN_IN from startSignInIntent, and 1144 from the migration
     * picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            // On a successful sign-in, cloud diamonds are loaded and pop-ups set up. On failure,
            // only test devices see a dialog, with the status message or a fallback string when
            // that message is null or empty.
            if (result != null && result.isSuccess()) {
                result.getSignInAccount();
                loadSnapshot();
                showGooglePlayPopUps();
            } else {
                if (CMTools.isCMTestDevice(this)) {
                    String message = result != null ? result.getStatus().getStatusMessage() : null;
                    if (message == null || message.isEmpty()) {
                        message = getString(R.string.signin_other_error);
                    }
                    new AlertDialog.Builder(this).setMessage(message)
                            .setNeutralButton(android.R.string.ok, null).show();
                }
            }
        } else if (requestCode == 1144) {
            // Null data, such as a cancelled picker, reopens the migration dialog so the user is
            // asked again.
            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                // The check is a plain substring test on the URI text. A tree URI ending in
                // "primary%3ACrossStitch" passes, and so does any folder whose name contains
                // "CrossStitch".
                if (uri.toString().contains("CrossStitch")) {
                    Log.d("AppLog", uri.toString());
                    final ContentResolver resolver = getContentResolver();
                    grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Takes persistable read and write access so the grant lasts. The loop below
                    // starts the copy only if the picked URI appears among the persisted grants.
                    // The break makes sure the copy starts at most once.
                    resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    for (UriPermission perms: resolver.getPersistedUriPermissions()) {
                        Log.d("AppLog", perms.getUri().toString() + " read "+perms.isReadPermission()+ " write " + perms.isWritePermission());
                        if (uri.equals(perms.getUri())) {
                            // The progress layout stays visible until MoveFiles.onPostExecute
                            // hides it.
                            activityLauncherBinding.progressLayout.setVisibility(View.VISIBLE);
                            copyFile(LauncherActivity.this, uri);
                            break;
                        }
                    }
                    Log.d("AppLog", "granted uri:$uri $fullPathFromTreeU");
                } else {
                    Toast.makeText(this, R.string.migration_wrong_dir, Toast.LENGTH_LONG).show();
                    showMigrationDialog();
                }
            } else {
                showMigrationDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        activityLauncherBinding = ActivityLauncherBinding.inflate(getLayoutInflater());
        setContentView(activityLauncherBinding.getRoot());

        // Must be registered here, before the activity starts, as the Activity Result API
        // requires. A denied permission only adds a toast; the game starts either way.
        mPermissionResult = registerForActivityResult(
                new RequestPermissionContract(),
                isGranted -> {
                    if (isGranted) {
                        startGame();
                    } else {
                        Toast.makeText(this, "Without this permission, will do not show any notifications", Toast.LENGTH_SHORT).show();
                        startGame();
                    }
                });

        mContext = LauncherActivity.this;
        setBannerLayout(activityLauncherBinding.bannerContainer);

        activityLauncherBinding.listViewBox.addView(new InitializeListViewAds(this));

        // Each button handler plays its own click animation and acts only when the animation ends.
        LauncherActivity.this.activityLauncherBinding.buttonStart.setOnClickListener(v -> start());
        LauncherActivity.this.activityLauncherBinding.buttonGallery.setOnClickListener(v -> gallery());

        LauncherActivity.this.activityLauncherBinding.buttonSuperApps.setOnClickListener(v -> superApps());
        LauncherActivity.this.activityLauncherBinding.buttonShareApp.setOnClickListener(v -> buttonShare());
        LauncherActivity.this.activityLauncherBinding.buttonNoAds.setOnClickListener(v -> buttonNoAds());

        enableAdmob(activityLauncherBinding.bannerContainer);

        activityLauncherBinding.textViewRecommendedAppsHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openCosmic = new Intent(LauncherActivity.this, CrosspromoActivity.class);
                LauncherActivity.this.startActivity(openCosmic);
                Analytics.logLauncherClick(LauncherActivity.this, Analytics.LauncherClickRecommendedApps);
            }
        });

        // With no extras, launchAutoSave keeps its default false, and silent sign-in then skips
        // the upload.
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            launchAutoSave = intentBundle.getBoolean("autosave", false);
        }
        Log.d("GameServicesHelper", "launchAutoSave: " + launchAutoSave);

        DiamondHelper.getDiamonds(this);
        // On test devices, a hidden button resets state. It clears the purchase flags, sets
        // diamonds to 300, consumes purchases, clears premium and deletes the cloud snapshot.
        if (CMTools.isCMTestDevice(this)) {
            activityLauncherBinding.testButton.setVisibility(View.VISIBLE);
            activityLauncherBinding.testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Do you want to reset all payments?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Preferences.putBoolean(LauncherActivity.this, "full_premium_no_ads_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "full_premium_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "animals_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "flowers_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "autumn_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "winter_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "fruits_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "children_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "food_is_bought", false);
                            Preferences.putBoolean(LauncherActivity.this, "christmas_is_bought", false);
                            DiamondHelper.setDiamonds(LauncherActivity.this, 300);

                            consumeAllPurchasesDebug();
                            adsManager.savePremium(LauncherActivity.this, false);
                            getSnapshotToDelete();
                        }
                    });
                    builder.create().show();
                }
            });
        }
        // With no cached account the interactive flow runs. Otherwise a silent refresh runs.
        // Nothing runs when checkPlayServices returns false.
        if (checkPlayServices()) {
            if (!isSignedIn())
                startSignInIntent();
            else
                signInSilently();
        }
        // Called last, so the migration prompt is offered on every launch for as long as the
        // legacy folder exists.
        showMigrationDialog();
    }

    @Override
    public void onDestroy() {
        // Forwards lifecycle events to adsManager before the superclass handles them.
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    /**
     * Only the first grant result is checked, so with several permissions requested together, the
     * action depends on the first one alone. An empty or null result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                if (grantResults != null
                        && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (startButton)
                        checkNotificationPermission();
                    if (galleryButton) {
                        adsManager.showInterstitial(LauncherActivity.this, new ActionAdListener() {
                            @Override
                            public void startAction() {
                                activityLauncherBinding.main.setVisibility(View.GONE);
                                Intent intent = new Intent(LauncherActivity.this, AndroidLauncher.class);
                                intent.putExtra("Screen", "Gallery");
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hides the banner for premium users and restores the main layout that the gallery path hid
     * before leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logScreenName(LauncherActivity.this, "Launcher");
        adsManager.onResume(this);
        if (adsManager.isPremium()) {
            activityLauncherBinding.bannerContainer.setVisibility(View.GONE);
        }
        activityLauncherBinding.main.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Resolves snapshot conflicts by recursion. A result with no conflict is wrapped in an
     * already-completed task. Otherwise the snapshot with the later last-modified time is kept:
     * with timestamps 1000 and 2000, the conflicting one at 2000 wins, and on a tie the first
     * snapshot is kept. The resolution can produce a new conflict, which is handled by calling
     * this method again with retryCount plus one.
     */
    Task<Snapshot> processSnapshotOpenResult(SnapshotsClient.DataOrConflict<Snapshot>
                                                     result, final int retryCount) {
        if (!result.isConflict()) {
            TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
            source.setResult(result.getData());
            return source.getTask();
        }
        SnapshotsClient.SnapshotConflict conflict =
                result.getConflict();
        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
        // keep whichever snapshot was modified last
        Snapshot resolvedSnapshot = snapshot;
        if (snapshot.getMetadata().getLastModifiedTimestamp() <
                conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
            resolvedSnapshot = conflictSnapshot;
        }
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        return Games.getSnapshotsClient(this, googleSignInAccount)
                .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                        Task<Snapshot>>() {
                    @Override
                    public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {
                        // Retries while retryCount is below the cap; after that the returned task
                        // fails.
                        if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                            return processSnapshotOpenResult(task.getResult(), retryCount + 1);
                        } else {
                            throw new Exception("Could not resolve snapshot conflicts");
                        }
                    }
                });
    }

    /**
     * When the click animation ends, the notification-permission check runs, and every path of
     * that check starts the game.
     */
    void start() {
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.button_click);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkNotificationPermission();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        activityLauncherBinding.buttonStart.startAnimation(animShow);
        Analytics.logLauncherClick(LauncherActivity.this, Analytics.LauncherClickStart);
    }

    /**
     * When the click animation ends, the cross-promotion screen opens; the click is logged at
     * once.
     */
    void superApps() {
        Animation animShow = AnimationUtils.loadAnimation(this, R.anim.button_click);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent openCosmicApps = new Intent(LauncherActivity.this, CrosspromoActivity.class);
                LauncherActivity.this.startActivity(openCosmicApps);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        activityLauncherBinding.buttonSuperApps.startAnimation(animShow);
        Analytics.logLauncherClick(LauncherActivity.this, Analytics.LauncherClickFunnyApps);
    }

    /**
     * Moves each direct child of the picked folder on the AsyncTask worker thread, then on the UI
     * thread tidies up and reports success. It is an inner class, so it calls moveFile and reaches
     * the binding through the activity.
     */
    private class MoveFiles extends AsyncTask<String, Integer, String> {
        private Context context;
        private DocumentFile source;
        private DocumentFile target;

        @Override
        protected String doInBackground(String... params) {
            int count = 0;
            // Children are handled one at a time in listing order. The progress value is the index
            // before incrementing, so three children report 0, 1 and 2.
            for (DocumentFile file : source.listFiles()) {
                Log.d("copyFile", file.getName());
                moveFile(context, file, target);
                publishProgress(count);
                count++;
            }
            return null;
        }

        public MoveFiles(Context context, DocumentFile source, DocumentFile target) {
            this.context = context;
            this.source = source;
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("copyFile", "onPostExecute");
            // The picked folder is deleted only if nothing is left in it. Any child that was not
            // moved, for whatever reason, keeps the source folder in place.
            if (source.listFiles().length <= 0)
                source.delete();
            activityLauncherBinding.progressLayout.setVisibility(View.GONE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the dialog when the activity is finishing, because the task can finish
                    // after the user has left.
                    if (!isFinishing())
                        showMigrationSuccessDialog();
                }
            });


        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }
    }
}
