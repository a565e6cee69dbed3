package com.jalbeza.app.cross_stitch.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.gson.Gson;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.actors.ParticleContainer;
import com.jalbeza.app.cross_stitch.actors.Toasts;
import com.jalbeza.app.cross_stitch.data.CategoryItem;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.data.SettingsData;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.listeners.DownloadIconListener;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import aurelienribon.tweenengine.TweenManager;

/**
 * Static access to the game's assets: one AssetManager over the internal files, the fonts, skins
 * and particles, the shared TweenManager, files under Gdx.files.external, the painting catalogue
 * and the mailboxes through which the Android side and the settings window talk to the screens.
 */
public class Assets {

    private static final int CUSTOM_CATEGORY_ID = 15;

    public static AssetManager assetManager;

    public static BitmapFont font, fontSmall, fontCross, cayetanoFont, diamondsFont, appRaterArial, arialFont, arialFontWhiteMedium;
    public static BitmapFont pixelFont, pixelFontBlue, pixelFontWhite, pixelFontWhiteSmall, pixelFontWhiteMedium, pixelFontYellow, pixelFontYellowSmall;
    public static Skin skin;
    /**
     * Set by update() once the skin queued through loadSkin is loaded.
     */
    public static Skin dialogSkin;
    public static ParticleContainer particleContainerStarsWhite;

    /**
     * Written by the settings window, and by Android threads (new_picture, blackScreen), and
     * polled by the screens on the render thread.
     */
    public static volatile SettingsData settingsData;
    public static volatile boolean new_picture;
    public static volatile boolean blackScreen;

    /**
     * The manager, letting getTexture add a texture that it loaded itself.
     */
    private static class Manager extends AssetManager {
        void put(String path, Texture texture) {
            addAsset(path, Texture.class, texture);
        }
    }

    private static TweenManager tweenManager;
    private static final HashMap<String, Texture> externalTextures = new HashMap<>();
    private static final Set<String> filesExisting = Collections.synchronizedSet(new HashSet<String>());
    private static volatile LinkedHashMap<String, String> customArray = new LinkedHashMap<>();
    /** The Animals tab's paintings; null until the chooser builds that tab, as the free-diamonds task expects. */
    private static List<DownloadableContentData> animalsPaintings;

    /**
     * The catalogue that SplashActivity stores in the pref json_list_preference:
     * {"categories": [tab names in order], "paintings": [objects with the field names of
     * DownloadableContentData: map, tileset, templateThumbUrl, category, isSpecial, ...]}.
     */
    private static class Catalogue {
        List<String> categories = new ArrayList<>();
        List<DownloadableContentData> paintings = new ArrayList<>();
    }

