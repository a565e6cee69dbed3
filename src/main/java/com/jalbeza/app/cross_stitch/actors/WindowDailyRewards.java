/*
 * Shows a full-screen scene2d window with seven daily reward tiles, an OK tile and a double-reward
 * tile, plus a close button. The constructor builds the frame and leaves the window hidden, and
 * initButtons must be called afterwards to fill the grid. The caller sets the amount with
 * setDailyRewardQuantity. Every way of collecting the reward (the OK tile, the close button, or a
 * successful ad on the double tile) goes through addDailyReward, which credits diamonds via
 * ScreenManager, refreshes the DiamondsActor and the game event listener, and finally notifies
 * btn1Listener. Days up to the "last_day" preference get a check mark.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.listeners.AdRewardActionListener;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

public class WindowDailyRewards extends Window {

    /**
     * Diamonds credited by addDailyReward. It stays 0 until setDailyRewardQuantity is called, and
     * the ad path doubles it in place.
     */
    private int dailyRewardQuantity;
    /**
     * Called at the end of every credit, with no null check, so the constructor needs a non-null
     * listener.
     */
    private WindowEventListener btn1Listener;
    private Skin skin;

    /**
     * rowTable collects the tiles of the row being built, and buttonsTable stacks the finished
     * rows.
     */
    private Table rowTable, buttonsTable;
    private Stage stage;

    private DiamondsActor diamondsActor;

    /**
     * The font is registered before initWidnow builds the layout. The tiles are not built here:
     * initButtons must be called separately, because rowTable is first created there.
     */
    public WindowDailyRewards(Skin skin, Stage stage, DiamondsActor diamondsActor, WindowEventListener btn1Listener) {
        super("", skin);
        this.skin = skin;
        this.stage = stage;
        this.btn1Listener = btn1Listener;
        this.diamondsActor = diamondsActor;
        addFont("diamondsPriceFont");
        initWidnow();
    }

    /**
     * Adds one tile to the row being built in rowTable, so rowTable must already exist. number is
     * a day from 1 to 7, or -1 for an action button, which gets an inner ImageButton and never a
     * check mark.
     */
    public void addButtonRewards(String assetPath, int number, final WindowEventListener windowEventListener) {
        final Table row = new Table();
        Actor check = new Image(Assets.getTextureDrawable("ui/diamonds_views/daily_reward_check.png"));
        row.setBackground(Assets.getTextureDrawable(assetPath));
        // The background's minimum size is scaled by 0.85, and the row size then takes 0.85 of
        // that scaled value. For a 200 px texture the background minimum becomes 170 and the row
        // width 144.5.
        row.getBackground().setMinWidth(row.getBackground().getMinWidth() * 0.85f);
        row.getBackground().setMinHeight(row.getBackground().getMinHeight() * 0.85f);
        row.setWidth(row.getBackground().getMinWidth() * 0.85f);
        row.setHeight(row.getBackground().getMinHeight() * 0.85f);
        // Built for every tile, but it is added to the row only for action tiles (number -1).
        ImageButton imageButton = new ImageButton(Assets.getTextureDrawable(assetPath));
        if (number == -1) {
            row.add(imageButton).center();
        }
        row.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (windowEventListener != null && !row.hasActions()) {
                    // The listener fires only after the 0.24 s fade-out and fade-in blink
                    // finishes. A click during that blink is ignored.
                    row.addAction(Actions.sequence(Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                            Actions.alpha(1f, 0.12f, Interpolation.fade),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    windowEventListener.windowButtonClicked();
                                }
                            })));
                }
            }
        });
        // The default of 1 means day 1 is checked and named "RewardChecked" when no day has been
        // stored yet.
        int lastDay = Const.prefs.getInteger("last_day", 1);
        // number >= 0 keeps action tiles unchecked. With lastDay 3, days 1 to 3 get a check and
        // only the day 3 check is named "RewardChecked".
        if (lastDay >= number && number >= 0) {
            row.add(check).center();
            if (lastDay == number) {
                check.setName("RewardChecked");
            }
        }
        // Every tile after the first one in a row gets 15 px of left padding.
        if (rowTable.hasChildren()) {
            rowTable.add(row).align(Align.center).padLeft(15);
        } else {
            rowTable.add(row).align(Align.center);
        }
    }

    /**
     * Credits dailyRewardQuantity, shows the new total on diamondsActor, pushes it to the game
     * event listener when one exists, and then notifies btn1Listener.
     */
    public void addDailyReward() {
        ScreenManager.getInstance().addDiamonds(dailyRewardQuantity);
        diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().setDiamonds(ScreenManager.getInstance().getAllDiamonds());
        }
        btn1Listener.windowButtonClicked();
    }

    public void addFont(String fontName) {
        // Registers Assets.fontCross under the name only if the skin has no BitmapFont of that
        // name, so a second window reuses the existing entry.
        if (!skin.has(fontName, BitmapFont.class)) skin.add(fontName, Assets.fontCross);
    }

    /**
     * Moves the finished row into buttonsTable and starts a fresh rowTable for the next row.
     */
    public void addRowToTable(int padTop) {
        // Each row is shifted right by 110 px and fills the width of buttonsTable.
        buttonsTable.add(rowTable).padTop(padTop).expandX().fillX().padLeft(110);
        buttonsTable.row();
        rowTable = new Table();
    }

    /**
     * Builds three rows: days 1 to 4 with 150 px top padding, days 5 to 7, then the two action
     * tiles with 15 px top padding. buttonsTable is never reset, so a second call appends another
     * full grid.
     */
    public void initButtons() {
        rowTable = new Table();
        //row 1
        addButtonRewards("ui/diamonds_views/daily_reward_day1.png", 1, null);
        addButtonRewards("ui/diamonds_views/daily_reward_day2.png", 2, null);
        addButtonRewards("ui/diamonds_views/daily_reward_day3.png", 3, null);
        addButtonRewards("ui/diamonds_views/daily_reward_day4.png", 4, null);
        addRowToTable(150);

        //row 2
        addButtonRewards("ui/diamonds_views/daily_reward_day5.png", 5, null);
        addButtonRewards("ui/diamonds_views/daily_reward_day6.png", 6, null);
        addButtonRewards("ui/diamonds_views/daily_reward_day7.png", 7, null);
        addRowToTable(0);

        //row 3
        addButtonRewards("ui/diamonds_views/daily_reward_ok.png", -1, new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                // Credits the base amount, then hides the window.
                addDailyReward();
                setVisible(false);
            }
        });
        addButtonRewards("ui/diamonds_views/daily_reward_rewardx2.png", -1, new WindowEventListener() {
            @Override
            public void windowButtonClicked() {
                // Without a game event listener, the tap only plays the blink.
                if (ScreenManager.getInstance().getGameEventListener() != null)
                    ScreenManager.getInstance().getGameEventListener().loadAdRewards(new AdRewardActionListener() {

                        @Override
                        public void actionSuccess() {
                            setVisible(false);
                            // Doubles the field before crediting. For example, 10 becomes 20, and
                            // both the toast and the credit use 20. The field stays at 20
                            // afterwards.
                            setDailyRewardQuantity(dailyRewardQuantity * 2);
                            toast("Your reward: " + dailyRewardQuantity + " Diamonds!");
                            addDailyReward();
                        }

                        @Override
                        public void actionFailed() {
                            // On failure nothing is credited and the window stays open.
                            toast("No ads, try later.");
                        }

                        // A stopped ad credits nothing and leaves the window open.
                        @Override
                        public void actionStopped() {

                        }
                    });
            }
        });
        addRowToTable(15);
    }

    /**
     * Adds the close button above buttonsTable, then fixes the window at 720x1280 at the stage
     * origin.
     */
    public void initWidnow() {
        setMovable(false);
        background(Assets.getTextureDrawable("categories/categories_background1.jpg"));
        align(Align.top);
        buttonsTable = new Table();
        buttonsTable.align(Align.top);
        buttonsTable.background(Assets.getTextureDrawable("ui/diamonds_views/daily_reward_box1.png"));
        ImageButton imageButton = new ImageButton(Assets.getTextureDrawable("ui/diamonds_views/daily_reward_x.png"));
        imageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Closing with the X also credits the base reward before hiding.
                addDailyReward();
                setVisible(false);
            }
        });
        add(imageButton).right().padRight(75).padTop(75).padBottom(140).row();
        add(buttonsTable).expandX();
        invalidate();
        setWidth(720);
        setHeight(1280);
        setX(0);
        setY(0);
        // Stays hidden until the caller makes it visible.
        setVisible(false);
    }

    public void setDailyRewardQuantity(int rewardQuantity) {
        dailyRewardQuantity = rewardQuantity;
    }

    /**
     * The toast lasts 2 s and is added to the stage rather than to the window, so it stays visible
     * after the window is hidden.
     */
    public void toast(String message) {
        stage.addActor(Toasts.bottomToast(message, 2f, skin));
    }

}
