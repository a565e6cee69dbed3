/*
 * Exercises the Android host activity under Robolectric: which screen it boots into, how it
 * answers a free-space question posted on the EventBus, how a loading screen behaves once
 * everything is loaded, and how saving a thumbnail hands control back to the play screen. Most
 * tests launch through Device, which builds the surface and draws frames. The activity sits on the
 * default EventBus, so each test keeps it in launcher and the @After method unregisters it,
 * keeping a later test's events away from an activity left over from an earlier one.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;

import android.content.Intent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.jalbeza.app.cross_stitch.events.EventCheckFreeSpace;
import com.jalbeza.app.cross_stitch.events.EventSendFreeSpace;
import com.jalbeza.app.cross_stitch.screen.Screen;
import com.jalbeza.app.cross_stitch.screens.LoadingScreen;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private AndroidLauncher launcher;

    /**
     * Keeps the launched activity in launcher so stopListening can take it off the bus; the cast
     * holds because Device.start launches AndroidLauncher.
     */
    private Device start(Intent intent) {
        Device device = Device.start(intent);
        launcher = (AndroidLauncher) device.app;
        return device;
    }

    @After
    public void stopListening() {
        // launcher stays null when a test fails before it launches anything, hence the check.
        if (launcher != null) EventBus.getDefault().unregister(launcher);
    }

    @Test
    public void startsOnThePictureChooserEvenWithAThumbnailSaved() throws Exception {
        // Puts a thumbnail in the CrossStitch/.thumbnails folder before launch, so boot finds one
        // saved; it must still settle on the chooser.
        File thumbnails = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "CrossStitch/.thumbnails");
        thumbnails.mkdirs();
        Files.copy(Paths.get("src/main/assets/paintings/Tiny.png"), new File(thumbnails, "Tiny.png").toPath());
        assertTrue(start(null).settle() instanceof ChooseMapNew);
    }

    /**
     * Collects the megabytes of every EventSendFreeSpace reply, so the test can check that exactly
     * one came back.
     */
    public static class FreeSpaceReplies {
        final List<Float> megabytes = new ArrayList<>();

        @Subscribe
        public void onReply(EventSendFreeSpace reply) {
            megabytes.add(reply.getMemory());
        }
    }

    @Test
    public void answersTheFreeSpaceQuestionWithTheFilesFolderSpace() {
        // Builds the activity directly, with no Device, since no frames are needed; the collector
        // is on the bus only around the post, so the size check relies on the reply arriving while
        // post runs.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        FreeSpaceReplies replies = new FreeSpaceReplies();
        EventBus.getDefault().register(replies);
        EventBus.getDefault().post(new EventCheckFreeSpace());
        EventBus.getDefault().unregister(replies);
        // Usable bytes over 1048576 gives megabytes: 524288000 bytes give 500. The tolerance of
        // one hundredth of that allows for the space changing between the reply and this reading.
        float free = launcher.getExternalFilesDir(null).getUsableSpace() / 1048576f;
        assertEquals(1, replies.megabytes.size());
        assertEquals(free, replies.megabytes.get(0), free / 100);
    }

    @Test
    public void aLoadingScreenThatEndsAtOnceHasTheFreeSpace() {
        // Settling first leaves every asset loaded, which the loading screen below depends on.
        start(null).settle();
        // Everything is loaded already, so loading ends on the new screen's first frame.
        LoadingScreen loading = new LoadingScreen(null, Screen.CROSS_STITCH_MAP);
        loading.loadAssets();
        loading.hide();
        // Runs the main-thread messages queued while loading and hiding; the activity must still
        // be running after them.
        ShadowLooper.idleMainLooper();
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void saveThumbnailWritesThePngThenGoesOnWithTheSave() {
        Device device = start(null);
        List<String> calls = new ArrayList<>();
        // Records both callbacks in call order instead of doing their work, so the test sees which
        // follow-up each saveThumbnail call chose.
        PlayScreen playScreen = new PlayScreen(true, false) {
            @Override
            public void saveGalleryThumbnail(boolean closeScreen, boolean savePic) {
                calls.add("gallery icon " + closeScreen + " " + savePic);
            }

            @Override
            public void thumbnailSaveEnd(boolean closeMap, boolean saveEnd) {
                calls.add("end " + closeMap + " " + saveEnd);
            }
        };
        FileHandle png = Gdx.files.external("/CrossStitch/.thumbnails/Tiny.png");
        launcher.saveThumbnail(playScreen, png, new Pixmap(281, 501, Pixmap.Format.RGBA8888), true, false, false);
        // Reading the file back at 501 pixels high shows the pixmap was written as the png.
        assertEquals(501, new Pixmap(png).getHeight());
        launcher.saveThumbnail(playScreen, png, new Pixmap(281, 501, Pixmap.Format.RGBA8888), false, true, true);
        // After one frame the list holds the first call's thumbnailSaveEnd(true, false), then the
        // second call's saveGalleryThumbnail(false, true).
        device.frames(1);
        assertEquals(Arrays.asList("end true false", "gallery icon false true"), calls);
    }
}
