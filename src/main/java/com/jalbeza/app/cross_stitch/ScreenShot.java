/*
 * Loads a Tiled map from external storage, named by the "map_name" preference, and draws it with
 * its second layer made transparent so the whole map fills the window. It can then save the window
 * as a PNG whose path and follow-up depend on action. create sets up the map, camera and viewport,
 * then after half a second calls screenShot unless action is "full_screen"; render draws every
 * frame meanwhile. screenShot posts the pixel read and PNG write to the render thread, and for the
 * wallpaper, share and default cases a second half-second timer then hands filePath, as that
 * posted code left it, to the listener.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenShot extends ApplicationAdapter implements Const {
    private OrthographicCamera camera;
    private OrthogonalTiledMapRenderer renderer;
    private GameEventListener gameEventListener;
    private String mapPath;
    private String mapName;
    private String categoryName;
    private SpriteBatch spriteBatch;
    private TmxMapLoader mapLoader;
    private TiledMap map;
    private TiledMapTileLayer tiledMapTileLayer;
    private Viewport viewport;
    /**
     * Map size in tiles, tile size in pixels, and their products as the map size in pixels, all
     * filled in create.
     */
    private int mapWidth;
    private int mapHeight;
    private int tilePixelWidth;
    private int tilePixelHeight;
    private int mapPixelWidth;
    private int mapPixelHeight;
    /**
     * Chooses the output: "full_screen" skips capture, "wallpaper", "share", "fb_share", "print"
     * and "save_to_gallery" each pick their own handling, and any other value uses the gallery
     * path.
     */
    private String action;
    /**
     * Set by screenShot, then given a time mark by the posted runnable before the follow-up timer
     * reads it.
     */
    private String filePath;

    public ScreenShot(GameEventListener gameEventListener, String action) {
        this.gameEventListener = gameEventListener;
        this.action = action;
    }

    private void exit() {
        gameEventListener.showToastText("File not exist or is broken.");
        gameEventListener.showProgressBar(false, "Loading...");
    }

    /**
     * Reads a w-by-h block of the current frame buffer into a new Pixmap that the caller must
     * dispose. With yDown the rows are reversed, since frame buffer rows come bottom row first;
     * for h = 3, output row 0 takes source row 2 and row 2 takes row 0.
     */
    private static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
        final Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, w, h);

        // flip the pixmap upside down
        if (yDown) {
            ByteBuffer pixels = pixmap.getPixels();
            // Four bytes per pixel, matching the RGBA layout of the frame buffer read; a
            // 320-pixel-wide image has 1280 bytes per line.
            int numBytes = w * h * 4;
            byte[] lines = new byte[numBytes];
            int numBytesPerLine = w * 4;
            for (int i = 0; i < h; i++) {
                ((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }
            ((Buffer) pixels).clear();
            pixels.put(lines);
        }
        return pixmap;
    }

    @Override
    public void create() {
        mapName = prefs.getString("map_name");
        categoryName = prefs.getString("category_name");
        mapPath = prefs.getString("mapPath");
        spriteBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        mapLoader = new TmxMapLoader(new AbsoluteFileHandleResolver());
        map = mapLoader.load(Gdx.files.getExternalStoragePath() + "CrossStitch/" + mapName + ".tmx");
        renderer = new OrthogonalTiledMapRenderer(map);
        MapProperties mapProperties = map.getProperties();
        mapWidth = mapProperties.get("width", Integer.class);
        mapHeight = mapProperties.get("height", Integer.class);
        tilePixelWidth = mapProperties.get("tilewidth", Integer.class);
        tilePixelHeight = mapProperties.get("tileheight", Integer.class);
        // For a map 40 tiles wide with 16-pixel tiles, mapPixelWidth is 640; the StretchViewport
        // below uses these pixel sizes as its world so the whole map stretches to fill the window.
        mapPixelWidth = mapWidth * tilePixelWidth;
        mapPixelHeight = mapHeight * tilePixelHeight;
        viewport = new StretchViewport(mapPixelWidth, mapPixelHeight, camera);
        // Layer index 1 is cast to a tile layer and given zero opacity, so only the other layers
        // appear in the capture; a map with fewer than two layers, or a non-tile layer at that
        // index, throws here.
        tiledMapTileLayer = (TiledMapTileLayer) map.getLayers().get(1);
        tiledMapTileLayer.setOpacity(0f);
        // Centering the camera at half the map's pixel size makes the viewport show the map from
        // edge to edge.
        camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f, 0);

        // The half-second delay lets frames render the map before screenShot reads the window.
        if (!(action.equals("full_screen"))) {
            gameEventListener.showProgressBar(true, "Saving...");
            new Timer().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    screenShot();
                }
            }, 0.5f);
        } else {
            new Timer().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                }
            }, 0.5f);
        }
    }

    @Override
    public void dispose() {
        if (map != null) {
            map.dispose();
            renderer.dispose();
        }
        // map is checked for null before disposing, and the renderer is made from it;
        // spriteBatch is always created in create().
        spriteBatch.dispose();
    }

    @Override public void pause() {}
    @Override public void resume() {}

    @Override
    public void render() {
        // update runs first so the renderer draws with the camera's current matrix; renderer is
        // null only before create.
        update();
        Gdx.gl20.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (renderer != null) {
            renderer.render();
        }
    }

    @Override
    public void resize(int width, int height) {
        // viewport is null until create runs, so an earlier resize is ignored.
        if (viewport != null) {
            viewport.update(width, height);
        }
    }

    // Take screen screenShot
    public void screenShot() {
        ScreenUtils.getFrameBufferPixels(0, 0,
                Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);

        // The wallpaper path has no extension here; the time-mark step below adds .png.
        // save_to_gallery falls to the last branch, though its own branch builds a separate path.
        if (action.equals("wallpaper")) {
            filePath = "/CrossStitch/wallpaper/wallpaper";
        }
        else if (action.equals("fb_share") || action.equals("share")) {
            filePath = "/CrossStitch/wallpaper/crossStitchShare.png";
        }
        else if (action.equals("print")) {
            filePath = "/CrossStitch/wallpaper/crossStitchPrint.png";
        }
        else {
            filePath = "/CrossStitch/wallpaper/crossStitchGallery.png";
        }

        // Writes a 320x480 icon into the hidden gallery icon folder, named after the loaded picture
        // plus a timestamp. This branch and the print branch hide the progress bar themselves.
        if (action.equals("save_to_gallery")) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // save icon image for gallery
                    String baseName = "/CrossStitch/.galleryIcons/";
                    String guidName = mapName;
                    String dateTimeMark = "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String suffix = "_icon.png";
                    String path = baseName + guidName + dateTimeMark + suffix;

                    Pixmap pixL = getScreenshot(0, 0, Gdx.graphics.getWidth(),
                            Gdx.graphics.getHeight(), true);
                    pixL.setFilter(Pixmap.Filter.BiLinear);
                    Pixmap pixS = new Pixmap(320, 480, Pixmap.Format.RGBA8888);
                    pixS.drawPixmap(pixL, 0, 0, pixL.getWidth(), pixL.getHeight(), 0, 0, 320, 480);
                    PixmapIO.writePNG(Gdx.files.external(path), pixS);
                    pixS.dispose();
                    pixL.dispose();
                    gameEventListener.showProgressBar(false, "Saving...");
                }
            });
        } else if (action.equals("print")) {
            // Print output is stretched to 720x1280 whatever the window's aspect ratio and written
            // to one fixed path with no time mark, replacing any earlier print file.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // save scaled image for printing
                    Pixmap pixL = getScreenshot(0, 0, Gdx.graphics.getWidth(),
                            Gdx.graphics.getHeight(), true);
                    pixL.setFilter(Pixmap.Filter.BiLinear);
                    Pixmap pixS = new Pixmap(720, 1280, Pixmap.Format.RGBA8888);
                    pixS.drawPixmap(pixL, 0, 0, pixL.getWidth(), pixL.getHeight(), 0, 0, 720, 1280);
                    PixmapIO.writePNG(Gdx.files.external(filePath), pixS);
                    pixS.dispose();
                    pixL.dispose();
                    gameEventListener.showProgressBar(false, "Saving...");
                }
            });
        } else {
            // postRunnable runs this on the render thread at the next frame, where the frame
            // buffer can be read.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // save screenshot with a time mark in its name
                    String timeMark = "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    // This changes the field, giving names like wallpaper_yyyyMMdd_HHmmss.png. The
                    // timer below reads the result. A path that already ends in .png gets the mark
                    // before its extension.
                    filePath = filePath.replace(".png", "") + timeMark + ".png";
                    // The final path is stored under "wallpaperPath" and flushed before the image
                    // is written.
                    prefs.putString("wallpaperPath", filePath);
                    prefs.flush();
                    Pixmap pix = getScreenshot(0, 0, Gdx.graphics.getWidth(),
                            Gdx.graphics.getHeight(), true);
                    pix.setFilter(Pixmap.Filter.BiLinear);
                    PixmapIO.writePNG(Gdx.files.external(filePath), pix);
                    pix.dispose();
                }
            });
            // This timer fires half a second after scheduling, apart from the posted runnable, and
            // reads filePath as that runnable left it.
            new Timer().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    Gdx.app.log("cross-stitch ScreenShot", "OK");
                    gameEventListener.showProgressBar(false, "Saving...");
                    // Wallpaper calls setWallpaper; fb_share passes the flags false, true, false,
                    // share passes true, false, false, and every other action, such as the gallery
                    // default, passes false, false, true.
                    if (action.equals("wallpaper")) {
                        gameEventListener.setWallpaper();

                    } else if (action.equals("fb_share")) {
                        gameEventListener.addPhotoToGallery(filePath, false, true, false);

                    } else if (action.equals("share")) {
                        gameEventListener.addPhotoToGallery(filePath, true, false, false);

                    } else {
                        gameEventListener.addPhotoToGallery(filePath, false, false, true);
                    }
                }
            }, 0.5f);
        }
    }

    public void update() {
        // camera.update recomputes the camera's matrices after its position changes, and setView
        // hands the renderer that view each frame.
        camera.update();
        if (renderer != null) {
            renderer.setView(camera);
        }
    }
}
