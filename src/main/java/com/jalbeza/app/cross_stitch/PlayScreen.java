/*
 * Runs the play screen for one cross-stitch picture. A TMX map is loaded with a pattern layer
 * (index 0), a stitch layer (index 1) whose non-empty cells are the stitches still to make, and an
 * overlay layer (index 2) for disabled and preview tiles. Taps and pans clear stitch cells whose
 * pattern id matches the colour selected in ColorPanel, while the three fill tools clear whole
 * groups of cells; after each change checkIsDone recounts the whole map to drive the progress bar,
 * the reward thresholds and the finish. Saving writes the stitch and overlay data into a copy of
 * the template TMX and the progress into maps.json: under .temp on pause, in the main folder on
 * close or finish. The camera switches between a full view that hides the stitch layer and a
 * working zoom. The constructor only records paths and registers on EventBus, so show() must run
 * before render or any input callback, because it builds the camera, the layers and the HUD.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.actors.ActorBucketButton;
import com.jalbeza.app.cross_stitch.actors.AdDialog;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.camera.RoundTo;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.Map;
import com.jalbeza.app.cross_stitch.data.MapData;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.events.EventBanner;
import com.jalbeza.app.cross_stitch.events.EventNoAds;
import com.jalbeza.app.cross_stitch.events.EventPayment;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStreamWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves both as the gesture listener (tap, pan, pinch) and as a raw InputProcessor. show() adds
 * it last to the input multiplexer, so the HUD stage, the game stage and the gesture detector see
 * each event first; of the raw callbacks, only touchDragged and touchUp do anything, tracking a
 * second finger for scroll mode.
 */
public class PlayScreen implements Screen, GestureDetector.GestureListener, InputProcessor,Const {

    /**
     * HUD that owns the palette, progress bar, dialogs and tool buttons; getId() is the pattern
     * tile id of the selected colour, which tap, pan and the recount compare against.
     */
    private ColorPanel colorPanel;
    private TiledMap map;
    private CurrentMap currentMap;
    private OrthographicCamera camera;
    private OrthogonalTiledMapRenderer renderer;
    /**
     * Layer 0, the target pattern: one tile per cell whose id identifies its colour. This class
     * reads it and never writes it.
     */
    private TiledMapTileLayer patternLayer;
    /**
     * Layer 1, the remaining stitches: a non-null cell means the cell is not stitched yet, and its
     * tile id is the pattern id plus tiledMapTilesSize. Clearing a cell here is what counts as
     * stitching it.
     */
    private TiledMapTileLayer stitchLayer;
    /**
     * Layer 2, drawn over the stitches: holds disabledTile on cells of other colours in working
     * view, and previewTile over every unstitched cell in full view.
     */
    private TiledMapTileLayer overlayLayer;
    /**
     * Tile firstgid + 1 of tileset 2, placed by setDisabled over unstitched cells that do not
     * match the selected colour.
     */
    private TiledMapTile disabledTile;
    /**
     * Tile firstgid + 2 of tileset 2, placed by showPreview over every unstitched cell while the
     * full view is on.
     */
    private TiledMapTile previewTile;
    /**
     * Stitch cell the last hint centred on; asking for a hint again while the same cell is still
     * first in the scan does not spend another hint.
     */
    private TiledMapTileLayer.Cell lastHintCell;
    private Stage gameStage;
    private int mapWidth;
    private int mapHeight;
    private int tilePixelWidth;
    private int tilePixelHeight;
    /**
     * Drag multipliers for two-finger scrolling; handleInput sets both to 150 on every frame it
     * scrolls.
     */
    private int tX;
    private int tY;
    /**
     * Map size in world units, mapWidth * tilePixelWidth and mapHeight * tilePixelHeight; camera
     * bounds, thumbnails and progress scans are computed from these.
     */
    private int mapPixelWidth;
    private int mapPixelHeight;
    private int remainingStitchX;
    private int remainingStitchY;
    private SpriteBatch spriteBatch;
    /**
     * Set when a second finger (pointer 1) drags and cleared 0.3 s after any finger lifts. While
     * set, handleInput scrolls the camera and tap and pan do not stitch.
     */
    public boolean isScroll = false;
    /**
     * True while the full-picture view is on: stitch layer hidden, preview overlay shown, zoom at
     * the fit level. Taps then zoom in instead of stitching.
     */
    public boolean isFull = false;
    /**
     * tap reads these tool flags: fillBucketActive gates all three, and the first true flag among
     * fillSelectedOnly, fillAllColor and fillBomb picks the tool.
     */
    public boolean fillBucketActive = false;
    public boolean fillBomb = false;
    public boolean fillSelectedOnly = false;
    public boolean fillAllColor = false;
    /**
     * Camera zoom captured when a new pinch starts; every pinch frame scales this value, not the
     * current zoom, so the zoom does not compound across frames.
     */
    private float oldScale;
    private Viewport viewport;
    /**
     * Full-view zoom recorded by zoomToggle; pinch zoom is clamped to at most this value, and
     * reaching it switches to full view.
     */
    private float maxZoom;
    /**
     * Pattern ids whose stitches are all cleared; it is the same list object CurrentMap.getDone()
     * returned, and saveState stores it in maps.json. The picture is finished when its size
     * reaches tiledSize.
     */
    private List<Integer> doneIdList;
    /**
     * firstgid of tileset 2 (special tiles) and of tileset 1 (stitch tiles); firstIdLetters is
     * raised by one for maps with a background.
     */
    private int firstId;
    private int firstIdLetters;
    /**
     * imagesource property of tileset 0; copyFiles copies that image from mapPath into
     * /CrossStitch/.
     */
    private String tiledName;
    /**
     * Difference between a pattern tile id and the id of its stitch tile, firstIdLetters - offset;
     * see clearTemplate for a worked example.
     */
    private int tiledMapTilesSize;
    /**
     * Number of colours that must be in doneIdList for the picture to count as finished; set from
     * outside through setTiledSize.
     */
    private int tiledSize;
    private final int temp = 0;
    public boolean isSub = false;
    public boolean isNoAds = false;
    /**
     * pause() saves only while this is true; makeScreenShoot clears it and resume() sets it again.
     */
    public boolean saveInPause = true;
    /**
     * Set once the finish reward has been handed out, so checkIsDone does not grant it again.
     */
    public boolean isDone = false;
    /**
     * Subtracted from firstIdLetters to get tiledMapTilesSize: 1 normally, 2 for background maps,
     * where firstIdLetters is also one higher.
     */
    private int offset = 1;
    /**
     * Cleared on the first stitching tap or pan, which also clears colorPanel.isNewStart once.
     */
    private boolean isFirst = true;
    /**
     * Set by pan whenever a drag passes over the stitch area; panStop runs a single recount only
     * if it is set, instead of one per pan event.
     */
    private boolean isPan = false;
    /**
     * True when the map has an isBackground property; pattern tile id 1 is then background, gets
     * no stitch tile, is left out of the progress percentage and uses the 33/66 reward thresholds.
     */
    private boolean isBackground = false;
    /**
     * Read by onEventNoAdsEvent: when true, a completed no-ads purchase also runs saveAndDone.
     */
    public boolean isEnd = false;
    private final String thumbnailNumber = "";
    /**
     * Screenshot taken by makeThumbnail. It stays alive only when a gallery icon was found, and
     * saveGalleryThumbnail then draws from it and disposes it.
     */
    private Pixmap pixmap;
    /**
     * Camera position saved before the full view; leaving the full view moves the camera back
     * here.
     */
    private Vector3 pos = null;
    /**
     * Counts filled in by save(): cells with no stitch tile and background pattern cells.
     * saveState turns them into the stored percentage.
     */
    private float currentDoneStatus = 0;
    private float backgroundCells = 0;
    private final int remainingStitchCount = 0;
    /**
     * Initial pinch points of the gesture in progress; a pinch whose initial points differ from
     * these is a new gesture and re-captures oldScale.
     */
    private Vector2 oldInitialFirstPointer = null;
    private Vector2 oldInitialSecondPointer = null;
    /**
     * Highest reward threshold already passed, in percent. -1 means not loaded yet; checkIsDone
     * loads it once from prefs key paintingsData + "trigger", and each threshold writes it back.
     */
    private float lastTriggeredProgress = -1f;
    public boolean isNewGame;
    public boolean isFromGallery;
    /**
     * Output path chosen by makeScreenShoot and read later by its posted capture and its delayed
     * timer.
     */
    private String filePath;
    /**
     * Reward dialog currently added to the HUD stage, or null; every close path sets it back to
     * null so the next reward builds a fresh one.
     */
    private AdDialog dialog;
    /**
     * Picture identity taken from ScreenManager at construction: paintingsData names the TMX file,
     * mapPath is the folder of the template, thumbnailName keys the thumbnail.
     */
    private final String paintingsData;
    private final String mapPath;
    private final String thumbnailName;
    /**
     * Name of the gallery icon found by makeThumbnail; saveGalleryThumbnail deletes that file
     * before writing a new one.
     */
    private String iconName;

    /**
     * Both touchDown overloads return false so the press continues to later processors; the
     * gesture detector needs touchDown to recognise taps and pans.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Only records the picture paths and registers for EventBus events. The layers, camera and HUD
     * are built in show(), and dispose() unregisters.
     */
    public PlayScreen(boolean isNewGame,boolean isFromGallery) {

        ScreenManager.getInstance().setScreenLocation(ScreenLocation.GAME_SCREEN);
        this.isNewGame = isNewGame;
        this.isFromGallery = isFromGallery;
        paintingsData = ScreenManager.getInstance().getPaintingsData();
        mapPath = ScreenManager.getInstance().getMapPath();
        thumbnailName = ScreenManager.getInstance().getThumbnailName();
        // The template folder is also written to prefs and flushed straight away, so it is stored
        // even if this screen never finishes loading.
        prefs.putString("mapPath",mapPath);
        prefs.flush();
        EventBus.getDefault().register(this);
    }

    /**
     * Closes the topmost open window, in order: settings, app rater (logged as a "no"), exit
     * dialog, clear dialog. When none is open it opens the exit dialog. render() calls this when
     * the Back key is pressed.
     */
    private void backPressed() {

        if(colorPanel.getSettingsWindow() != null && colorPanel.getSettingsWindow().isSettingsUIVisible()) {

            colorPanel.getSettingsWindow().setVisibleSettingsUi(false);
        } else if (colorPanel.appRaterWindow != null && colorPanel.appRaterWindow.isVisible()) {

            colorPanel.appRaterWindow.setVisible(false);
            colorPanel.appRaterWindow.remove();
            ScreenManager.getInstance().getGameEventListener().logAppRaterClickNo();
        } else if(colorPanel.exitDialog.isVisible()) {

            hideDialog();
        } else if(colorPanel.clearDialog != null && colorPanel.clearDialog.isVisible()) {

            colorPanel.clearDialog.setVisible(false);
            colorPanel.clearDialog.remove();
        } else {

            colorPanel.exitDialog.show(colorPanel.stage);
            colorPanel.exitDialog.setVisible(true);
        }
    }