    public static void init() {
        assetManager = new Manager();
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(new InternalFileHandleResolver()));
        tweenManager = new TweenManager();
        externalTextures.clear();
        dialogSkin = null;
        settingsData = null;
        new_picture = false;
        blackScreen = false;
    }

    /**
     * Goes on loading the queue; true once it is empty.
     */
    public static boolean update() {
        boolean done = assetManager.update();
        if (dialogSkin == null && assetManager.isLoaded(Paths.DialogSkin)) {
            dialogSkin = assetManager.get(Paths.DialogSkin, Skin.class);
        }
        return done;
    }

    public static void loadTexturesFromList(List<String> paths) {
        for (String path : paths) {
            assetManager.load(path, Texture.class);
        }
    }

    public static void loadFont(String path) {
        assetManager.load(path, FreeTypeFontGenerator.class);
    }

    public static void loadTextureAtlas(String path) {
        assetManager.load(path, TextureAtlas.class);
    }

    /**
     * The atlas with the same base name is its dependency.
     */
    public static void loadSkin(String path) {
        assetManager.load(path, Skin.class);
    }

    /**
     * Builds every font at once, then the default skin, whose json may name the fonts by their
     * field names here.
     */
    public static void createFont() {
        font = createFont(CrossAssets.font, 40, Color.WHITE);
        fontSmall = createFont(CrossAssets.font, 26, Color.WHITE);
        fontCross = createFont(CrossAssets.arial, 36, Color.WHITE);
        cayetanoFont = createFont(CrossAssets.cayetano, 40, Color.WHITE);
        diamondsFont = createFont(CrossAssets.diamondsFont, 40, Color.WHITE);
        arialFont = createFont(CrossAssets.arial, 32, Color.WHITE);
        arialFontWhiteMedium = createFont(CrossAssets.arial, 36, Color.WHITE);
        appRaterArial = createFont(CrossAssets.arial, 30, Color.DARK_GRAY);
        pixelFont = createFont(CrossAssets.pixel, 40, Color.WHITE);
        pixelFontBlue = createFont(CrossAssets.pixel, 40, new Color(0.16f, 0.45f, 0.85f, 1f));
        pixelFontWhite = createFont(CrossAssets.pixel, 44, Color.WHITE);
        pixelFontWhiteSmall = createFont(CrossAssets.pixel, 26, Color.WHITE);
        pixelFontWhiteMedium = createFont(CrossAssets.pixel, 34, Color.WHITE);
        pixelFontYellow = createFont(CrossAssets.pixel, 40, Color.YELLOW);
        pixelFontYellowSmall = createFont(CrossAssets.pixel, 28, Color.YELLOW);
        for (FreeTypeFontGenerator generator : generators.values()) {
            generator.dispose();
        }
        generators.clear();
        skin = new Skin(Gdx.files.internal(Paths.DefaultSkin));
    }

    /**
     * One generator per font file while createFont() runs, so each file is read once.
     */
    private static final HashMap<String, FreeTypeFontGenerator> generators = new HashMap<>();

    private static BitmapFont createFont(String path, int size, Color color) {
        FreeTypeFontGenerator generator = generators.computeIfAbsent(path, p -> new FreeTypeFontGenerator(Gdx.files.internal(p)));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        parameter.color = color;
        return generator.generateFont(parameter);
    }

    public static void createParticle() {
        particleContainerStarsWhite = new ParticleContainer(Paths.PARTICLES_STARS_WHITE, Paths.PARTICLES_PARTICLE);
    }

    /**
     * Frees what the screen being left loaded. Only the stitching screen keeps a list
     * (CrossAssets); getTexture loads again whatever is needed later.
     */
    public static void unloadScreen(ScreenLocation location) {
        if (location == ScreenLocation.GAME_SCREEN) {
            CrossAssets.dispose();
        }
    }

    public static void unload(String path) {
        if (assetManager.isLoaded(path)) {
            assetManager.unload(path);
        }
    }

    /**
     * Loaded on first use, at once (finishing the queue up to it if it is queued); after that a
     * lookup.
     */
    public static Texture getTexture(String path) {
        if (!assetManager.isLoaded(path)) {
            if (assetManager.contains(path)) {
                assetManager.finishLoadingAsset(path);
            } else {
                ((Manager) assetManager).put(path, new Texture(Gdx.files.internal(path)));
            }
        }
        return assetManager.get(path, Texture.class);
    }

    public static TextureRegionDrawable getTextureDrawable(String path) {
        return new TextureRegionDrawable(new TextureRegion(getTexture(path)));
    }

    public static TextureRegionDrawable getTextureDrawable(String path, int minWidth, int minHeight) {
        TextureRegionDrawable drawable = getTextureDrawable(path);
        drawable.setMinWidth(minWidth);
        drawable.setMinHeight(minHeight);
        return drawable;
    }

    public static Drawable getTextureDrawablePixmap(Pixmap pixmap) {
        return new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
    }

    public static Pixmap getPixmap(int width, int height, Color color, Pixmap.Format format) {
        Pixmap pixmap = new Pixmap(width, height, format);
        pixmap.setColor(color);
        pixmap.fill();
        return pixmap;
    }

    public static Pixmap getPixmapRoundedRectangle(int width, int height, int radius, int rgba8888) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(rgba8888);
        pixmap.fillRectangle(radius, 0, width - 2 * radius, height);
        pixmap.fillRectangle(0, radius, width, height - 2 * radius);
        pixmap.fillCircle(radius, radius, radius);
        pixmap.fillCircle(width - radius - 1, radius, radius);
        pixmap.fillCircle(radius, height - radius - 1, radius);
        pixmap.fillCircle(width - radius - 1, height - radius - 1, radius);
        return pixmap;
    }

    /**
     * Reads an Android .9.png: the black pixels of its 1-pixel top and left edges mark the part
     * that stretches; the edges themselves are cut off.
     */
    public static NinePatch getNinePatch(String path) {
        Texture texture = getTexture(path);
        Pixmap pixmap = new Pixmap(Gdx.files.internal(path));
        int width = pixmap.getWidth() - 2, height = pixmap.getHeight() - 2;
        int[] x = stretch(pixmap, width, true), y = stretch(pixmap, height, false);
        pixmap.dispose();
        return new NinePatch(new TextureRegion(texture, 1, 1, width, height), x[0], width - x[1], y[0], height - y[1]);
    }

    /**
     * First and end position (in the inner image) of the marked pixels along one edge; the
     * whole length when nothing is marked.
     */
    private static int[] stretch(Pixmap pixmap, int length, boolean top) {
        int first = -1, end = length;
        for (int i = 0; i < length; i++) {
            int pixel = top ? pixmap.getPixel(i + 1, 0) : pixmap.getPixel(0, i + 1);
            if ((pixel & 0xff) > 0x7f && (pixel >>> 8) == 0) {
                if (first < 0) first = i;
                end = i + 1;
            }
        }
        return first < 0 ? new int[]{0, length} : new int[]{first, end};
    }

    public static Music getSound(String path) {
        return Gdx.audio.newMusic(Gdx.files.internal(path));
    }

    /**
     * x that centres the texture in the 720-wide world.
     */
    public static float centerX(String path) {
        return (720 - getTexture(path).getWidth()) / 2f;
    }

    public static Actor topToast(String message, Skin skin) {
        return Toasts.topToast(message, 2f, skin);
    }

    public static TweenManager getTweenManager() {
        return tweenManager;
    }

    /**
     * True when the file is there, or is being written (setFileExists).
     */
    public static boolean isFileExists(String path) {
        return filesExisting.contains(path) || Gdx.files.external(path).exists();
    }

    public static void setFileExists(String path) {
        filesExisting.add(path);
    }

    public static String getThumbnailsPath(String name) {
        return Paths.ExternalThumbnails + name;
    }

    /**
     * A catalogue thumbnail downloaded into .thumbnails.
     */
    public static boolean isThumbnailsExist(String name) {
        return isFileExists(getThumbnailsPath(name));
    }

    /**
     * The thumbnail of a started picture, written into .thumbnails when it is saved.
     */
    public static boolean isThumbnailsStartedExist(String name) {
        return isFileExists(getThumbnailsPath(name));
    }

    /**
     * Null when the file is missing or is no image; the same texture until the file changes.
     */
    public static Texture getTextureExternal(String path) {
        FileHandle file = Gdx.files.external(path);
        if (!file.exists()) {
            return null;
        }
        String key = path + "@" + file.lastModified();
        Texture texture = externalTextures.get(key);
        if (texture == null) {
            try {
                texture = new Texture(file);
            } catch (RuntimeException e) {
                return null;
            }
            externalTextures.put(key, texture);
        }
        return texture;
    }

    /**
     * Downloads the thumbnail at url into .thumbnails, then answers on the render thread.
     */
    public static void createTexture(String url, final DownloadIconListener listener) {
        final FileHandle file = Gdx.files.external(getThumbnailsPath(url.substring(url.lastIndexOf('/') + 1)));
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(url);
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                boolean ok = httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK;
                if (ok) {
                    file.write(httpResponse.getResultAsStream(), false);
                }
                answer(ok);
            }

            @Override
            public void failed(Throwable t) {
                answer(false);
            }

            @Override
            public void cancelled() {
                answer(false);
            }

            private void answer(final boolean ok) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Texture texture = ok ? getTextureExternal(file.path()) : null;
                        if (texture != null) {
                            listener.downloadEndedSuccess(texture);
                        } else {
                            listener.downloadEndedFalse();
                        }
                    }
                });
            }
        });
    }

    /**
     * Mends maps.json text that a write left broken: text after the first complete value is
     * dropped, and a cut-off text is closed after its last complete object or array. Valid JSON
     * comes back as it is.
     */
    public static String fixMalformedJson(String json) {
        ArrayDeque<Character> open = new ArrayDeque<>();
        int cut = -1;
        String closing = "";
        boolean inString = false, escaped = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (escaped) escaped = false;
                else if (c == '\\') escaped = true;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                open.push(c == '{' ? '}' : ']');
            } else if ((c == '}' || c == ']') && !open.isEmpty()) {
                open.pop();
                if (open.isEmpty()) {
                    return json.substring(i + 1).trim().isEmpty() ? json : json.substring(0, i + 1);
                }
                StringBuilder close = new StringBuilder();
                for (char bracket : open) close.append(bracket);
                cut = i + 1;
                closing = close.toString();
            }
        }
        return cut < 0 ? json : json.substring(0, cut) + closing;
    }

    private static Catalogue getCatalogue() {
        Catalogue catalogue = null;
        String json = Const.prefs.getString(Preferences.Keys.JSON_LIST_PREFERENCE, "");
        try {
            catalogue = new Gson().fromJson(json, Catalogue.class);
        } catch (RuntimeException e) {
            Gdx.app.error("Assets", "catalogue", e);
        }
        if (catalogue == null) catalogue = new Catalogue();
        if (catalogue.categories == null) catalogue.categories = new ArrayList<>();
        if (catalogue.paintings == null) catalogue.paintings = new ArrayList<>();
        return catalogue;
    }

    /**
     * Every painting of the catalogue, in its order.
     */
    public static List<DownloadableContentData> getAllPaintings() {
        return getCatalogue().paintings;
    }

    /**
     * The tabs of the picture chooser, ids in list order: the catalogue's categories, then those
     * only its paintings name; "Special" first if a painting is special and no category has that
     * name; "Custom" (the user's own patterns) at id 15, or last when there are fewer.
     */
    public static LinkedList<CategoryItem> getCategoriesList() {
        Catalogue catalogue = getCatalogue();
        LinkedHashSet<String> categories = new LinkedHashSet<>(catalogue.categories);
        boolean special = false;
        for (DownloadableContentData painting : catalogue.paintings) {
            categories.add(painting.getCategory());
            special |= painting.isSpecial();
        }
        categories.removeAll(Arrays.asList(null, "Custom"));
        List<String> names = new ArrayList<>(categories);
        if (special && !names.contains("Special")) names.add(0, "Special");
        names.add(Math.min(CUSTOM_CATEGORY_ID, names.size()), "Custom");
        LinkedList<CategoryItem> items = new LinkedList<>();
        for (String name : names) {
            items.add(new CategoryItem(items.size(), name));
        }
        return items;
    }

    public static List<DownloadableContentData> getAnimalsPaintings() {
        return animalsPaintings;
    }

    public static void setAnimalsPaintings(List<DownloadableContentData> paintings) {
        animalsPaintings = paintings;
    }

    /**
     * The user's own patterns, newest first: map name (the date it was made) to its .tmx path.
     */
    public static HashMap<String, String> getCustomArray() {
        return customArray;
    }

    /**
     * Lists /CrossStitch/customMaps/*.tmx again. Touches no GL, so any thread may call it.
     */
    public static void initCustomItems() {
        FileHandle[] maps = Gdx.files.external(Paths.CustomMapsPath).list(".tmx");
        Arrays.sort(maps, (a, b) -> b.name().compareTo(a.name()));
        LinkedHashMap<String, String> items = new LinkedHashMap<>();
        for (FileHandle map : maps) {
            items.put(map.nameWithoutExtension(), map.path());
        }
        customArray = items;
    }

    public static void refreshCustomItems() {
        initCustomItems();
    }
}
