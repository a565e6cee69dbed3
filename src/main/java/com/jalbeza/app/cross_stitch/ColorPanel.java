/*
 * Builds and runs the on-screen controls for a cross-stitch play screen on its own 720 by 1280
 * stage. These are a horizontal strip of colour swatches sampled from the tileset image, three
 * mutually exclusive fill-mode buttons, a hint button, a progress bar, a settings window, and
 * exit, clear, reward and end-of-picture dialogs. The constructor loads textures and the dialog
 * skin, then builds the HUD and colour strip, then the exit dialog; later steps use the skin and
 * image made earlier, so the order is required. Each frame, render advances tweens, draws the
 * stage, adds to the elapsed time and polls the shared Assets.settingsData for a pending settings
 * action. The selected swatch is kept in currentActor and exposed through getId, while right,
 * removeCurrentActor, setDoneCurrentActor and updateProgress change the strip. Saves, exports and
 * purchase prompts are deferred onto the render thread or a libGDX Timer.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.actors.ActorBucketButton;
import com.jalbeza.app.cross_stitch.actors.ActorButton;
import com.jalbeza.app.cross_stitch.actors.ActorProgressBar;
import com.jalbeza.app.cross_stitch.actors.AppRaterWindow;
import com.jalbeza.app.cross_stitch.actors.BucketRecoverWindow;
import com.jalbeza.app.cross_stitch.actors.CrossActor;
import com.jalbeza.app.cross_stitch.actors.CustomDialog;
import com.jalbeza.app.cross_stitch.actors.GratulationsDialog;
import com.jalbeza.app.cross_stitch.actors.LoadingWindow;
import com.jalbeza.app.cross_stitch.actors.SettingsUI;
import com.jalbeza.app.cross_stitch.actors.TutorialWindow;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.SettingsData;
import com.jalbeza.app.cross_stitch.events.EventPayment;
import com.jalbeza.app.cross_stitch.listeners.AdRewardActionListener;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.rate.RateDialog;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import aurelienribon.tweenengine.Tween;
import org.greenrobot.eventbus.EventBus;

/**
 * класс который управляет всем интерфейсом
 */

public class ColorPanel extends Stage implements Const, GestureDetector.GestureListener  {

    //ссылки для получения некоторыых данных
    private final PlayScreen playScreen;                   //ссылка на экран
    private final TiledMapTileSet tiledMapTilesSet;        //это нужно что бы взять с карты не только запрашиваемый тайл что бы его показать а и взять цвет просто для отображения на панели гаммы

    //флаг шаблона с фоном
    private final boolean imageWitchBackground;

    //синглтон данных о карте
    private final CurrentMap currentMap;

    //id уже выполненных цветов
    private final List<Integer> doneIdList;

    /**
     * Holds only the swatches not yet done, in the same order they were added to the table, so
     * removeCurrentActor and removeSpecificActor use an index in this list as a table cell index.
     */
    private LinkedList<CrossActor> crossActorList;            //лист с актёрами
    /**
     * Gets every sampled colour, done or not; its size is what setTiledSize receives after the
     * strip is built.
     */
    private LinkedList<Color> colorsList;                     //лист с цветами

    //простые переменные для интерфеса
    public boolean start = false;
    public boolean showFullButton = false;
    /**
     * Read by the exit dialog: while true and the play screen is not a new game, Yes leaves
     * through clearTemp without saving.
     */
    public boolean isNewStart = true;

    //камера и вьюпорт
    private final OrthographicCamera camera;
    /**
     * A StretchViewport over a fixed 720 by 1280 world, so every hard-coded position in this class
     * is in those units whatever the window size.
     */
    private final Viewport viewport;

    //сцена и её отрисовка
    public Stage stage;

    //таблица скроллинг пан
    private Table table;
    /**
     * Wraps the colour table; createColorPanel builds a new one, with a new table, on each call.
     */
    private ScrollPane scrollPane;

    //выбранный цвет
    private CrossActor currentActor;
    /**
     * Number of grid slots in the tileset image; it bounds the sampling loop, which may also stop
     * earlier on a transparent pixel.
     */
    private final int tilecount; //количество тайлов в наборе

    /**
     * First holds the background added by getTexture, then is reassigned to the OK image that
     * initHud centres.
     */
    private Image image;

    //кнопки и прочее
    private ActorButton settings;
    /**
     * This button and the three fill buttons below are the ones showHintDialog refills through
     * addCount.
     */
    private ActorBucketButton hintButton;
    private ActorBucketButton fillAllBucketButton;
    private ActorBucketButton fillSelectedBucketButton;
    private ActorBucketButton fillSelectedColorButton;

    /**
     * Loaded at the end of initHud and played by showEnd.
     */
    private Music fanfare;
    private SettingsUI settingsWindow; //класс который покажет нам окошко с настройками
    /**
     * Placed by initHud at y 1200 when either purchase flag is set, else at y 1130.
     */
    private ActorProgressBar actorProgressBar;

    //диалоги
    public Skin dialogSkin;
    /**
     * Created once by initSaveDialog and afterwards only shown or hidden; clearDialog, by
     * contrast, is built anew each time a clear is requested.
     */
    public Dialog exitDialog;
    public Dialog clearDialog;
    public LoadingWindow loadingWindow;
    public AppRaterWindow appRaterWindow;
    private GratulationsDialog gratulationsDialog;
    /**
     * Replaced by each showHintDialog call and removed from the stage by any of its three buttons.
     */
    private BucketRecoverWindow bucketRecoverWindow;

    //конечное вознаграждение
    private int endRewardCount;
    /**
     * Icon key passed with endRewardCount to the GratulationsDialog; set through setEndReward, and
     * only values set before showEnd first builds that dialog are used.
     */
    private String endRewardIcon;

    //флаг конца
    public boolean endShowed = false;

