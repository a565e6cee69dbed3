/*
 * Shows a loading background while queued assets finish, then prepares external storage and opens
 * the target screen. The constructor builds a 720x1280 stretched stage, registers on the default
 * EventBus and posts a free-space request, whose reply sets space before construction ends. show()
 * queues textures, fonts, an atlas, a skin and particles through Assets. Each render draws the
 * background and polls Assets.update(); the first frame it returns true runs loadAssets() exactly
 * once, which checks space, syncs paintings to external storage, copies temp map files and shows
 * the target screen. hide() unregisters from the bus.
 */
package com.jalbeza.app.cross_stitch.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.assets.CrossAssets;
import com.jalbeza.app.cross_stitch.camera.OrthoCamera;
import com.jalbeza.app.cross_stitch.data.MapData;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.events.EventCheckFreeSpace;
import com.jalbeza.app.cross_stitch.events.EventSendFreeSpace;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadingScreen implements Screen, Const {

    private SpriteBatch sb = null;
    private Stage gameStage;
    private Game game;
    /**
     * Latch so the storage and screen-switch work in loadAssets() runs on one frame only.
     */
    private boolean assetsLoaded = false;
    private Viewport viewport;
    private OrthoCamera camera;
    /**
     * Target screen handed to ScreenManager once loading is done.
     */
    private com.jalbeza.app.cross_stitch.screen.Screen screen;
    /**
     * Free external memory from the latest EventSendFreeSpace; stays 0 if no reply arrives, which
     * fails the check in loadAssets().
     */
    private float space;


    public LoadingScreen(Game game, com.jalbeza.app.cross_stitch.screen.Screen screen) {
        this.screen = screen;
        this.game = game;
        sb = new SpriteBatch();
        camera = new OrthoCamera();
        viewport = new StretchViewport(720.0F, 1280.0F, camera);

        gameStage = new Stage(viewport, sb);

        gameStage.addActor(new Background("mini_games/loading1.jpg"));
        ScreenManager.getInstance().setScreenLocation(ScreenLocation.LOADING_SCREEN);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new EventCheckFreeSpace());
    }

    /**
     * Copies everything in the temp folder into /CrossStitch/, but only when maps.json exists and
     * parses to a non-null MapData; Gson yields null for empty input, so an empty file copies
     * nothing. Any read, parse or copy exception goes to the listener's error event, or is dropped
     * when no listener is set.
     */
    private void checkMapFile() {
        FileHandle mapFile = Gdx.files.external("/CrossStitch/.temp/maps.json");
        FileHandle tempDir = Gdx.files.external("/CrossStitch/.temp/");
        FileHandle crossStitch = Gdx.files.external("/CrossStitch/");
        try {
            MapData data = null;
            if (mapFile.exists()) {
                String json = mapFile.readString();
                Gson gson = new Gson();
                data = gson.fromJson(json, MapData.class);
            }
            if (data != null) {
                FileHandle[] files = tempDir.list();
                for (FileHandle file : files) {
                    file.copyTo(crossStitch);
                }
            }
        } catch (Exception e) {
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().sendErrorEvent(e);
            }
        }
    }

    /**
     * Custom items load only when a Game was given; the target screen is shown either way.
     */
    private void initAssets() {

        if (game != null) {
            Assets.initCustomItems();
        }
        ScreenManager.getInstance().show(screen);
    }

    /**
     * Returns the x that centres the sprite horizontally, e.g. viewport width 720 and sprite width
     * 200 give 260.
     */
    private float setOnScreenCenter(Sprite sprite) {
        return (camera.viewportWidth - sprite.getWidth()) / 2f;
    }

    @Override
    public void dispose() {
        // Disposes the stage and then the batch it was built with.
        gameStage.dispose();
        sb.dispose();
    }

    @Override
    public void hide() {
        // Pairs with the register call in the constructor so a hidden screen stops getting
        // free-space replies.
        EventBus.getDefault().unregister(this);
    }

    public void loadAssets() {
        // space was set by the reply delivered during the constructor's post. exit() only
        // requests shutdown; the statements after it still execute.
        if (space < 50) {
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().showToastText("Too low space on external memory");
            }
            Gdx.app.exit();
        }
        FileHandle externalDir = Gdx.files.external("/CrossStitch");
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        FileHandle paintings = Gdx.files.external("/CrossStitch/.paintings");
        if (!paintings.exists()) {
            paintings.mkdirs();
        }
        // Bundled paintings that ship with the app; the external copy is what the rest of the app
        // reads.
        FileHandle internalDir = Gdx.files.internal("paintings");

        int internalDirFiles = internalDir.list().length;
        int externalDirFiles = paintings.list().length;

        // Only the entry count is compared; equal counts skip copying without comparing names.
        boolean sameFileCount = internalDirFiles == externalDirFiles;

        if (!paintings.exists() || !sameFileCount) {

            if (!paintings.exists()) {
                paintings.mkdirs();
                try {
                    internalDir.copyTo(paintings);
                } catch (Exception e) {
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        ScreenManager.getInstance().getGameEventListener().showToastText("Can't copy files to device");
                        ScreenManager.getInstance().getGameEventListener().sendErrorEvent(e);
                        Gdx.app.log("Exception", "", e);
                    }
                    Gdx.app.exit();
                }

            } else {
                // Copy only the paintings that are missing on external storage
                FileHandle[] files = internalDir.list();
                for (FileHandle internalFile : files) {

                    // A painting counts as present by name alone, so an existing external file is
                    // never overwritten.
                    FileHandle externalFile = paintings.child(internalFile.name());
                    if (!externalFile.exists()) {
                        try {
                            internalFile.copyTo(paintings);
                        } catch (Exception e) {
                            if (ScreenManager.getInstance().getGameEventListener() != null) {
                                ScreenManager.getInstance().getGameEventListener().showToastText("Can't copy files to device");
                                ScreenManager.getInstance().getGameEventListener().sendErrorEvent(e);
                                Gdx.app.log("Exception", "", e);
                            }
                            Gdx.app.exit();
                        }
                    }
                }
            }
        }
        // Runs after the paintings sync; initAssets() then switches screens, so nothing here runs
        // again.
        checkMapFile();
        initAssets();
    }

    /**
     * Runs on the posting thread, so the reply is in before the constructor's post returns.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventSendFreeSpace(EventSendFreeSpace eventSendFreeSpace) {
        Gdx.app.log("Free space", eventSendFreeSpace.getMemory() + "");
        space = eventSendFreeSpace.getMemory();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        // Camera and stage actions advance before drawing so the frame shows the current state.
        update(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.app.log("LoadingScreen", "render");
        sb.setProjectionMatrix(camera.combined);

        gameStage.draw();

        // Assets.update() comes first in the condition, so it is still called every frame after
        // the latch is set.
        if (Assets.update() && !assetsLoaded) {
            assetsLoaded = true;

            loadAssets();
        }
    }

    @Override
    public void resize(int width, int height) {
        // The stretch viewport maps the fixed 720x1280 world onto the whole window, distorting on
        // other aspect ratios.
        viewport.update(width, height);
    }

    @Override
    public void resume() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().logScreenName("LoadingScreen");
        }
    }

    @Override
    public void show() {
        // Asset loading is queued here rather than in the constructor, so it starts when the
        // screen becomes active.
        CrossAssets.initialize();

        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().logScreenName("LoadingScreen");
        }

        Assets.loadTexturesFromList(CrossAssets.listAssetsNeedToLoad);

        Assets.loadFont("hud/font/font.ttf");
        Assets.loadFont("hud/font/arial.ttf");
        Assets.loadTextureAtlas("ui/dialog_skin.atlas");
        Assets.loadSkin("ui/dialog_skin.json");
        Assets.createFont();
        Assets.createParticle();
    }

    public void update(float delta) {
        camera.update();
        gameStage.act(delta);
    }

}
