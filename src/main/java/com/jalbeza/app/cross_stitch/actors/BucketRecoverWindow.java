/*
 * Builds a modal popup that offers a count of some item for watching a video ad, or an unlimited
 * version for purchase. The wording is chosen by substrings of key. The caller's three listeners
 * run for the yes, no and ok buttons. The exit button and any touch outside the box only remove
 * the window. Everything is built once in initWindow: a box-backed mainTable holds an exit cell at
 * the top right and a buttonsTable with two titled sections.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.rate.ActorText;

public class BucketRecoverWindow extends Window implements Const {

    private WindowEventListener btn1Listener;
    private WindowEventListener btn2Listener;
    private WindowEventListener btn3Listener;
    private Skin skin;
    private Table mainTable;
    private Table buttonsTable;
    private String key;
    private int count;

    public BucketRecoverWindow(String title, Skin skin, String key, int count, WindowEventListener btn1Listener, WindowEventListener btn2Listener,WindowEventListener btn3Listener) {
        super(title, skin);
        this.btn1Listener = btn1Listener;
        this.btn2Listener = btn2Listener;
        this.btn3Listener = btn3Listener;
        this.key = key;
        this.count = count;
        this.skin = skin;

        // The font is registered under this name only when the skin lacks it, so later windows
        // reuse the first entry instead of replacing it.
        if(!this.skin.has("reward_font", BitmapFont.class)) {
            this.skin.add("reward_font", Assets.pixelFontWhite, BitmapFont.class);
        }
        initWindow();
    }

    private void initWindow() {
        setMovable(false);
        background((Drawable) null);

        mainTable = new Table();
        mainTable.align(Align.center);
        mainTable.background(Assets.getTextureDrawable("ui/bucketDialog/watch_buy_01_box.png"));

        // The window is the box size plus 40 in each direction, which gives 20 on every side. That
        // matches the 20 by which the exit button is pushed past the box edge by its negative
        // padding below.
        setWidth(mainTable.getBackground().getMinWidth() + 40f);
        setHeight(mainTable.getBackground().getMinHeight() + 40f);

        // Centres the window on the stage point (360, 640). For example, a 600-wide window gets x
        // = 360 - 300 = 60.
        setX(360f - getWidth()/2f);
        setY(640f - getHeight()/2f);
        setBounds(getX(), getY(), getWidth(), getHeight());

        setModal(true);

        buttonsTable = new Table();
        buttonsTable.align(Align.top);

        // Because the window is modal, scene2d delivers touches outside its bounds to it, with
        // local coordinates below 0 or beyond its size. Those touches close the window and cancel
        // the event. Touches inside return false, so they still reach the buttons.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    remove();
                    event.cancel();
                    return true;
                }
                return false;
            }
        });

        // EXIT BUTTON
        ActorButton exitButton = new ActorButton("ui/subscription/sub_exit_button.png", 0, 0, new ActionInterface() {
            @Override
            public void startAction() {
                remove();
            }
        });

        Table exitTable = new Table();
        exitTable.add(exitButton);

        ActorText textTitle = null;
        //----------------------------------------------FIRST BUTTONS
        if (key.contains("all_bucket")) {
            textTitle = new ActorText(0, 0, 650, 40, "Watch Video Ad To\nGet " + count + " Paint Bomb", Assets.pixelFontBlue, Align.center);
        } else if (key.contains("selected_bucket")) {
            textTitle = new ActorText(0, 0, 650, 40, "Watch Video Ad To\nGet " + count + " Paint Bucket", Assets.pixelFontBlue, Align.center);
        } else if (key.contains("all_color_bucket")) {
            textTitle = new ActorText(0, 0, 650, 40, "Watch Video Ad To\nGet " + count + " Paint Brush", Assets.pixelFontBlue, Align.center);
        } else {
            textTitle = new ActorText(0, 0, 650, 40, "Watch Video Ad To\nGet " + count + " Hints", Assets.pixelFontBlue, Align.center);
        }
        // colspan(2) stretches the title across the two-button row beneath it.
        buttonsTable.add(textTitle).padTop(60).colspan(2).center().row();

        ActorButton yesButton = new ActorButton("ui/bucketDialog/watch_buy_01_yes.png", 0,0, new ActionInterface() {
            @Override
            public void startAction() {
                btn1Listener.windowButtonClicked();
            }
        });
        // Yes and no share one row; only the no button ends that row.
        buttonsTable.add(yesButton).padTop(20).center();

        ActorButton noButton = new ActorButton("ui/bucketDialog/watch_buy_01_no.png", 0,0, new ActionInterface() {
            @Override
            public void startAction() {
                btn2Listener.windowButtonClicked();
            }
        });
        buttonsTable.add(noButton).padTop(20).center().row();
        //--------------------------------------------------------SECOND BUTTONS
        if (key.contains("all_bucket")) {
            textTitle = new ActorText(0, 0, 650, 40, "Buy Unlimited\nPaint Bomb", Assets.pixelFontBlue, Align.center);
        } else if (key.contains("selected_bucket")) {
            textTitle = new ActorText(0, 0, 650, 40, "Buy Unlimited\nPaint Bucket", Assets.pixelFontBlue, Align.center);
        } else if (key.contains("all_color_bucket")) {
            textTitle = new ActorText(0, 0, 650, 40, "Buy Unlimited\nPaint Brush", Assets.pixelFontBlue, Align.center);
        } else {
            textTitle = new ActorText(0, 0, 650, 40, "Buy Unlimited\nHints", Assets.pixelFontBlue, Align.center);
        }
        // The larger top padding separates the purchase section from the ad section above it.
        buttonsTable.add(textTitle).padTop(100).colspan(2).center().row();

        ActorButton okButton = new ActorButton("ui/bucketDialog/watch_buy_01_ok.png", 0,0, new ActionInterface() {
            @Override
            public void startAction() {
                btn3Listener.windowButtonClicked();
            }
        });
        // The single ok button spans both columns so it stays centred under the purchase title.
        buttonsTable.add(okButton).colspan(2).padTop(20).center();

        // Negative top and right padding pull the exit button outward past the box's top-right
        // corner, into the 20-unit margin added to the window size.
        mainTable.add(exitTable).expandX().right().top().padTop(-20).padRight(-20);
        mainTable.row();
        mainTable.add(buttonsTable).expand().fill();

        add(mainTable);
    }
}
