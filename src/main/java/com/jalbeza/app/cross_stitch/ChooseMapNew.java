/*
 * Runs the painting-selection screen: a bottom bar of category tabs, a horizontally paged pane
 * with one vertical scroll pane per category, and a grid of thumbnail tiles laid out two per row.
 * show() builds the stage, reads saved progress and daily-reward state, and opens the reward or
 * subscription window. render() then fades the content in, advances tweens and the stage each
 * frame, and restores the saved tab and scroll position once. Tapping a tile opens the unlock
 * window, starts a download through the game event listener, or fills the CurrentMap singleton and
 * switches to the loading screen. The diamond counter and the purchase, reward and subscription
 * windows all read the diamond total held by ScreenManager, and they post EventBanner events to
 * hide or show the banner.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.actors.AddActor;
import com.jalbeza.app.cross_stitch.actors.CustomDialog;
import com.jalbeza.app.cross_stitch.actors.CustomTable;
import com.jalbeza.app.cross_stitch.actors.DiamondsActor;
import com.jalbeza.app.cross_stitch.actors.DiamondsPurchaseActor;
import com.jalbeza.app.cross_stitch.actors.FreeDiamondsActor;
import com.jalbeza.app.cross_stitch.actors.PagedScrollPane;
import com.jalbeza.app.cross_stitch.actors.SubscriptionStartWindow;
import com.jalbeza.app.cross_stitch.actors.TopPanelItem;
import com.jalbeza.app.cross_stitch.actors.UnlockPictureActor;
import com.jalbeza.app.cross_stitch.actors.WindowDailyRewards;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CategoryItem;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.CustomTemplateButton;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.data.Map;
import com.jalbeza.app.cross_stitch.data.MapData;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.events.EventBanner;
import com.jalbeza.app.cross_stitch.events.EventRefreshDiamonds;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.jalbeza.app.cross_stitch.screens.Background;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import aurelienribon.tweenengine.Tween;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The screen registers itself on the default EventBus so that onRateEvent can receive
 * EventRefreshDiamonds. Although it implements InputProcessor, show() installs the stage as the
 * input processor, and every InputProcessor method here returns false.
 */
public class ChooseMapNew implements Screen, Const, InputProcessor {

    private Stage stage;
    private Table rootContainer;
    private OrthographicCamera camera;
    private Viewport viewport;
    private CurrentMap currentMap;
    private MapData mapData;
    private Skin scrollPaneSkin;
    private Dialog dialog;
    private SpriteBatch spriteBatch;
    /**
     * One vertical scroll pane per category, kept in categoryItems order. changeTopItem picks the
     * current one by index.
     */
    private LinkedList<ScrollPane> scrollPanes;
    /**
     * The scroll pane of the active tab. Tile clicks read its scroll percent, and setActiveTab
     * restores it.
     */
    private ScrollPane currentScroll;
    private DiamondsActor diamondsActor;
    private FreeDiamondsActor freeDiamondsActor;
    private DiamondsPurchaseActor diamondsPurchaseActor;
    private UnlockPictureActor unlockPictureActor;
    private Sprite loadingSprite;
    /**
     * Opacity applied to rootContainer. render raises it by 0.04 per frame starting from 0, so the
     * content is fully shown after 25 frames.
     */
    private float currentAlpha = 0.0f;
    /**
     * Completion text for the tile being built. addItems resets it to "0" for each item and then
     * overwrites it from mapData when a saved entry matches.
     */
    private String progress;
    private CustomTemplateButton imageButton;
    private List<DownloadableContentData> paintingsList;
    private boolean isReverseAnimation = false;
    private float currentScale = 1.0F;
    private boolean blinking = false;
    private boolean premiumCategory = false;
    /**
     * Holds one page per category. The tab callbacks use category.getId() as both the page index
     * and the list index, so ids must follow the order of categoryItems.
     */
    private PagedScrollPane paintingsPagedScrollPane;
    private LinkedList<TopPanelItem> topPanelItems;
    private LinkedList<CategoryItem> categoryItems;
    private TopPanelItem activeTopItem;
    /**
     * Stays true until the first render. setActiveTab clears it, so the saved tab and scroll
     * position are restored exactly once.
     */
    private boolean changeTab = true;
    private AddActor addActor;
    private List<DownloadableContentData> customPaintings;
    /**
     * True for an active subscription or the full premium bundle. Subscribers get a taller list,
     * no diamond windows, and every painting unlocked.
     */
    private boolean isSub = false;
    private SubscriptionStartWindow subscriptionStartWindow;
    /**
     * True for a premium account or the full premium bundle. It moves the diamond counter up and
     * changes the list height.
     */
    private boolean noAds = false;
    /**
     * The streak day chosen by checkDailyRewardNew. saveDailyReward turns it into a diamond
     * amount.
     */
    private DailyReward dailyReward;
    private WindowDailyRewards windowDailyRewards;
    private int lastIndex = 10;
    private List<DownloadableContentData> cmAdsList;
    private boolean showNextImage = true;
    /**
     * Diamonds for the current streak day, set by saveDailyReward and credited by addDailyReward.
     */
    private int dailyRewardQuantity = 0;
    private boolean isInternal;


