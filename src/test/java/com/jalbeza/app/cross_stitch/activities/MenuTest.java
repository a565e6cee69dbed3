/*
 * Drives LauncherActivity's buttons and dialogs under Robolectric and follows each tap to the
 * intent it starts. For Start and Gallery, the test launches AndroidLauncher from that intent
 * through Device and waits for the game's screen. The other tests cover the already-premium toast,
 * the cross-promo screen, saving diamonds to the cloud and loading them back, the tester reset,
 * and moving an old CrossStitch folder from shared storage into the app's files through the
 * document-tree picker. A launched game is kept in launcher so that the @After method can
 * unregister it from the process-wide default EventBus.
 */
package com.jalbeza.app.cross_stitch.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import com.google.android.gms.games.Games;
import com.jalbeza.app.cross_stitch.AndroidLauncher;
import com.jalbeza.app.cross_stitch.ChooseMapNew;
import com.jalbeza.app.cross_stitch.Device;
import com.jalbeza.app.cross_stitch.InitializeListViewAds;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.screens.GalleryScreen;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AndroidLauncher launcher;

    @After
    public void stopListening() {
        // Unregistering keeps a game launched here from receiving events that later tests post on
        // the shared bus.
        if (launcher != null) EventBus.getDefault().unregister(launcher);
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // One second of main-looper clock lets timed posts that follow the tap run before the
        // started intents are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return last(activity);
    }

    /** The last activity started, or null. */
    private static Intent last(Activity activity) {
        Intent next, last = null;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) last = next;
        return last;
    }

    private static void clickOk() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startAsksForNotificationsThenOpensThePictureChooser() {
        // With notifications disabled, Start has to ask for POST_NOTIFICATIONS before it goes on.
        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        LauncherActivity menu = Robolectric.setupActivity(LauncherActivity.class);
        tap(menu, R.id.buttonStart);
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // The permission is denied here, and the menu still starts the game.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Intent game = last(menu);
        assertEquals(AndroidLauncher.class.getName(), game.getComponent().getClassName());
        // An intent without extras opens the game on its default screen, which settles on
        // ChooseMapNew.
        assertNull(game.getExtras());
        launcher = Device.launch(game);
        assertTrue(new Device(launcher).settle() instanceof ChooseMapNew);
    }

    @Test
    public void galleryOpensTheGameOnTheGalleryAfterTheInterstitial() {
        LauncherActivity menu = Robolectric.setupActivity(LauncherActivity.class);
        Intent game = tap(menu, R.id.buttonGallery);
        // Gallery passes Screen=Gallery and hides the menu's main layout, and that extra makes the
        // game settle on GalleryScreen.
        assertEquals("Gallery", game.getStringExtra("Screen"));
        assertEquals(View.GONE, menu.findViewById(R.id.main).getVisibility());
        launcher = Device.launch(game);
        assertTrue(new Device(launcher).settle() instanceof GalleryScreen);
    }

    @Test
    public void shareAppSendsTheStoreLinkAsText() {
        Intent share = tap(Robolectric.setupActivity(LauncherActivity.class), R.id.buttonShareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));
    }

    @Test
    public void noAdsStaysUnpaidAndPremiumUsersAreToldTheyHaveIt() {
        LauncherActivity menu = Robolectric.setupActivity(LauncherActivity.class);
        ShadowLooper.idleMainLooper();
        tap(menu, R.id.buttonNoAds);
        // A first tap without premium buys nothing and shows no toast.
        assertFalse(Preferences.getBoolean(context, "remove_ads_10_is_bought", false));
        assertFalse(Preferences.getBoolean(context, "premium-account", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        Preferences.putBoolean(context, "premium-account", true);
        tap(menu, R.id.buttonNoAds);
        // Once premium-account is set, the same button only tells the user they already have it.
        assertEquals("You already have it", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crossPromoScreenOpensAndClosesAndTheMenuEmbedsThePromoList() {
        LauncherActivity menu = Robolectric.setupActivity(LauncherActivity.class);
        // The menu embeds the promo list as the first child of list_view_box.
        assertTrue(((ViewGroup) menu.findViewById(R.id.list_view_box)).getChildAt(0) instanceof InitializeListViewAds);
        Intent promo = tap(menu, R.id.buttonSuperApps);
        CrosspromoActivity screen = Robolectric.buildActivity(CrosspromoActivity.class, promo).setup().get();
        assertNotNull(((android.widget.ListView) screen.findViewById(R.id.listViewFreeApps)).getAdapter());
        screen.findViewById(R.id.buttonCloseAds).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void diamondsAreSavedToTheCloudOnAutosaveAndLoadedBackAfterSignIn() {
        // The autosave extra makes the menu save the 123 diamonds to the cloud at start.
        DiamondHelper.setDiamonds(context, 123);
        LauncherActivity menu = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("autosave", true)).setup().get();
        ShadowLooper.idleMainLooper();
        // The local count is changed after the save. A sign-in result then loads the cloud copy,
        // which brings back 123.
        DiamondHelper.setDiamonds(context, 5);
        menu.onActivityResult(menu.RC_SIGN_IN, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(123, DiamondHelper.getDiamonds(context));
    }

    @Test
    @Config(shadows = PurchaseTest.Tester.class)
    public void testerResetClearsPurchasesSetsDiamondsAndDeletesTheCloudSave() {
        // The static flag switches the PurchaseTest.Tester shadow on, so the menu treats the user
        // as a tester.
        PurchaseTest.Tester.tester = true;
        Preferences.putBoolean(context, "animals_is_bought", true);
        LauncherActivity menu = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("autosave", true)).setup().get();
        ShadowLooper.idleMainLooper();
        menu.findViewById(R.id.testButton).performClick();
        clickOk();
        assertFalse(Preferences.getBoolean(context, "animals_is_bought", true));
        // The reset clears bought items, sets diamonds to 300 and deletes the cloud save.
        assertEquals(300, DiamondHelper.getDiamonds(context));
        // The open call passes false as its second argument, so it fails once the save is gone.
        assertFalse(Games.getSnapshotsClient(menu, null).open("snapshotTemp", false, 3).isSuccessful());
    }

    @Test
    public void oldFolderIsMovedIntoTheAppFilesThroughTheFolderPicker() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "CrossStitch");
        new File(old, ".paintings").mkdirs();
        Files.write(new File(old, ".paintings/Old.tmx").toPath(), "map".getBytes());
        // The old folder in shared storage holds a map under .paintings and a keys file at the
        // top. Both are checked after the move.
        Files.write(new File(old, "keys.json").toPath(), "key".getBytes());
        LauncherActivity menu = Robolectric.setupActivity(LauncherActivity.class);
        // An old folder makes the menu ask about moving it at start. OK opens the folder picker.
        clickOk();
        Intent picker = last(menu);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker returns the old folder itself, which starts the move.
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(old)));
        // The move runs off the main thread. The progress layout going away marks its end.
        Device.await(() -> menu.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        File moved = menu.getExternalFilesDir("/CrossStitch/");
        assertEquals("map", new String(Files.readAllBytes(new File(moved, ".paintings/Old.tmx").toPath())));
        assertEquals("key", new String(Files.readAllBytes(new File(moved, "keys.json").toPath())));
        assertFalse(old.exists());
    }

    @Test
    public void aFolderOtherThanTheOldOneOrACancelledPickerAsksAgain() {
        // The folder must exist for the menu to ask at start.
        new File(Environment.getExternalStorageDirectory(), "CrossStitch").mkdirs();
        LauncherActivity menu = Robolectric.setupActivity(LauncherActivity.class);
        Dialog asked = ShadowAlertDialog.getLatestDialog();
        clickOk();
        // Picking any folder other than the old one shows migration_wrong_dir and asks again.
        shadowOf(menu).receiveResult(last(menu), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/Download"))));
        assertEquals(menu.getString(R.string.migration_wrong_dir), ShadowToast.getTextOfLatestToast());
        // The arguments are evaluated left to right, so the old dialog is compared with the new
        // one. The new one is then stored in asked for the next check.
        assertNotSame(asked, asked = ShadowAlertDialog.getLatestDialog());
        clickOk();
        // Cancelling the picker asks again as well, with a new dialog left showing.
        shadowOf(menu).receiveResult(last(menu), Activity.RESULT_CANCELED, null);
        assertNotSame(asked, ShadowAlertDialog.getLatestDialog());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
