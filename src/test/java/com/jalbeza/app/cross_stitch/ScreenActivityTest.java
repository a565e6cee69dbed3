/*
 * Runs ScreenActivity under Robolectric for its share, print and save-to-gallery actions on a
 * small saved picture copied from the app's assets, then checks the files and intents each action
 * leaves behind. The start helper lays out the files and the preference the activity reads. Each
 * test then draws frames through Device and polls, because the picture is written away from the
 * test thread. One test calls addPhotoToGallery from a thread of its own, to check that a missing
 * file ends in a toast rather than an uncaught exception.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every path the tests check hangs off the app's external files directory.
     */
    private final File root = app.getExternalFilesDir(null);

    /** Starts ScreenActivity for the action on a saved picture, where the game keeps its progress. */
    private ScreenActivity start(String action) throws Exception {
        // Files.copy does not create parent directories, so the folder has to exist before the
        // copies.
        new File(root, "CrossStitch").mkdirs();
        for (String name : new String[]{"Tiny.tmx", "Tiny.png", "litery_48.png", "mistake.png"}) {
            Files.copy(new File("src/main/assets/paintings/" + name).toPath(), new File(root, "CrossStitch/" + name).toPath());
        }
        // The activity finds the saved picture through this preference, so it must match the
        // copied Tiny files.
        Preferences.putString(app, "map_name", "Tiny");
        return Robolectric.buildActivity(ScreenActivity.class,
                new Intent(app, ScreenActivity.class).putExtra(ScreenActivity.ACTION_TYPE, action)).setup().get();
    }

    @Test
    public void shareRendersTheSavedPictureAndOffersItToOtherApps() throws Exception {
        ScreenActivity activity = start("share");
        Device device = new Device(activity);
        Intent chooser = null;
        // This loop polls at most 100 times, 50 ms apart, which is about 5 s. Each pass draws one
        // frame and takes the next started activity, and the loop stops as soon as one appears.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            device.frames(1);
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull("no share chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared PNG is written into the wallpaper folder with a crossStitchShare_ prefix. The
        // check only fixes that prefix.
        assertTrue(png.getPath(), png.getPath().startsWith(root + "/CrossStitch/wallpaper/crossStitchShare_"));
        assertTrue(new File(png.getPath()).length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void printWritesThePictureAndClosesTheSavingBar() throws Exception {
        Device device = new Device(start("print"));
        File print = new File(root, "CrossStitch/wallpaper/crossStitchPrint.png");
        // The loop waits for the file to appear, giving up after the same 100 polls.
        for (int i = 0; i < 100 && !print.exists(); i++) {
            Thread.sleep(50);
            device.frames(1);
        }
        // One more frame after the file appears lets the activity close its progress dialog before
        // the dialog is checked.
        device.frames(1);
        assertTrue(print.length() > 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMissingPictureIsToldFromTheGameThread() throws Exception {
        ScreenActivity activity = start("share");
        AtomicReference<Throwable> error = new AtomicReference<>();
        Thread game = new Thread(() -> activity.addPhotoToGallery("/CrossStitch/wallpaper/none.png", true, false, false));
        // An exception thrown on a plain thread would not fail the test. The handler keeps it so
        // that the assertion after join can see it.
        game.setUncaughtExceptionHandler((t, e) -> error.set(e));
        game.start();
        game.join();
        // The toast is shown through the main looper, so that looper has to run before the toast
        // text is read.
        ShadowLooper.idleMainLooper();
        assertNull(error.get());
        assertEquals("File error. Try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToGalleryNamesTheIconAfterTheSavedPicture() throws Exception {
        // Started on its own: the game has chosen no painting.
        ScreenManager.getInstance().setPaintingsData(null);
        Device device = new Device(start("save_to_gallery"));
        File icons = new File(root, "CrossStitch/.galleryIcons");
        // list() returns null while the folder does not exist. The loop waits until the folder is
        // created.
        for (int i = 0; i < 100 && icons.list() == null; i++) {
            Thread.sleep(50);
            device.frames(1);
        }
        // The icon name starts with the map name from the preference, here "Tiny_".
        assertTrue(icons.list()[0].startsWith("Tiny_"));
    }
}