    public ChooseMapNew() {
        // Registration happens here, before show(), and dispose() undoes it. While the screen is
        // registered, EventRefreshDiamonds posts reach onRateEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Delegates to GregorianCalendar.isLeapYear, which follows the Gregorian rule: divisible by 4
     * and not by 100, or divisible by 400.
     */
    private static boolean isLeapYear(int year) {
        boolean leap = false;
        GregorianCalendar calendar = new GregorianCalendar();
        if (calendar.isLeapYear(year)) {
            leap = true;
        }
        return leap;
    }


    @Override
    public void render(float delta) {

        // The value climbs 0.04 per frame. The clamp holds it at exactly 1, so after that this
        // branch no longer runs.
        if (currentAlpha < 1.0F) {
            currentAlpha += 0.04F;
            if (currentAlpha > 1f) {
                currentAlpha = 1.0F;
            }
            final Color c = rootContainer.getColor();
            rootContainer.setColor(c.r, c.g, c.b, currentAlpha);
        }

        // Tweens advance even while the stage is hidden, so the add button's scale yoyo keeps
        // running.
        Assets.getTweenManager().update(delta);

        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // While Assets.blackScreen is set, the stage is neither acted nor drawn, so the frame
        // stays black. The timer task below clears the flag.
        if (!Assets.blackScreen) {
            update(delta);
            stage.draw();
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            backPressed();
        }

        // The touch is unprojected into the 720x1280 world. Only the horizontal span of the unlock
        // window is compared, so a tap outside that x range closes the window.
        if (Gdx.input.justTouched()) {
            Vector3 pos = new Vector3();
            pos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            camera.unproject(pos);

            Vector2 vec2 = new Vector2(pos.x, pos.y);
            unlockPictureActor.stageToLocalCoordinates(vec2);

            if (unlockPictureActor.isVisible()) {
                if (pos.x < unlockPictureActor.getX() || pos.x > unlockPictureActor.getX() + unlockPictureActor.getWidth()) {
                    unlockPictureActor.setVisible(false);
                }
            }
        }

        // Called every frame, but it acts only on the first call because it clears changeTab.
        setActiveTab();

        // The flag is cleared at once, so the custom map screen is requested only once. The
        // progress dialog shows first, and the switch follows 0.2 s later through a Timer task.
        if (Assets.new_picture) {
            Assets.new_picture = false;
            Gdx.app.log("Prepare image", "CROSS_STITCH_CUSTOM_MAP");
            ScreenManager.getInstance().getGameEventListener().showProgressDialog();
            final Timer timer = new Timer();
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    Assets.blackScreen = false;
                    ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_CUSTOM_MAP);
                }
            }, 0.2f);
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void show() {
        ScreenManager.getInstance().setScreenLocation(ScreenLocation.PAINTINGS_SCREEN);
        spriteBatch = new SpriteBatch();

        camera = new OrthographicCamera();
        // A fixed 720x1280 world is stretched to fill any window. Every size and position below is
        // in these world units.
        viewport = new StretchViewport(720f, 1280f, camera);
        // Centres the camera on the world so that world (0,0) maps to the bottom-left corner of
        // the view.
        camera.position.set(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, 0f);
        stage = new Stage(viewport, spriteBatch);
        // Buying the full premium bundle sets both isSub and noAds. A subscription alone sets only
        // isSub, and a premium account alone sets only noAds.
        isSub = prefs.getBoolean("is-sub-active", false) || prefs.getBoolean("full_premium_no_ads_is_bought", false);
        noAds = prefs.getBoolean("premium-account", false) || prefs.getBoolean("full_premium_no_ads_is_bought", false);

        stage.addActor(new Background("categories/categories_background1.jpg"));
        // The bundled images are copied into the paintings folder before any tile checks files
        // there. A storage failure ends the app inside copyFiles.
        copyFiles();
        loadingSprite = new Sprite(Assets.getTexture("ui/loading.png"));
        loadingSprite.setPosition(viewport.getWorldWidth() / 2 - (loadingSprite.getWidth() / 2), 10);

        loadingSprite.setAlpha(0);

        // The accessors are registered before the Tween.to call below, which scales addActor
        // through ActorTweenAccessor.
        Tween.registerAccessor(ScrollPane.class, new ScrollPaneAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
        Tween.setCombinedAttributesLimit(4);

        blinking = prefs.getBoolean("is_new_content");
        // Every visit marks the painting named Animal53 as unlocked. addItems then treats it as
        // free through its "_unlocked" key.
        prefs.putBoolean("Animal53_unlocked", true).flush();
        // The diamond total is refreshed from the platform listener when one exists. Otherwise
        // ScreenManager keeps the value it already has.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().setAllDiamonds(ScreenManager.getInstance().getGameEventListener().getDiamonds());
        }
        categoryItems = Assets.getCategoriesList();
        topPanelItems = new LinkedList<>();
        scrollPanes = new LinkedList<>();

        rootContainer = new Table();
        rootContainer.align(Align.bottom);
        rootContainer.setWidth(720);
        // Root height depends on the account: 1180 for subscribers, 1080 for noAds, 1060
        // otherwise. createCategoriesList fills it with the list and the 100-high tab bar.
        if (isSub) {
            rootContainer.setHeight(1180);
        } else {
            if (noAds) {
                rootContainer.setHeight(1080);
            } else {
                rootContainer.setHeight(1060);
            }
        }
        stage.addActor(rootContainer);
        currentMap = CurrentMap.getInstance();
        // Saved progress is read before createCategoriesList, because addItems looks up each
        // tile's percentage in mapData.
        mapData = getData();
        paintingsList = Assets.getAllPaintings();

        addActor = new AddActor(Assets.getTexture("ui/addIcon.png"));
        // Places the add button 10 units from the right edge and 125 below the top.
        addActor.setPosition(viewport.getWorldWidth() - addActor.getWidth() - 10, viewport.getWorldHeight() - addActor.getHeight() - 125);
        addActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ScreenManager.getInstance().getGameEventListener().addNewPaint();
                super.clicked(event, x, y);
            }
        });
        // The scale moves from 1 to 0.6 and back. The -1 repeat count keeps the yoyo going as long
        // as the tween manager is updated.
        Tween.to(addActor, ActorTweenAccessor.SCALE, 0.6f).target(0.6f, 0.6f).repeatYoyo(-1, 0.0f).start(Assets.getTweenManager());

        customPaintings = new ArrayList<>();
        HashMap<String, String> map = Assets.getCustomArray();
        // Each key of the custom map becomes an item whose map name is the key and whose thumbnail
        // is key plus ".png", with an award of 20. The values are not read. HashMap order is
        // unspecified, so the tile order is not fixed.
        for (java.util.Map.Entry<String, String> mapEntry : map.entrySet()) {
            DownloadableContentData data = new DownloadableContentData();
            data.setKey(mapEntry.getKey());
            data.setMap(mapEntry.getKey());
            data.setTemplateThumbUrl(mapEntry.getKey() + ".png");
            data.setAwardValue(20);
            customPaintings.add(data);

        }

        // Must run after addActor and customPaintings exist: it may add the add button to the
        // stage, and it builds the Custom tab from customPaintings.
        createCategoriesList();
        Gdx.input.setInputProcessor(stage);
        // Catching BACK keeps the system from handling the key, so render can route it to
        // backPressed.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        diamondsActor = new DiamondsActor(ScreenManager.getInstance().getAllDiamonds(), false);
        freeDiamondsActor = new FreeDiamondsActor(Assets.skin, stage, diamondsActor, this);
        diamondsPurchaseActor = new DiamondsPurchaseActor(Assets.skin, diamondsActor, new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                freeDiamondsActor.toFront();
                freeDiamondsActor.setVisible(true);
                diamondsPurchaseActor.setVisible(false);
            }
        });
        // Without ads the counter sits 20 units below the top. Otherwise it sits 125 below, the
        // same offset used by the add button.
        if (noAds) {
            diamondsActor.setPosition(30F, viewport.getWorldHeight() - diamondsActor.getHeight() - 20);
        } else {
            diamondsActor.setPosition(30F, viewport.getWorldHeight() - diamondsActor.getHeight() - 125);
        }
        diamondsActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The counter dims to 0.5 and back over 0.24 s. Only then does the purchase window
                // open and the banner get hidden.
                diamondsActor.addAction(Actions.sequence(Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                        Actions.alpha(1f, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            public void run() {
                                diamondsPurchaseActor.refreshButtons();
                                diamondsPurchaseActor.setVisible(true);
                                EventBus.getDefault().post(new EventBanner(false));
                            }
                        })));
            }
        });

        // When the reward window's button is pressed, diamonds are refreshed through the event bus
        // and the subscription offer may follow.
        windowDailyRewards = new WindowDailyRewards(Assets.skin, stage, diamondsActor, new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                EventBus.getDefault().post(new EventRefreshDiamonds());
                showSubscriptionView();
            }
        });

        // Subscribers never get the counter or its windows on the stage. The actors still exist,
        // so later calls such as setText or setVisible work without effect on screen.
        if (!isSub) {
            stage.addActor(diamondsActor);
            stage.addActor(freeDiamondsActor);
            stage.addActor(diamondsPurchaseActor);
            stage.addActor(windowDailyRewards);
        }

        unlockPictureActor = new UnlockPictureActor(Assets.skin, ScreenManager.getInstance().getAllDiamonds(), new WindowEventListener() {
                    @Override
                    public void windowButtonClicked() {
                        unlockPictureActor.setVisible(false);
                        // Example: with 100 diamonds and a price of 60, 40 remain and the painting
                        // is unlocked. With 50 diamonds, nothing is deducted, the banner is hidden
                        // and the purchase window opens.
                        if (ScreenManager.getInstance().getAllDiamonds() >= unlockPictureActor.getPrice()) {
                            ScreenManager.getInstance().subDiamonds(unlockPictureActor.getPrice());
                            diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());
                            ScreenManager.getInstance().setPaintingsData(unlockPictureActor.getMapName());
                            // The "_unlocked" key stores the purchase, so addItems and later
                            // clicks treat the painting as unlocked.
                            prefs.putBoolean(unlockPictureActor.getMapName() + "_unlocked", true).flush();
                            unlockPictureActor.getCustomTemplateButton().setShowLockLabel(false);
                            ScreenManager.getInstance().setThumbnailName(unlockPictureActor.getThumbnailName());
                            if (ScreenManager.getInstance().getGameEventListener() != null) {
                                ScreenManager.getInstance().getGameEventListener().setDiamonds(ScreenManager.getInstance().getAllDiamonds());
                            }

                            // The painting counts as present only when both its .tmx and its .png
                            // are in the paintings folder. A download starts only if a link exists
                            // and one of the two files is missing.
                            boolean isTmxDownloaded = Assets.isFileExists("/CrossStitch/.paintings/" + unlockPictureActor.getMapName() + ".tmx");
                            boolean isPngDownloaded = Assets.isFileExists("/CrossStitch/.paintings/" + unlockPictureActor.getMapName() + ".png");
                            boolean isDownloaded = isTmxDownloaded && isPngDownloaded;

                            if (unlockPictureActor.getPainting().getLink() != null && !isDownloaded) {
                                ScreenManager.getInstance().setPaintingsData(unlockPictureActor.getMapName());
                                ScreenManager.getInstance().setThumbnailName(unlockPictureActor.getThumbnailName());
                                if (ScreenManager.getInstance().getGameEventListener() != null) {
                                    ScreenManager.getInstance().getGameEventListener().downloadFile(ChooseMapNew.this, unlockPictureActor.getPainting().getLink(), "/CrossStitch/.paintings/");
                                }
                            } else {
                                // With the files present, progress is reset and the loading screen
                                // opens with isNewGame true.
                                startNewGame(unlockPictureActor.getMapName());
                                prefs.putString("map_name", unlockPictureActor.getMapName());
                                prefs.flush();
                                ScreenManager.getInstance().setThumbnailName(unlockPictureActor.getThumbnailName());
                                ScreenManager.getInstance().setPaintingsData(unlockPictureActor.getMapName());
                                ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, false, true, false);
                            }
                        } else {
                            EventBus.getDefault().post(new EventBanner(false));
                            diamondsPurchaseActor.setVisible(true);
                        }
                    }
                },

                new WindowEventListener() {
                    @Override
                    public void windowButtonClicked() {
                        unlockPictureActor.setVisible(false);
                    }
                });
        stage.addActor(unlockPictureActor);
        // Runs last because it needs windowDailyRewards and diamondsActor, both built above.
        checkDailyRewardNew();
    }

    private void createCategoriesList() {
        Table container = new Table();
        container.row().expandX().fillX();
        container.align(Align.left);
        container.setBackground(Assets.getTextureDrawable("ui/mask.png", 720, 100));

        Table topContainer = new Table();

        topContainer.row().expandX().fillX();

        paintingsPagedScrollPane = new PagedScrollPane();
        // The paged pane scrolls only horizontally and ignores drags, so pages change only through
        // setPage from the tabs or setPageImmediately from setActiveTab.
        paintingsPagedScrollPane.setScrollingDisabled(false, true);
        paintingsPagedScrollPane.setFadeScrollBars(false);
        paintingsPagedScrollPane.setFlickScroll(false);
        paintingsPagedScrollPane.setScrollBarTouch(false);
        // For each category this adds a tab to the bar, a vertical scroll pane as a page, and the
        // category's tiles. The three lists stay index-aligned.
        for (final CategoryItem category : categoryItems) {
            TopPanelItem topPanelItem = new TopPanelItem(0, 0, category.getName(), new ActionInterface() {
                @Override
                public void startAction() {
                    // The category id serves as both the page index and the tab index.
                    paintingsPagedScrollPane.setPage(category.getId());
                    changeTopItem(topPanelItems.get(category.getId()), category.getId());
                }
            });
            topPanelItems.add(topPanelItem);
            topContainer.add(topPanelItem).expandY().fillY().padLeft(20);

            Table paintingsTable = new Table();
            paintingsTable.setWidth(720);
            ScrollPane paintingsScrollPane = new ScrollPane(paintingsTable);
            paintingsScrollPane.setFadeScrollBars(false);
            paintingsScrollPane.setScrollingDisabled(true, false);
            paintingsTable.align(Align.top | Align.left);
            scrollPanes.add(paintingsScrollPane);

            paintingsPagedScrollPane.addPage(paintingsScrollPane);

            // The tab matching the category saved in ScreenManager starts active and supplies
            // currentScroll. If none matches, activeTopItem stays null.
            if (ScreenManager.getInstance().getCurrentCategory() == category.getId()) {
                topPanelItem.setActive(true);
                activeTopItem = topPanelItem;
                if (currentScroll == null) {
                    currentScroll = scrollPanes.get(category.getId());
                }
                // The add button appears here only if Custom is the starting tab. Later switches
                // go through changeTopItem, which recognises the Custom tab by its name too.
                if (category.getName().equals("Custom")) {
                    stage.addActor(addActor);
                }
            }

            if (category.getName().equals("Special")) {
                // The Special tab first lists every painting flagged special, whatever its
                // category. The call below then adds paintings whose category is "Special", with
                // the count restarting at 0, so that batch begins on a new row.
                initSpecialScrollPane(paintingsTable);
            }

            if (category.getName().equals("Custom")) {
                initScrollPane(paintingsTable, customPaintings, true);
            } else {
                initScrollPane(paintingsTable, setCategoryItems(category.getName()), false);
            }

        }

        ScrollPane topScrollPane = new ScrollPane(topContainer);
        topScrollPane.setScrollingDisabled(false, true);
        container.add(topScrollPane).expandY().fillY();

        // With ads, the 960-high list plus the 100-high tab bar equals the 1060 root height.
        if (isSub) {
            rootContainer.add(paintingsPagedScrollPane).width(720).height(1180).align(Align.bottom).row();
        } else {
            if (noAds) {
                rootContainer.add(paintingsPagedScrollPane).width(720).height(1060).align(Align.bottom).row();
            } else {
                rootContainer.add(paintingsPagedScrollPane).width(720).height(960).align(Align.bottom).row();
            }
        }
        rootContainer.add(container).width(720).height(100).expand().fill().align(Align.bottom);
    }

    private String getMapNameFromUrl(DownloadableContentData pair) {
        // Takes the text after the last slash and drops the last four characters. "maps/cat.tmx"
        // gives "cat". With no slash, lastIndexOf returns -1 and the whole string is used.
        int lastSlash = pair.getMap().lastIndexOf("/");
        String mapName = pair.getMap().substring(lastSlash + 1);
        return mapName.substring(0, mapName.length() - 4);
    }

    private String getThumbNameFromUrl(DownloadableContentData pair) {
        // Keeps the extension: "thumbs/cat.png" gives "cat.png".
        int lastSlash = pair.getTemplateThumbUrl().lastIndexOf("/");
        return pair.getTemplateThumbUrl().substring(lastSlash + 1);
    }


    private void initScrollPane(Table table, List<DownloadableContentData> items, boolean custom) {
        int count = 0;
        for (final DownloadableContentData pair : items) {
            // The running count lets addItems start a new row on every even index.
            addItems(count, table, pair, custom);
            count++;
        }
    }

    private void initSpecialScrollPane(Table table) {
        int count = 0;
        for (final DownloadableContentData pair : paintingsList) {
            if (pair.isSpecial()) {
                addItems(count, table, pair, false);
                count++;
            }

        }
    }

    public List<DownloadableContentData> setCategoryItems(String categoryName) {
        // Works on a copy, so paintingsList is not changed. The category match is exact and
        // case-sensitive.
        List<DownloadableContentData> shortList = new ArrayList<>(paintingsList);
        Iterator<DownloadableContentData> i = shortList.iterator();
        while (i.hasNext()) {
            DownloadableContentData dc = i.next();
            if (!dc.getCategory().equals(categoryName)) {
                i.remove();
            }
        }
        // A category whose name contains "Animals" also publishes its list to Assets. If several
        // match, the last one processed wins.
        if(categoryName.contains("Animals")) {
            Assets.setAnimalsPaintings(shortList);
        }
        return shortList;
    }

    @Override
    public void hide() {
        Gdx.app.log("State", "hide");
    }

    @Override
    public void pause() {
        Gdx.app.log("State", "pause");
    }

    @Override
    public void resume() {
        Gdx.app.log("State", "resume");
        // Re-reads the new-content flag, then leaves for the map screen if the listener now
        // reports a subscription, and updates the counter and the purchase buttons.
        blinking = prefs.getBoolean("is_new_content");
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            if (ScreenManager.getInstance().getGameEventListener().isSubscription()) {
                ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_MAP, false);
            }
            diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());
        }
        if (diamondsPurchaseActor != null) {
            diamondsPurchaseActor.refreshButtons();
        }
    }

    @Override
    public void dispose() {
        Gdx.app.log("ChooseMapNew", "dispose");
        if(scrollPaneSkin != null) {
            scrollPaneSkin.dispose();
        }
        // The table is emptied before the stage and the batch are disposed. Unregistering keeps
        // later EventBus posts from reaching this disposed screen.
        rootContainer.getCells().clear();
        rootContainer.clearChildren();
        rootContainer.clear();
        rootContainer.reset();
        stage.dispose();
        spriteBatch.dispose();
        EventBus.getDefault().unregister(this);
    }

    public void hideDialog() {
        // Only works after initDialog has created the dialog.
        dialog.setVisible(false);
        dialog.remove();
    }

    /**
     * Returns null when /CrossStitch/maps.json is missing. If parsing fails, the text is passed
     * through Assets.fixMalformedJson and parsed again. A second failure is thrown to the caller.
     */
    public MapData getData() {
        FileHandle file = Gdx.files.external("/CrossStitch/maps.json");
        if (file.exists()) {
            String json = file.readString();
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, MapData.class);
            } catch (Exception e) {
                json = Assets.fixMalformedJson(json);
                Gson gson = new Gson();
                MapData data = gson.fromJson(json, MapData.class);
                Gdx.app.log("cross-stitch", e.getMessage());
                return data;
            }
        }
        return null;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Seven streak days. saveDailyReward maps them to 20, 40, 60, 80, 100, 150 and 300 diamonds
     * and stores 1 to 7 under "last_day".
     */
    private enum DailyReward {
        DAY_1, DAY_2, DAY_3, DAY_4, DAY_5, DAY_6, DAY_7
    }

    /**
     * Closes the first open window in this fixed order. All windows except the unlock window bring
     * the banner back when closed. Closing the reward window this way still credits its diamonds.
     * The app exits only when no window is open.
     */
    private void backPressed() {
        if (unlockPictureActor != null && unlockPictureActor.isVisible()) {
            unlockPictureActor.setVisible(false);
        } else if (diamondsPurchaseActor != null && diamondsPurchaseActor.isVisible()) {
            diamondsPurchaseActor.setVisible(false);
            EventBus.getDefault().post(new EventBanner(true));
        } else if (freeDiamondsActor != null && freeDiamondsActor.isVisible()) {
            freeDiamondsActor.setVisible(false);
            EventBus.getDefault().post(new EventBanner(true));
        } else if (windowDailyRewards != null && windowDailyRewards.isVisible()) {
            windowDailyRewards.setVisible(false);
            addDailyReward();
            EventBus.getDefault().post(new EventBanner(true));
        } else if (subscriptionStartWindow != null && subscriptionStartWindow.isVisible()) {
            subscriptionStartWindow.addAction(Actions.sequence(Actions.visible(false), Actions.removeActor()));
            EventBus.getDefault().post(new EventBanner(true));
        } else {
            Gdx.app.exit();
        }
    }

    private void changeTopItem(TopPanelItem topPanelItem, int index) {
        // Requires activeTopItem, which is set in createCategoriesList only when the saved
        // category matched a tab.
        activeTopItem.setActive(false);
        topPanelItem.setActive(true);
        activeTopItem = topPanelItem;
        // The index is saved so the same tab comes back when the screen is shown again.
        ScreenManager.getInstance().setCurrentCategory(index);
        currentScroll = scrollPanes.get(index);
        if (categoryItems.get(index).getName().equals("Custom")) {
            stage.addActor(addActor);
        } else {
            if (addActor.getStage() != null) {
                // Removing through an action detaches the button during the next stage act, not
                // immediately.
                addActor.addAction(Actions.removeActor());
            }
        }
    }

    public void continueGame(String fileName, MapData mapData) {
        // The first saved entry with exactly this name is copied into CurrentMap, and the game
        // resumes with isNewGame false. With no match or no saved data, CurrentMap is reset to an
        // empty state.
        if (mapData != null) {
            for (Map map : mapData.getMap()) {
                if (fileName.equals(map.getMapName())) {
                    currentMap.setMapName(map.getMapName());
                    currentMap.setTime(map.getTime());
                    currentMap.setMistakes(map.getMistakes());
                    currentMap.setPositions(map.getPositions());
                    currentMap.setDone(map.getDone());
                    currentMap.setProcentageStatus(map.getProcentageStatus());
                    playGame(false, fileName);
                    return;
                }
            }
            startNewGame(fileName);
        } else {
            startNewGame(fileName);
        }
    }

    public void playGame(final boolean isNewGame, final String mapName) {
        // The name is flushed to prefs before the delayed switch. After 0.3 s the loading screen
        // opens and hands isNewGame on to the game screen.
        prefs.putString("map_name", mapName);
        prefs.flush();
        final Timer timer = new Timer();
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                ScreenManager.getInstance().setPaintingsData(mapName);
                ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, false, isNewGame, false);
            }
        }, 0.3f);
    }

    /**
     * Both buttons defer their work with postRunnable, so it runs after the current input event.
     * "Create new" resets the map and starts with isNewGame true; "Continue" restores saved progress.
     */
    private void initDialog(final String mapName, final MapData data) {
        dialog = new CustomDialog("", Assets.dialogSkin).
                text("Choose action").
                button("Create new", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                startNewGame(mapName);
                                playGame(true, mapName);
                            }
                        });
                        // Returning false means these listeners do not take the touch.
                        return false;
                    }
                }).
                button("Continue", new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                continueGame(mapName, data);
                            }
                        });
                        return false;
                    }
                }).addDialogListener(new ClickListener() {

            @Override
            public boolean isOver(Actor targetActor, float x, float y) {
                // ClickListener queries isOver while handling a touch, so the dialog is hidden and
                // removed at the first such check.
                hideDialog();
                return super.isOver(targetActor, x, y);
            }
        });
        dialog.show(stage);
    }


    public void update(float delta) {
        // Camera and stage advance first. The purchase window's timer ticks only while it is on
        // the stage and visible. The subscription window's timer ticks whenever it is on the
        // stage.
        camera.update();
        stage.act(delta);
        if (diamondsPurchaseActor != null && diamondsPurchaseActor.getStage() != null && diamondsPurchaseActor.isVisible()) {
            diamondsPurchaseActor.updateTimer();
        }

        if (subscriptionStartWindow != null && subscriptionStartWindow.getStage() != null) {
            subscriptionStartWindow.updateTimer();
        }
    }

    public void startNewGame(String fileName) {
        // Fresh lists are set, so no positions from a previous painting carry over. Time is stored
        // as the string "0".
        currentMap.setMapName(fileName);
        currentMap.setTime("0");
        currentMap.setMistakes(0);
        currentMap.setPositions(new ArrayList<>());
        currentMap.setDone(new ArrayList<>());
        currentMap.setProcentageStatus(0);
    }

    public void copyFiles() {

        try {
            // Creates the download folder if needed and copies three bundled images into it.
            // Existing copies are left as they are.
            FileHandle downloadDir = Gdx.files.external("/CrossStitch/.paintings/");
            Gdx.app.log("downloadDir: ", downloadDir.path());
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            FileHandle literyFile = Gdx.files.internal("paintings/litery_48.png");
            if (!Gdx.files.external("/CrossStitch/.paintings/" + "litery_48.png").exists()) {
                literyFile.copyTo(Gdx.files.external("/CrossStitch/.paintings/" + "litery_48.png"));
            }

            FileHandle literyNewFile = Gdx.files.internal("paintings/litery_48_new.png");
            if (!Gdx.files.external("/CrossStitch/.paintings/" + "litery_48_new.png").exists()) {
                literyNewFile.copyTo(Gdx.files.external("/CrossStitch/.paintings/" + "litery_48_new.png"));
            }

            FileHandle mistakeFile = Gdx.files.internal("paintings/mistake.png");
            if (!Gdx.files.external("/CrossStitch/.paintings/" + "mistake.png").exists()) {
                mistakeFile.copyTo(Gdx.files.external("/CrossStitch/.paintings/" + "mistake.png"));
            }
        } catch (GdxRuntimeException e) {
            if(ScreenManager.getInstance().getGameEventListener()!=null) {
                ScreenManager.getInstance().getGameEventListener().showToastText("No space left on device");
                ScreenManager.getInstance().getGameEventListener().sendErrorEvent(e);
            }
            Gdx.app.log("cross-stitch", "", e);
            Gdx.app.exit();
        }
    }

    /**
     * Rule for a consecutive visit. Normally today must be exactly one more than the reward day in
     * the same year: last 100 and today 101 gives true, today 102 gives false. If the reward fell
     * on the year's final day (365, or 366 in a leap year), today must be day 1 of the next year.
     */
    private boolean isNextDay(int lastRewardDay, int today, boolean isLeapYear, int years) {
        return (lastRewardDay == 365 && !isLeapYear) || (lastRewardDay == 366 && isLeapYear) ? years == 1 && today == 1 : years == 0 && today == lastRewardDay + 1;
    }

    @Subscribe
    public void onRateEvent(EventRefreshDiamonds event) {
        // Without a listener, neither the total nor the counter changes.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().setAllDiamonds(ScreenManager.getInstance().getGameEventListener().getDiamonds());
            diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());
        }
    }

    private void showPurchaseView() {
        // Shown only while a promo30 or promo50 flag is set, dont_show_temporary is false, and
        // show_purchase is still true. With promo50, show_purchase is cleared, so the window is
        // not shown again.
        if ((prefs.getBoolean("prefs_promo30", false) || prefs.getBoolean("prefs_promo50", false)) && !prefs.getBoolean("dont_show_temporary", false) && prefs.getBoolean("show_purchase", true)) {
            EventBus.getDefault().post(new EventBanner(false));
            diamondsPurchaseActor.refreshButtons();
            diamondsPurchaseActor.setVisible(true);
            if (prefs.getBoolean("prefs_promo50", false)) {
                prefs.putBoolean("show_purchase", false).flush();
            }
            prefs.putBoolean("dont_show_temporary", true).flush();
        }
    }

    private void showSubscriptionView() {
        // A non-subscriber sees the offer only while dont_show_temporary is false.
        // show_subscription is cleared unless only discount30 is set. A non-subscriber with ads
        // who does not get the offer gets the banner back.
        if (!isSub && !prefs.getBoolean("dont_show_temporary", false)) {
            EventBus.getDefault().post(new EventBanner(false));
            subscriptionStartWindow = new SubscriptionStartWindow(Assets.dialogSkin, new ActionInterface() {
                @Override
                public void startAction() {
                    EventBus.getDefault().post(new EventBanner(true));
                }
            });
            stage.addActor(subscriptionStartWindow);
            if (!prefs.getBoolean("prefs_discount30", false) && !prefs.getBoolean("prefs_discount50", false)) {
                prefs.putBoolean("show_subscription", false).flush();
            } else if (prefs.getBoolean("prefs_discount50", false)) {
                prefs.putBoolean("show_subscription", false).flush();
            }
            prefs.putBoolean("dont_show_temporary", true).flush();
        } else if (!isSub && !noAds) {
            EventBus.getDefault().post(new EventBanner(true));
        }
    }

    private void checkDailyRewardNew() {
        // Example: if the last reward was on day 100 of this year, today is 101 and last_day is 3,
        // the streak goes on to DAY_4. Any other gap resets the streak to DAY_1.
        long now = System.currentTimeMillis();
        long lastDailyRewardTime = prefs.getLong("last_daily_reward_time", 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(now));
        Calendar lastRewardCalendar = Calendar.getInstance();
        lastRewardCalendar.setTime(new Date(lastDailyRewardTime));
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        int lastRewardDay = lastRewardCalendar.get(Calendar.DAY_OF_YEAR);
        Gdx.app.log("check date: ", "" + lastRewardDay + " " + today);
        if (lastDailyRewardTime != 0 && isNextDay(lastRewardDay, today, isLeapYear(lastRewardCalendar.get(Calendar.YEAR)), calendar.get(Calendar.YEAR) - lastRewardCalendar.get(Calendar.YEAR))) {
            prefs.putBoolean("daily_reward_added", false).flush();
            // A missing "last_day" counts as 1, so the streak continues with DAY_2. A value of 7
            // wraps back to DAY_1.
            int lastReward = prefs.getInteger("last_day", 1);
            switch (lastReward) {
                case 1:
                    dailyReward = DailyReward.DAY_2;
                    break;
                case 2:
                    dailyReward = DailyReward.DAY_3;
                    break;
                case 3:
                    dailyReward = DailyReward.DAY_4;
                    break;
                case 4:
                    dailyReward = DailyReward.DAY_5;
                    break;
                case 5:
                    dailyReward = DailyReward.DAY_6;
                    break;
                case 6:
                    dailyReward = DailyReward.DAY_7;
                    break;
                case 7:
                    dailyReward = DailyReward.DAY_1;
                    break;
            }
        } else {
            dailyReward = DailyReward.DAY_1;
            // The added flag is cleared only on a later day or year, so a second visit on the same
            // day keeps it. On first run the stored time is 0, which falls in an earlier year, so
            // the flag is cleared.
            if (today > lastRewardDay || calendar.get(Calendar.YEAR) > lastRewardCalendar.get(Calendar.YEAR)) {
                prefs.putBoolean("daily_reward_added", false).flush();
            }
        }
        showDailyRewardWindow();
    }

    public void addDailyReward() {
        // Adds the amount chosen by saveDailyReward, then updates the counter and the platform
        // listener.
        ScreenManager.getInstance().addDiamonds(dailyRewardQuantity);
        diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().setDiamonds(ScreenManager.getInstance().getAllDiamonds());
        }
    }

    private void saveDailyReward() {
        // Example: DAY_4 gives 80 diamonds and stores last_day 4.
        switch (dailyReward) {
            case DAY_1:
                dailyRewardQuantity = 20;
                prefs.putInteger("last_day", 1).flush();
                break;
            case DAY_2:
                dailyRewardQuantity = 40;
                prefs.putInteger("last_day", 2).flush();
                break;
            case DAY_3:
                dailyRewardQuantity = 60;
                prefs.putInteger("last_day", 3).flush();
                break;
            case DAY_4:
                dailyRewardQuantity = 80;
                prefs.putInteger("last_day", 4).flush();
                break;
            case DAY_5:
                dailyRewardQuantity = 100;
                prefs.putInteger("last_day", 5).flush();
                break;
            case DAY_6:
                dailyRewardQuantity = 150;
                prefs.putInteger("last_day", 6).flush();
                break;
            case DAY_7:
                dailyRewardQuantity = 300;
                prefs.putInteger("last_day", 7).flush();
                break;
        }
        windowDailyRewards.setDailyRewardQuantity(dailyRewardQuantity);
        // The reward time is stored as now, and the added flag is set. A later visit on the same
        // day then skips the window and goes to the subscription offer.
        prefs.putLong("last_daily_reward_time", System.currentTimeMillis());
        prefs.putBoolean("daily_reward_added", true).flush();
    }

    private void showDailyRewardWindow() {
        // The reward is recorded before the window appears. The window fades in after 0.5 s, and
        // its RewardChecked actor blinks three times over 6 s.
        if (!prefs.getBoolean("daily_reward_added", false)) {
            EventBus.getDefault().post(new EventBanner(false));
            saveDailyReward();
            windowDailyRewards.initButtons();
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    windowDailyRewards.addAction(Actions.sequence(Actions.delay(0.5f), Actions.alpha(0), Actions.show(), Actions.fadeIn(0.3f)));
                    windowDailyRewards.findActor("RewardChecked").addAction(Actions.sequence(Actions.fadeOut(1), Actions.fadeIn(1), Actions.fadeOut(1), Actions.fadeIn(1), Actions.fadeOut(1), Actions.fadeIn(1)));
                }
            });
        } else {
            showSubscriptionView();
        }
    }

    public void addItems(final int count, Table paintingsTable, final DownloadableContentData pair, final boolean custom) {
        // Custom items use their stored values as they are. Catalogue items get their names
        // derived from their URLs. A missing thumbnail falls back to the placeholder image.
        String mapName = custom ? pair.getMap() : getMapNameFromUrl(pair);
        String thumbName = custom ? pair.getTemplateThumbUrl() : getThumbNameFromUrl(pair);
        String bkgr = Assets.isThumbnailsExist(thumbName) ? null : "ui/temp_icon.jpg";
        // A .tmx directly under /CrossStitch/ clears the new badge and makes a click go to
        // continueGame.
        boolean isTmxDownloaded = Assets.isFileExists("/CrossStitch/" + mapName + ".tmx");

        boolean isTmxExist = Assets.isFileExists("/CrossStitch/.paintings/" + mapName + ".tmx");
        boolean isPngExist = Assets.isFileExists("/CrossStitch/.paintings/" + mapName + ".png");
        boolean isDownloaded = isTmxExist && isPngExist;

        // The tile is unlocked by either premium flag, the painting's "_unlocked" key, an unlock
        // value of 0, or a subscription.
        final boolean isUnlocked = prefs.getBoolean("full_premium_no_ads_is_bought", false) || prefs.getBoolean("full_premium_is_bought", false) || prefs.getBoolean(mapName + "_unlocked", false) || (pair.getUnlockValue() == 0) || isSub;

        final CustomTable cell = new CustomTable(pair);
        cell.setBackground(new NinePatchDrawable(Assets.getNinePatch("ui/frame.9.png")));
        progress = "0";
        if (mapData != null) {
            for (Map map : mapData.getMap()) {
                if (mapName.equals(map.getMapName())) {
                    progress = String.valueOf(map.getProcentageStatus());
                    break;
                }
            }
        }
        // Even counts open a new row with 50 units of bottom spacing: items 0 and 1 share a row,
        // then 2 and 3.
        if ((count % 2) == 0) {
            paintingsTable.row().spaceBottom(50);
        }
        boolean newTemplate = pair.isNewTemplate();
        if (isTmxDownloaded) {
            newTemplate = false;
        }
        try {
            imageButton = createImageButton(bkgr, newTemplate, !isUnlocked, pair.getUnlockValue(), Assets.font, progress);
        } catch (Exception e) {
            imageButton = createImageButton(bkgr, newTemplate, !isUnlocked, pair.getUnlockValue(), Assets.font, progress);
            Gdx.app.log("cross-stitch", e.getMessage());
        }
        imageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The scroll percent is saved so setActiveTab can restore the list position when
                // the screen returns.
                float scrollPercent = currentScroll.getScrollPercentY();
                ScreenManager.getInstance().setListPosition(scrollPercent);
                ScreenManager.getInstance().setAward(pair.getAwardValue());
                if (custom) {
                    ScreenManager.getInstance().setMapPath("/CrossStitch/customMaps/");
                } else {
                    ScreenManager.getInstance().setMapPath("/CrossStitch/.paintings/");
                }

                // The "_unlocked" key is read again at click time, because isUnlocked was fixed
                // when the tile was built. A painting bought during this visit therefore opens
                // without rebuilding the tile.
                if (!isUnlocked && !prefs.getBoolean(mapName + "_unlocked", false)) {
                    unlockPictureActor.setDiamonds(pair.getUnlockValue());
                    unlockPictureActor.setPainting(pair);
                    // The clicked button goes to the unlock window so it can hide the lock label
                    // after a purchase.
                    unlockPictureActor.setCustomTemplateButton((CustomTemplateButton) event.getListenerActor());
                    unlockPictureActor.setVisible(true);
                } else {
                    // Custom pictures and started paintings continue. Catalogue paintings download
                    // first when their files are missing, otherwise they start fresh.
                    if (isTmxDownloaded || custom) {
                        ScreenManager.getInstance().setThumbnailName(thumbName);
                        continueGame(mapName, mapData);
                    } else {
                        if (pair.getLink() != null && !isDownloaded) {
                            ScreenManager.getInstance().setPaintingsData(mapName);
                            ScreenManager.getInstance().setThumbnailName(thumbName);
                            if (ScreenManager.getInstance().getGameEventListener() != null) {
                                ScreenManager.getInstance().getGameEventListener().downloadFile(ChooseMapNew.this, pair.getLink(), "/CrossStitch/.paintings/");
                            }
                        } else {
                            startNewGame(mapName);
                            prefs.putString("map_name", mapName);
                            prefs.flush();

                            ScreenManager.getInstance().setThumbnailName(thumbName);
                            ScreenManager.getInstance().setPaintingsData(mapName);
                            ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, false, true, false);
                        }
                    }
                }
            }
        });
        // Sizes the tile image, the cell and its frame to 281x501, so every tile keeps the same
        // size whatever its thumbnail.
        if (imageButton.getImage().getDrawable() != null) {
            imageButton.getImage().getDrawable().setMinHeight(501);
            imageButton.getImage().getDrawable().setMinWidth(281);
        }
        cell.setImageButton(imageButton);
        cell.add(imageButton).width(281).height(501);
        cell.defaults().setActorHeight(501);
        cell.defaults().setActorWidth(281);
        cell.getBackground().setMinHeight(501);
        cell.getBackground().setMinWidth(281);
        paintingsTable.add(cell).expandX().align(Align.center);
    }

    private CustomTemplateButton createImageButton(String url, boolean newImage, final boolean isLocked, int unlockValue, BitmapFont font, String progress) {
        // The listener passed to the button repeats the counter's click behaviour: a blink, then
        // the purchase window with the banner hidden.
        return new CustomTemplateButton(url, newImage, isLocked, true, unlockValue, font, progress, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                diamondsActor.addAction(Actions.sequence(Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                        Actions.alpha(1f, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            public void run() {
                                diamondsPurchaseActor.refreshButtons();
                                diamondsPurchaseActor.setVisible(true);
                                EventBus.getDefault().post(new EventBanner(false));
                            }
                        })));
            }
        });
    }

    /**
     * The painting name also serves as a preference key, set to true. The game screen opens
     * through the loading screen.
     */
    public void startNewPaint() {
        // Reads the painting name that the tile click or the unlock window stored earlier with
        // setPaintingsData.
        startNewGame(ScreenManager.getInstance().getPaintingsData());
        prefs.putString("map_name", ScreenManager.getInstance().getPaintingsData());
        prefs.putBoolean(ScreenManager.getInstance().getPaintingsData(), true).flush();
        ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, false, true, false);
    }

    private Skin createScrollPaneStyle() {
        // The skin is kept in scrollPaneSkin so that dispose() can free it.
        scrollPaneSkin = new Skin();
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.background = Assets.getTextureDrawable("categories/categories_background1.jpg");
        scrollPaneSkin.add("default", scrollPaneStyle);
        return scrollPaneSkin;
    }

    private void setActiveTab() {
        if (changeTab) {
            changeTab = false;
            // Jumps to the saved page without animation, then restores the vertical position.
            // invalidate forces a new layout.
            paintingsPagedScrollPane.setPageImmediately(ScreenManager.getInstance().getCurrentCategory());
            if (currentScroll != null) {
                currentScroll.setScrollPercentY(ScreenManager.getInstance().getListPosition());
                currentScroll.invalidate();
            }
        }
    }
}