    /**
     * Converts a world coordinate to a tile index with floor, so points left of or below the map
     * give negative indexes: -5 with tile size 32 gives -1, where a plain int cast would give 0
     * and hit tile 0.
     */
    private int calculatePosition(float coordinate, float tileSize) {

        return (int) Math.floor(coordinate / tileSize);
    }

    /**
     * Size of one world unit in screen pixels, truncated to a whole number, used as the step that
     * camera moves are rounded to. With a 720 x 1280 viewport on a 1080 x 1920 screen both aspect
     * ratios are 0.5625, so the width branch gives 1080 / 720 = 1.5, which truncates to 1.
     */
    public static float cameraPixel(OrthographicCamera cam) {

        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        float wx = w;
        float hx = h;

        float resolution = cam.viewportWidth;
        float ratio = resolution / cam.viewportHeight;
        float wratio = wx / hx;

        // A screen wider than the viewport's aspect is limited by its height, so the height ratio
        // is used there; otherwise the width ratio.
        float pixelScale = wratio > ratio ? hx / cam.viewportHeight : wx / resolution;
        return (float) (int) pixelScale;
    }

    /**
     * Bomb tool: visits the 15 x 15 square of tiles around the tapped one and passes to fillCells
     * every tile whose squared distance from the centre is below 42, a disc of radius about 6.5.
     * Offset (6, 2) gives 40 and is filled; (5, 5) gives 50 and is skipped.
     */
    private void fillBucket(int tapX, int tapY) {

        int radius = 7;

        Gdx.app.log("fillBucket", "tapX-" + tapX + " tapY-" + tapY);
        for (int y = tapY - radius; y <= tapY + radius; y++) {
            for (int x = tapX - radius; x <= tapX + radius; x++) {

                Gdx.app.log("fillBucket", "x-" + x + " y-" + y);
                int dx = tapX - x;
                int dy = tapY - y;
                if ((dx * dx) + (dy * dy) < 42){
                    if (x >= 0 && x < mapPixelWidth
                            && y >= 0 && y < mapPixelHeight ){

                        fillCells(x, y);
                    }
                }
            }
        }
    }

    /**
     * Stitches one cell whatever its colour: clears its stitch and overlay tiles, then recounts.
     * Cells of the selected colour recount with -1 so the current palette entry updates; other
     * colours recount by their own id. Background cells (id 1) are not recounted. Each call scans
     * the whole map, so a fill costs one full scan per filled cell.
     */
    private void fillCells(int x, int y) {

        TiledMapTileLayer.Cell defaultCell = patternLayer.getCell(x, y);
        if(defaultCell != null && defaultCell.getTile() != null) {

            stitchLayer.setCell(x, y, null);
            if (overlayLayer.getCell(x, y) != null) overlayLayer.setCell(x, y, null);
            if(defaultCell.getTile().getId() == colorPanel.getId()) {

                checkIsDone(-1);
            } else {

                if(!isBackground || defaultCell.getTile().getId() != 1) {

                    checkIsDone(defaultCell.getTile().getId());
                }
            }
        }
    }

    /**
     * Reads a region of the frame buffer into an RGBA pixmap. OpenGL returns rows bottom-up, so
     * when yDown is set the rows are reversed into top-down order: with h = 3, source row 2 goes
     * to output row 0.
     */
    private static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {

        Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, w, h);

        // flip the rows vertically
        if (yDown) {
            ByteBuffer pixelBuffer = pixmap.getPixels();
            // Four bytes per pixel, because createFromFrameBuffer reads RGBA.
            int numBytes = w * h * 4;
            byte[] lines = new byte[numBytes];
            int numBytesPerLine = w * 4;
            for (int i = 0; i < h; i++) {
                ((Buffer) pixelBuffer).position((h - i - 1) * numBytesPerLine);
                pixelBuffer.get(lines, i * numBytesPerLine, numBytesPerLine);
            }

            ((Buffer) pixelBuffer).clear();
            pixelBuffer.put(lines);
        }