    //платные функйии подписка и прочее
    private final boolean isSub;
    /**
     * True when either of two purchase flags is stored; like isSub it is read once in the
     * constructor, so a later purchase is not reflected until a new panel is built.
     */
    private final boolean isNoAds;

    /**
     * Elapsed play time: seeded from the saved map time, grown by each render delta and handed to
     * the GratulationsDialog.
     */
    private float deltaTime = 0.0f;

    //временная переменная для того что бы при первом запуске поставить галочку
    private boolean checkedFirst = false;

    /**
     * Kept so the sampling loop in createColorPanel knows when to wrap to the next row of the
     * image.
     */
    private final int imageWidth;

    /**
     * Steps run in a fixed order: tween accessors, map data, camera and inner stage, tileset
     * sizes, purchase flags, then getTexture, initHud and initSaveDialog. initHud needs the image
     * and skin made by getTexture, and both dialogs need the skin. The batch is shared with the
     * inner stage, and everything in this class is drawn on that inner stage.
     */
    public ColorPanel(SpriteBatch batch, PlayScreen playScreen, TiledMapTileSet tiledMapTilesSet, boolean imageWitchBackground) {
        this.playScreen = playScreen;
        this.tiledMapTilesSet = tiledMapTilesSet;
        this.imageWitchBackground = imageWitchBackground;

        //наш аксессор для спрайта и для актора
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        // Registering accessors lets the shared tween manager, advanced in render, animate sprites
        // and actors.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        // Raises to four the number of values a single tween may set at once.
        Tween.setCombinedAttributesLimit(4);

        //текущая загруженная карта
        currentMap = CurrentMap.getInstance();
        doneIdList = currentMap.getDone();
        // The saved time string must parse as a float: Float.parseFloat throws
        // NumberFormatException for non-numeric text and NullPointerException for null.
        deltaTime = Float.parseFloat(currentMap.getTime());

        crossActorList = new LinkedList<>();
        colorsList = new LinkedList<>();

        //подключаем наш вьюпорт и камеру
        camera = new OrthographicCamera();
        viewport = new StretchViewport(720.0f, 1280.0f, camera);
        // Centres the camera on the world at (360, 640), so world (0, 0) is the bottom-left corner
        // of the screen.
        camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);

        stage = new Stage(viewport, batch);

        //данные о картинке тайлсета
        final MapProperties properties = tiledMapTilesSet.getProperties();

        // A missing key makes get return null and the unboxing throw. Example of the count below:
        // a 256 by 128 image with 64-pixel tiles gives 256/64 * (128/64) = 4 * 2 = 8 slots;
        // integer division drops any partial tile.
        imageWidth = properties.get("imagewidth", Integer.class);
        final int imageHeight = properties.get("imageheight", Integer.class);
        final int tileWidth = properties.get("tilewidth", Integer.class);
        final int tileHeight = properties.get("tileheight", Integer.class);

        //количество тайлов в сетке
        tilecount = imageWidth / tileWidth * (imageHeight / tileHeight);

        // A missing key reads as false, so with nothing stored the panel treats the player as
        // having no subscription.
        isSub = prefs.getBoolean("is-sub-active", false);

        //проверяем покупку удалению рекламы
        isNoAds = prefs.getBoolean("premium-account", false) || prefs.getBoolean("full_premium_no_ads_is_bought", false);

        // Must precede initHud: it creates the dialog skin, the loading window and the image that
        // initHud positions.
        getTexture();

        initHud();
        initSaveDialog();

