/*
 * Wraps Google Play Games sign-in and a single saved-game snapshot that stores the diamond count
 * as decimal text. signIn checks Play services, then either launches the interactive sign-in
 * intent or tries a silent sign-in that falls back to the intent. The host activity must forward
 * its results to onActivityResult. After a successful interactive sign-in, that method loads the
 * snapshot and runs the stored action. saveGameData and loadSnapshot both open the snapshot named
 * by mCurrentSaveName through SnapshotCoordinator, so a value written by one is read by the other.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tellato.android.common.tools.CMTools;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Result;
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

import java.io.IOException;

public class GameServicesHelper {
    Activity context;
    /**
     * Request code for the interactive sign-in; the host must pass results with this code to
     * onActivityResult.
     */
    public static int RC_SIGN_IN = 10221;
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 10;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public String TAG = "GameServicesHelper";
    /**
     * The one snapshot name used for both loading and saving.
     */
    private String mCurrentSaveName = "snapshotTemp";
    /**
     * Set only when signIn starts the interactive intent; onActivityResult runs it after a
     * successful result.
     */
    private ActionInterface signInAction;

    public GameServicesHelper(Activity context){
        this.context = context;
    }

    /**
     * Returns false when Play services is unavailable, first showing the library's fix-it dialog
     * if the user can resolve the error, so signIn then does nothing.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(context, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Requests the same scopes as the interactive flow. A failed silent attempt falls back to
     * startSignInIntent, but this path does not store actionInterface in signInAction.
     */
    private void signInSilently(final ActionInterface actionInterface) {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                signInOptions);
        signInClient.silentSignIn().addOnCompleteListener(context,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            actionInterface.startAction();
                        } else {
                            startSignInIntent();
                        }
                    }
                });
    }

    /**
     * The result arrives in the host activity's onActivityResult, which must forward it here under
     * RC_SIGN_IN.
     */
    private void startSignInIntent() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER)
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context,
                signInOptions);
        Intent intent = signInClient.getSignInIntent();
        context.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Opens by metadata when it carries a unique name, otherwise by mCurrentSaveName with creation
     * allowed. The open starts only after SnapshotCoordinator reports that name closed, so it
     * never overlaps a pending commit or discard.
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(final SnapshotsClient mSnapshotsClient, final SnapshotMetadata snapshotMetadata) {
        boolean open = snapshotMetadata != null
                && snapshotMetadata.getUniqueName() != null;

        if (open) {
            Log.i(TAG, "Opening snapshot using metadata: " + snapshotMetadata);
        } else {
            Log.i(TAG, "Opening snapshot using currentSaveName: " + mCurrentSaveName);
        }
        final boolean useMetadata = open;
        final String filename = open
                ? snapshotMetadata.getUniqueName() : mCurrentSaveName;

        return SnapshotCoordinator.getInstance()
                .waitForClosed(filename)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                })
                .continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(
                            @NonNull Task<Result> task) throws Exception {
                        Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = useMetadata
                                ? SnapshotCoordinator.getInstance().open(
                                 mSnapshotsClient, snapshotMetadata)
                                : SnapshotCoordinator.getInstance().open(
                                mSnapshotsClient, filename, true);

                        return openTask.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                            }
                        });
                    }
                });
    }


    /**
     * Writes the raw bytes into the open snapshot and commits it with EMPTY_CHANGE, so only the
     * contents change; completion and failure are only logged.
     */
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot,
                                                 byte[] data) {
        // Set the data payload for the snapshot

        snapshot.getSnapshotContents().writeBytes(data);

        // Create the change operation
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .build();


        // Uses the last signed-in account, so a prior successful sign-in is required.
        SnapshotsClient mSnapshotsClient = Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));

        // Commit the operation
        return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot,
                SnapshotMetadataChange.EMPTY_CHANGE)
                .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                        Log.d(TAG, "Saved done.");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Error while saving Snapshot.", e);
                    }
                });
    }

    /**
     * Relies only on a cached last account being present, without contacting the server.
     */
    public boolean isSignedIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            return true;
        }
        return false;
    }

    /**
     * Opens the shared snapshot, creating it if missing, then reads it as text. Only a
     * whole-integer string updates the stored diamonds and clears the first_open preference.
     */
    public void loadSnapshot(){
        SnapshotsClient mSnapshotsClient = Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
        SnapshotCoordinator.getInstance().open(mSnapshotsClient, mCurrentSaveName,  true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Error while opening Snapshot.", e);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                            throws Exception {

                        Snapshot snapshot = task.getResult().getData();

                        try {
                            // Extract the raw data from the snapshot.
                            String data = new String(snapshot.getSnapshotContents().readFully());
                            // For example, "120" or "-5" is applied, while "" or "12a" is only
                            // logged. A digit string beyond int range would make valueOf throw.
                            if(!data.equals("") && data.matches("^-?\\d+$")){
                                int diamonds = Integer.valueOf(data);
                                DiamondHelper.setDiamonds(GameServicesHelper.this.context, diamonds);
                                Log.d(GameServicesHelper.this.TAG, "Saved game data "+data);
                                Preferences.putBoolean(GameServicesHelper.this.context, "first_open", false);
                            }
                            else{
                                Log.d(GameServicesHelper.this.TAG, "Problem wth game data: "+data);
                            }

                            // The contents are read a second time to return the bytes as the task
                            // result.
                            return  snapshot.getSnapshotContents().readFully();
                        } catch (IOException e) {
                            Log.e(TAG, "Error while reading Snapshot.", e);
                            return  null;
                        } finally {
                            // Discarding in finally releases the snapshot even when reading fails,
                            // so the next open by name is not blocked.
                            SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot);
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {

                    }
                });

    }
    /**
     * On a successful result, the snapshot is loaded before the stored action runs. A failed
     * result shows an alert only on devices the test-device check recognizes.
     */
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent intent) {
        if (requestCode == RC_SIGN_IN) {
           final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result != null && result.isSuccess()) {

                GoogleSignInAccount account = result.getSignInAccount();

                loadSnapshot();
                if (signInAction != null) signInAction.startAction();
            } else {
                if(CMTools.isCMTestDevice(context)){
                    new AlertDialog.Builder(context).setMessage("Nieudane logowanie do GooglePlayGames (info tylko dla testerów)").setNeutralButton(android.R.string.ok, null).show();
                }

            }
        }

    }

    /**
     * Opens the same snapshot as loadSnapshot and writes diamonds as decimal text; for example,
     * 250 is stored as the bytes of "250", which loadSnapshot parses back to 250.
     */
    public void saveGameData(final int diamonds) {
        SnapshotsClient mSnapshotsClient = Games.getSnapshotsClient(context, GoogleSignIn.getLastSignedInAccount(context));
        SnapshotCoordinator.getInstance().open(mSnapshotsClient, mCurrentSaveName,  true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "Error while opening Snapshot.", e);
                    }
                })
                .continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(@NonNull final Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {

                        GameServicesHelper.this.writeSnapshot(task.getResult().getData(), String.valueOf(diamonds).getBytes());

                        return null;
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {

                    }
                });
    }

    /**
     * Runs on the UI thread because checkPlayServices may show a dialog and the sign-in flows need
     * the activity.
     */
    public void signIn(final ActionInterface actionInterface) {

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(GameServicesHelper.this.checkPlayServices()) {
                    if (!GameServicesHelper.this.isSignedIn()) {

                        signInAction = actionInterface;
                        GameServicesHelper.this.startSignInIntent();
                    } else {
                        GameServicesHelper.this.signInSilently(actionInterface);
                    }
                }

            }
        });
    }
}
