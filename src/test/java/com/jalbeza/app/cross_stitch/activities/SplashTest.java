/*
 * Runs SplashActivity under Robolectric and checks when it moves on to LauncherActivity and what
 * it stores on the way. Each test drives time with ShadowLooper. A plain launch opens the menu
 * after two seconds, while a stored free_diamonds count holds the launch until a dialog's positive
 * button is pressed. The last test starts a local ContentServer and polls with await until the
 * catalogue appears in Preferences.
 */
package com.jalbeza.app.cross_stitch.activities;

import static com.jalbeza.app.cross_stitch.ContentServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbeza.app.cross_stitch.ContentServer;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void splashOpensTheMenuTwoSecondsAfterConsent() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second in, nothing has started yet; the second idle below reaches the two-second
        // mark.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), menu.getComponent().getClassName());
        // A plain launch opens the menu without the autosave extra.
        assertFalse(menu.hasExtra("autosave"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void freeDiamondsAreCreditedThenTheMenuOpensWithAutosave() {
        // The stored count is used up by the dialog: after its positive button the balance reads
        // 340 and free_diamonds reads 0.
        Preferences.putInteger(context, "free_diamonds", 40);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds have passed, yet no activity has started, so the open dialog holds back the
        // menu.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(340, DiamondHelper.getDiamonds(context));
        assertEquals(0, Preferences.getInteger(context, "free_diamonds", 0));
        assertTrue(shadowOf(splash).getNextStartedActivity().getBooleanExtra("autosave", false));
    }

    @Test
    public void homeWhileTheFreeDiamondsDialogShowsLeavesThatOneDialogOnReturn() {
        Preferences.putInteger(context, "free_diamonds", 40);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Home and a full stop, restart and resume must not add a second dialog: the latest dialog
        // is still the first one, and accepting it credits the diamonds once.
        splash.get().onHomePressed();
        splash.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(340, DiamondHelper.getDiamonds(context));
    }

    @Test
    public void splashStoresTheCatalogueFromTheContentServer() throws Exception {
        // ContentServer.start returns the base URL that the stored map paths are expected to start
        // with.
        String server = ContentServer.start();
        Robolectric.setupActivity(SplashActivity.class);
        // The splash writes the catalogue later, so the test polls until the JSON preference
        // appears.
        await(() -> Preferences.getString(context, Preferences.Keys.JSON_LIST_PREFERENCE, null) != null);
        JsonObject catalogue = JsonParser.parseString(Preferences.getString(context, Preferences.Keys.JSON_LIST_PREFERENCE, null)).getAsJsonObject();
        assertEquals(15, catalogue.getAsJsonArray("categories").size());
        JsonArray paintings = catalogue.getAsJsonArray("paintings");
        JsonObject leaf = paintings.get(paintings.size() - 1).getAsJsonObject();
        // 15 categories and Leaf.tmx with unlockValue 30 come from the served catalogue; the map
        // path is the server URL plus paintings/Leaf.tmx.
        assertEquals(server + "paintings/Leaf.tmx", leaf.get("map").getAsString());
        assertEquals(30, leaf.get("unlockValue").getAsInt());
        // A positive last_content_check shows the content check was recorded.
        assertTrue(Preferences.getLong(context, "last_content_check", 0) > 0);
    }
}