        // The tutorial window is added on every construction until the tutorial_1 flag is stored
        // as true.
        if(!prefs.getBoolean("tutorial_1", false)){
            TutorialWindow tutorialWindow = new TutorialWindow(dialogSkin, true);
            stage.addActor(tutorialWindow);
        }
    }

    /**
     * Builds a fresh yes/no dialog on every call and shows it on the inner stage; only Yes calls
     * playScreen.clearTemplate. getAction calls this after a short delay.
     */
    private void clearTemplateDialog(){
        clearDialog = new CustomDialog(" ", dialogSkin).text("Are you sure ?")
                .button("Yes", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning false from touchDown means the listener does not claim the
                        // touch, so it receives no further events for that touch.
                        clearDialog.setVisible(false);
                        playScreen.clearTemplate();
                        return false;
                    }
                }).button("No", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        clearDialog.setVisible(false);
                        return false;
                    }
                })
                .addDialogListener(new ClickListener() {
                    // Hides the dialog each time this listener is asked whether a pointer is over
                    // the actor, then defers to the normal hit test.
                    @Override
                    public boolean isOver(Actor actor, float x, float y) {
                        clearDialog.setVisible(false);
                        return super.isOver(actor, x, y);
                    }
                })
                .show(stage);
    }

    /**
     * Samples one colour per tile from the tileset texture and creates a labelled CrossActor for
     * each. It lays the unfinished ones out in a horizontally scrolling table at the bottom of the
     * screen. The first unfinished colour becomes currentActor unless checkedFirst is already set.
     * It relies on crossActorList, colorsList and checkedFirst being fresh beforehand, which holds
     * on the constructor path and in clearDoneActors.
     */
    private void createColorPanel() {
        //берём текстуру из оригинального тайла что бы конкретно получить из него определённый пиксель
        Texture texture = tiledMapTilesSet.getTile(1).getTextureRegion().getTexture();

        // Pixel reads need prepared texture data; the check avoids preparing data that already is.
        if (!texture.getTextureData().isPrepared()) {
            texture.getTextureData().prepare();
        }

        // Every sample below reads from this one pixmap, so each tile's colour comes from tile 1's
        // texture image.
        Pixmap pixmap = texture.getTextureData().consumePixmap();

        //делаем таблицу
        table = new Table();
        table.setWidth(159.0f);
        table.align(Align.center);

        //номер тайла
        int i = 1;

        //сначала подписи буквами A..Z, потом цифрами
        int index = 65;
        // Labels: index counts from 65, 'A', through 90, 'Z', then number takes over, so the 27th
        // colour is labelled 1 and the 28th is labelled 2.
        int number = 1;

        //позиция пикселя, с которого берётся цвет
        int x, y;

        // x and y start at the centre of the first 64-pixel slot, (32, 32). With a background the
        // first slot is skipped: sampling starts at (96, 32) and the tile id at 2, keeping pixel
        // slot and tile id in step.
        if (!imageWitchBackground) {
            x = 32;
            y = 32;
        } else { //у шаблона с фоном пропускаем первый тайл
            x = 96;
            y = 32;

            i++;
        }

        // Tile ids and pixel slots advance together, so without a background the n-th slot from
        // the left in the top row pairs with tile id n.
        for (; i <= tilecount; i++) {
            String character;

            if (index <= 90) {
                character = String.valueOf((char) index++);
            } else {
                character = String.valueOf(number++);
            }

            TextureRegion textureRegion = tiledMapTilesSet.getTile(i).getTextureRegion();
            Sprite sprite = new Sprite(textureRegion);

            //берём наш цвет для проверки
            Color color = new Color(pixmap.getPixel(x, y));
            Gdx.app.log("ColorPanel ", color.toString());

            //прозрачный пиксель значит цвета закончились
            if (color.toString().endsWith("00")) {
                // Color.toString returns RRGGBBAA hex, so a trailing 00 means alpha 0. The first
                // transparent sample ends the loop, and tile ids after it get no swatch even when
                // tilecount is larger.
                break;
            }

            colorsList.add(color);

            //создаём актор и узнаём сколько в нём клеток
            int tilesCount = playScreen.getAllCells(i);
            // getAllCells reports how many map cells use tile id i; that count is passed to the
            // actor.
            CrossActor actor = new CrossActor(i, character, sprite, Assets.fontCross, tilesCount);

            //отмечаем уже выполненные цвета
            if (doneIdList != null && !doneIdList.isEmpty()) {
                // A linear scan per tile; a null or empty done list leaves every actor unfinished.
                for (Integer doneId : doneIdList) {
                    if (doneId == i) {
                        actor.setDone(true, false);
                        break;
                    }
                }
            }

            //первый невыполненный цвет становится выбранным
            if (!actor.isDone() && !checkedFirst) {
                // Only the first undone colour is selected; clearDoneActors resets checkedFirst, so
                // a rebuild selects an actor of the new list.
                actor.setChecked(true);
                currentActor = actor;
                checkedFirst = true;
            }

            // A click on a finished swatch gets only the default handling. Otherwise the selection
            // moves to this actor, drawing is re-enabled unless the play screen is in full view,
            // and checkIsDone(-1) is called.
            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (!actor.isDone()) {
                        currentActor.setChecked(false);
                        currentActor = actor;
                        currentActor.setChecked(true);

                        if (!playScreen.isFull) {
                            playScreen.setDisabled(false);
                        }

                        playScreen.checkIsDone(-1);
                    }
                    super.clicked(event, x, y);
                }
            });

            //если он не сделан добавлчем в таблицу и в список
            if (!actor.isDone()) {
                // The first cell gets 5 units of padding on both sides and later ones only on the
                // right, so every gap stays 5 units without doubling.
                if (table.getChildren().size > 0) {
                    table.add(actor).padRight(5);
                } else {
                    table.add(actor).padLeft(5).padRight(5);
                }

                // Finished colours still get an actor, but it is neither placed in the table nor
                // kept in crossActorList.
                crossActorList.add(actor);
            }

            //шаг по ширине, при выходе за пределы изображения переходим на новый ряд
            x += 64;
            // Wraps when x passes the image width. Example with imageWidth 256: x goes 32, 96,
            // 160, 224, then 288 > 256 moves to x 32, y 96.
            if (x > imageWidth) {
                y += 64;
                x = 32;
            }
        }
        // consumePixmap handed over a pixmap of its own, read again from the tileset file.
        pixmap.dispose();

        //сколько цветов столько и тайлов
        playScreen.setTiledSize(colorsList.size());

        //сам скролл пан
        scrollPane = new ScrollPane(table);
        // The strip sits 2 units above the bottom edge, full width and 85 units tall; the call
        // below enables horizontal scrolling and disables vertical scrolling.
        scrollPane.setPosition(0, 2);
        scrollPane.setSize(720.0f, 85);

        //только горизонтальный скролл
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFlickScroll(true);
        scrollPane.setFadeScrollBars(false);
        scrollPane.setFlingTime(2.0f);

        stage.addActor(scrollPane);

        //скроллим на текущий актор
        if (currentActor != null) {
            // layout runs first so actor positions are final before scrollTo, and
            // updateVisualScroll jumps there at once instead of animating. Skipped while
            // currentActor is still null, as when every colour is already done on the first build.
            scrollPane.layout();
            scrollPane.scrollTo(currentActor.getX(), currentActor.getY() - scrollPane.getHeight() / 2.0f, scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
            scrollPane.updateVisualScroll();
        }
    }

    /**
     * Builds the exit confirmation dialog once, shows it on the inner stage and hides it straight
     * away; afterwards it is only toggled visible.
     */
    private void initSaveDialog(){
        exitDialog = new CustomDialog(" ", dialogSkin).text("Do you want to exit ?")
                .button("Yes", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // The progress overlay is started before either branch; the no-save branch
                        // turns it off again at once.
                        if (ScreenManager.getInstance().getGameEventListener() != null)
                            ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Saving...");

                        // The exit skips saving when isNewStart is still true and the screen is
                        // not a new game; otherwise the picture is saved first.
                        exitDialog.setVisible(false);

                        //выходим без сохранения
                        if (isNewStart && !playScreen.isNewGame) {
                            if (ScreenManager.getInstance().getGameEventListener() != null)
                                ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Saving...");

                            playScreen.clearTemp();

                            // interstitialBack is posted to the render thread, so it runs after
                            // this touch event has finished.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    playScreen.interstitialBack(playScreen.isFromGallery);
                                }
                            });
                        }

                        //в общем надо сохранить и уходить
                        else {
                            // Switches to the full view when not already in it and hides the
                            // settings button, both before the save below.
                            if (!playScreen.isFull) {
                                playScreen.zoomToggle();
                            }

                            // The save waits 0.5 s on a libGDX Timer, so it runs after these view
                            // changes. It goes through the platform listener's saveXML when one
                            // exists and otherwise calls playScreen.save directly with the same
                            // three flags.
                            hideShowSettingsButton(false);

                            //отсрочка
                            new Timer().scheduleTask(new Task() {
                                @Override
                                public void run() {
                                    if (ScreenManager.getInstance().getGameEventListener() != null)
                                        ScreenManager.getInstance().getGameEventListener().saveXML(playScreen, true, true, false);
                                    else
                                        playScreen.save(true, true, false);
                                }
                            }, 0.5f);

                            // For a new game the preference keyed by the map name is stored as
                            // false and flushed at once.
                            if (playScreen.isNewGame) {
                                prefs.putBoolean(currentMap.getMapName(), false);
                                prefs.flush();
                            }
                        }
                        return false;
                    }
                }).button("No", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        exitDialog.setVisible(false);
                        return false;
                    }
                })
                .addDialogListener(new ClickListener() {
                    @Override
                    public boolean isOver(Actor actor, float x, float y) {
                        exitDialog.setVisible(false);
                        return super.isOver(actor, x, y);
                    }
                })
                .show(stage);

        //изначалтно он спрят
        exitDialog.setVisible(false);
    }

    /**
     * Offers a refill of actorBucketButton through three buttons. OK shows the loading window and
     * checks for a rewarded ad. Only after both checkAdRewards and showAdRewardWithAction succeed
     * is amount added and a toast shown; failure toasts, and stopping just removes the loading
     * window. Cancel closes the window, and the purchase button posts an EventPayment carrying
     * bomb on the default EventBus. The game event listener is used without a null check; every
     * caller in this class checks it first.
     */
    private void showHintDialog(final ActorBucketButton actorBucketButton, final String name, final String bomb, final String recoverName, final int amount) {
        bucketRecoverWindow = new BucketRecoverWindow("", dialogSkin, name, amount, new WindowEventListener() {
            @Override
            public void windowButtonClicked() { //ОК нажали
                bucketRecoverWindow.setVisible(false);
                bucketRecoverWindow.remove();

                //показываем окно загрузки пока готовится реклама
                stage.addActor(loadingWindow);
                Gdx.app.log("loadingWindow", "loadingWindow");

                ScreenManager.getInstance().getGameEventListener().checkAdRewards(new AdRewardActionListener() {
                    @Override
                    public void actionFailed() {
                        // Each outcome removes the loading window through a removeActor action, so
                        // the removal happens on the next act rather than inside the callback.
                        loadingWindow.addAction(Actions.removeActor());
                        toast("No ads, try later.");
                    }

                    @Override
                    public void actionStopped() {
                        loadingWindow.addAction(Actions.removeActor());
                    }

                    @Override
                    public void actionSuccess() {
                        Gdx.app.log("loadingWindow", "startActionSuccess");
                        ScreenManager.getInstance().getGameEventListener().showAdRewardWithAction(new AdRewardActionListener() {
                            @Override
                            public void actionFailed() {
                                loadingWindow.addAction(Actions.removeActor());
                                toast("No ads, try later.");
                            }

                            @Override
                            public void actionStopped() {
                                loadingWindow.addAction(Actions.removeActor());
                            }

                            @Override
                            public void actionSuccess() {
                                // The reward is granted only in the inner success callback, after
                                // the ad has been shown.
                                actorBucketButton.addCount(amount);
                                loadingWindow.addAction(Actions.removeActor());
                                toast("You received " + amount + " " + recoverName + "!");
                            }
                        });
                    }
                });
            }
        }, new WindowEventListener() {
            @Override
            public void windowButtonClicked() { //CANCEL нажали
                bucketRecoverWindow.setVisible(false);
                bucketRecoverWindow.remove();
            }
        }, new WindowEventListener() {
            @Override
            public void windowButtonClicked() { //покупка
                bucketRecoverWindow.setVisible(false);
                bucketRecoverWindow.remove();

                EventBus.getDefault().post(new EventPayment(bomb));
            }
        });
        stage.addActor(bucketRecoverWindow);
    }

    //чистим актеров то есть просто создаём новый список с новыми данными
    public void clearDoneActors() {
        // Removes the old scroll pane and table, then resets the lists and checkedFirst, before
        // createColorPanel checks every tile id against doneIdList again. Ids now in that list are
        // therefore left out of the new table. currentActor keeps its old value until the rebuild
        // selects another.
        scrollPane.remove();
        table.remove();

        crossActorList = new LinkedList<>();
        colorsList = new LinkedList<>();
        checkedFirst = false;

        createColorPanel();
    }

    @Override
    public void dispose() {
        // The loading window and inner stage are disposed before this Stage itself.
        loadingWindow.dispose();
        stage.dispose();
        super.dispose();
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // This and the other GestureListener methods return false, so no gesture is consumed and
        // it passes on to other processors.
        return false;
    }

    //обработка действий из окна настроек
    public void getAction() {
        // Polled from render each frame. Each branch clears Assets.settingsData before doing
        // anything, so a request runs once even though the work is deferred; at most one branch
        // runs per frame.
        if (Assets.settingsData != null) {
            if (Assets.settingsData.equals(SettingsData.ClearAll)) {
                Assets.settingsData = null;
                Timer timer = new Timer();
                // The clear dialog opens 0.15 s later.
                timer.scheduleTask(new Task() {
                    @Override
                    public void run() {
                        clearTemplateDialog();
                    }
                }, 0.15f);
            } else if (Assets.settingsData.equals(SettingsData.SaveAsJPG)) {
                Assets.settingsData = null;
                // Screenshot requests need a finished picture. When playScreen.allIsDone is true,
                // the settings button is hidden and 0.1 s later a new thread calls makeScreenShoot
                // with a mode string; otherwise a toast says why and settingsWindow.setColor(true)
                // is applied. The three branches below follow the same steps with other mode
                // strings.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (playScreen.allIsDone()) {
                            hideShowSettingsButton(false);

                            //скриншот делаем в отдельном потоке
                            new Timer().scheduleTask(new Task() {
                                @Override
                                public void run() {
                                    // The capture itself runs on a new thread, off the render
                                    // thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playScreen.makeScreenShoot("save_as_jpg");
                                        }
                                    }).start();
                                }
                            }, 0.1f);
                        } else {
                            toast("You must finish the picture");

                            settingsWindow.setColor(true);
                        }
                    }
                });
            } else if (Assets.settingsData.equals(SettingsData.SetAsWallpaper)) {
                Assets.settingsData = null;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (playScreen.allIsDone()) {
                            hideShowSettingsButton(false);

                            //скриншот делаем в отдельном потоке
                            new Timer().scheduleTask(new Task() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playScreen.makeScreenShoot("wallpaper");
                                        }
                                    }).start();
                                }
                            }, 0.1f);
                        } else {
                            toast("You must finish the picture");

                            settingsWindow.setColor(true);
                        }
                    }
                });
            } else if (Assets.settingsData.equals(SettingsData.ShareFB)) {
                Assets.settingsData = null;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (playScreen.allIsDone()) {
                            hideShowSettingsButton(false);

                            //скриншот делаем в отдельном потоке
                            new Timer().scheduleTask(new Task() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playScreen.makeScreenShoot("fb_share");
                                        }
                                    }).start();
                                }
                            }, 0.1f);
                        } else {
                            toast("You must finish the picture");

                            settingsWindow.setColor(true);
                        }
                    }
                });
            } else if (Assets.settingsData.equals(SettingsData.ShareAPhoto)) {
                Assets.settingsData = null;
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (playScreen.allIsDone()) {
                            hideShowSettingsButton(false);

                            //скриншот делаем в отдельном потоке
                            new Timer().scheduleTask(new Task() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playScreen.makeScreenShoot("share");
                                        }
                                    }).start();
                                }
                            }, 0.1f);
                        } else {
                            toast("You must finish the picture");

                            settingsWindow.setColor(true);
                        }
                    }
                });
            } else if (Assets.settingsData.equals(SettingsData.SaveToGallery)) {
                Assets.settingsData = null;

                // Gallery save: progress overlay, full view if needed, settings button hidden,
                // then makeThumbnailGallery 0.7 s later, the longest delay used here.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (ScreenManager.getInstance().getGameEventListener() != null)
                            ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Saving...");

                        if (!playScreen.isFull) {
                            playScreen.zoomToggle();
                        }

                        hideShowSettingsButton(false);

                        new Timer().scheduleTask(new Task() {
                            @Override
                            public void run() {
                                playScreen.makeThumbnailGallery();
                            }
                        }, 0.7f);
                    }
                });
            } else if (Assets.settingsData.equals(SettingsData.SaveState)) {
                Assets.settingsData = null;

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (ScreenManager.getInstance().getGameEventListener() != null)
                            ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Saving...");

                        // Saves 0.3 s after the overlay is requested, with flags (false, true,
                        // false) where the exit dialog uses (true, true, false).
                        new Timer().scheduleTask(new Task() {
                            @Override
                            public void run() {
                                playScreen.save(false, true, false);
                            }
                        }, 0.3f);
                    }
                });
            } else if (Assets.settingsData.equals(SettingsData.NoAds)) {
                Assets.settingsData = null;

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (ScreenManager.getInstance().getGameEventListener() != null)
                            ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Wait...");

                        new Timer().scheduleTask(new Task() {
                            @Override
                            public void run() {
                                // The purchase flow starts only when the platform listener exists;
                                // with no listener the Wait... overlay is not requested either.
                                if (ScreenManager.getInstance().getGameEventListener() != null)
                                    ScreenManager.getInstance().getGameEventListener().launchPurchaseFlow("remove_ads_10", null);
                            }
                        }, 0.3f);
                    }
                });
            }
        }
    }

    //возвращает текущий актор
    public CrossActor getCurrentActor() {
        // Null until an unfinished colour has been selected.
        return currentActor;
    }

    public float getDelta() {
        return deltaTime;
    }

    public ActorBucketButton getFillAllBucketButton() {
        return fillAllBucketButton;
    }

    public ActorBucketButton getFillSelectedBucketButton() {
        return fillSelectedBucketButton;
    }

    public ActorBucketButton getFillSelectedColorButton() {
        return fillSelectedColorButton;
    }

    public ActorBucketButton getHintsButton() {
        return hintButton;
    }

    //id текущего актора или 0
    public int getId() {
        // Tile ids start at 1 in createColorPanel, so 0 never names a colour and signals that
        // nothing is selected.
        if (currentActor != null) {
            return currentActor.getId();
        }

        return 0;
    }

    public ActorProgressBar getProgressBar() {
        return actorProgressBar;
    }

    public SettingsUI getSettingsWindow() {
        return settingsWindow;
    }

    //загружаем фон, картинки и скин диалогов
    public void getTexture() {
        // Adds the full-screen background at the origin. When the asset manager does not yet have
        // the dialog atlas, it loads it synchronously, and finishLoading blocks until the atlas is
        // ready. The skin is then built from the JSON description and that atlas.
        image = new Image(Assets.getTexture("hud/back_90.png"));
        image.setPosition(0, 0);
        stage.addActor(image);

        // The background actor stays on the stage; image now refers to the OK image instead.
        image = new Image(Assets.getTexture("hud/OK.png"));

        if (!Assets.assetManager.isLoaded("ui/dialog_skin.atlas")) {
            Assets.assetManager.load("ui/dialog_skin.atlas", TextureAtlas.class);
            Assets.assetManager.finishLoading();
        }

        loadingWindow = new LoadingWindow();

        TextureAtlas atlas = Assets.assetManager.get("ui/dialog_skin.atlas", TextureAtlas.class);
        dialogSkin = new Skin(Gdx.files.internal("ui/dialog_skin.json"), atlas);
    }

    /**
     * Starts true, so a first call with visible true does nothing.
     */
    public boolean lastVisibilityState = true;

    public void hideShowHud(final boolean visible, final boolean isEnd) {
        // Only a change of state does work; repeated calls with the same value return at once.
        if (lastVisibilityState != visible) {
            lastVisibilityState = visible;

            // The thread only posts a runnable, so the actor changes still happen on the render
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // items is the backing array of the stage's actor list and may hold
                            // null slots beyond its size, hence the null check. Every top-level
                            // actor on the inner stage is switched, dialogs and toasts included.
                            for (Actor a : stage.getActors().items) {
                                if (a != null)
                                    a.setVisible(visible);
                            }

                            // At the end of the picture the settings button gets the opposite
                            // state, so hiding the HUD shows it.
                            if (isEnd) {
                                settings.setVisible(!visible);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Affects only the small settings button created in initHud, not the settings window.
     */
    public void hideShowSettingsButton(boolean visible) {
        settings.setVisible(visible);
    }

    public void initHud() {
        //перемещаем в центр
        image.setPosition(360.0f - image.getWidth() / 2f, 230);

        // Example: an OK image 200 units wide lands at x 360 - 100 = 260, centred on the 720-unit
        // world; setBounds keeps its loaded size.
        image.setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());

        // Starts hidden; hideShowHud at the end of the picture or showEnd makes it visible. It
        // only opens the settings window, while settingsButton below toggles it.
        settings = new ActorButton("hud/button_02b.png", 10, 10, new ActionInterface() {
            @Override
            public void startAction() {
                settingsWindow.setVisibleSettingsUi(true);
            }
        });

        settings.setVisible(false);
        stage.addActor(settings);

        //создание самой нашей панели
        createColorPanel();

        // Added after the strip, so it draws over the strip; the buttons added later draw over it.
        settingsWindow = new SettingsUI(dialogSkin);
        stage.addActor(settingsWindow);

        actorProgressBar = new ActorProgressBar(60, isNoAds || isSub ? 1200 : 1130, imageWitchBackground);

        stage.addActor(actorProgressBar);

        // setColor(true) is applied while the picture is unfinished; getAction applies it again
        // when an export is refused.
        if (!playScreen.allIsDone()) {
            settingsWindow.setColor(true);
        }

        //кнопки заливки: включённой может быть только одна
        fillAllBucketButton = new ActorBucketButton("hud/button_05a.png", "hud/button_05b.png", "all_bucket",
                "unlimited_bombs", 5, 485, 90, new ActionInterface() {
            @Override
            public void startAction() {
                // The three fill buttons share one rule. Tapping one activates its mode and
                // switches the other two off, and tapping the active one again turns the bucket
                // off. When showHint returns false, a refill of 4 is offered instead. Turning off
                // clears only fillBucketActive; the mode flag keeps its value.
                if (fillAllBucketButton.showHint()) {
                    if (playScreen.fillBucketActive) {
                        // Example: with fillSelectedOnly set and the bucket active, a tap here
                        // sets fillBomb, clears fillSelectedOnly and fillAllColor, and switches
                        // the two other buttons off.
                        if (!playScreen.fillBomb) {
                            fillSelectedBucketButton.setOff();
                            fillAllBucketButton.setOn();
                            fillSelectedColorButton.setOff();

                            playScreen.fillBucketActive = true;
                            playScreen.fillBomb = true;
                            playScreen.fillSelectedOnly = false;
                            playScreen.fillAllColor = false;
                        } else {
                            // Second tap on the mode that is already active.
                            fillAllBucketButton.setOff();
                            playScreen.fillBucketActive = false;
                        }
                    } else {
                        fillSelectedBucketButton.setOff();
                        fillAllBucketButton.setOn();
                        fillSelectedColorButton.setOff();

                        playScreen.fillBucketActive = true;
                        playScreen.fillSelectedOnly = false;
                        playScreen.fillBomb = true;
                        playScreen.fillAllColor = false;
                    }
                } else {
                    // Without a platform listener no refill dialog is offered and the tap does
                    // nothing.
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        showHintDialog(fillAllBucketButton, "all_bucket", "unlimited_bombs", "bombs", 4);
                    }
                }
            }
        });

        // Same toggle rules, for the fillSelectedOnly mode.
        fillSelectedBucketButton = new ActorBucketButton("hud/button_04a.png", "hud/button_04b.png", "selected_bucket",
                "unlimited_buckets", 5, 370, 90, new ActionInterface() {
            @Override
            public void startAction() {
                if (fillSelectedBucketButton.showHint()) {
                    if (playScreen.fillBucketActive) {
                        if (!playScreen.fillSelectedOnly) {
                            fillSelectedBucketButton.setOn();
                            fillAllBucketButton.setOff();
                            fillSelectedColorButton.setOff();

                            playScreen.fillBucketActive = true;
                            playScreen.fillSelectedOnly = true;
                            playScreen.fillBomb = false;
                            playScreen.fillAllColor = false;
                        } else {
                            fillSelectedBucketButton.setOff();
                            playScreen.fillBucketActive = false;
                        }
                    } else {
                        fillSelectedBucketButton.setOn();
                        fillAllBucketButton.setOff();
                        fillSelectedColorButton.setOff();

                        playScreen.fillBucketActive = true;
                        playScreen.fillSelectedOnly = true;
                        playScreen.fillBomb = false;
                        playScreen.fillAllColor = false;
                    }
                } else {
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        showHintDialog(fillSelectedBucketButton, "selected_bucket", "unlimited_buckets", "buckets", 4);
                    }
                }
            }
        });

        // Same toggle rules, for the fillAllColor mode.
        fillSelectedColorButton = new ActorBucketButton("hud/button_06a.png", "hud/button_06b.png", "all_color_bucket",
                "unlimited_color_bucket", 5, 255, 90, new ActionInterface() {
            @Override
            public void startAction() {
                if (fillSelectedColorButton.showHint()) {
                    if (playScreen.fillBucketActive) {
                        if (!playScreen.fillAllColor) {
                            fillSelectedBucketButton.setOff();
                            fillAllBucketButton.setOff();
                            fillSelectedColorButton.setOn();

                            playScreen.fillBucketActive = true;
                            playScreen.fillSelectedOnly = false;
                            playScreen.fillBomb = false;
                            playScreen.fillAllColor = true;
                        } else {
                            fillSelectedColorButton.setOff();
                            playScreen.fillBucketActive = false;
                        }
                    } else {
                        fillSelectedBucketButton.setOff();
                        fillAllBucketButton.setOff();
                        fillSelectedColorButton.setOn();

                        playScreen.fillBucketActive = true;
                        playScreen.fillSelectedOnly = false;
                        playScreen.fillBomb = false;
                        playScreen.fillAllColor = true;
                    }
                } else {
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        showHintDialog(fillSelectedColorButton, "all_color_bucket", "unlimited_brush", "color buckets", 4);
                    }
                }
            }
        });

        // The first drawable is the up state and the second the down state; a click asks the play
        // screen to zoom up.
        Button showFullScreenButton = new Button(
                Assets.getTextureDrawable("hud/button_01b.png"),
                Assets.getTextureDrawable("hud/button_01a.png"));

        showFullScreenButton.setPosition(25, 90);
        showFullScreenButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                playScreen.zoomUp();
            }
        });

        hintButton = new ActorBucketButton("hud/button_03a.png", "hud/button_03b.png", "hints",
                "unlimited_hints", 20, 140, 90, new ActionInterface() {
            @Override
            public void startAction() {
                // A hint reveals a cell through playScreen.showCell; when showHint returns false a
                // refill of 20 is offered.
                if (hintButton.showHint()) {
                    playScreen.showCell();
                } else {
                    if (ScreenManager.getInstance().getGameEventListener() != null) {
                        showHintDialog(hintButton, "hints", "unlimited_hints", "hints", 20);
                    }
                }
            }
        });

        Button settingsButton = new Button(
        Assets.getTextureDrawable("hud/button_02b.png"),
                Assets.getTextureDrawable("hud/button_02a.png"));

        settingsButton.setPosition(600, 90);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (settingsWindow != null) {
                    // Toggles the settings window, unlike the settings ActorButton, which only
                    // opens it.
                    settingsWindow.setVisibleSettingsUi(!settingsWindow.isVisible());
                }
            }
        });

        // Top-level add order sets draw order; these go on after the progress bar and settings
        // window.
        stage.addActor(showFullScreenButton);
        stage.addActor(hintButton);
        stage.addActor(fillSelectedColorButton);
        stage.addActor(fillAllBucketButton);
        stage.addActor(fillSelectedBucketButton);
        stage.addActor(settingsButton);

        //кнопка для тестеров: показать все клетки
        ActorButton showAllCellsButton = new ActorButton("rate_dialog/star_checked.png", 20, 200, new ActionInterface() {
            @Override
            public void startAction() {
                playScreen.showAllCells();
            }
        });
        // The button is always built but added to the stage only when the listener reports a
        // tester.
        if (ScreenManager.getInstance().getGameEventListener() != null &&
                ScreenManager.getInstance().getGameEventListener().isTester()) {
            stage.addActor(showAllCellsButton);
        }

        fanfare = Assets.getSound("fanfare.mp3");
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }

    //убираем текущий актор из таблицы
    public void removeCurrentActor() {
        // currentActor must be in crossActorList: its index there doubles as the table cell index,
        // and an indexOf result of -1 would make get fail. The cell keeps its slot but loses its
        // actor and right padding, and the actor is detached from its parent; the list still holds
        // it.
        int i = crossActorList.indexOf(currentActor);

        if (table.getCells().size > i) {
            if (table.getCells().get(i) != null) {
                table.getCells().get(i).clearActor();
                table.getCells().get(i).padRight(0.0f);
            }
        }

        if (crossActorList.get(i) != null) {
            crossActorList.get(i).remove();
        }
        
        // Relayout closes the gap left by the emptied cell.
        table.layout();
    }

    /**
     * Same removal as removeCurrentActor, for the unfinished swatch with the given id; an id not
     * in the list changes nothing.
     */
    public void removeSpecificActor(int id) {
        for (CrossActor crossActor : crossActorList) {
            if (crossActor.getId() == id) {
                int i = crossActorList.indexOf(crossActor);

                table.getCells().get(i).clearActor();
                table.getCells().get(i).padRight(0.0f);

                crossActorList.get(i).remove();
                table.layout();
                break;
            }
        }
    }

    public void render(float delta) {
        // Tweens advance before the stage acts and draws, so each frame shows the updated values.
        Assets.getTweenManager().update(delta);

        camera.update();

        stage.act(delta);
        stage.draw();
        deltaTime += delta;

        // Settings actions are polled after drawing; any work they start is deferred to a later
        // frame or a timer.
        getAction();
    }

    public void resize(int width, int height) {
        // Only the inner stage's viewport is updated; it maps the 720 by 1280 world to the new
        // size.
        viewport.update(width, height);
    }

    //переходим к следующему невыполненному цвету
    public void right(boolean fromStart) {
        // Selects the next unfinished swatch after the current one in the table, removes the
        // current one from the strip and scrolls to the new one. fromStart begins the scan at
        // child 0. When the current swatch is the last child the scan finds nothing, and the call
        // repeats from the start.
        int index;

        //с начала таблицы
        if (fromStart)
            index = -1;
        else
            index = table.getChildren().indexOf(currentActor, true);

        //если индекс совпадает с последним элементом то дальше мы не идём
        int addIndex = index == table.getChildren().size - 1 ? index : 0;

        // addIndex keeps index only when the current actor is the last child, and is set to i when
        // a finished child is met after all colours are done; the restart check below compares it
        // with the last child index. Example with four children and the current one at index 3:
        // the loop does not run, addIndex is 3, and right(true) rescans from index 0.
        if (table.getChildren().size > 1) {
            for (int i = index + 1; i < table.getChildren().size; i++) {
                CrossActor actor = (CrossActor) table.getChildren().get(i);

                if (!actor.isDone()) {
                    // The old selection leaves the strip first, and only then is the checked state
                    // handed over.
                    removeCurrentActor();

                    //снимаем с него флаг и ставим другому
                    currentActor.setChecked(false);
                    actor.setChecked(true);

                    currentActor = actor;

                    if (!playScreen.isFull) {
                        playScreen.setDisabled(false);
                    }

                    scrollPane.layout();
                    scrollPane.scrollTo(currentActor.getX(), currentActor.getY() - scrollPane.getHeight() / 2.0f,
                            scrollPane.getPrefWidth(), scrollPane.getPrefHeight());
                    scrollPane.updateVisualScroll();

                    break;
                } else if (playScreen.allIsDone()) {
                    addIndex = i;
                    break;
                }
            }
        } else {
            // With one child or none there is nothing to move to, so only the current swatch is
            // removed.
            removeCurrentActor();
        }

        //дошли до конца таблицы, начинаем с начала
        if (!playScreen.allIsDone() && table.getChildren().size > 1 && addIndex == table.getChildren().size - 1) {
            // Restarts from the table start only while colours remain and more than one child is
            // left.
            right(true);
        }
    }

    public void setDelta(float delta) {
        // Replaces the accumulated time that render keeps adding to and showEnd passes on.
        this.deltaTime = delta;
    }

    public void setDoneCurrentActor() {
        // currentActor must be in crossActorList, or indexOf gives -1 and get throws. setDone is
        // called with false and then with true as its second argument.
        crossActorList.get(crossActorList.indexOf(currentActor)).setDone(true, false);

        currentActor.setDone(true, true);
    }

    /**
     * An id with no matching unfinished swatch leaves everything unchanged.
     */
    public void setDoneSpecificActor(int id) {
        for (CrossActor crossActor : crossActorList) {
            if (crossActor.getId() == id) {
                crossActorList.get(crossActorList.indexOf(crossActor)).setDone(true, false);

                crossActor.setDone(true, true);
                break;
            }
        }
    }

    public void setEndReward(String key, int count) {
        this.endRewardIcon = key;
        this.endRewardCount = count;
    }

    public void setGrayScaleFullScreen() {

    }

    public void setShowFullButton() {
        showFullButton = true;
    }

    public void setSpriteFullScreen() {
    }

    //показываем конец картинки один раз
    public void showEnd() {
        // endShowed makes this run once per panel, however often it is called.
        if (!endShowed) {
            endShowed = true;

            // Subscribers skip the GratulationsDialog and are offered a RateDialog straight away.
            // When its show returns false and a listener exists, the platform's FB dialog is shown
            // instead. The RateDialog's action clears playScreen.saveInPause.
            if (isSub) {
                if (!new RateDialog(false, stage, new ActionInterface() {
                        @Override
                        public void startAction() {
                            playScreen.saveInPause = false;
                        }
                    }).show() && ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().showFBDialog(playScreen);
                }

                hideShowSettingsButton(true);
            } else {
                // Other players first see the GratulationsDialog with time, award and end reward,
                // built only once. Closing it runs the same rate-or-FB step and shows the settings
                // button.
                if (gratulationsDialog == null) {
                    gratulationsDialog = new GratulationsDialog(deltaTime, Assets.font, ScreenManager.getInstance().getAward(), endRewardIcon, endRewardCount, new ActionInterface() {
                        @Override
                        public void startAction() {
                            gratulationsDialog.setVisible(false);
                            gratulationsDialog.remove();

                            if (!new RateDialog(false, stage, new ActionInterface() {
                                @Override
                                public void startAction() {
                                    playScreen.saveInPause = false;
                                }
                            }).show() && ScreenManager.getInstance().getGameEventListener() != null) {
                                ScreenManager.getInstance().getGameEventListener().showFBDialog(playScreen);
                            }

                            hideShowSettingsButton(true);
                        }
                    });
                    stage.addActor(gratulationsDialog);
                }
            }

            // The fanfare plays without looping, in both branches.
            fanfare.setLooping(false);
            fanfare.play();
        }
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Only logs the camera position; returning false leaves the tap unconsumed.
        Gdx.app.log("cross-stitch", String.valueOf(camera.position));

        return false;
    }

    public void toast(String message) {
        // Toast actors go on the inner stage, so a hideShowHud call also switches any toast on
        // screen at that moment.
        stage.addActor(Assets.topToast(message, Assets.skin));
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    public void updateProgress(int id, int lastCell) {
        // Every table child is a CrossActor, since createColorPanel adds nothing else to the
        // table, so the cast holds; an id not in the table is ignored.
        for (Actor actor : table.getChildren()) {
            CrossActor crossActor = (CrossActor) actor;

            if (crossActor.getId() == id) {
                crossActor.updateProgress(lastCell);
                break;
            }
        }
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }
}
