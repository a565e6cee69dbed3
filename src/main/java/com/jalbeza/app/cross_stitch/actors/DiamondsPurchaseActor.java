/*
 * Builds a full-screen diamond shop window that starts hidden: a header with a close button, a
 * subscription button and an optional promo timer or bonus badge, then a grid of purchase tiles.
 * The constructor must run initSettingsTable before initButtons, because the header step creates
 * buttonsTable and the tile step fills it. Promo state lives in preferences: a start time, a
 * duration in hours and the prefs_promo30/prefs_promo50 flags. These flags pick both the header
 * variant and the price multiplier. Tile clicks send product ids to the screen manager's game
 * event listener, and updateTimer rebuilds the window once the countdown reaches zero.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.events.EventBanner;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.screen.Screen;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class DiamondsPurchaseActor extends Window {

    /**
     * buttonsTable holds the purchase tiles and is created anew by each initHeader call. tmpTable
     * passes the last built tile from addButtonWindowDiamonds to its caller. changeRow is set only
     * for the tile built with keepAsChangeRow, which is the no-ads 3300 tile.
     */
    private Table buttonsTable, changeRow, tmpTable;
    private Skin skin;
    /**
     * Non-null only while the header shows the promo countdown; updateTimer does nothing when it
     * is null.
     */
    private Label timerLabel;
    private WindowEventListener btn1Listener;
    private DiamondsActor diamondsActor;

    /**
     * The order of calls matters: the font must be in the skin before tiles use
     * "diamondsPriceFont", and initSettingsTable creates buttonsTable before initButtons adds to
     * it.
     */
    public DiamondsPurchaseActor(Skin skin, DiamondsActor diamondsActor, WindowEventListener btn1) {
        super("", skin);
        this.skin = skin;
        this.btn1Listener = btn1;
        this.diamondsActor = diamondsActor;

        addFont("diamondsPriceFont");
        initWindow();
        initSettingsTable();
        initButtons();
    }

    /**
     * Builds one tile, with the price label at the top and the description at the bottom over a
     * texture. The result goes into tmpTable, so callers must read tmpTable right after each call,
     * before the next tile overwrites it.
     */
    private void addButtonWindowDiamonds(String imageString, final CustomLabel priceLabel, final CustomLabel descriptionLabel, boolean keepAsChangeRow, final WindowEventListener buttonListener) {

        final Table tile = new Table();

        tile.setBackground(Assets.getTextureDrawable(imageString));

        priceLabel.setAlignment(Align.top);
        descriptionLabel.setAlignment(Align.bottom);

        tile.add(priceLabel).expand().fill().top().padTop(12);
        tile.row();
        tile.add(descriptionLabel).bottom().padBottom(20).expand().fill();

        tile.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The tile dims to half opacity and back, 0.12 s each way, and only then runs the
                // listener. The purchase therefore starts about 0.24 s after the click, and a
                // missing listener only skips the last step.
                tile.addAction(Actions.sequence(Actions.alpha(0.5f, 0.12f, Interpolation.fade), Actions.alpha(1.f, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {

                                if (buttonListener != null) {
                                    buttonListener.windowButtonClicked();
                                }

                            }
                        })));
            }
        });

        tile.align(Align.bottom);

        if (keepAsChangeRow) {
            changeRow = tile;
        }

        // A fresh wrapper each call, so tiles placed earlier keep their own tables.
        tmpTable = new Table();
        tmpTable.add(tile);
    }

    /**
     * Registers the shared cross font under the name only if the skin lacks it, so building the
     * window a second time does not replace an existing entry.
     */
    private void addFont(String name) {
        if (!skin.has(name, BitmapFont.class)) {
            skin.add(name, Assets.fontCross);
        }

    }

    private void addTimerActor(Table t) {

        // Remaining time is the stored duration in hours minus the time since the stored start.
        // For example, 48 hours with 1 h 30 min 15 s elapsed leaves 46 h 29 min 45 s.
        long millis = TimeUnit.HOURS.toMillis(Const.prefs.getInteger("promo_offer_remaining_time", 0)) - (System.currentTimeMillis() - Const.prefs.getLong("promo_offer_start_time", 0));

        int seconds = (int) (millis / 1000) % 60;
        int minutes = (int) ((millis / (1000 * 60)) % 60);
        // Hours are not taken modulo 24, so the example above shows as "46:29:45" rather than a
        // day count.
        int hours = (int) ((millis / (1000 * 60 * 60)));

        Table tableBackground = new Table();

        Table tableAlign = new Table();
        tableAlign.align(Align.right);

        tableBackground.setBackground(Assets.getTextureDrawable("ui/diamonds_views/sub_time_label.png"));

        Label.LabelStyle labelStyleText = new Label.LabelStyle();
        labelStyleText.font = Assets.diamondsFont;
        labelStyleText.fontColor = labelStyleText.font.getColor();

        Label timeLabelText = new Label("Time left:", labelStyleText);
        timeLabelText.setAlignment(Align.center);
        tableBackground.add(timeLabelText).expandX().fillX().padTop(85);
        tableBackground.row();

        // Values under 10 get a leading zero, so 5 seconds reads "05".
        Object hoursString = hours < 10 ? "0" + hours : hours;
        Object minutesString = minutes < 10 ? "0" + minutes : minutes;
        Object secondsString = seconds < 10 ? "0" + seconds : seconds;

        String value = hoursString + ":" + minutesString + ":" + secondsString;
        timerLabel = new Label(value, labelStyleText);
        timerLabel.setAlignment(Align.center);
        tableBackground.add(timerLabel).expandX().fillX();

        tableBackground.align(Align.top);

        tableAlign.add(tableBackground).align(Align.center);

        // The timer becomes one more row of the header alignment table, placed under the
        // subscription button.
        t.add(tableAlign).left().padLeft(35);
    }

    private void initButtons() {

        // prefs_promo30 is checked first, so a 1.3 bonus wins if both flags are set. With promo50
        // alone, the 300 tile shows (int)(300 × 1.5) = 450.
        float multiplier = 1.f;

        if (Const.prefs.getBoolean("prefs_promo30", false)) {
            multiplier = 1.3f;
        } else if (Const.prefs.getBoolean("prefs_promo50", false)) {
            multiplier = 1.5f;
        }

        Table firstRow = new Table();

        Table secondRow = new Table();

        firstRow.align(Align.center);
        secondRow.align(Align.center);

        // The price label shows the boosted diamond count. The description text comes from
        // preferences and is empty when unset.
        addButtonWindowDiamonds("ui/diamonds_views/get_diamonds_01.png", new CustomLabel(String.valueOf((int) (300.f * multiplier)), skin, "diamondsPriceFont", "blue").setFontScaleCustom(0.9f),
                new CustomLabel(Const.prefs.getString("buy_300_diamonds", ""), skin, "cambria", "white").setFontScaleCustom(0.8f), false, new WindowEventListener() {
                    @Override
                    public void windowButtonClicked() {
                        // Purchases go through the game event listener with diamondsActor, and a
                        // click does nothing while no listener is registered.
                        if (ScreenManager.getInstance().getGameEventListener() != null) {
                            ScreenManager.getInstance().getGameEventListener().launchPurchaseFlow("diamonds_300", diamondsActor);
                        }
                    }
                });

        // The first row holds the 300 and 600 tiles. The second row holds 900, the 3300 tile and
        // the extra tile.
        firstRow.add(tmpTable).expand().fill().padLeft(50);

        addButtonWindowDiamonds("ui/diamonds_views/get_diamonds_02.png", new CustomLabel(String.valueOf((int) (600.f * multiplier)), skin, "diamondsPriceFont", "blue").setFontScaleCustom(0.9f),
                new CustomLabel(Const.prefs.getString("buy_600_diamonds", ""), skin, "cambria", "white").setFontScaleCustom(0.8f), false, new WindowEventListener() {
                    @Override
                    public void windowButtonClicked() {
                        if (ScreenManager.getInstance().getGameEventListener() != null) {
                            ScreenManager.getInstance().getGameEventListener().launchPurchaseFlow("diamonds_600", diamondsActor);
                        }
                    }
                });
        firstRow.add(tmpTable).expand().fill().padRight(50);

        addButtonWindowDiamonds("ui/diamonds_views/get_diamonds_03.png", new CustomLabel(String.valueOf((int) (900.f * multiplier)), skin, "diamondsPriceFont", "blue").setFontScaleCustom(0.9f),
                new CustomLabel(Const.prefs.getString("buy_900_diamonds", ""), skin, "cambria", "white").setFontScaleCustom(0.8f), false, new WindowEventListener() {
                    @Override
                    public void windowButtonClicked() {
                        if (ScreenManager.getInstance().getGameEventListener() != null) {
                            ScreenManager.getInstance().getGameEventListener().launchPurchaseFlow("diamonds_900", diamondsActor);
                        }
                    }
                });
        secondRow.add(tmpTable).expand().fill();

        // Accounts without premium get the no-ads 3300 product and its tile is kept as changeRow.
        // Premium accounts get the plain 3300 product with another texture and font.
        if (!Const.prefs.getBoolean("premium-account", false)) {
            addButtonWindowDiamonds("ui/diamonds_views/get_diamonds_04.png", new CustomLabel(String.valueOf((int) (multiplier * 3300.f)), skin, "diamondsPriceFont", "blue").setFontScaleCustom(0.9f),
                    new CustomLabel(Const.prefs.getString("buy_3300_diamonds_no_ads", ""), skin, "cambria", "white").setFontScaleCustom(0.8f), true, new WindowEventListener() {
                        @Override
                        public void windowButtonClicked() {
                            if (ScreenManager.getInstance().getGameEventListener() != null) {
                                ScreenManager.getInstance().getGameEventListener().launchPurchaseFlow("diamonds_no_ads_3300", diamondsActor);
                            }
                        }
                    });
        } else {
            addButtonWindowDiamonds("ui/diamonds_views/get_diamonds_06.png", new CustomLabel(String.valueOf((int) (multiplier * 3300.f)), skin, "diamondsPriceFont", "blue").setFontScaleCustom(0.9f),
                    new CustomLabel(Const.prefs.getString("buy_3300_diamonds_no_ads", ""), skin, "diamondsPriceFont", "white").setFontScaleCustom(0.8f), false, new WindowEventListener() {
                        @Override
                        public void windowButtonClicked() {
                            if (ScreenManager.getInstance().getGameEventListener() != null) {
                                ScreenManager.getInstance().getGameEventListener().launchPurchaseFlow("diamonds_3300", diamondsActor);
                            }
                        }
                    });
        }

        secondRow.add(tmpTable).expand().fill();

        // This tile has empty labels and forwards its click to the listener given to the
        // constructor.
        addButtonWindowDiamonds("ui/diamonds_views/get_diamonds_05.png", new CustomLabel("", skin, "diamondsPriceFont", "blue").setFontScaleCustom(0.6f),
                new CustomLabel("", skin, "diamondsPriceFont", "blue").setFontScaleCustom(0.7f), false, new WindowEventListener() {
                    @Override
                    public void windowButtonClicked() {
                        btn1Listener.windowButtonClicked();
                    }
                });
        secondRow.add(tmpTable).expand().fill();

        // add all sections to table

        buttonsTable.add(firstRow).expandX().fillX().padBottom(20).row();
        buttonsTable.add(secondRow).expandX().fillX();
    }

    private void initHeader(boolean promo30, String textureString, int headerPadding) {
        // Each header build starts a new buttonsTable, so any tiles added before it are no longer
        // shown.
        buttonsTable = new Table();

        ActionInterface backButtonInterface = new ActionInterface() {
            @Override
            public void startAction() {

                // Closing only hides the window and posts a banner event; the window and its state
                // stay in place for the next time it is shown.
                setVisible(false);
                EventBus.getDefault().post(new EventBanner(true));
            }
        };

        ActorButton backButton = new ActorButton("ui/diamonds_views/panel_x.png", 0, 0, backButtonInterface);
        ActionInterface getAllButtonInterface = new ActionInterface() {
            @Override
            public void startAction() {
                // Opens the loading screen, with the subscription screen as its next target.
                ScreenManager.getInstance().show(Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), Screen.CROSS_STITCH_SUBSCRIPTION, Boolean.FALSE, "");
            }
        };

        ActorButton getAllButton = new ActorButton("ui/get_all_picture.png", 0, 0, getAllButtonInterface);

        Table align = new Table();

        align.align(Align.center);

        align.add(new Image(Assets.getTextureDrawable("ui/diamonds_views/napis_get_diamonds.png"))).colspan(2).center();
        align.row();
        align.add(getAllButton).colspan(2).center();
        align.row();

        // The header rows stack in order: title image, subscription button, the timer if promo30
        // is on, and the badge image if a texture is given.
        if (promo30) {
            addTimerActor(align);
        }

        if (textureString != null) {
            align.add(new Image(Assets.getTextureDrawable(textureString))).right().padRight(60);
        }

        // The window's own rows are the close button, the header alignment table, and the tile
        // table, which takes the remaining space.
        add(backButton).right().padRight(30).padTop(30);
        row();

        add(align).expandX().fillX();
        row();
        add(buttonsTable).expand().fill();

    }

    private void initSettingsTable() {
        // The promo length is stored in days and turned into hours: the default of 2 days gives 48
        // hours. A value of 0 turns the promo header off.
        int hoursOffer = 24 * (Const.prefs.getInteger("sub_promo_30_days", 2));

        if (hoursOffer != 0) {
            // A zero start time means the promo has never started. It starts now, and it is never
            // restarted here, because the start time stays stored afterward.
            if (Const.prefs.getLong("promo_offer_start_time", 0) == 0) {
                Const.prefs.putInteger("promo_offer_remaining_time", hoursOffer);
                Const.prefs.putLong("promo_offer_start_time", System.currentTimeMillis());

                Const.prefs.putBoolean("prefs_promo30", true);
                Const.prefs.flush();

                initHeader(true, "ui/diamonds_views/extra_30.png", 40);
            } else {
                if (Const.prefs.getBoolean("prefs_promo30", false)) {
                    long millis = TimeUnit.HOURS.toMillis(Const.prefs.getInteger("promo_offer_remaining_time", 0)) - (System.currentTimeMillis() - Const.prefs.getLong("promo_offer_start_time", 0));

                    int seconds = (int) (millis / 1000) % 60;
                    int minutes = (int) ((millis / (1000 * 60)) % 60);
                    int hours = (int) ((millis / (1000 * 60 * 60)));

                    // Seconds are ignored here, so with 30 s left (hours 0, minutes 0) the promo
                    // counts as over. The flag is cleared, which also drops the 1.3 price
                    // multiplier in initButtons.
                    if (hours <= 0 && minutes <= 0) {
                        Const.prefs.putBoolean("prefs_promo30", false);
                        Const.prefs.flush();

                        initHeader(false, null, 104);
                    } else {
                        initHeader(true, "ui/diamonds_views/extra_30.png", 40);
                    }

                } else if (Const.prefs.getBoolean("prefs_promo50", false)) {
                    // The 50 percent promo shows only a badge and no countdown.
                    initHeader(false, "ui/diamonds_views/extra_50.png", 320);

                } else {
                    initHeader(false, null, 104);
                }
            }
        } else {
            // initButtons still reads the promo flags on its own, so prices can be boosted even
            // when this plain header is shown.
            initHeader(false, null, 104);
        }
    }

    /**
     * The window has a fixed size of 720×1280 at the origin and cannot be dragged. It starts
     * hidden until the close button's counterpart makes it visible.
     */
    private void initWindow() {
        this.setMovable(false);
        this.background(Assets.getTextureDrawable("categories/categories_background1.jpg"));
        this.align(Align.top);
        this.invalidate();

        this.setWidth(720);
        this.setHeight(1280);

        this.setX(0);
        this.setY(0);

        this.setVisible(false);
    }

    /**
     * Rebuilds only the tiles, so a change in premium state, promo flags or price strings in
     * preferences shows up without touching the header.
     */
    public void refreshButtons() {
        buttonsTable.clear();
        initButtons();
    }

    /**
     * Each call recomputes the remaining time from preferences rather than counting down, so
     * irregular call intervals do not make the display drift.
     */
    public void updateTimer() {

        if (timerLabel != null) {
            long millis = TimeUnit.HOURS.toMillis(Const.prefs.getInteger("promo_offer_remaining_time", 0)) - (System.currentTimeMillis() - Const.prefs.getLong("promo_offer_start_time", 0));

            int seconds = (int) (millis / 1000) % 60;
            int minutes = (int) ((millis / (1000 * 60)) % 60);
            int hours = (int) ((millis / (1000 * 60 * 60)));

            Object hoursString = hours < 10 ? "0" + hours : hours;
            Object minutesString = minutes < 10 ? "0" + minutes : minutes;
            Object secondsString = seconds < 10 ? "0" + seconds : seconds;

            timerLabel.setText(hoursString + ":" + minutesString + ":" + secondsString);

            // the promo has run out: rebuild the window without the timer
            if (hours <= 0 && minutes <= 0 && seconds <= 0) {
                // Clearing the label first stops later calls from working on a header that is
                // about to be removed.
                timerLabel = null;

                // clear removes every row of the window. initSettingsTable then sees the time run
                // out, clears prefs_promo30 and builds a header without the timer, and initButtons
                // fills the new tile table.
                clear();
                initSettingsTable();
                initButtons();
            }
        }
    }
}
