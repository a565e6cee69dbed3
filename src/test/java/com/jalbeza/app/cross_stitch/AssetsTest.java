/*
 * Checks Assets in three areas: loading textures through its AssetManager, turning the catalogue
 * JSON stored in Preferences into paintings and numbered category tabs, and mending maps JSON that
 * is truncated or has a second object appended. Before each test a small Host activity starts
 * libGDX with an empty listener, Device gives it a surface and GL, and Assets.init runs. Every
 * test therefore finds Gdx set up and Assets initialised. The catalogue tests write the same
 * preference key by two routes, through the Android context and through Const.prefs.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;

import android.os.Bundle;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Texture;
import com.google.gson.Gson;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.camera.RoundTo;
import com.jalbeza.app.cross_stitch.data.CategoryItem;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.data.MapData;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    /** Hosts an empty libGDX app until the game's own host exists. */
    public static class Host extends AndroidApplication {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // An empty ApplicationAdapter gives the Gdx globals with no game logic running.
            initialize(new ApplicationAdapter() {});
        }
    }

    private Host host;

    @Before
    public void startGdx() {
        // Order matters: the activity first, then the surface and GL that Device sets up, and
        // Assets.init last.
        host = Robolectric.buildActivity(Host.class).setup().get();
        new Device(host);
        Assets.init();
    }

    @Test
    public void getTextureLoadsAPathNotLoadedYetAndThenReusesIt() {
        // A path nothing loads beforehand: the first getTexture loads it at once, and the second
        // returns the same instance.
        String path = "images/clock_font.png";
        assertFalse(Assets.assetManager.isLoaded(path));
        Texture texture = Assets.getTexture(path);
        assertTrue(texture.getWidth() > 0);
        assertTrue(Assets.assetManager.isLoaded(path));
        assertSame(texture, Assets.getTexture(path));
    }

    @Test
    public void catalogueStoredByTheAndroidSideGivesTabsAndPaintings() {
        // Fifteen listed categories: Animals, then C1 to C14.
        StringBuilder categories = new StringBuilder("\"Animals\"");
        for (int i = 1; i < 15; i++) categories.append(",\"C").append(i).append('"');
        // Two paintings: Cat in Animals with unlockValue 20.0, and Rose, marked special, in
        // Flowers, a category that appears in no list.
        Preferences.putString(host, Preferences.Keys.JSON_LIST_PREFERENCE, "{\"categories\":[" + categories + "],\"paintings\":["
                + "{\"map\":\"http://h/maps/Cat.tmx\",\"templateThumbUrl\":\"http://h/t/Cat.png\",\"category\":\"Animals\",\"unlockValue\":20.0},"
                + "{\"map\":\"http://h/maps/Rose.tmx\",\"category\":\"Flowers\",\"isSpecial\":true}]}");

        List<DownloadableContentData> paintings = Assets.getAllPaintings();
        assertEquals(2, paintings.size());
        assertEquals("http://h/maps/Cat.tmx", paintings.get(0).getMap());
        // The JSON value 20.0 reads back as the whole number 20.
        assertEquals(20, paintings.get(0).getUnlockValue());
        assertTrue(paintings.get(1).isSpecial());

        List<CategoryItem> tabs = Assets.getCategoriesList();
        // Each tab's id equals its position.
        for (int i = 0; i < tabs.size(); i++) assertEquals(i, tabs.get(i).getId());
        assertEquals("Special", tabs.get(0).getName());
        assertEquals("Animals", tabs.get(1).getName());
        assertEquals("Custom", tabs.get(15).getName());
        assertEquals("Flowers", tabs.get(tabs.size() - 1).getName());
        // Eighteen tabs: Special at 0, the fifteen listed names with Animals at 1, Custom placed
        // at 15, and Flowers, known only from a painting, last.
        assertEquals(18, tabs.size());
    }

    @Test
    public void fewCategoriesGiveCustomLast() {
        // Writes through the libGDX preferences and flushes, under the same key the Android-side
        // helper used above.
        Const.prefs.putString(Preferences.Keys.JSON_LIST_PREFERENCE, "{\"paintings\":[{\"map\":\"a/B.tmx\",\"category\":\"Food\"}]}").flush();
        List<CategoryItem> tabs = Assets.getCategoriesList();
        // Without a categories array, the one painting's category and Custom give two tabs, with
        // Custom at the end.
        assertEquals(2, tabs.size());
        assertEquals("Custom", tabs.get(1).getName());
    }

    @Test
    public void validInputIsKeptAndBrokenMapsJsonMended() {
        assertEquals(12.37f, RoundTo.RoundToNearest(12.37f, 0), 0f);
        assertEquals(3.5f, RoundTo.RoundToNearest(3.5f, 2f), 0f);
        String valid = "{\n  \"map\": [\n    {\"mapName\": \"A}\", \"done\": [1, 2]}\n  ]\n}\n";
        // assertSame shows that JSON it accepts, here with a brace inside a string value, comes
        // back as the very same String object.
        assertSame(valid, Assets.fixMalformedJson(valid));

        String entry = "{\"mapName\":\"A\",\"done\":[1]}";
        // Two objects run together: only the first is kept, so one entry.
        assertEquals(1, parse("{\"map\":[" + entry + "]}{\"map\":[]}").getMap().size());
        // Cut off inside a second entry: the mended text keeps only the complete entry A.
        MapData cut = parse("{\"map\":[" + entry + ",{\"mapName\":\"B\",\"done\":[1,");
        assertEquals(1, cut.getMap().size());
        assertEquals("A", cut.getMap().get(0).getMapName());
    }

    /**
     * Mends the text, then lets Gson parse it into MapData.
     */
    private static MapData parse(String broken) {
        return new Gson().fromJson(Assets.fixMalformedJson(broken), MapData.class);
    }
}