        return pixmap;
    }

    /**
     * Two-finger scrolling: the pointer's pixel delta times 150 times the frame time is turned
     * into a camera move, rounded to the pixel step and clamped. With a 4-pixel drag at 60 fps the
     * move is 4 * 150 / 60 = 10 units. X is negated so the picture follows the finger; y is not,
     * because screen y grows downward and world y upward.
     */
    private void handleInput(float dt) {

        if (isScroll && !isFull) {

            tX = 150;
            tY = 150;

            float xRot = Gdx.input.getDeltaX() * tX * dt;
            float yRot = Gdx.input.getDeltaY() * tY * dt;

            // Touches in the bottom HUD band do not scroll the picture.
            if (checkClickPosition(Gdx.input.getY())) {

                Vector3 posVect = new Vector3(-xRot, yRot, 0);
                camera.translate(
                        RoundTo.RoundToNearest(posVect.x, cameraPixel(camera)),
                        RoundTo.RoundToNearest(posVect.y, cameraPixel(camera)),
                        0);

                setCameraBounds();
            }
        }
    }

    private void saveAndDone() {

        // Set first so checkIsDone does not grant the end reward again. The save runs 0.3 s later
        // on the render thread; its xmlParser then takes the one thumbnail, which ends in showEnd.
        isDone = true;

        colorPanel.getSettingsWindow().setColor(false);
        colorPanel.getSettingsWindow().removeButton();
        ScreenManager.getInstance().addDiamonds(ScreenManager.getInstance().getAward());
        // The threshold record is removed and the picture is marked as unlocked, flushed before
        // the delayed save starts.
        prefs.remove(paintingsData + "trigger");
        prefs.putBoolean(paintingsData + "_unlocked", true).flush();

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().setDiamonds(ScreenManager.getInstance().getAllDiamonds());
            ScreenManager.getInstance().getGameEventListener().logProgressFinished(paintingsData);
            ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Saving...");
        }
        // saveXML on the listener is used when one exists; without one, save(false, true, true)
        // writes the finished state to the main folder and leads to the thumbnail.
        Timer.Task timer = new Timer.Task() {

            @Override
            public void run() {

                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().saveXML(PlayScreen.this, false, true, true);
                } else {
                    save(false, true, true);
                }
            }
        };
        new Timer().scheduleTask(timer, 0.3f);
    }

    /**
     * Zooms while keeping the world point under the pinch midpoint fixed: the point is unprojected
     * before and after the zoom change and the camera is moved by the difference. Zoom is clamped
     * to [0.8, maxZoom]. Reaching maxZoom switches to the full view; a request of 3 with maxZoom 2
     * becomes 2 and enters it.
     */
    private void zoomCamera(Vector3 camCenter, float requestedZoom, OrthographicCamera cam) {

        cam.update();
        Vector3 pointBeforeZoom = cam.unproject(camCenter.cpy()).cpy();

        cam.zoom = Math.min(maxZoom, Math.max(requestedZoom, 0.8f));
        cam.update();
        Vector3 pointAfterZoom = cam.unproject(camCenter.cpy()).cpy();

        cam.position.add(pointBeforeZoom.cpy().add(pointAfterZoom.cpy().scl(-1)));

        if(cam.zoom >= maxZoom) {

            centerCamera();
            stitchLayer.setOpacity(0.0f);
            overlayLayer.setOpacity(0.95f);
            isFull = true;
            showPreview();
        }
    }

    /**
     * Gives the reward to the tool button at once, then shows the reward dialog for intermediate
     * rewards or finishes the picture for the end reward. The dialog is built only when none
     * exists; its first button closes it, with an interstitial first when there is no subscription
     * or no-ads purchase and a listener exists. The second button starts the remove-ads purchase.
     */
    public void addPerkAndShowDialog(final ActorBucketButton actor, String path, int rewardCount, boolean isEnd) {

        if(actor != null) actor.addCount(rewardCount);

        Gdx.app.log("PlayScreen", "addPerkAndShowDialog");
        if(!isEnd) {
            if(dialog == null) {
                dialog = new AdDialog(colorPanel.dialogSkin, path, rewardCount, new WindowEventListener() {

                    @Override
                    public void windowButtonClicked() {

                        if(isSub || isNoAds) {
                            dialog.remove();
                            dialog = null;
                        } else {
                            if (ScreenManager.getInstance().getGameEventListener() != null) {
                                ScreenManager.getInstance().getGameEventListener().showIterstitialWithAction(true, new ActionInterface() {

                                    @Override
                                    public void startAction() {

                                        // The interstitial callback queues the removal with
                                        // postRunnable, so the dialog is removed on the render
                                        // thread.
                                        Gdx.app.postRunnable(() -> {

                                            dialog.remove();
                                            dialog = null;
                                        });
                                    }
                                });
                            } else {
                                dialog.remove();
                                dialog = null;
                            }
                        }
                    }
                }, new WindowEventListener() {

                    @Override
                    public void windowButtonClicked() {

                        // Stores this call's isEnd into the field that onEventNoAdsEvent reads
                        // when the purchase event arrives; the dialog reference is dropped here,
                        // and that handler removes a dialog only while the field still holds one.
                        PlayScreen.this.isEnd = isEnd;
                        dialog = null;
                        EventBus.getDefault().post(new EventPayment("remove_ads_10"));
                    }
                });
            }
            // The dialog is added to the HUD stage on every intermediate reward, including when an
            // earlier one is still open.
            colorPanel.stage.addActor(dialog);
        } else {
            // End reward: the HUD gets the reward to show, and saveAndDone runs the final save.
            colorPanel.setEndReward(path, rewardCount);
            saveAndDone();
        }
    }

    /**
     * False while the done list is missing; otherwise true once every colour counted in tiledSize
     * is done.
     */
    public boolean allIsDone() {

        return doneIdList != null && doneIdList.size() == tiledSize;
    }

    /**
     * Saves the current position in pos, then fits the map width to the 720-unit viewport and
     * centres on the map. A map 40 tiles of 32 pixels wide is 1280 units, giving zoom 1280 / 720 =
     * 1.78.
     */
    public void centerCamera() {

        pos = new Vector3(camera.position);

        camera.zoom = mapPixelWidth / 720f;

        camera.position.set(MathUtils.floor(mapPixelWidth/2f), MathUtils.floor(mapPixelHeight/2f), 0);
    }

    /**
     * True when the screen y (measured from the top) lies above a bottom band 90 world units tall.
     * At 1080 x 1920 with a 720-unit-wide viewport that band is 135 pixels, so y must be below
     * 1785.
     */
    public boolean checkClickPosition(float y) {

        float pixelSize = Gdx.graphics.getWidth()/camera.viewportWidth;
        return y < Gdx.graphics.getHeight() - pixelSize * 90;
    }

    /**
     * Recounts the whole map after a change. id -1 means the selected colour, any other value that
     * pattern id. It counts that colour's remaining stitches, the background cells and all cells
     * with no stitch tile, updates the progress bar and palette entry, fires reward thresholds,
     * and records the colour as done once its stitches reach zero.
     */
    public void checkIsDone(int id) {

        float backCells = 0;
        int stitchCells = 0;
        int finishedCells = 0;

        // Pixel half-tile sizes only drive the loop counts: with 10 rows of 32 pixels the outer
        // loop runs at 16, 48, ..., 304, ten times, stopping at 336 > 320. p and j are the tile
        // indexes actually used.
        float halfTileHeight = ( (float) mapPixelHeight / (float) mapHeight ) / 2;
        float halfTileWidth = ( (float) mapPixelWidth / (float) mapWidth ) / 2;

        int j = 0;
        for(float i = halfTileWidth; i <= mapPixelHeight; i += halfTileHeight * 2) {
            int p = 0;
            for(float k = halfTileHeight; k <= mapPixelWidth; k += halfTileWidth * 2) {
                TiledMapTileLayer.Cell stitchLayerCell = stitchLayer.getCell(p, j);
                TiledMapTileLayer.Cell backgroundCell = patternLayer.getCell(p, j);

                if(id == -1) {

                    if (stitchLayerCell != null && stitchLayerCell.getTile() != null) {

                        if(stitchLayerCell.getTile().getId() == colorPanel.getId() + tiledMapTilesSize) {

                            stitchCells += 1;
                        }
                    }
                    if (backgroundCell != null && backgroundCell.getTile() != null) {

                        if(isBackground && backgroundCell.getTile().getId() == 1) {

                            backCells += 1;
                        }
                    }
                    if(stitchLayerCell == null || stitchLayerCell.getTile() == null) {

                        finishedCells += 1;
                    }
                } else {

                    if (stitchLayerCell != null && stitchLayerCell.getTile() != null) {

                        if(stitchLayerCell.getTile().getId() == tiledMapTilesSize + id) {

                            stitchCells += 1;
                        }
                    }
                    if (backgroundCell != null && backgroundCell.getTile() != null) {

                        if(isBackground && backgroundCell.getTile().getId() == 1) {

                            backCells += 1;
                        }
                    }
                    if(stitchLayerCell == null || stitchLayerCell.getTile() == null) {

                        finishedCells += 1;
                    }
                }
                p++;
            }
            j++;
        }

        // Background cells never carry a stitch, so they are taken out of both sides. On 100 cells
        // with 20 background and 50 empty (the 20 background among them), progress = (50 - 20) /
        // (100 - 20) = 0.375.
        float progress = (finishedCells - backCells) / (mapWidth * mapHeight - backCells);
        colorPanel.getProgressBar().setProgress(progress);
        // When no threshold is stored yet, the default is the current progress, so reopening at 45
        // % does not fire the 20 % and 40 % rewards for work done before.
        if(lastTriggeredProgress == -1) {
            lastTriggeredProgress = prefs.getFloat(paintingsData + "trigger", progress * 100);
        }
        if(isBackground) {
            updateProgressEasy(progress * 100);
        } else {
            updateProgress(progress * 100);
        }
        Gdx.app.log("Progress - ", String.valueOf(progress));

        if(id == -1) {

            colorPanel.getCurrentActor().updateProgress(stitchCells);
        } else {

            colorPanel.updateProgress(id, stitchCells);
        }

        // A colour with no stitches left is marked done and added to doneIdList once. For the
        // selected colour the palette moves on to the next colour, or the entry is removed when it
        // was the last; a colour finished by a fill tool is removed from the palette. doneIdList
        // must be non-null here.
        if (stitchCells == 0) {

            if(id == -1) {

                colorPanel.setDoneCurrentActor();

                if(!doneIdList.contains(colorPanel.getCurrentActor().getId())) {

                    doneIdList.add(colorPanel.getCurrentActor().getId());
                }

                if(doneIdList.size() != tiledSize) {

                    colorPanel.right(false);
                } else {

                    colorPanel.removeCurrentActor();
                }
            } else {

                colorPanel.setDoneSpecificActor(id);

                if(!doneIdList.contains(id)) {

                    doneIdList.add(id);
                }
                colorPanel.removeSpecificActor(id);
            }
        }

        // Finishing every colour gives the end reward of 4 and stores 80 as the threshold, which
        // blocks the remaining 80 % reward.
        if (doneIdList.size() == tiledSize && !isDone) {

            rewardAndInterstitial(4, true);
            lastTriggeredProgress = 80;
            prefs.putFloat(paintingsData + "trigger", lastTriggeredProgress).flush();
        }
    }

    /**
     * Runs 0.5 s after a pause save: if the temporary maps.json parses to data, it is copied over
     * the main one, and the temporary TMX over the main TMX when it exists, promoting the .temp
     * save to the main files.
     */
    public void checkMapFile() {

        MapData mapData = null;
        FileHandle mapJson = Gdx.files.external("/CrossStitch/.temp/maps.json");
        FileHandle fileHandle = Gdx.files.external("/CrossStitch/.temp/"+paintingsData+".tmx");

        if(mapJson.exists()) {

            String custommap = mapJson.readString();
            Gson gson = new Gson();
            mapData = gson.fromJson(custommap, MapData.class);
        }

        if(mapData != null) {

            mapJson.copyTo(Gdx.files.external("/CrossStitch/maps.json"));
            if(fileHandle.exists()) fileHandle.copyTo(Gdx.files.external("CrossStitch/"+paintingsData+".tmx"));
        }
    }

    /**
     * Removes the .temp folder with any pending pause save; thumbnailSaveEnd calls it before
     * leaving after a closing save.
     */
    public void clearTemp() {

        FileHandle fileHandle = Gdx.files.external("CrossStitch/.temp/");
        if (fileHandle.exists() && fileHandle.isDirectory()) {
            fileHandle.deleteDirectory();
        }
    }

    /**
     * Restarts the picture: empties the done list and progress, puts a stitch tile on every cell
     * again and clears the overlay. With tileset 1 firstgid 50, a normal map has firstIdLetters 50
     * and offset 1, so pattern id 3 gets stitch 3 + 50 - 1 = 52; a background map has 51 and 2,
     * and 3 + 51 - 2 is also 52, both equal to pattern id + tiledMapTilesSize (49).
     */
    public void clearTemplate() {

        doneIdList.clear();
        colorPanel.clearDoneActors();
        colorPanel.getProgressBar().setProgress(0);

        float halfTileHeight = ( (float) mapPixelHeight / (float) mapHeight ) / 2;
        float halfTileWidth = ( (float) mapPixelWidth / (float) mapWidth ) / 2;


        int k = 0;
        for(float i = halfTileWidth; i <= mapPixelHeight; i += halfTileHeight * 2) {

            int j = 0;
            for(float p = halfTileHeight; p <= mapPixelWidth; p += halfTileWidth * 2) {

                TiledMapTileLayer.Cell replaceCell =  new TiledMapTileLayer.Cell();
                // On background maps cells with pattern id 1 get no stitch tile; on other maps
                // every pattern cell must be non-null.
                if(isBackground) {

                    if (patternLayer.getCell(j, k) != null && patternLayer.getCell(j, k).getTile() != null && patternLayer.getCell(j, k).getTile().getId() != 1) {

                        replaceCell.setTile(map.getTileSets().getTileSet(1).getTile(patternLayer.getCell(j, k).getTile().getId() + firstIdLetters - 2));

                        stitchLayer.setCell(j, k, replaceCell);
                        overlayLayer.setCell(j, k, null);
                    }
                } else {

                    replaceCell.setTile(map.getTileSets().getTileSet(1).getTile(patternLayer.getCell(j, k).getTile().getId() + firstIdLetters - 1));

                    stitchLayer.setCell(j, k, replaceCell);
                    overlayLayer.setCell(j, k, null);
                }
                j++;
            }
            k++;
        }
        // isFull is set false before zoomToggle, so the restart always ends in the full view; the
        // play time is reset and the gallery icon removed.
        isNewGame = true;
        setDisabled(false);
        isFull = false;
        zoomToggle();
        colorPanel.setDelta(0);
        deleteGalleryThumbnail();
    }

    /**
     * Copies the images the saved TMX refers to into /CrossStitch/: the tileset image from mapPath
     * (skipped when skipTilesetCopy is set, as after a failed load where tiledName is unknown) and
     * three fixed images from .paintings. Each file is copied only when missing. A
     * GdxRuntimeException skips the remaining copies and is shown as a no-space toast and
     * reported.
     */
    public void copyFiles(boolean skipTilesetCopy) {

        try {
            if(!skipTilesetCopy) {

                FileHandle fileHandle = Gdx.files.external(mapPath+tiledName);
                if (!Gdx.files.external("/CrossStitch/"+tiledName).exists()) {
                    fileHandle.copyTo(Gdx.files.external("/CrossStitch/" + tiledName));
                }
            }
            FileHandle literyFileHandle = Gdx.files.external("/CrossStitch/.paintings/litery_48.png");
            if(!Gdx.files.external("/CrossStitch/litery_48.png").exists()) literyFileHandle.copyTo(Gdx.files.external("/CrossStitch/litery_48.png"));
            FileHandle literyFileHandleNew = Gdx.files.external("/CrossStitch/.paintings/litery_48_new.png");
            if(!Gdx.files.external("/CrossStitch/litery_48_new.png").exists()) literyFileHandleNew.copyTo(Gdx.files.external("/CrossStitch/litery_48_new.png"));
            FileHandle mistareFileHandle = Gdx.files.external("/CrossStitch/.paintings/mistake.png");
            if(!Gdx.files.external("/CrossStitch/mistake.png").exists()) mistareFileHandle.copyTo(Gdx.files.external("/CrossStitch/mistake.png"));
        } catch (com.badlogic.gdx.utils.GdxRuntimeException e) {

            if (ScreenManager.getInstance().getGameEventListener() != null) {

                ScreenManager.getInstance().getGameEventListener().showToastText("No space left on device");
                ScreenManager.getInstance().getGameEventListener().sendErrorEvent(e);
            }
            Gdx.app.log("cross-stitch", "", e);
        }
    }

    /**
     * Deletes the first gallery icon whose file name contains the current map name, so a restarted
     * picture loses its gallery entry.
     */
    public void deleteGalleryThumbnail() {

        FileHandle galleryIconsDir = Gdx.files.external("/CrossStitch/.galleryIcons/");

        String iconName = null;
        for (FileHandle iconNames : galleryIconsDir.list()) {

            if(iconNames.name().contains(currentMap.getMapName())) {

                iconName = iconNames.name();
                break;
            }
        }

        if (iconName != null && !"".equals(iconName)) {

            if (Gdx.files.external("/CrossStitch/.galleryIcons/" + iconName).exists() && iconName.contains(currentMap.getMapName())) {
                Gdx.files.external("/CrossStitch/.galleryIcons/" + iconName).delete();
            }
        }
    }

    /**
     * Unregisters first so no event reaches the screen while it is torn down. The disposals share
     * one try, so a throw skips those after it; the exception is only logged at debug level.
     */
    @Override
    public void dispose() {

        EventBus.getDefault().unregister(this);
        try {
            gameStage.dispose();
            map.dispose();
            colorPanel.dispose();
            renderer.dispose();
            spriteBatch.dispose();
        } catch (Exception e) {
            Gdx.app.debug("cross-stitch", "Throwable", e);
        }
    }

    /**
     * Fill-all tool: stitches every cell in the map whose pattern id equals the tapped cell's, of
     * any colour. The tapped pattern cell must be non-null.
     */
    public void fillWholeColor(int startX, int startY) {

        int targetId = patternLayer.getCell(startX, startY).getTile().getId();

        float halfTileHeight = ( (float) mapPixelHeight / (float) mapHeight ) / 2;
        float halfTileWidth = ( (float) mapPixelWidth / (float) mapWidth ) / 2;

        int j = 0;
        for (float i = halfTileWidth; i <= mapPixelHeight; i += halfTileHeight * 2) {

            int p = 0;
            for (float k = halfTileHeight; k <= mapPixelWidth; k += halfTileWidth * 2) {

                TiledMapTileLayer.Cell defaultCell = patternLayer.getCell(p, j);

                if(defaultCell != null && defaultCell.getTile() != null) {

                    if (defaultCell.getTile().getId() == targetId) {
                        fillCells(p, j);
                    }
                }
                p++;
            }
            j++;
        }
    }

    /**
     * Fill-selected tool: breadth-first flood fill over the four side neighbours that share the
     * tapped cell's pattern id, stitching each through fillCells. Cells are marked visited when
     * queued, so each is queued once. Diagonal-only neighbours are not reached.
     */
    public void findConnectedTilesWithSameId(int startX, int startY) {

        int targetId = patternLayer.getCell(startX, startY).getTile().getId();

        int[] size = new int[] {patternLayer.getWidth(), patternLayer.getHeight()};
        boolean[][] visited = new boolean[size[0]][size[1]];

        LinkedList<Cell> queue = new LinkedList<>();
        queue.add(new Cell(startX, startY));
        visited[startX][startY] = true;

        while (!queue.isEmpty()) {

            Cell currentCell = queue.poll();
            fillCells(currentCell.x, currentCell.y);

            int[][] neighbors = {
                    {0, 1},
                    {0, -1},
                    {-1, 0},
                    {1, 0}
            };

            for (int[] neighbor : neighbors) {

                int neighborX = currentCell.x + neighbor[0];
                int neighborY = currentCell.y + neighbor[1];

                if (neighborX >= 0 && neighborX < patternLayer.getWidth() &&
                        neighborY >= 0 && neighborY < patternLayer.getHeight() &&
                        !visited[neighborX][neighborY]) {

                    TiledMapTileLayer.Cell neighborCell = patternLayer.getCell(neighborX, neighborY);
                    // A neighbour cell that exists must also have a tile, because getTile() is
                    // dereferenced without a check.
                    if (neighborCell != null && neighborCell.getTile().getId() == targetId) {

                        queue.add(new Cell(neighborX, neighborY));
                        visited[neighborX][neighborY] = true;
                    }
                }
            }
        }
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    /**
     * Counts pattern cells with the given id; every pattern cell must exist and have a tile.
     */
    public int getAllCells(int id) {

        int result = 0;

        for (int y = mapHeight - 1; y >= 0; y--) {
            for (int x = 0; x < mapWidth; x++) {

                if (patternLayer.getCell(x, y).getTile().getId() == id) result++;
            }
        }
        return result;
    }

    @Override
    public void hide() { }

    public void hideDialog() {

        colorPanel.exitDialog.setVisible(false);
        colorPanel.exitDialog.remove();
    }

    /**
     * Leaves through the loading screen to the gallery or the map list, depending on where the
     * picture was opened from.
     */
    public void interstitialBack(boolean fromGallery) {

        if(fromGallery) {

            ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GALLERY, true);
        } else {

            ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_MAP, true);
        }
    }

    @Override
    public boolean keyDown(int keycode) { return false; }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Captures the screen for sharing, printing, wallpaper or the gallery. The path is chosen by
     * action, and the capture is posted to the render thread. save_to_gallery writes a 320 x 480
     * icon and print a 720 x 1280 image; the other actions write at screen size, and only they get
     * the delayed handoff to the listener.
     */
    public void makeScreenShoot(final String action) {

        ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Saving...");
        // Cleared so a pause while the capture and handoff run does not save; resume() sets it
        // again.
        saveInPause = false;
        if (action.equals("wallpaper")) {

            filePath = "/CrossStitch/wallpaper/wallpaper";
        } else if (action.equals("fb_share") || action.equals("share")) {

            filePath = "/CrossStitch/wallpaper/crossStitchShare.png";
        } else if (action.equals("print")) {

            filePath = "/CrossStitch/wallpaper/crossStitchPrint.png";
        } else {

            filePath = "/CrossStitch/wallpaper/crossStitchGallery.png";
        }

        // Gallery icons are named <paintingsData>_<yyyyMMdd_HHmmss>_icon.png, the same pattern
        // makeThumbnailGallery and saveGalleryThumbnail use and that the icon search matches by
        // map name.
        if (action.equals("save_to_gallery")) {

            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    String currentData = ScreenManager.getInstance().getPaintingsData();
                    String path = "/CrossStitch/.galleryIcons/";

                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String file = currentData + "_" + timeStamp + "_icon.png";
                    FileHandle f = Gdx.files.external(path + file);

                    Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
                    pixmap.setFilter(Pixmap.Filter.BiLinear);

                    Pixmap scaledPixmap = new Pixmap(320, 480, Pixmap.Format.RGBA8888);

                    scaledPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, scaledPixmap.getWidth(), scaledPixmap.getHeight());
                    PixmapIO.writePNG(f, scaledPixmap);
                    scaledPixmap.dispose();
                    pixmap.dispose();

                    ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");
                }
            });
        } else if (action.equals("print")) {

            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
                    pixmap.setFilter(Pixmap.Filter.BiLinear);

                    Pixmap scaledPixmap = new Pixmap(720, 1280, Pixmap.Format.RGBA8888);

                    scaledPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, scaledPixmap.getWidth(), scaledPixmap.getHeight());
                    PixmapIO.writePNG(Gdx.files.external(filePath), scaledPixmap);
                    scaledPixmap.dispose();
                    pixmap.dispose();

                    ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");
                }
            });
        } else {

            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {

                    // Wallpapers get a timestamp suffix so each one is a new file; the final path
                    // is stored in prefs under wallpaperPath.
                    if (action.equals("wallpaper")) {

                        filePath += "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".png";
                    }
                    prefs.putString("wallpaperPath", filePath);
                    prefs.flush();

                    Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
                    pixmap.setFilter(Pixmap.Filter.BiLinear);
                    PixmapIO.writePNG(Gdx.files.external(filePath), pixmap);
                    pixmap.dispose();
                }
            });

            // This timer runs 0.5 s after scheduling, independently of the posted capture, and
            // hands the file path to the listener by action: share with the fb or plain flag,
            // setWallpaper, or adding to the gallery.
            Timer.Task timer = new Timer.Task() {

                @Override
                public void run() {

                    Gdx.app.log("cross-stitch ScreenShot", "OK");
                    ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");
                    colorPanel.hideShowSettingsButton(true);
                    switch (action) {
                        case "fb_share":
                            ScreenManager.getInstance().getGameEventListener().addPhotoToGallery(filePath, false, true, false);
                            break;
                        case "share":
                            ScreenManager.getInstance().getGameEventListener().addPhotoToGallery(filePath, true, false, false);
                            break;
                        case "wallpaper":
                            ScreenManager.getInstance().getGameEventListener().setWallpaper();
                            break;
                        default:
                            ScreenManager.getInstance().getGameEventListener().addPhotoToGallery(filePath, false, false, true);
                            break;
                    }
                }
            };
            new Timer().scheduleTask(timer, 0.5f);
        }
    }

    /**
     * Captures the part of the screen the map covers and scales it to a 281 x 501 thumbnail for
     * the listener. On a 1080-pixel-wide screen (1.5 pixels per unit) with a 1280-unit map at zoom
     * 2, the map spans 960 pixels starting at 540 - 320 * 1.5 = 60. Without a listener nothing is
     * saved.
     */
    public void makeThumbnail(final boolean closeScreen, final boolean savePic) {

        float iconWidth = Gdx.graphics.getWidth()/2f;
        float cameraWidth = (mapPixelWidth/camera.zoom)/2;
        int widthStart = (int) (iconWidth - (cameraWidth * (Gdx.graphics.getWidth()/camera.viewportWidth)));
        int widthEnd = (int) ((mapPixelWidth/camera.zoom) * (Gdx.graphics.getWidth()/camera.viewportWidth));
        pixmap = getScreenshot(widthStart, 0, widthEnd, Gdx.graphics.getHeight(), true);

        FileHandle pixmapFile = Gdx.files.external(Assets.getThumbnailsPath(thumbnailName));
        Assets.setFileExists(Assets.getThumbnailsPath(thumbnailName));
        pixmap.setFilter(Pixmap.Filter.BiLinear);

        Pixmap thumbnail = new Pixmap(281, 501, Pixmap.Format.RGBA8888);

        thumbnail.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, thumbnail.getWidth(), thumbnail.getHeight());

        String iconName = null;
        for (FileHandle iconNames : Gdx.files.external("/CrossStitch/.galleryIcons/").list()) {

            if(iconNames.name().contains(currentMap.getMapName())) {

                iconName = iconNames.name();
                break;
            }
        }
        this.iconName = iconName;

        Gdx.app.log("fileExist", iconName + " " + Gdx.files.external("/CrossStitch/.galleryIcons/" + iconName).exists());
        // When a gallery icon for this map exists, the listener is told with the last flag true
        // and the full screenshot stays in the pixmap field; otherwise it is disposed here.
        if (iconName != null && !"".equals(iconName)
                && Gdx.files.external("/CrossStitch/.galleryIcons/" + iconName).exists() && iconName.contains(currentMap.getMapName())) {

            if(ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().saveThumbnail(this, Gdx.files.external(pixmapFile.path()) , thumbnail, closeScreen, savePic, true);
        } else {

            if(ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().saveThumbnail(this, Gdx.files.external(pixmapFile.path()) , thumbnail, closeScreen, savePic, false);
            pixmap.dispose();
        }
    }

    /**
     * Replaces the map's gallery icon right away: deletes the old one, crops the map area as
     * makeThumbnail does, and writes a 320 x 480 timestamped icon. A listener must exist, because
     * the progress bar is hidden through it without a check.
     */
    public void makeThumbnailGallery() {

        String iconName = null;
        for (FileHandle iconNames : Gdx.files.external("/CrossStitch/.galleryIcons/").list()) {

            if(iconNames.name().contains(currentMap.getMapName())) {

                iconName = iconNames.name();
                break;
            }
        }

        if (iconName != null && !"".equals(iconName)) {

            if (Gdx.files.external("/CrossStitch/.galleryIcons/" + iconName).exists() && iconName.contains(currentMap.getMapName())) {
                Gdx.files.external("/CrossStitch/.galleryIcons/" + iconName).delete();
            }
        }

        String currentData = ScreenManager.getInstance().getPaintingsData();
        String path = "/CrossStitch/.galleryIcons/";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String file = currentData + "_" + timeStamp + "_icon.png";
        FileHandle f = Gdx.files.external(path + file);

        float iconWidth = Gdx.graphics.getWidth()/2f;
        float cameraWidth = (mapPixelWidth/camera.zoom)/2;
        int widthStart = (int) (iconWidth - (cameraWidth * (Gdx.graphics.getWidth()/camera.viewportWidth)));
        int widthEnd = (int) ((mapPixelWidth/camera.zoom) * (Gdx.graphics.getWidth()/camera.viewportWidth));
        Pixmap pixmap = getScreenshot(widthStart, 0, widthEnd, Gdx.graphics.getHeight(), true);
        pixmap.setFilter(Pixmap.Filter.BiLinear);

        Pixmap scaledPixmap = new Pixmap(320, 480, Pixmap.Format.RGBA8888);

        scaledPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, scaledPixmap.getWidth(), scaledPixmap.getHeight());
        PixmapIO.writePNG(f, scaledPixmap);
        scaledPixmap.dispose();
        pixmap.dispose();

        ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");
        colorPanel.hideShowSettingsButton(true);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) { return false; }

    /**
     * EventBus handler for a completed no-ads purchase; the work is queued to the render thread.
     * It closes the reward dialog and, when the purchase came from the end dialog, finishes the
     * picture.
     */
    @Subscribe
    public void onEventNoAdsEvent(EventNoAds eventNoAds) {

        Gdx.app.postRunnable(() -> {

            if(dialog != null) {
                dialog.remove();
                dialog = null;
            }
            if(isEnd) saveAndDone();
        });
    }

    /**
     * Drag-to-stitch: each pan event clears the stitch under the finger if it has the selected
     * colour. It needs a selected colour and no scroll mode, full view, active fill tool, open
     * settings window, or touch in the bottom band. The recount waits for panStop.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {

        Vector3 newPositionVect = new Vector3(x, y, 0);
        camera.unproject(newPositionVect);

        if (colorPanel.getCurrentActor() != null && !isScroll && !isFull && !fillBucketActive) {

            if(!colorPanel.getSettingsWindow().isSettingsUIVisible()) {

                if (checkClickPosition(y)) {

                    int xFinal = calculatePosition(newPositionVect.x, tilePixelWidth);
                    int yFinal = calculatePosition(newPositionVect.y, tilePixelHeight);

                    isPan = true;

                    TiledMapTileLayer.Cell defaultCell = patternLayer.getCell(xFinal, yFinal);

                    // A non-null stitch cell must have a pattern cell under it, as defaultCell is
                    // dereferenced without a check.
                    if (stitchLayer.getCell(xFinal, yFinal) != null) {

                        if (defaultCell.getTile().getId() == colorPanel.getId()) {

                            stitchLayer.setCell(xFinal, yFinal, null);
                            if (overlayLayer.getCell(xFinal, yFinal) != null) overlayLayer.setCell(xFinal, yFinal, null);
                        }
                    }

                    if (isFirst) {

                        isFirst = false;
                        colorPanel.isNewStart = false;
                    }
                }
            }
        }
        // Returning false lets the event continue to the processors after the gesture detector.
        return false;
    }

    /**
     * Ends a drag with one recount of the selected colour, only when the drag stitched over the
     * map and the colour and picture are not already done.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {

        Vector3 newPositionVect = new Vector3(x, y, 0);
        camera.unproject(newPositionVect);

        if(colorPanel.getCurrentActor() != null) {

            if(!colorPanel.getSettingsWindow().isSettingsUIVisible()) {

                if(!colorPanel.getCurrentActor().isDone() && !allIsDone() && isPan) {

                    checkIsDone(-1);
                    isPan = false;
                }
            }
        }

        return false;
    }

    /**
     * Saves to the .temp files on every pause unless a screenshot is in progress; checkMapFile
     * later promotes them to the main files.
     */
    @Override
    public void pause() {

        Gdx.app.log("Save\u00a0check:", "pause");
        if (saveInPause) {
            if(ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().saveXML(this, false, false, false);
            } else {
                save(false, false, false);
            }
        }
    }

    /**
     * Pinch zoom, ignored once the picture is done. The first pinch in full view returns to
     * working view with the overlay restored. The new zoom is oldScale times the initial finger
     * distance over the current one: fingers that started 400 pixels apart and are now 200 apart
     * at oldScale 1 give zoom 2, zooming out.
     */
    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {

        if(!allIsDone()) {
            if(isFull) {

                stitchLayer.setOpacity(1f);
                overlayLayer.setOpacity(1f);
                setDisabled(true);
                setCameraBounds();
                isFull = false;
            }
            if(!initialPointer1.equals(oldInitialFirstPointer) || !initialPointer2.equals(oldInitialSecondPointer)){
                oldInitialFirstPointer = initialPointer1.cpy();
                oldInitialSecondPointer = initialPointer2.cpy();
                oldScale = camera.zoom;
            }
            // The anchor is the midpoint of the two current fingers in screen pixels; zoomCamera
            // unprojects it.
            zoomCamera(new Vector3((pointer1.x + pointer2.x)/2, (pointer1.y + pointer2.y)/2, 0), oldScale * (initialPointer1.dst(initialPointer2) / pointer1.dst(pointer2)), camera);
        }
        return false;
    }

    @Override
    public void pinchStop() {

    }

    /**
     * Moves the camera by an outside delta, x negated as in handleInput, with each step rounded to
     * the pixel step and clamped.
     */
    public void position(float deltaX, float deltaY) {

        Vector3 posVect = new Vector3(-deltaX, deltaY, 0);
        camera.position.add(
                RoundTo.RoundToNearest(posVect.x, cameraPixel(camera)),
                RoundTo.RoundToNearest(posVect.y, cameraPixel(camera)),
                0);

        setCameraBounds();
    }

    @Override
    public void render(float delta) {

        // Update, clear, then the map, the HUD and the game stage in that order, so the HUD is
        // drawn over the map. Exceptions are only logged at debug level, and the frame goes on to
        // the Back-key check.
        try {
            update(delta);
            Gdx.gl20.glClearColor(0.84f, 0.83f, 0.71f,
                    1f);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

            renderer.render();
            colorPanel.render(delta);
            spriteBatch.setProjectionMatrix(colorPanel.stage.getCamera().combined);
            gameStage.draw();
        } catch (Exception e) {
            Gdx.app.debug("cross-stitch", "Throwable", e);
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {

            backPressed();
        }
    }

    /**
     * The viewport update recomputes the camera's viewport; the HUD is resized only once show()
     * has created it.
     */
    @Override
    public void resize(int width, int height) {

        try {

            viewport.update(width, height);
            if (colorPanel != null) {
                colorPanel.resize(width, height);
            }
        } catch (Exception e) {
            Gdx.app.debug("cross-stitch", "Throwable", e);
        }
    }

    @Override
    public void resume() {

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().logScreenName("PlayScreen");
        }
        // Back-key catching is set again so Back reaches render() instead of closing the app, and
        // saving on pause is enabled again.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        saveInPause = true;
        if (allIsDone()) {
            colorPanel.hideShowSettingsButton(true);
        }
    }

    /**
     * Gives a reward of rewardCount to one of the four tool buttons picked at random. A pick whose
     * button is already unlimited recurses to pick again, which ends because this branch runs only
     * while at least one button is limited. When all four are unlimited there is nothing to add;
     * subscribers and no-ads buyers then get nothing except the end reward, and others still see
     * the dialog.
     */
    public void rewardAndInterstitial(int rewardCount, boolean isEnd) {

        if(colorPanel.getHintsButton().isUnlimited()
                && colorPanel.getFillSelectedColorButton().isUnlimited()
                && colorPanel.getFillAllBucketButton().isUnlimited()
                && colorPanel.getFillSelectedBucketButton().isUnlimited()) {

            if (isSub || isNoAds) {
                if (!isEnd) return;
            }

            addPerkAndShowDialog(null, null, rewardCount, isEnd);
        } else {

            Random rnd = new Random();
            switch (rnd.nextInt(4) + 1) {
                case 1:
                    if (!colorPanel.getHintsButton().isUnlimited()) {

                        addPerkAndShowDialog(colorPanel.getHintsButton(), "hud/button_03b.png", rewardCount, isEnd);
                    } else {

                        rewardAndInterstitial(rewardCount, isEnd);
                    }
                    break;
                case 2:
                    if (!colorPanel.getFillSelectedColorButton().isUnlimited()) {

                        addPerkAndShowDialog(colorPanel.getFillSelectedColorButton(), "hud/button_06b.png", rewardCount, isEnd);
                    } else {

                        rewardAndInterstitial(rewardCount, isEnd);
                    }
                    break;
                case 3:
                    if (!colorPanel.getFillAllBucketButton().isUnlimited()) {

                        addPerkAndShowDialog(colorPanel.getFillAllBucketButton(), "hud/button_05b.png", rewardCount, isEnd);
                    } else {

                        rewardAndInterstitial(rewardCount, isEnd);
                    }
                    break;
                case 4:
                    if (!colorPanel.getFillSelectedBucketButton().isUnlimited()) {

                        addPerkAndShowDialog(colorPanel.getFillSelectedBucketButton(), "hud/button_04b.png", rewardCount, isEnd);
                    } else {

                        rewardAndInterstitial(rewardCount, isEnd);
                    }
                    break;
            }
        }
    }

    /**
     * Serialises the layers and saves. A save at the end enters the full view first. Rows are
     * written from the top (y = mapHeight - 1) down, as comma-separated tile ids with 0 for empty
     * cells, rows split by CRLF. Then saveState writes maps.json and xmlParser the TMX, in that
     * order.
     */
    public void save(final boolean closeMap, final boolean saveEnd, final boolean savePic) {

        colorPanel.hideShowHud(!saveEnd, false);

        if(!isFull && saveEnd) {

            zoomToggle();
        }

        StringBuilder cellStringBuilder = new StringBuilder();
        StringBuilder letterStringBuilder = new StringBuilder();
        currentDoneStatus = 0;
        backgroundCells = 0;
        for (int y = mapHeight-1; y >= 0 ; y--) {
            for (int x = 0; x < mapWidth; x++) {
                if (stitchLayer.getCell(x, y) != null && stitchLayer.getCell(x, y).getTile() != null) {

                    cellStringBuilder.append(stitchLayer.getCell(x, y).getTile().getId()).append(",");
                } else {

                    cellStringBuilder.append("0").append(",");
                    currentDoneStatus += 1;
                }

                if (overlayLayer.getCell(x, y) != null && overlayLayer.getCell(x, y).getTile() != null) {

                    letterStringBuilder.append(overlayLayer.getCell(x, y).getTile().getId()).append(",");
                } else {

                    letterStringBuilder.append("0").append(",");
                }

                if (patternLayer.getCell(x, y) != null && patternLayer.getCell(x, y).getTile() != null) {

                    if(isBackground && patternLayer.getCell(x, y).getTile().getId() == 1) {

                        backgroundCells += 1;
                    }
                }
            }

            cellStringBuilder.append("\r\n");
            letterStringBuilder.append("\r\n");
        }

        // trim() drops the final CRLF and the substring drops the last comma: a 2 x 2 grid
        // "5,0,\r\n0,7,\r\n" becomes "5,0,\r\n0,7".
        final String readyStringCells = cellStringBuilder.toString().trim();
        final String stringCells = readyStringCells.substring(0, readyStringCells.length() - 1);
        final String readyStringLetters = letterStringBuilder.toString().trim();
        final String stringLetters = readyStringLetters.substring(0, readyStringLetters.length() - 1);

        saveState(closeMap, saveEnd, savePic);

        xmlParser(stringCells, stringLetters, closeMap, saveEnd, savePic);
        Gdx.app.log("Save check", "Save end");
    }

    /**
     * Replaces the gallery icon found by makeThumbnail: deletes it, scales the screenshot kept in
     * the pixmap field to 320 x 480, passes it to the listener under a new timestamped name and
     * disposes the screenshot. makeThumbnail must have run first and left the pixmap alive.
     */
    public void saveGalleryThumbnail(final boolean closeScreen, final boolean savePic) {

        Gdx.app.log("fileExist", "drugi");

        Gdx.files.external("/CrossStitch/.galleryIcons/" + iconName).delete();

        String currentData = ScreenManager.getInstance().getPaintingsData();
        String path = "/CrossStitch/.galleryIcons/";
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String file = currentData + "_" + timeStamp + "_icon.png";
        FileHandle f = Gdx.files.external(path + file);

        Pixmap scaledPixmap = new Pixmap(320, 480, Pixmap.Format.RGBA8888);

        scaledPixmap.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, scaledPixmap.getWidth(), scaledPixmap.getHeight());

        if(ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().saveThumbnail(this, Gdx.files.external(f.path()) , scaledPixmap, closeScreen, savePic, false);
        pixmap.dispose();
    }

    /**
     * Writes this map's entry to maps.json: the main file for close, end or picture saves, the
     * .temp file otherwise. The main file is always the one read, so a temporary save starts from
     * the last main save. The entry with the same map name is updated in place, keeping the order,
     * or appended when absent.
     */
    public void saveState(boolean closeMap, boolean saveEnd, boolean savePic) {

        FileHandle fileHandle;
        FileHandle mainFileHandle;
        if (closeMap || saveEnd || savePic) {

            fileHandle = Gdx.files.external("CrossStitch/maps.json");
            mainFileHandle = Gdx.files.external("CrossStitch/maps.json");
        } else {

            fileHandle = Gdx.files.external("CrossStitch/.temp/maps.json");
            mainFileHandle = Gdx.files.external("CrossStitch/maps.json");
        }

        boolean mapExists = false;

        List<Map> docs = new ArrayList<>();

        // Stored percentage from save()'s counts, truncated to int: 100 cells, 20 background and
        // 60 empty give (60 - 20) / 80 * 100 = 50.
        float backSize = backgroundCells;
        float computedCellsStatus = (currentDoneStatus - backSize);
        float computedCellsSize = (mapWidth * mapHeight - backSize);
        float procentageStatus = computedCellsStatus/computedCellsSize * 100;

        if (mainFileHandle.exists()) {

            String custommap = mainFileHandle.readString();
            custommap = Assets.fixMalformedJson(custommap);
            Gson gson = new Gson();
            MapData mapData = gson.fromJson(custommap, MapData.class);

            MapData newMapData = new MapData();

            // When the main file exists but parses to null, nothing is written.
            if(mapData != null) {

                for (Map map : mapData.getMap()) {

                    Gdx.app.log("cross-stitch", map.getMapName() + " - " + map.getTime() + " - " + map.getMistakes());

                    if (!map.getMapName().equals(currentMap.getMapName())) {
                        docs.add(map);
                    } else {
                        map.setTime(Float.toString(colorPanel.getDelta()));
                        map.setDone(doneIdList);
                        map.setProcentageStatus((int) procentageStatus);
                        docs.add(map);
                        mapExists = true;
                    }
                }

                if (!mapExists) {

                    Map newMap = new Map();
                    newMap.setMapName(currentMap.getMapName());
                    newMap.setTime(Float.toString(colorPanel.getDelta()));
                    newMap.setDone(doneIdList);
                    newMap.setProcentageStatus((int) procentageStatus);

                    docs.add(newMap);
                }
                newMapData.setMap(docs);

                GsonBuilder builder = new GsonBuilder();
                builder.setPrettyPrinting();
                Gson prettyGson = builder.create();
                String newcustommap = prettyGson.toJson(newMapData);

                if (closeMap || saveEnd || savePic) {
                    fileHandle.writeString(newcustommap, false);
                } else {
                    fileHandle.writeString(newcustommap, false);
                }
            }
        } else {

            Map map = new Map();
            map.setMapName(currentMap.getMapName());
            map.setTime(Float.toString(colorPanel.getDelta()));
            map.setDone(doneIdList);
            map.setProcentageStatus((int) procentageStatus);
            MapData newMapData = new MapData();

            docs.add(map);
            newMapData.setMap(docs);

            GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();
            Gson prettyGson = builder.create();
            String newcustommap = prettyGson.toJson(newMapData);

            if (closeMap || saveEnd || savePic) {

                fileHandle.writeString(newcustommap, false);
            } else {

                fileHandle.writeString(newcustommap, false);
            }
        }

        // The logged percentage is the one CurrentMap already held, not the value just computed.
        if(ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().logProgressStarted(currentMap.getMapName(), currentMap.getProcentageStatus());
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Clamps the camera so the map cannot scroll far off screen, floored to whole units, then
     * always updates the camera. Horizontally the centre may pass each map edge by 100 * zoom:
     * with a 720-unit world, zoom 1 and a 1280-unit map, x stays in [260, 1020]. The bottom allows
     * 200 * zoom and the top 100 * zoom, or 200 * zoom while a banner shows. Without a listener no
     * clamping is done.
     */
    public void setCameraBounds() {

        if(ScreenManager.getInstance().getGameEventListener() != null) {

            camera.position.x =
                    MathUtils.floor(
                            MathUtils.clamp(camera.position.x, ((viewport.getWorldWidth() / 2) * camera.zoom) - (100f * camera.zoom), (mapPixelWidth + ((-viewport.getWorldWidth()) / 2) * camera.zoom) + (100f * camera.zoom)));

            if (!ScreenManager.getInstance().getGameEventListener().isBannerVisible())
                camera.position.y =
                        MathUtils.floor(
                                MathUtils.clamp(camera.position.y, ((viewport.getWorldHeight() / 2) * camera.zoom - (camera.zoom * 200f)), (mapPixelHeight + ((-viewport.getWorldHeight()) / 2) * camera.zoom) + (100f * camera.zoom)));
            else
                camera.position.y =
                        MathUtils.floor(
                                MathUtils.clamp(camera.position.y, ((viewport.getWorldHeight() / 2) * camera.zoom - (camera.zoom * 200f)), (mapPixelHeight + ((-viewport.getWorldHeight()) / 2) * camera.zoom) + (200f * camera.zoom)));
        }

        camera.update();
    }

    /**
     * Rebuilds the working-view overlay: every unstitched cell of another colour gets
     * disabledTile, and unstitched cells of the selected colour lose their overlay. Stitched cells
     * are left alone. The pattern cell under every stitch cell must exist.
     */
    public void setDisabled(boolean hide) {
        float halfTileHeight = ((float) mapPixelHeight / (float) mapHeight) / 2;
        float halfTileWidth = ((float) mapPixelWidth / (float) mapWidth) / 2;

        int j = 0;
        for (float i = halfTileWidth; i <= mapPixelHeight; i = i + halfTileHeight * 2) {

            int p = 0;
            for (float k = halfTileHeight; k <= mapPixelWidth; k = k + halfTileWidth * 2) {

                TiledMapTileLayer.Cell defaultCell = patternLayer.getCell(p, j);
                TiledMapTileLayer.Cell stitchCell = stitchLayer.getCell(p, j);

                if (hide && stitchCell != null && (defaultCell.getTile().getId() != colorPanel.getId())) {

                    TiledMapTileLayer.Cell replaceCell = new TiledMapTileLayer.Cell();
                    replaceCell.setTile(disabledTile);
                    overlayLayer.setCell(p, j, replaceCell);
                }

                if (stitchCell != null) {
                    if (defaultCell.getTile().getId() != colorPanel.getId()) {

                        TiledMapTileLayer.Cell replaceCell = new TiledMapTileLayer.Cell();
                        replaceCell.setTile(disabledTile);
                        overlayLayer.setCell(p, j, replaceCell);
                    } else if (defaultCell.getTile().getId() == colorPanel.getId()) {

                        overlayLayer.setCell(p, j, null);
                    }
                }
                p++;
            }
            j++;
        }
    }

    /**
     * Called from outside with the number of colours the picture needs; allIsDone and checkIsDone
     * compare doneIdList's size to it.
     */
    public void setTiledSize(int tiledSize) {

        this.tiledSize = tiledSize;
    }

    /**
     * Builds the screen. It reads the ad flags and done list, loads the saved TMX copy (or the
     * template under mapPath for a new game or when no copy exists), reads the tileset ids and map
     * size, sets up the layers, HUD and input chain, then opens in the full view. A failed load
     * copies the fixed images, reports, leaves for the previous screen and returns without
     * building the rest.
     */
    @Override
    public void show() {

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().logScreenName("PlayScreen");
        }

        spriteBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        viewport = new StretchViewport(720, 1280, camera);
        camera.zoom = 1f;

        isSub = prefs.getBoolean("is-sub-active", false);
        isNoAds = prefs.getBoolean("premium-account", false) || prefs.getBoolean("full_premium_no_ads_is_bought", false);

        currentMap = CurrentMap.getInstance();
        doneIdList = currentMap.getDone();

        // A null done list means the saved entry is broken. The user is sent back after 0.5 s, but
        // loading below still continues, without the progress recount.
        if (doneIdList == null) {
            new Timer().scheduleTask(new Timer.Task() {

                @Override
                public void run() {

                    ScreenManager.getInstance().getGameEventListener().showToastText("Picture is broken. Try start new game");
                    interstitialBack(isFromGallery);
                }
            }, 0.5f);
        }

        TmxMapLoader mapLoader = new TmxMapLoader(new AbsoluteFileHandleResolver());
        String mapToLoad = Gdx.files.getExternalStoragePath() + "CrossStitch/" + paintingsData + ".tmx";
        boolean fileExists = new File(mapToLoad).exists();
        if (!fileExists || isNewGame) {

            mapToLoad = Gdx.files.getExternalStoragePath() + mapPath + paintingsData + ".tmx";
        } else if (fileExists) {

            mapToLoad = Gdx.files.getExternalStoragePath() + "CrossStitch/" + paintingsData + ".tmx" ;
        }

        TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
        // Nearest filtering keeps tile pixels sharp when zoomed in.
        params.textureMinFilter = Texture.TextureFilter.Nearest;
        params.textureMagFilter = Texture.TextureFilter.Nearest;

        try {

            map = mapLoader.load(mapToLoad, params);
        } catch (Exception e) {

            Gdx.app.log("MapLoader", "error", e);
            copyFiles(true);
            if (ScreenManager.getInstance().getGameEventListener() != null) {

                ScreenManager.getInstance().getGameEventListener().showToastText("Some files is missing or picture file is broken. Try again or start new game");
                ScreenManager.getInstance().getGameEventListener().sendErrorEvent(e);
            }
            interstitialBack(isFromGallery);
            return;
        }

        renderer = new OrthogonalTiledMapRenderer(map);

        // Tileset 0 holds the colour tiles and its image name; tileset 1 the stitch tiles; tileset
        // 2 the special tiles, whose firstgid + 1 and + 2 are the disabled and preview tiles.
        TiledMapTileSet tiledMapTileSet = map.getTileSets().getTileSet(0);

        tiledName = tiledMapTileSet.getProperties().get("imagesource", String.class);

        firstId = map.getTileSets().getTileSet(2).getProperties().get("firstgid", Integer.class);
        disabledTile = map.getTileSets().getTileSet(2).getTile(firstId + 1);
        previewTile = map.getTileSets().getTileSet(2).getTile(firstId + 2);
        firstIdLetters = map.getTileSets().getTileSet(1).getProperties().get("firstgid", Integer.class);

        MapProperties mapProperty = map.getProperties();

        mapWidth = mapProperty.get("width", Integer.class);
        mapHeight = mapProperty.get("height", Integer.class);
        tilePixelWidth = mapProperty.get("tilewidth", Integer.class);
        tilePixelHeight = mapProperty.get("tileheight", Integer.class);
        Object backgroundProperty = mapProperty.get("isBackground");
        mapPixelWidth = mapWidth * tilePixelWidth;
        mapPixelHeight = mapHeight * tilePixelHeight;

        isBackground = backgroundProperty != null;
        // Background maps shift both firstIdLetters and offset by one, so tiledMapTilesSize keeps
        // the normal spacing while clearTemplate subtracts 2 instead of 1.
        if(isBackground) {
            firstIdLetters += 1;
            offset += 1;
        }

        gameStage = new Stage(viewport, spriteBatch);

        // Starting position before zoomToggle below replaces it with the full view; zoomToggle
        // saves it into pos.
        camera.position.set((viewport.getWorldWidth() / 2 - 160) * camera.zoom, (viewport.getWorldHeight() / 2) * camera.zoom, 0);

        patternLayer = (TiledMapTileLayer) map.getLayers().get(0);
        stitchLayer = (TiledMapTileLayer) map.getLayers().get(1);
        overlayLayer = (TiledMapTileLayer) map.getLayers().get(2);

        tiledMapTilesSize = firstIdLetters - offset;
        Gdx.app.log("tiledMapTilesSize", String.valueOf(tiledMapTilesSize));

        colorPanel = new ColorPanel(spriteBatch, this, tiledMapTileSet, isBackground);

        GestureDetector gestureDetector = new GestureDetector(this);

        // This processor is replaced at once by the multiplexer. In it the HUD stage comes first,
        // then the game stage, the gesture detector and this screen, and a processor that returns
        // true stops the event there.
        Gdx.input.setInputProcessor(gestureDetector);

        InputMultiplexer multiplexer = new InputMultiplexer();

        multiplexer.addProcessor(colorPanel.stage);
        multiplexer.addProcessor(gameStage);
        multiplexer.addProcessor(gestureDetector);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // isFull is always false on a new screen, so every picture opens in the full view.
        if (!isFull) {

            zoomToggle();
        }

        // A finished picture shows the full-view button with the HUD hidden. Otherwise progress is
        // recounted once to refresh the bars and thresholds, unless the done list is missing.
        if (allIsDone()) {

            colorPanel.setShowFullButton();
            colorPanel.getSettingsWindow().removeButton();
            colorPanel.hideShowHud(false, true);
        } else if (doneIdList != null) {
            checkIsDone(-1);
        }

        if(ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Loading...");
            ScreenManager.getInstance().getGameEventListener().logProgressStarted(currentMap.getMapName(), currentMap.getProcentageStatus());
        }
        // Asks for the banner to be shown and copies the images the saved TMX refers to, after
        // loading so tiledName is known.
        EventBus.getDefault().post(new EventBanner(true));
        copyFiles(false);
    }

    /**
     * Removes every stitch and overlay tile at once, showing the whole picture stitched.
     * doneIdList and the progress bar are left unchanged.
     */
    public void showAllCells() {

        for (int y = mapHeight - 1; y >= 0; y--) {
            for (int x = 0; x < mapWidth; x++) {
                if (stitchLayer.getCell(x, y) != null) {

                    stitchLayer.setCell(x, y, null);
                    overlayLayer.setCell(x, y, null);
                }
            }
        }
    }

    /**
     * Hint: leaves the full view at zoom 1.4 if needed, then scans rows from the bottom and
     * columns from the left for the first unstitched cell of the selected colour. It moves the
     * camera to that cell's lower-left corner and spends one hint, unless the found cell is the
     * one the last hint found.
     */
    public void showCell() {

        if(!allIsDone()) {
            if(isFull) {

                camera.zoom = 1.4f;
                stitchLayer.setOpacity(1.0f);
                overlayLayer.setOpacity(1.0f);
                isFull = false;
                colorPanel.setSpriteFullScreen();
                setDisabled(true);
                setCameraBounds();
            }

            int j = 0;
            // The loops run one index past the map's last row and column.
            for (float i = 0; i <= mapHeight; i += 1) {
                int p = 0;
                for (float k = 0; k <= mapWidth; k += 1) {

                    TiledMapTileLayer.Cell stitchCell = stitchLayer.getCell(p, j);
                    if (stitchCell != null && stitchCell.getTile() != null) {

                        if (stitchCell.getTile().getId() == colorPanel.getId() + tiledMapTilesSize) {

                            camera.position.set(RoundTo.RoundToNearest(k * tilePixelWidth, cameraPixel(camera)), RoundTo.RoundToNearest(i * tilePixelHeight, cameraPixel(camera)), 0);
                            setCameraBounds();

                            if (lastHintCell == null) {

                                lastHintCell = stitchCell;
                                colorPanel.getHintsButton().subCount();
                                return;
                            } else if (lastHintCell.equals(stitchCell)) {

                                return;
                            } else {

                                lastHintCell = stitchCell;
                                colorPanel.getHintsButton().subCount();
                                return;
                            }
                        }
                    }
                    p++;
                }
                j++;
            }
        }
    }

    /**
     * In full view every unstitched cell is covered with the preview tile on the overlay, so the
     * picture shows which cells remain while the stitch layer is hidden.
     */
    public void showPreview() {

        for (int y = mapHeight - 1; y >= 0; y--) {
            for (int x = 0; x < mapWidth; x++) {

                if (stitchLayer.getCell(x, y) != null) {

                    TiledMapTileLayer.Cell replaceCell =  new TiledMapTileLayer.Cell();
                    replaceCell.setTile(previewTile);
                    overlayLayer.setCell(x, y, replaceCell);
                }
            }
        }
    }

    /**
     * Single tap. In full view it zooms back to working view centred on the tapped world point
     * (unprojected before the zoom change), unless the exit dialog is open. In working view it
     * stitches one cell of the selected colour, or applies the active fill tool, on a cell that
     * still has a stitch. Nothing happens when the colour is done, the settings window is open,
     * scroll mode is on or the tap is in the bottom band.
     */
    @Override
    public boolean tap(float x, float y, int count, int button) {

        Vector3 newPositionVect = new Vector3(x, y, 0);
        camera.unproject(newPositionVect);

        if (colorPanel.getCurrentActor() != null) {

            if(!colorPanel.getCurrentActor().isDone() && !colorPanel.getSettingsWindow().isSettingsUIVisible() && !isScroll) {

                if (checkClickPosition(y)) {

                    if (!isFull) {

                        int xFinal = calculatePosition(newPositionVect.x, tilePixelWidth);
                        int yFinal = calculatePosition(newPositionVect.y, tilePixelHeight);

                        TiledMapTileLayer.Cell defaultCell = patternLayer.getCell(xFinal, yFinal);

                        if (stitchLayer.getCell(xFinal, yFinal) != null) {

                            if(fillBucketActive) {

                                if (fillSelectedOnly) {

                                    findConnectedTilesWithSameId(xFinal, yFinal);
                                    // subCount() returning true turns the fill tool off; otherwise
                                    // it stays active for the next tap.
                                    if(colorPanel.getFillSelectedBucketButton().subCount()) {
                                        fillBucketActive = false;
                                    }
                                } else if (fillAllColor) {

                                    fillWholeColor(xFinal, yFinal);
                                    if(colorPanel.getFillSelectedColorButton().subCount()) {
                                        fillBucketActive = false;
                                    }
                                } else if (fillBomb) {

                                    fillBucket(xFinal, yFinal);
                                    if(colorPanel.getFillAllBucketButton().subCount()) {
                                        fillBucketActive = false;
                                    }
                                }
                            } else {
                                if (defaultCell.getTile().getId() == colorPanel.getId()) {

                                    Gdx.app.log("cross-stitch", "tap " + defaultCell.getTile().getId() + " " + colorPanel.getId());

                                    stitchLayer.setCell(xFinal, yFinal, null);
                                    if (overlayLayer.getCell(xFinal, yFinal) != null) overlayLayer.setCell(xFinal, yFinal, null);

                                    checkIsDone(-1);
                                }
                            }
                        }
                        if (isFirst) {

                            isFirst = false;
                            colorPanel.isNewStart = false;
                        }
                    } else {

                        if (!colorPanel.exitDialog.isVisible()) {

                            zoomToggle();
                            camera.position.set(newPositionVect.x, newPositionVect.y, 0);
                            setCameraBounds();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs when the thumbnail has been saved. After a closing save it removes the .temp files and
     * leaves; after the end save it marks the map name finished in prefs and shows the end screen;
     * otherwise it only leaves the full view.
     */
    public void thumbnailSaveEnd(boolean closeMap, boolean saveEnd) {

        colorPanel.hideShowHud(!saveEnd,saveEnd);

        if(ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");


        if (closeMap) {

            clearTemp();
            interstitialBack(isFromGallery);
        } else if (saveEnd) {
            prefs.putBoolean(currentMap.getMapName(), true);
            prefs.flush();
            colorPanel.showEnd();
        } else {

            if (ScreenManager.getInstance().getGameEventListener() != null)
                ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");
            if (isFull) zoomToggle();
        }
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        // Pointer 1 is the second finger, so a two-finger drag switches to scroll mode;
        // single-finger drags go to pan.
        if (pointer == 1) {

            isScroll = true;
        }
        return false;
    }

    /**
     * Scroll mode ends 0.3 s after any finger lifts, so for that time taps and pans still do not
     * stitch. Every touchUp schedules its own task.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        Timer.Task timer = new Timer.Task() {

            @Override
            public void run() {

                isScroll = false;
            }
        };
        new Timer().scheduleTask(timer, 0.3f);
        return false;
    }

    /**
     * Per-frame update: scrolls from input, updates the camera and points the map renderer at it,
     * then advances both stages.
     */
    public void update(float delta) {

        handleInput(delta);
        camera.update();
        renderer.setView(camera);
        gameStage.act(delta);
        if (colorPanel != null) {
            if (colorPanel.stage != null) colorPanel.stage.act(delta);
        }
    }

    /**
     * Normal maps give a reward of 2 at 20, 40, 60 and 80 percent. Each threshold fires once,
     * tracked in lastTriggeredProgress and persisted. A jump from 10 to 45 fires both 20 and 40 in
     * one call.
     */
    public void updateProgress(float progress) {

        if (progress >= 20 && lastTriggeredProgress < 20) {
            rewardAndInterstitial(2, false);
            lastTriggeredProgress = 20;
            prefs.putFloat(paintingsData + "trigger", lastTriggeredProgress).flush();
        }

        if (progress >= 40 && lastTriggeredProgress < 40) {
            rewardAndInterstitial(2, false);
            lastTriggeredProgress = 40;
            prefs.putFloat(paintingsData + "trigger", lastTriggeredProgress).flush();
        }

        if (progress >= 60 && lastTriggeredProgress < 60) {
            rewardAndInterstitial(2, false);
            lastTriggeredProgress = 60;
            prefs.putFloat(paintingsData + "trigger", lastTriggeredProgress).flush();
        }

        if (progress >= 80 && lastTriggeredProgress < 80) {
            rewardAndInterstitial(2, false);
            lastTriggeredProgress = 80;
            prefs.putFloat(paintingsData + "trigger", lastTriggeredProgress).flush();
        }
    }

    /**
     * Background maps use two reward thresholds, 33 and 66 percent, with the same once-only
     * record.
     */
    public void updateProgressEasy(float progress) {

        if (progress >= 33 && lastTriggeredProgress < 33) {
            rewardAndInterstitial(2, false);
            lastTriggeredProgress = 33;
            prefs.putFloat(paintingsData + "trigger", lastTriggeredProgress).flush();
        }

        if (progress >= 66 && lastTriggeredProgress < 66) {
            rewardAndInterstitial(2, false);
            lastTriggeredProgress = 66;
            prefs.putFloat(paintingsData + "trigger", lastTriggeredProgress).flush();
        }
    }

    public void xmlParser(final String data, final String letters, final boolean closeMap, final boolean saveEnd, final boolean savePic) {

        XmlReader xmlReader = new XmlReader();
        BufferedWriter out = null;

        try {
            // The template is always the source TMX under mapPath, not the saved copy. Only the
            // data of layer 1 (stitch) and layer 2 (overlay) is replaced; everything else comes
            // from the source file. It is read before the saved TMX is opened, which truncates it,
            // so a missing or broken source leaves the last save in place.
            XmlReader.Element element = xmlReader.parse(Gdx.files.external(mapPath+paintingsData+".tmx"));
            Array<XmlReader.Element> layers = element.getChildrenByName("layer");


            // Layer 1 receives the stitch CSV and layer 2 the overlay CSV built by save(); they
            // must have the map's width and height.
            layers.get(1).getChildByName("data").setText(data);
            layers.get(2).getChildByName("data").setText(letters);

            // Closing, end and picture saves write the main TMX; a pause writes the .temp copy
            // that checkMapFile promotes later.
            if(closeMap || saveEnd || savePic) {

                out = new BufferedWriter(new OutputStreamWriter(Gdx.files.external("/CrossStitch/"+paintingsData+".tmx" ).write(false)));
            } else {

                out = new BufferedWriter(new OutputStreamWriter(Gdx.files.external("/CrossStitch/.temp/"+paintingsData+".tmx").write(false)));
            }

            XmlWriter xmlWriter = new XmlWriter(out);

            xmlWriter.text(element);
            xmlWriter.flush();
            xmlWriter.close();

            // The images the TMX refers to are copied next to it so the saved copy can be loaded
            // by show().
            copyFiles(false);


            // The end save enters the full view and takes the thumbnail 0.3 s later; the thumbnail
            // path ends in thumbnailSaveEnd.
            if (saveEnd) {

                if (!isFull) zoomToggle();

                Timer.Task timer = new Timer.Task() {

                    @Override
                    public void run() {

                        makeThumbnail(closeMap, savePic);
                    }
                };

                new Timer().scheduleTask(timer, 0.3f);
            }
            if (!closeMap && !saveEnd && !savePic) {

                Timer.Task timer = new Timer.Task() {
                    @Override
                    public void run() {

                        PlayScreen.this.checkMapFile();
                    }
                };

                new Timer().scheduleTask(timer, 0.5f);
            }

            Gdx.app.log("cross-stitch", "Done");
        } catch (Exception e) {
            Gdx.app.log("cross-stitch", e.toString());
            if (ScreenManager.getInstance().getGameEventListener() != null) {

                ScreenManager.getInstance().getGameEventListener().sendErrorEvent(e);
                ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");
            }
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    /**
     * Switches between views. Leaving the full view sets zoom 1, moves back to pos, shows the
     * stitch layer and greys out other colours. Entering records pos, sets a zoom from the map
     * height (2560 / 1280 = 2; 1600 / 1280 = 1.25 floors to 1) and stores it as maxZoom, hides the
     * stitch layer and shows the preview. centerCamera then sets the final width-based zoom and
     * position.
     */
    public void zoomToggle() {

        Gdx.app.log("zoomToggle", "isFull: " + isFull);
        if(isFull) {

            camera.zoom = 1f;
            camera.position.set(MathUtils.floor(pos.x), MathUtils.floor(pos.y), 0);
            stitchLayer.setOpacity(1f);
            overlayLayer.setOpacity(1f);
            isFull = false;
            colorPanel.setSpriteFullScreen();
            setDisabled(true);
        } else {

            pos = new Vector3(camera.position);

            if(ScreenManager.getInstance().getGameEventListener() != null
                    && ScreenManager.getInstance().getGameEventListener().isBannerVisible()) {

                // With a banner the zoom is the map height over 1280 minus the banner height
                // converted to world units, less 1, floored like the other case.
                float cameraZoom = mapPixelHeight/(1280f - ScreenManager.getInstance().getGameEventListener().getBannerHeight()/(Gdx.graphics.getHeight()/camera.viewportHeight) - 1f);
                camera.zoom = MathUtils.floor(cameraZoom);
                camera.position.set(MathUtils.floor(mapPixelWidth/2f), MathUtils.floor(mapPixelHeight/2f + 1280 + ScreenManager.getInstance().getGameEventListener().getBannerHeight()), 0);
                Gdx.app.log("cameraPosition", Gdx.graphics.getHeight()/camera.viewportHeight + " " + ScreenManager.getInstance().getGameEventListener().getBannerHeight()*(Gdx.graphics.getHeight()/camera.viewportHeight) + " " + Gdx.graphics.getDensity());
                if(Gdx.graphics.getHeight() == 600) {

                    camera.position.set(mapPixelWidth/2f, mapPixelHeight/2f + 490, 0);
                    Gdx.app.log("cameraPosition", 600 +" " + ScreenManager.getInstance().getGameEventListener().getBannerHeight()*(Gdx.graphics.getHeight()/camera.viewportHeight) + " " + Gdx.graphics.getDensity());
                } else if(Gdx.graphics.getHeight()/camera.viewportHeight < 1 ) {

                    camera.position.set(MathUtils.floor(mapPixelWidth/2f), MathUtils.floor(mapPixelHeight/2f + 880), 0);
                    Gdx.app.log("cameraPosition", Gdx.graphics.getHeight()/camera.viewportHeight + " " + ScreenManager.getInstance().getGameEventListener().getBannerHeight()*(Gdx.graphics.getHeight()/camera.viewportHeight) + " " + Gdx.graphics.getDensity());
                }
            } else {

                float cameraZoom = mapPixelHeight/1280f;
                camera.zoom = MathUtils.floor(cameraZoom);
                camera.position.set(MathUtils.floor(mapPixelWidth / 2f), MathUtils.floor(mapPixelHeight / 2f), 0);
            }

            maxZoom = camera.zoom;
            stitchLayer.setOpacity(0.0f);
            overlayLayer.setOpacity(0.95f);
            isFull = true;
            colorPanel.setGrayScaleFullScreen();
            centerCamera();
            showPreview();
        }
        Gdx.app.log("cross-stitch", Float.toString(camera.zoom));
    }

    /**
     * Zoom-in button: lowers zoom by 0.2, down to 0.2, shows the stitch layer and clamps the
     * position; pinch zoom's lower clamp of 0.8 does not apply here.
     */
    public void zoomUp() {

        stitchLayer.setOpacity(1f);
        camera.zoom -= 0.2f;
        if(camera.zoom <= 0.2f) {
            camera.zoom = 0.2f;
        }
        setCameraBounds();

        Gdx.app.log("cross-stitch", Float.toString(camera.zoom));
        Gdx.app.log("cross-stitch", String.valueOf(camera.position));
    }
}
