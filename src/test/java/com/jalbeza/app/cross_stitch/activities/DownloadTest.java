package com.jalbeza.app.cross_stitch.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.jalbeza.app.cross_stitch.Device;
import com.jalbeza.app.cross_stitch.R;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule public TemporaryFolder server = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device creates the manifest's providers at start; Robolectric leaves that to the test. */
    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The push of one painting of category animals, its files served from file: URLs. */
    private Intent push() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        for (String name : new String[]{"tiles.png", "pic.tmx", "thumb.png"})
            Files.write(new File(server.getRoot(), name).toPath(), name.getBytes());
        String url = server.getRoot().toURI().toString();
        data.put("key", "push1");
        data.put("thumbnail", url + "thumb.png");
        data.put("content", "{\"category\":\"animals\",\"titleset\":\"" + url + "tiles.png\",\"map\":\"" + url + "pic.tmx\"}");
        return new Intent(context, DownloadActivity.class).putExtra("remote_message_data", data);
    }

    private static Intent tapDownload(Activity screen) {
        screen.findViewById(R.id.download_button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void pushedPaintingIsDownloadedFiledAndRecordedThenTheButtonOpensTheApp() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push()).setup().get();
        File files = context.getExternalFilesDir(null);
        File map = new File(files, "CrossStitch/.paintings/animal1.tmx");
        File thumbnail = new File(files, "CrossStitch/.thumbnails/animals/animal1.png");
        File keys = new File(files, "CrossStitch/.NewContentCache/keys.json");
        assertNull(tapDownload(screen));
        Device.await(() -> map.length() > 0 && thumbnail.length() > 0 && keys.exists());
        assertEquals("pic.tmx", new String(Files.readAllBytes(map.toPath())));
        assertEquals("thumb.png", new String(Files.readAllBytes(thumbnail.toPath())));
        assertEquals("tiles.png", new String(Files.readAllBytes(new File(files, "CrossStitch/.paintings/tiles.png").toPath())));
        assertEquals(SplashActivity.class.getName(), tapDownload(screen).getComponent().getClassName());
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class, push()).setup().get();
        assertEquals(SplashActivity.class.getName(), tapDownload(again).getComponent().getClassName());
    }

    @Test
    public void withoutAPaintingsFolderTheUserIsSentToPlayFirstAndNothingIsDownloaded() throws Exception {
        File paintings = new File(context.getExternalFilesDir(null), "CrossStitch/.paintings");
        paintings.getParentFile().mkdirs();
        paintings.createNewFile();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push()).setup().get();
        assertEquals(SplashActivity.class.getName(), tapDownload(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Thread.sleep(500);
        assertArrayEquals(new String[0], context.getExternalFilesDir("/CrossStitch/.NewContentCache/").list());
    }
}
