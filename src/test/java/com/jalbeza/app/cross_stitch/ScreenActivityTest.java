package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {
    @Test
    public void shareRendersTheSavedPictureAndOffersItToOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = app.getExternalFilesDir(null);
        // A saved picture, where the game keeps its progress.
        new File(root, "CrossStitch").mkdirs();
        for (String name : new String[]{"Tiny.tmx", "Tiny.png", "litery_48.png", "mistake.png"}) {
            Files.copy(new File("src/main/assets/paintings/" + name).toPath(), new File(root, "CrossStitch/" + name).toPath());
        }
        Preferences.putString(app, "map_name", "Tiny");

        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class,
                new Intent(app, ScreenActivity.class).putExtra(ScreenActivity.ACTION_TYPE, "share")).setup().get();
        Device device = new Device(activity);
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            device.frames(1);
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull("no share chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(png.getPath(), png.getPath().startsWith(root + "/CrossStitch/wallpaper/crossStitchShare.png_"));
        assertTrue(new File(png.getPath()).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
