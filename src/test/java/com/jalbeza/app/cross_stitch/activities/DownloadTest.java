/*
 * Exercises DownloadActivity on a push payload whose files come from a TemporaryFolder through
 * file: URLs, or from a local HttpServer that cuts a transfer short. Each test taps the download
 * button, lets the downloads run, and then checks the files under CrossStitch, the line recorded
 * in keys.json, and whether a tap now starts SplashActivity. Most tests swap AsyncTask's executor
 * for a PausedExecutorService, so the downloads run only at runTasks or runNext and a test can act
 * between them. The first test instead runs on real threads and waits with Device.await.
 */
package com.jalbeza.app.cross_stitch.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.jalbeza.app.cross_stitch.Device;
import com.jalbeza.app.cross_stitch.R;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Each test gets a fresh folder to serve from, and JUnit deletes it afterwards.
     */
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
        // Each file holds its own name as content, so reading a target later shows which source
        // landed there.
        for (String name : new String[]{"tiles.png", "pic.tmx", "thumb.png"})
            Files.write(new File(server.getRoot(), name).toPath(), name.getBytes());
        String url = server.getRoot().toURI().toString();
        data.put("key", "push1");
        data.put("thumbnail", url + "thumb.png");
        data.put("content", "{\"category\":\"animals\",\"titleset\":\"" + url + "tiles.png\",\"map\":\"" + url + "pic.tmx\"}");
        // The payload travels as a serializable HashMap under "remote_message_data", the extra
        // that DownloadActivity reads.
        return new Intent(context, DownloadActivity.class).putExtra("remote_message_data", data);
    }

    private static Intent tapDownload(Activity screen) {
        screen.findViewById(R.id.download_button).performClick();
        // Returns null when the tap started no activity, which is how the tests tell that a
        // download began or is still running rather than the app being opened.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void pushedPaintingIsDownloadedFiledAndRecordedThenTheButtonOpensTheApp() throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push()).setup().get();
        File files = context.getExternalFilesDir(null);
        // A painting of category animals is filed as animal1. The map goes into .paintings as
        // animal1.tmx, and the thumbnail goes into .thumbnails/animals as animal1.png, taking its
        // extension from thumb.png.
        File map = new File(files, "CrossStitch/.paintings/animal1.tmx");
        File thumbnail = new File(files, "CrossStitch/.thumbnails/animals/animal1.png");
        File keys = new File(files, "CrossStitch/.NewContentCache/keys.json");
        // The first tap starts the downloads and opens nothing.
        assertNull(tapDownload(screen));
        // The button opens the app once the last file is in, when the progress bar goes.
        Device.await(() -> map.length() > 0 && thumbnail.length() > 0 && keys.exists()
                && screen.findViewById(R.id.numberProgressBar).getVisibility() == android.view.View.GONE);
        assertEquals("pic.tmx", new String(Files.readAllBytes(map.toPath())));
        assertEquals("thumb.png", new String(Files.readAllBytes(thumbnail.toPath())));
        // The tileset keeps its served name, tiles.png, while the map is renamed to animal1.tmx.
        assertEquals("tiles.png", new String(Files.readAllBytes(new File(files, "CrossStitch/.paintings/tiles.png").toPath())));
        assertEquals(SplashActivity.class.getName(), tapDownload(screen).getComponent().getClassName());
        // A second push with the same key is built after the first has been recorded. Its first
        // tap already starts SplashActivity.
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class, push()).setup().get();
        assertEquals(SplashActivity.class.getName(), tapDownload(again).getComponent().getClassName());
    }

    @Test
    public void withoutAPaintingsFolderTheUserIsSentToPlayFirstAndNothingIsDownloaded() throws Exception {
        File paintings = new File(context.getExternalFilesDir(null), "CrossStitch/.paintings");
        paintings.getParentFile().mkdirs();
        // A plain file is put where the .paintings folder should be, so no folder can be made
        // there.
        paintings.createNewFile();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push()).setup().get();
        assertEquals(SplashActivity.class.getName(), tapDownload(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The pause gives any background work time to start before the check that nothing was
        // written.
        Thread.sleep(500);
        // getExternalFilesDir creates the folder if it is missing, so list() returns an empty
        // array rather than null.
        assertArrayEquals(new String[0], context.getExternalFilesDir("/CrossStitch/.NewContentCache/").list());
    }

    /** The download tasks run only when the test runs them. */
    private final PausedExecutorService tasks = new PausedExecutorService();

    private void runTasks() {
        tasks.runAll();
        // Finished tasks post their results to the main looper, which has to run before the views
        // and files are checked.
        ShadowLooper.idleMainLooper();
    }

    private static String keys() throws Exception {
        File keys = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "CrossStitch/.NewContentCache/keys.json");
        // An absent file reads as "", so a test can assert that nothing was recorded.
        return keys.exists() ? new String(Files.readAllBytes(keys.toPath())) : "";
    }

    @Test
    public void backAsksFirstAndTheAppStaysClosedWhileTheRestOfThePushIsQueued() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push()).setup().get();
        assertNull(tapDownload(screen));
        // runNext runs only the first queued task, which leaves the push part-way downloaded.
        tasks.runNext();
        ShadowLooper.idleMainLooper();
        // Tapping mid-download starts nothing.
        assertNull(tapDownload(screen));
        screen.onBackPressed();
        // The back press leaves the activity open while downloads are still queued.
        assertFalse(screen.isFinishing());
        runTasks();
        // The record is one line of key;tileset name;map name ending in CRLF:
        // "push1;tiles.png;animal1.tmx\r\n".
        assertEquals("push1;tiles.png;animal1.tmx\r\n", keys());
        assertEquals(SplashActivity.class.getName(), tapDownload(screen).getComponent().getClassName());
    }

    @Test
    public void aFileThatFailsLeavesTheButtonOnRetryAndRetryFetchesIt() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Intent push = push();
        File map = new File(server.getRoot(), "pic.tmx");
        // With the map deleted, its file: URL fails to load.
        assertTrue(map.delete());
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push).setup().get();
        assertNull(tapDownload(screen));
        runTasks();
        // A failed map means no line is recorded.
        assertEquals("", keys());
        // The tap still starts nothing, so the button now retries instead of opening the app.
        assertNull(tapDownload(screen));
        Files.write(map.toPath(), "pic.tmx".getBytes());
        // The map is put back and the queued retry is run, which fetches it and records the push.
        runTasks();
        assertEquals("push1;tiles.png;animal1.tmx\r\n", keys());
        assertEquals("pic.tmx", new String(Files.readAllBytes(new File(context.getExternalFilesDir(null), "CrossStitch/.paintings/animal1.tmx").toPath())));
        assertEquals(SplashActivity.class.getName(), tapDownload(screen).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMapWhoseConnectionDropsMidTransferLeavesTheButtonOnRetry() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The server promises the seven bytes of "pic.tmx" and closes after three.
        http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 7);
            exchange.getResponseBody().write("pic".getBytes());
            exchange.close();
        });
        http.start();
        try {
            Intent push = push();
            HashMap<String, String> data = (HashMap<String, String>) push.getSerializableExtra("remote_message_data");
            // Only the map is pointed at the HTTP server. The tileset still comes from the folder.
            data.put("content", "{\"category\":\"animals\",\"titleset\":\"" + server.getRoot().toURI() + "tiles.png\",\"map\":\"http://localhost:" + http.getAddress().getPort() + "/pic.tmx\"}");
            DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push.putExtra("remote_message_data", data)).setup().get();
            assertNull(tapDownload(screen));
            runTasks();
            assertEquals("", keys());
            assertNull(tapDownload(screen));
        } finally {
            // stop(0) closes the server without waiting, even when an assertion failed.
            http.stop(0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPushWithoutAThumbnailAndWithItsMapFirstIsDownloadedAndRecorded() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Intent push = push();
        HashMap<String, String> data = (HashMap<String, String>) push.getSerializableExtra("remote_message_data");
        String url = server.getRoot().toURI().toString();
        data.remove("thumbnail");
        // The map key now comes before titleset in the JSON, and the thumbnail is gone. The
        // recorded line still lists the tileset first.
        data.put("content", "{\"category\":\"animals\",\"map\":\"" + url + "pic.tmx\",\"titleset\":\"" + url + "tiles.png\"}");
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push.putExtra("remote_message_data", data)).setup().get();
        assertNull(tapDownload(screen));
        runTasks();
        assertEquals("push1;tiles.png;animal1.tmx\r\n", keys());
        assertEquals(SplashActivity.class.getName(), tapDownload(screen).getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aThumbnailWhoseNameHasNoDotIsFiledUnderTheNumberAlone() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Intent push = push();
        HashMap<String, String> data = (HashMap<String, String>) push.getSerializableExtra("remote_message_data");
        Files.write(new File(server.getRoot(), "thumb").toPath(), "thumb".getBytes());
        // The thumbnail URL ends in "thumb", a name with no dot.
        data.put("thumbnail", server.getRoot().toURI() + "thumb");
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, push.putExtra("remote_message_data", data)).setup().get();
        assertNull(tapDownload(screen));
        runTasks();
        // With no extension to copy, the thumbnail is filed as plain animal1.
        File thumbnail = new File(context.getExternalFilesDir(null), "CrossStitch/.thumbnails/animals/animal1");
        assertEquals("thumb", new String(Files.readAllBytes(thumbnail.toPath())));
    }
}
