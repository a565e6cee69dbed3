/*
 * Shows a tiled board from tutorialMap.tmx through its own camera and stretch viewport, and runs a
 * two-step gesture lesson on it. Touches arrive through pan and tap in stage coordinates. They are
 * divided by scale into map units and matched to a 15 by 15 grid of 64-unit cells. Each non-empty
 * cell hit is cleared, and after four, isPaint turns false and the cursor hint and its timeline
 * are swapped. From then on, moves go to the camera, through pan in the tap variant or through act
 * and handleInput while isScroll is set, each clamped by setCameraBounds.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.camera.RoundTo;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

public class Tutorial extends Actor {
    private Vector2 posOld;

    /**
     * Set from outside while a scroll gesture is down; while it is true, neither pan nor tap
     * clears cells.
     */
    private boolean isScroll = false;
    /**
     * True during the clearing step; nothing here sets it back to true once it turns false.
     */
    private boolean isPaint = true;
    /**
     * Cells cleared so far; reaching four ends painting. The isFirst path resets it to 0 in
     * setScroll after the hint swap, so that swap runs once.
     */
    private int countCell = 0;
    /**
     * True clears cells by panning, false clears them by tapping.
     */
    private boolean isFirst;
    private BorderTutorial borderTutorial;
    private CursorActor cursorActor;
    /**
     * Cursor animation, killed and replaced whenever the hint changes.
     */
    private Timeline timeline;

    /**
     * worldWidth and worldHeight hold the screen size in pixels at construction; scale fits a
     * 720-unit-wide layout to that width, so a 1080-pixel screen gives 1.5.
     */
    private float worldWidth, worldHeight, scale;
    private OrthographicCamera camera;
    private Viewport viewport;
    private TmxMapLoader mapLoader;
    private TiledMap map;
    private OrthogonalTiledMapRenderer renderer;

    /**
     * Layer index 1 of the map, whose cells are the ones cleared.
     */
    private TiledMapTileLayer tiledMapTileLayer;

    public void draw() {
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The map renderer draws with its own batch, so the stage batch is ended here and begun
        // again at the end, after its tint is reset to opaque white.
        batch.setColor(1f, 1f, 1f, 1f);
        batch.end();

        camera.update();
        renderer.setView(camera);
        renderer.render();

        // Resizing and applying the viewport sets the GL viewport back to the whole screen before
        // the stage batch resumes.
        viewport.update((int) worldWidth, (int) worldHeight);
        viewport.setScreenBounds(0, 0, (int) worldWidth, (int) worldHeight);
        viewport.getCamera().update();
        viewport.apply();

        batch.begin();
    }

    /**
     * The timeline may still be null here; setTimeline supplies the running one.
     */
    public Tutorial(boolean isFirst, BorderTutorial borderTutorial, CursorActor cursorActor, Timeline timeline) {
        this.isFirst = isFirst;
        this.borderTutorial = borderTutorial;
        this.cursorActor = cursorActor;
        this.timeline = timeline;

        worldWidth = Gdx.graphics.getWidth();
        worldHeight = Gdx.graphics.getHeight();
        scale = worldWidth / 720f;

        camera = new OrthographicCamera();
        viewport = new StretchViewport(worldWidth, worldHeight, camera);
        viewport.setScreenBounds(0, 0, (int) worldWidth, (int) worldHeight);
        // The camera starts at the middle of a 720 by 1280 layout and is clamped straight away.
        viewport.getCamera().position.set(360, 640, 0);
        setCameraBounds();

        mapLoader = new TmxMapLoader();
        TmxMapLoader.Parameters parameters = new TmxMapLoader.Parameters();
        // Nearest filtering keeps tile edges sharp when the renderer scales them.
        parameters.textureMinFilter = parameters.textureMagFilter = Texture.TextureFilter.Nearest;
        map = mapLoader.load("tutorialMap/tutorialMap.tmx", parameters);
        // Each map unit is drawn as scale pixels, the same factor pan and tap divide touches by.
        renderer = new OrthogonalTiledMapRenderer(map, scale);

        tiledMapTileLayer = (TiledMapTileLayer) map.getLayers().get(1);
    }

    /**
     * Returns screen pixels per viewport unit on the axis that limits fitting. A 1440 by 2560
     * screen and a 720 by 1280 viewport share an aspect ratio, so the else branch gives 1440 / 720
     * = 2; a relatively wider screen uses the height ratio instead.
     */
    public static float cameraPixel(OrthographicCamera camera) {
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        float virtualWidth = camera.viewportWidth;
        float virtualHeight = camera.viewportHeight;

        float aspectRatioScreen = (float) screenWidth / screenHeight;
        float aspectRatioVirtual = virtualWidth / virtualHeight;
        if (aspectRatioScreen > aspectRatioVirtual) {
            return screenHeight / virtualHeight;
        } else {
            return screenWidth / virtualWidth;
        }
    }

    /**
     * Scrolls from raw input deltas once painting is over, scaled by 50 times the frame time;
     * screen y grows downward, so only x is negated. Each step is rounded against the camera pixel
     * size, then clamped.
     */
    private void handleInput(float dt) {
        if (isScroll && !isPaint) {
            float deltaX = Gdx.input.getDeltaX() * 50 * dt;
            float deltaY = Gdx.input.getDeltaY() * 50 * dt;
            Vector3 vector3 = new Vector3(-deltaX, deltaY, 0);
            viewport.getCamera().translate(RoundTo.RoundToNearest(vector3.x, cameraPixel(camera)), RoundTo.RoundToNearest(vector3.y, cameraPixel(camera)), 0);
            setCameraBounds();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs each frame, so scrolling follows the finger between gesture events.
        handleInput(delta);
    }

    /**
     * Returns a copy, so a caller can keep it as a start point while the camera keeps moving.
     */
    public Vector3 getCameraPosition() {
        return new Vector3(viewport.getCamera().position);
    }

    public boolean getIsPaint() {
        return isPaint;
    }

    /**
     * Takes stage coordinates and always returns false.
     */
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        Gdx.app.log("PAN", x + " : " + y);
        if (!isScroll && isPaint) {

            if (isFirst) {
                // Example: with scale 1.5, a touch at x 200 becomes 133.3 and falls in the column
                // centred at 160, which covers 128 up to 192, so xCounter is 2.
                float xPos = x / scale;
                float yPos = y / scale;

                // Walk the 64px grid and clear the first filled cell under the touch point
                int yCounter = 0;
                for (float i = 32; i <= 960; i += 64) {
                    int xCounter = 0;
                    for (float n = 32; n <= 960; n += 64) {
                        if (xPos >= n - 32 && xPos < n + 32 && yPos >= i - 32 && yPos < i + 32) {
                            if (tiledMapTileLayer.getCell(xCounter, yCounter) != null) {
                                tiledMapTileLayer.setCell(xCounter, yCounter, null);
                                if (++countCell >= 4) {
                                    isPaint = false;
                                }
                                // The break leaves only the column loop; the half-open ranges keep
                                // any other row from matching, so at most one cell is cleared per
                                // call.
                                break;
                            }
                        }
                        xCounter++;
                    }
                    yCounter++;
                }
            }
        }

        // In the tap variant, once painting is over the pan delta moves the camera, multiplied by
        // zoom so the view tracks the finger at any zoom level.
        if (!isFirst) {
            if (!isPaint) {
                deltaX *= camera.zoom;
                deltaY *= camera.zoom;
                Vector3 vector3 = new Vector3(-deltaX, -deltaY, 0);
                viewport.getCamera().translate(RoundTo.RoundToNearest(vector3.x, cameraPixel(camera)), RoundTo.RoundToNearest(vector3.y, cameraPixel(camera)), 0);
                setCameraBounds();
            }
        }
        return false;
    }

    /**
     * Clamps the camera centre only when ScreenManager holds a game event listener; the camera is
     * updated either way. With a 720 by 1280 screen and scale 1, x stays within 250 to 560 and y
     * within 440 to 650.
     */
    public void setCameraBounds() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            viewport.getCamera().position.x = MathUtils.clamp(viewport.getCamera().position.x, viewport.getWorldWidth() / 2f - scale * 110, worldWidth + (-viewport.getWorldWidth() / 2f + scale * 200));
            viewport.getCamera().position.y = MathUtils.clamp(viewport.getCamera().position.y, viewport.getWorldHeight() / 2f - scale * 200, worldHeight + (-viewport.getWorldHeight() / 2f + scale * 10));
        }
        viewport.getCamera().update();
    }

    /**
     * Besides storing the flag, it starts the second step of the isFirst variant: the first call
     * after the fourth cleared cell shows the two-finger hint, resets countCell and restarts the
     * cursor as a sideways loop.
     */
    public void setScroll(boolean scroll) {
        isScroll = scroll;
        if (isFirst && !isPaint && countCell >= 4) {
            isPaint = false;
            countCell = 0;
            borderTutorial.setTexture("ui/tutorial/moveTwoFinger.png");
            cursorActor.setTexture("ui/tutorial/lapka_02.png");
            // The stored timeline must have been set by now, since it is killed before its
            // replacement starts.
            timeline.kill();
            // The cursor swings between 80 right and 50 left of the window centre (263, 336) over
            // 0.6 s, back and forth with a 0.3 s pause, forever.
            timeline = Timeline.createSequence()
                    .push(Tween.set(cursorActor, ActorTweenAccessor.POSITION)
                            .target((263 - cursorActor.getWidth()/2) + 80, (336 - cursorActor.getHeight()/2)))
                    .push(Tween.to(cursorActor, ActorTweenAccessor.POSITION, 0.6f)
                            .target((263 - cursorActor.getWidth()/2) - 50, (336 - cursorActor.getHeight()/2)))
                    .repeatYoyo(-1, 0.3f)
                    .start(Assets.getTweenManager());
        }
    }

    /**
     * Must be called before the hint swap in setScroll or tap, which kills whatever timeline is
     * stored.
     */
    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    /**
     * Releases the map's textures and the renderer's own batch once the board is discarded.
     */
    public void dispose() {
        map.dispose();
        renderer.dispose();
    }

    /**
     * Tap variant of the clearing step, with the same grid walk as pan; the fourth cleared cell
     * switches straight to the one-finger move hint. Always returns false.
     */
    public boolean tap(float x, float y, int count, int button) {
        if (!isScroll && isPaint && !isFirst) {
            float xPos = x / scale;
            float yPos = y / scale;

            int yCounter = 0;
            for (float i = 32; i <= 960; i += 64) {
                int xCounter = 0;
                for (float n = 32; n <= 960; n += 64) {
                    if (xPos >= n - 32 && xPos < n + 32 && yPos >= i - 32 && yPos < i + 32) {
                        if (tiledMapTileLayer.getCell(xCounter, yCounter) != null) {
                            tiledMapTileLayer.setCell(xCounter, yCounter, null);
                            // The pre-increment counts this cell before the check below.
                            Gdx.app.log("Tutorial tap", "" + ++countCell);
                            if (countCell >= 4) {
                                isPaint = false;
                                borderTutorial.setTexture("ui/tutorial/moveOneFinger.png");
                                cursorActor.setTexture("ui/tutorial/lapka_03.png");
                                timeline.kill();
                                timeline = Timeline.createSequence()
                                        .push(Tween.set(cursorActor, ActorTweenAccessor.POSITION)
                                                .target((263 - cursorActor.getWidth()/2) + 80, (336 - cursorActor.getHeight()/2)))
                                        .push(Tween.to(cursorActor, ActorTweenAccessor.POSITION, 0.6f)
                                                .target((263 - cursorActor.getWidth()/2) - 50, (336 - cursorActor.getHeight()/2)))
                                        .repeatYoyo(-1, 0.3f)
                                        .start(Assets.getTweenManager());
                            }
                            break;
                        }
                    }
                    xCounter++;
                }
                yCounter++;
            }
        }
        return false;
    }
}
