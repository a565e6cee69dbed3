/*
 * Shows a scrollable two-column gallery of cross-stitch map thumbnails and opens the game screen
 * for the one tapped. show builds a 720x1280 stretched viewport and stage, reads saved progress
 * from maps.json, and fills the first page of up to ten entries from list. After that, render
 * fades the gallery in, pulses the icon actors, and starts fadeButton whenever the scroll pane
 * reaches its bottom; fadeButton appends the next page of ten. A tap either starts a fresh game at
 * once or, when a .tmx exists for the map, asks whether to start over or continue. Both paths
 * write the shared CurrentMap singleton, store "map_name" in prefs and ask ScreenManager for the
 * game screen.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.actors.AddActor;
import com.jalbeza.app.cross_stitch.actors.CustomDialog;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.CustomTemplateButton;
import com.jalbeza.app.cross_stitch.data.MapData;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

public class ChooseMap implements Screen, Const, InputProcessor {

    private OrthographicCamera camera;
    private Viewport viewport;
    private Stage stage;

    private SpriteBatch spriteBatch;

    /**
     * Alpha of the container, raised by render by 0.04 per frame until 1, so the gallery fades in
     * over about 25 frames.
     */
    private float currentAlpha = 0;
    private Sprite loadingSprite;

    private AddActor addActor;
    private AddActor moreActor;
    private Skin scrollPaneSkin;

    private Skin dialogSkin;
    /**
     * isReverseAnimation and currentScale drive the icon pulse: the scale shrinks by 0.015 per
     * frame to 0.6, grows back to 1, then repeats.
     */
    private boolean isReverseAnimation = false;
    private float currentScale = 1f;
    /**
     * Mirrors the "is_new_content" pref; while true, moreActor pulses along with addActor.
     */
    private boolean blinking = false;
    /**
     * Chooses whether setNumber derives a number from the resource name or passes an empty string.
     */
    private boolean premiumCategory = false;

    private Table container;
    private ScrollPane scroll;
    private Table backgroundsTable;
    private ArrayList<Texture> textures;
    /**
     * Scratch values that addItems rewrites for each entry.
     */
    private CustomTemplateButton imageButton;
    private String progress;

    private MapData mapData;
    private CurrentMap currentMap;
    private Dialog dialog;

    /**
     * Exclusive end of the next page to load. It is 10 before the first page and rises by 10 after
     * every addItems call, so the next page is always [lastIndex - 10, lastIndex), clipped to list
     * size.
     */
    private int lastIndex = 10;
    /**
     * While false, render draws the loading sprite.
     */
    private boolean showNextImage = true;
    /**
     * Entries in display order. The key is the map name, used for the .tmx check, thumbnail path,
     * saved progress and prefs; the value is a fallback image resource that is also passed to
     * setNumber.
     */
    private List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();

    /**
     * Loads the texture through Assets, from external or internal storage. An exception from that
     * lookup propagates to addItems, which retries with the entry's fallback resource. The
     * returned button is built from resourceName, not from the loaded texture.
     */
    private CustomTemplateButton createImageButton(String resourceName, boolean newImage, boolean isExternal, int unlockValue, BitmapFont font, String progress) {
        Texture texture = null;
        if (isExternal)
            texture = Assets.getTextureExternal(resourceName);
        else
            texture = Assets.getTexture(resourceName);

        TextureRegion region = new TextureRegion(texture);

        return new CustomTemplateButton(resourceName, newImage, false, true, unlockValue, font, progress, null);
    }

    /**
     * Builds a fresh Skin holding a default ScrollPaneStyle with a background image; it is kept in
     * scrollPaneSkin so dispose can release it.
     */
    private Skin createScrollPaneStyle() {
        scrollPaneSkin = new Skin();

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.background = Assets.getTextureDrawable("categories/categories_background1.jpg");

        scrollPaneSkin.add("default", scrollPaneStyle);
        return scrollPaneSkin;
    }

    /**
     * "Create new" resets CurrentMap and "Continue" copies saved progress into it; both then go
     * through playGame. The work is posted with postRunnable, so it runs on a later frame rather
     * than during the stage's input dispatch. touchDown returns false, so neither listener claims
     * the touch.
     */
    private void initDialog(final String name, final MapData mapData) {
        dialog = new CustomDialog("", dialogSkin).text("Choose action").button("Create new", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        startNewGame(name);
                        playGame(true, name);
                    }
                });
                return false;
            }

        }).button("Continue", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        continueGame(name, mapData);
                        playGame(false, name);
                    }
                });
                return false;
            }

        }).addDialogListener(new ClickListener() {
            // hideDialog runs every time this listener's isOver check is made.
            @Override
            public boolean isOver(Actor actor, float x, float y) {
                hideDialog();
                return super.isOver(actor, x, y);
            }
        });

        // Each call builds a new dialog and overwrites the field, so hideDialog acts on the newest
        // one.
        dialog.show(stage);
    }

    private void initScrollPane() {

        backgroundsTable = new Table();

        scroll = new ScrollPane(backgroundsTable, createScrollPaneStyle());

        backgroundsTable.defaults().expandX().space(4);

        textures = new ArrayList<Texture>();

        // With an empty list this becomes addItems(0, 0): nothing is added, but lastIndex still
        // rises to 20.
        addItems(0, Math.min(lastIndex, list.size()), 0);

        scroll.invalidate();

        // Horizontal scrolling is off, so the pane only scrolls vertically.
        scroll.setScrollingDisabled(true, false);

        container.add(scroll).expand().fill();
    }

    /**
     * For a premium category this keeps the last path segment up to its first underscore, so
     * "a/b/42_rose.png" becomes "42"; otherwise it passes "".
     */
    private void setNumber(String resourceName) {

        String source = "";
        if (premiumCategory) {
            source = resourceName;
            String[] segments = source.split("/");
            source = segments[segments.length - 1];
            source = source.split("_")[0];
        } else
            source = "";

        ScreenManager.getInstance().setThumbnailNumber(source);
    }

    /**
     * Appends entries [from, to) as framed thumbnail buttons; to must not exceed list.size(). Each
     * click handler captures its entry and the mapData at creation time.
     */
    public void addItems(int from, int to, int rotate) {

        int i;
        for (i = from; i < to; i++) {
            final Map.Entry<String, String> entry = list.get(i);

            String imageResource = Assets.getThumbnailsPath(entry.getKey());

            // Whether a saved .tmx exists for this map decides, on click, between the new/continue
            // dialog and starting fresh.
            boolean isBackgroundExist = Assets.isFileExists("/CrossStitch/" + entry.getKey() + ".tmx");

            Table item = new Table();
            item.setBackground(new NinePatchDrawable(Assets.getNinePatch("ui/frame.9.png")));

            // Progress stays "0" unless mapData has an entry with the same map name; the first
            // match wins.
            progress = "0";
            if (mapData != null) {
                for (com.jalbeza.app.cross_stitch.data.Map map : mapData.getMap()) {
                    if (entry.getKey().equals(map.getMapName())) {
                        progress = String.valueOf(map.getProcentageStatus());
                        break;
                    }
                }
            }


            Gdx.app.log("cross-stitch", entry.getKey());

            // Each even index opens a new row, so indexes 4 and 5 share a row. The top padding is
            // applied once, when index 0 is added.
            if (i % 2 == 0) backgroundsTable.row().spaceBottom(50);
            if (i == 0) backgroundsTable.padTop(130);

            try {
                // If the thumbnail lookup throws, the entry's value is tried instead and the error
                // is logged.
                imageButton = createImageButton(imageResource, false, false, 0, Assets.font, progress);
            } catch (Exception e) {
                imageButton = createImageButton(entry.getValue(), false, false, 0, Assets.font, progress);
                Gdx.app.error("cross-stitch", "", e);
            }

            imageButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (isBackgroundExist) {
                        setNumber(entry.getValue());
                        initDialog(entry.getKey(), mapData);
                    } else {
                        startNewGame(entry.getKey());
                        prefs.putString("map_name", entry.getKey());
                        prefs.flush();

                        if (ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Loading...");

                        setNumber(entry.getValue());

                        ScreenManager.getInstance().setPaintingsData(entry.getKey());
                        ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, true, false);
                    }
                    super.clicked(event, x, y);
                }

            });

            imageButton.getImage().getDrawable().setMinHeight(402.816f);
            imageButton.getImage().getDrawable().setMinWidth(256.824f);

            item.add(imageButton).width(226.584f).height(456.576f);
            item.defaults().setActorHeight(402.816f);
            item.defaults().setActorWidth(256.824f);
            item.getBackground().setMinHeight(402.816f);
            item.getBackground().setMinWidth(256.824f);

            // Even-indexed items sit left with 320 padding and odd ones sit right, giving two
            // columns.
            if ((i % 2) == 0)
                backgroundsTable.add(item).left().padLeft(320);
            else
                backgroundsTable.add(item).right().padRight(320);
        }

        scroll.invalidate();
        // Advances to the next page's end; a call for 10..20 leaves lastIndex at 30.
        lastIndex += 10;

        if (i >= list.size() - 1 && i < list.size() - 1) showNextImage = false;
        else showNextImage = true;
    }

    /**
     * Copies the saved fields of the first entry named mapName into CurrentMap. If mapData is null
     * it falls back to startNewGame; if mapData has no such name, CurrentMap keeps whatever it
     * held.
     */
    public void continueGame(String mapName, MapData mapData) {
        if (mapData != null) {
            for (com.jalbeza.app.cross_stitch.data.Map map : mapData.getMap()) {
                if (mapName.equals(map.getMapName())) {
                    currentMap.setMapName(map.getMapName());
                    currentMap.setTime(map.getTime());
                    currentMap.setMistakes(map.getMistakes());
                    currentMap.setPositions(map.getPositions());
                    currentMap.setDone(map.getDone());
                    currentMap.setProcentageStatus(map.getProcentageStatus());
                    break;
                }
            }
        } else {
            startNewGame(mapName);
        }
    }

    /**
     * The stage was given this screen's batch, so the batch is disposed separately after the
     * stage.
     */
    @Override
    public void dispose() {
        for (Texture texture : textures) {
            texture.dispose();
        }
        textures.clear();
        backgroundsTable.getCells().clear();
        backgroundsTable.clearChildren();
        backgroundsTable.clear();
        backgroundsTable.reset();
        scroll.setScrollX(0);
        scroll.clear();
        if (scrollPaneSkin != null)
            scrollPaneSkin.dispose();
        container.getCells().clear();
        container.clearChildren();
        container.clear();
        container.reset();
        stage.dispose();
        spriteBatch.dispose();
    }

    public void fadeButton() {
        // fades the loading sprite in, then loads the next batch of items
        Tween.to(loadingSprite, SpriteAccessor.ALPHA, 0.3f).target(1).setCallback(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                Gdx.app.log("ChooseMap", "" + type);

                // Runs when the tween ends. With 25 entries, the first page covers 0..10 and
                // leaves lastIndex at 20; this call then loads 10..20 (lastIndex 30), then 20..25
                // (lastIndex 40). After that, render's check 30 < 25 fails and paging stops.
                addItems(lastIndex - 10, lastIndex > list.size() ? list.size() : lastIndex, 0);
            }

        }).start(Assets.getTweenManager());
    }

    /**
     * Returns null when the external maps.json is absent; addItems then shows "0" progress and
     * continueGame starts a new game. Read or parse errors are not caught here.
     */
    public MapData getData() {
        MapData data = null;
        FileHandle handle = Gdx.files.external("/CrossStitch/maps.json");

        if (handle.exists()) {
            String dataString = handle.readString();
            Gson gson = new Gson();
            data = gson.fromJson(dataString, MapData.class);
        }
        return data;
    }

    @Override
    public void hide() {
        Gdx.app.log("State", "hide");
    }

    /**
     * Needs a dialog from initDialog; it is hidden and detached from the stage.
     */
    public void hideDialog() {
        dialog.setVisible(false);
        dialog.remove();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pause() {
        Gdx.app.log("State", "pause");
    }

    /**
     * Shows the progress bar when a listener exists and persists the map name. After 0.3 s it sets
     * the painting data and opens the game screen, where isNew separates a fresh start from a
     * continued one.
     */
    public void playGame(final boolean isNew, final String name) {
        if (ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Loading...");
        prefs.putString("map_name", name);
        prefs.flush();

        Timer timer = new Timer();
        timer.scheduleTask(new Timer.Task() {

            @Override
            public void run() {
                ScreenManager.getInstance().setPaintingsData(name);
                ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, isNew, false);
            }
        }, 0.3f);
    }

    @Override
    public void render(float delta) {

        if (currentAlpha < 1) {
            currentAlpha += 0.04f;
            if (currentAlpha > 1) currentAlpha = 1;
            Color color = container.getColor();
            container.setColor(color.r, color.g, color.b, currentAlpha);
        }

        // At 0.015 per frame, each leg of the pulse between 1 and 0.6 takes about 27 frames.
        if (!isReverseAnimation) {
            currentScale -= 0.015f;
            if (currentScale <= 0.6f) {
                currentScale = 0.6f;
                isReverseAnimation = true;
            }
            addActor.setScale(currentScale);
            if (blinking) moreActor.setScale(currentScale);

        } else {
            currentScale += 0.015f;
            if (currentScale >= 1f) {
                currentScale = 1f;
                isReverseAnimation = false;
            }
            addActor.setScale(currentScale);
            if (blinking) moreActor.setScale(currentScale);
        }

        // fadeButton's tween and its page-loading callback only advance while this update runs.
        Assets.getTweenManager().update(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // While Assets.blackScreen is set, the stage neither acts nor draws, leaving the cleared
        // black frame; the new-picture branch clears the flag.
        if (!Assets.blackScreen) {
            update(delta);
            stage.draw();
        }

        if (Gdx.input.isKeyJustPressed(Keys.BACK)) {
            ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_CATEGORY);
        }

        // A page load starts only with more than ten entries, the pane at its bottom, nothing
        // pending, and the next page's start still inside the list. Clearing showNextImage first
        // keeps later frames from starting another load while the tween runs.
        if (scroll.isBottomEdge() && showNextImage && list.size() > 10) {
            if (lastIndex - 10 < list.size()) {
                Gdx.app.log("scroll position", scroll.getVisualScrollY() + "");
                showNextImage = false;
                fadeButton();
            }
        }

        // Consumes the global new_picture flag once. It shows a progress dialog, then after 0.2 s
        // clears blackScreen and opens the custom map screen.
        if (Assets.new_picture) {
            Assets.new_picture = false;
            Gdx.app.log("Prepare image", "CROSS_STITCH_CUSTOM_MAP");
            ScreenManager.getInstance().getGameEventListener().showProgressDialog();

            new Timer().scheduleTask(
                    new Timer.Task() {

                        @Override
                        public void run() {
                            Assets.blackScreen = false;
                            ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_CUSTOM_MAP);
                        }
                    }, 0.2f);
        }

        // The loading sprite is drawn after the stage, with the same batch.
        spriteBatch.begin();

        if (!showNextImage) {
            loadingSprite.draw(spriteBatch);
        }

        spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        // The camera is not recentred here; show centres it once.
        viewport.update(width, height);
    }

    @Override
    public void resume() {
        Gdx.app.log("State", "resume");
        // Re-reads the pref so the moreActor pulse follows new-content changes made while paused.
        blinking = prefs.getBoolean("is_new_content");
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void show() {

        ScreenManager.getInstance().setScreenLocation(ScreenLocation.PAINTINGS_SCREEN);

        spriteBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        viewport = new StretchViewport(720, 1280, camera);

        // Centres the camera on the 720x1280 world so world (0,0) is the bottom-left corner.
        camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);

        stage = new Stage(viewport, spriteBatch);

        addActor = new AddActor(Assets.getTexture("ui/addIcon.png"));
        addActor.setPosition(10, 10);

        // Loads the dialog atlas synchronously, blocking until done, so the Skin below can use it.
        if (!Assets.assetManager.isLoaded("ui/dialog_skin.atlas")) {
            Assets.assetManager.load("ui/dialog_skin.atlas", TextureAtlas.class);
            Assets.assetManager.finishLoading();
        }

        moreActor = new AddActor(Assets.getTexture("ui/seeMore.png"));
        moreActor.setPosition(10, 500);

        // Centred horizontally at y = 10 and fully transparent until fadeButton tweens its alpha.
        loadingSprite = new Sprite(Assets.getTexture("ui/loading.png"));
        loadingSprite.setPosition(viewport.getWorldWidth() / 2 - loadingSprite.getWidth() / 2, 10);
        loadingSprite.setAlpha(0);

        // Tween.to on a Sprite in fadeButton needs this accessor registered first.
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.setCombinedAttributesLimit(4);

        blinking = prefs.getBoolean("is_new_content");

        TextureAtlas dialogAtlas = Assets.assetManager.get("ui/dialog_skin.atlas", TextureAtlas.class);
        dialogSkin = new Skin(Gdx.files.internal("ui/dialog_skin.json"), dialogAtlas);

        container = new Table();
        stage.addActor(container);
        container.setFillParent(true);

        backgroundsTable = new Table();
        scroll = new ScrollPane(backgroundsTable, createScrollPaneStyle());

        // Both must be set before initScrollPane: addItems reads mapData for progress, and the
        // click handlers write to currentMap.
        currentMap = CurrentMap.getInstance();
        mapData = getData();

        initScrollPane();

        // The stage, not this screen, receives input, so taps reach the thumbnail and dialog
        // listeners.
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Resets CurrentMap to a blank game: time "0", no mistakes, empty positions and done lists,
     * and 0 percent.
     */
    public void startNewGame(String mapName) {
        currentMap.setMapName(mapName);
        currentMap.setTime("0");
        currentMap.setMistakes(0);
        currentMap.setPositions(new ArrayList<>());
        currentMap.setDone(new ArrayList<>());
        currentMap.setProcentageStatus(0);
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Called by render only while blackScreen is off, so stage actions pause during a black
     * screen.
     */
    public void update(float delta) {
        camera.update();

        stage.act(delta);
    }
}
