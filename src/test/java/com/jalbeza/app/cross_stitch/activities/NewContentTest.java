/*
 * Tests the new-content screens. NewContentCategoryActivity shows a grid of categories, and
 * NewContentActivity lists one category's items, which it fetches over HTTP, downloads into
 * CrossStitch folders, records in keys.json and keeps for offline use. ContentServer serves the
 * content, and its await polls until a condition holds. withList swaps NewContentActivity's static
 * url for a private HttpServer that answers a fixed body, then restores it. The last test drives
 * NewContentListAdapter directly, shrinking its list while a thumbnail is still loading.
 */
package com.jalbeza.app.cross_stitch.activities;

import static com.jalbeza.app.cross_stitch.ContentServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import com.jalbeza.app.cross_stitch.ContentServer;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.adapters.NewContentListAdapter;
import com.jalbeza.app.cross_stitch.domain.Category;
import com.jalbeza.app.cross_stitch.domain.NewContentData;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewContentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private GridView grid(NewContentCategoryActivity activity) {
        return activity.findViewById(R.id.mygridview);
    }

    @Test
    public void thirteenCategoriesAndATapOpensThatCategorysContent() {
        NewContentCategoryActivity categories = Robolectric.setupActivity(NewContentCategoryActivity.class);
        GridView grid = grid(categories);
        // The category grid holds 13 cells.
        assertEquals(13, grid.getAdapter().getCount());
        // Clicking position 1 opens NewContentActivity with that cell's category name, here
        // "Animals".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent content = shadowOf(categories).getNextStartedActivity();
        assertEquals(NewContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("Animals", content.getStringExtra("categoryName"));
    }

    @Test
    public void theCategoryWithNewContentSwapsPlacesWithTheFirst() {
        Preferences.putBoolean(context, "is_new_content", true);
        // These preferences name sky as the category with new content.
        Preferences.putString(context, "category_name", "sky");
        GridView grid = grid(Robolectric.setupActivity(NewContentCategoryActivity.class));
        // sky takes position 0 and landscape takes sky's place at 7. Position 1, Animals, is
        // unchanged.
        assertEquals("sky", ((Category) grid.getAdapter().getItem(0)).getTitle());
        assertEquals("landscape", ((Category) grid.getAdapter().getItem(7)).getTitle());
        assertEquals("Animals", ((Category) grid.getAdapter().getItem(1)).getTitle());
    }

    private static String read(File file) {
        try {
            // A missing file reads as "", so awaits can poll before the file exists.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void aCategorysContentIsListedDownloadedAndDeletedOnLongPress() throws Exception {
        ContentServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class); // the manifest's provider, as a device starts it
        NewContentActivity activity = Robolectric.buildActivity(NewContentActivity.class,
                new Intent(context, NewContentActivity.class).putExtra("categoryName", "flowers")).setup().get();
        GridView grid = activity.findViewById(R.id.mygridview);
        // The cell has to be laid out before its download button can be clicked, so the wait is
        // for a child and not just for the adapter.
        await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("nc_rose", ((NewContentData) grid.getAdapter().getItem(0)).getKey());

        File keys = new File(activity.getExternalFilesDir(null), "CrossStitch/.NewContentCache/keys.json");
        File paintings = activity.getExternalFilesDir("/CrossStitch/.paintings/");
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.downloadButton).performClick();
        // The record is complete once its line ends in CRLF.
        await(() -> read(keys).endsWith("\r\n"));
        // The tileset keeps its served name, Rose.png, while the map is renamed flower1.tmx.
        assertEquals("nc_rose;Rose.png;flower1.tmx\r\n", read(keys));
        assertTrue(new File(paintings, "Rose.png").exists() && new File(paintings, "flower1.tmx").exists());
        // The thumbnail of the flowers item is filed at .thumbnails/flower/flower1.png.
        await(() -> new File(activity.getExternalFilesDir(null), "CrossStitch/.thumbnails/flower/flower1.png").exists());

        // The list marks the item downloaded a moment after the download; only then does a long press ask to delete it.
        await(() -> {
            // The long press is repeated on each poll until the dialog it opens is titled "Delete
            // entry".
            grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && "Delete entry".equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        // Confirming the delete removes both files and the nc_rose record.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(paintings, "flower1.tmx").exists());
        assertFalse(new File(paintings, "Rose.png").exists());
        assertFalse(read(keys).contains("nc_rose"));
    }

    /** Runs test with the new-content list answered by body from a server of its own. */
    private void withList(String body, ThrowingRunnable test) throws Exception {
        ContentServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request, whatever its path, gets the same body with its exact byte length.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The original url is kept so that the finally block can put it back and the change does
        // not outlast this test.
        String url = ReflectionHelpers.getStaticField(NewContentActivity.class, "url");
        ReflectionHelpers.setStaticField(NewContentActivity.class, "url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            // The server is passed in so a test can stop it part-way through.
            test.run(server);
        } finally {
            server.stop(0);
            ReflectionHelpers.setStaticField(NewContentActivity.class, "url", url);
        }
    }

    private interface ThrowingRunnable {
        /**
         * Test bodies can throw checked exceptions and get the server.
         */
        void run(HttpServer server) throws Exception;
    }

    private NewContentActivity flowers() throws Exception {
        NewContentActivity activity = Robolectric.buildActivity(NewContentActivity.class,
                new Intent(context, NewContentActivity.class).putExtra("categoryName", "flowers")).setup().get();
        GridView grid = activity.findViewById(R.id.mygridview);
        // This waits only for the adapter, not for laid-out cells.
        await(() -> grid.getAdapter() != null);
        return activity;
    }

    @Test
    public void offlineTheListComesFromTheCopyCachedOnline() throws Exception {
        String list = new String(Files.readAllBytes(Paths.get("stubs/content/com.jalbeza.app.cross_stitch/index.html")), StandardCharsets.UTF_8);
        withList(list, server -> {
            assertEquals(1, grid(flowers()).getAdapter().getCount());
            // The server is stopped and both Wi-Fi and mobile are reported disconnected. The
            // second activity can then only list what the first one cached.
            server.stop(0);
            ConnectivityManager network = context.getSystemService(ConnectivityManager.class);
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
                shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
            assertEquals("nc_rose", ((NewContentData) grid(flowers()).getAdapter().getItem(0)).getKey());
        });
    }

    private static GridView grid(NewContentActivity activity) {
        return activity.findViewById(R.id.mygridview);
    }

    @Test
    public void anEmptyListShowsTheEmptyText() throws Exception {
        // "[]" is an empty list. It shows the empty text and leaves the activity open.
        withList("[]", server -> {
            NewContentActivity activity = flowers();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyText).getVisibility());
            assertFalse(activity.isFinishing());
        });
    }

    @Test
    public void anItemWhoseMapComesBeforeItsTitlesetIsRecordedWithBoth() throws Exception {
        // ContentServer.start returns the base URL that the item's files are served from.
        String base = ContentServer.start();
        // The item's map comes before its titleset. The recorded line still reads key;tileset;map.
        withList("[{\"key\":\"nc_rose\",\"timestamp\":1,\"thumbnail\":\"" + base + "newcontent/Rose_t.png\",\"content\":{\"category\":\"flowers\",\"map\":\""
                + base + "newcontent/Rose.tmx\",\"titleset\":\"" + base + "newcontent/Rose.png\"}}]", server -> {
            NewContentActivity activity = flowers();
            GridView grid = grid(activity);
            await(() -> grid.getChildCount() > 0);
            File keys = new File(activity.getExternalFilesDir(null), "CrossStitch/.NewContentCache/keys.json");
            grid.getChildAt(0).findViewById(R.id.downloadButton).performClick();
            await(() -> read(keys).endsWith("\r\n"));
            assertEquals("nc_rose;Rose.png;flower1.tmx\r\n", read(keys));
        });
    }

    private static NewContentData item(String key, String thumbnail) {
        NewContentData item = new NewContentData();
        item.setKey(key);
        item.setThumbnail(thumbnail);
        // An empty content map is enough for the adapter to build a cell and load its thumbnail.
        item.setContent(new HashMap<>());
        return item;
    }

    @Test
    public void aThumbnailThatLoadsAfterTheListShrankIsShown() throws Exception {
        String base = ContentServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
        NewContentCategoryActivity activity = Robolectric.setupActivity(NewContentCategoryActivity.class);
        Preferences.putBoolean(context, "is_new_content", true);
        Preferences.putString(context, "category_name", "flowers");
        // These preferences mark nc_cat in flowers as the pushed new item, so its cell takes the
        // highlight path.
        Preferences.putString(context, "new_content_key", "nc_cat");
        List<NewContentData> items = new ArrayList<>(Arrays.asList(item("nc_rose", base + "newcontent/Rose_t.png"), item("nc_cat", base + "newcontent/Cat_t.png")));
        NewContentListAdapter adapter = new NewContentListAdapter(activity, items, new ArrayList<>(Arrays.asList(false, false)), new ProgressDialog(activity), "flowers");
        // Building position 1, nc_cat, starts its thumbnail load.
        ImageView thumbnail = adapter.getView(1, null, null).findViewById(R.id.thumbnail);
        // The list shrinks to nc_rose alone before that load ends, so position 1 no longer exists
        // when the callback runs.
        adapter.replaceItems(new ArrayList<>(items.subList(0, 1)), Arrays.asList(false));
        // The load ends in the callback that highlights the pushed item. Picasso hands finished
        // loads back in batches, 200 ms apart on the clock.
        await(() -> {
            // Each poll moves the main looper's clock 100 ms, so the batches get delivered.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return thumbnail.getDrawable() != null;
        });
    }
}
