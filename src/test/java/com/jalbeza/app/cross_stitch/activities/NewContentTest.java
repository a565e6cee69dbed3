package com.jalbeza.app.cross_stitch.activities;

import static com.jalbeza.app.cross_stitch.ContentServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import com.jalbeza.app.cross_stitch.ContentServer;
import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.domain.Category;
import com.jalbeza.app.cross_stitch.domain.NewContentData;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.squareup.picasso.PicassoProvider;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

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
        assertEquals(13, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Intent content = shadowOf(categories).getNextStartedActivity();
        assertEquals(NewContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("Animals", content.getStringExtra("categoryName"));
    }

    @Test
    public void theCategoryWithNewContentSwapsPlacesWithTheFirst() {
        Preferences.putBoolean(context, "is_new_content", true);
        Preferences.putString(context, "category_name", "sky");
        GridView grid = grid(Robolectric.setupActivity(NewContentCategoryActivity.class));
        assertEquals("sky", ((Category) grid.getAdapter().getItem(0)).getTitle());
        assertEquals("landscape", ((Category) grid.getAdapter().getItem(7)).getTitle());
        assertEquals("Animals", ((Category) grid.getAdapter().getItem(1)).getTitle());
    }

    private static String read(File file) {
        try {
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
        await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("nc_rose", ((NewContentData) grid.getAdapter().getItem(0)).getKey());

        File keys = new File(activity.getExternalFilesDir(null), "CrossStitch/.NewContentCache/keys.json");
        File paintings = activity.getExternalFilesDir("/CrossStitch/.paintings/");
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.downloadButton).performClick();
        await(() -> read(keys).endsWith("\r\n"));
        assertEquals("nc_rose;Rose.png;flower1.tmx\r\n", read(keys));
        assertTrue(new File(paintings, "Rose.png").exists() && new File(paintings, "flower1.tmx").exists());
        await(() -> new File(activity.getExternalFilesDir(null), "CrossStitch/.thumbnails/flower/flower1.png").exists());

        // The list marks the item downloaded a moment after the download; only then does a long press ask to delete it.
        await(() -> {
            grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && "Delete entry".equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(paintings, "flower1.tmx").exists());
        assertFalse(new File(paintings, "Rose.png").exists());
        assertFalse(read(keys).contains("nc_rose"));
    }
}
