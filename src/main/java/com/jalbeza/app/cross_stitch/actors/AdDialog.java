/*
 * Full-screen modal dialog shown around a video ad, with an optional reward banner (image plus
 * count) above a set of buttons. The buttons depend on subscription and no-ads flags read from
 * shared preferences when the dialog is built. If either flag is set, a single OK button closes
 * the dialog and then calls the first listener. Otherwise an ad notice appears with an OK button
 * that calls the first listener, and a disable-ads button that closes the dialog and calls the
 * second. Preference changes made after construction do not change an existing dialog.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

public class AdDialog extends Window implements Const {

    private Table mainTable;
    private Skin skin;
    /**
     * Snapshots of preferences taken in the constructor; if either one is true, initWindow uses
     * the single-button layout.
     */
    private boolean isSub = false;
    private boolean noAds = false;

    private Table buttonsTable;

    private WindowEventListener btn1Listener, btn2Listener;
    int count;
    /**
     * Texture path of the reward image; null leaves out the congratulation text, the image and the
     * count.
     */
    private String path;

    public AdDialog(Skin skin, String path, int count, WindowEventListener btn1Listener, WindowEventListener btn2Listener) {
        super("", skin);
        this.btn1Listener = btn1Listener;
        this.btn2Listener = btn2Listener;
        this.count = count;
        this.path = path;
        this.skin = skin;
        Preferences pref = Const.prefs;
        isSub = pref.getBoolean("is-sub-active", false);
        noAds = pref.getBoolean("premium-account", false) ||
                pref.getBoolean("full_premium_no_ads_is_bought", false);
        // The font is added to the skin only once under "reward_font", so several dialogs can
        // share a skin; every CustomLabel below looks it up by that name.
        if (!this.skin.has("reward_font", BitmapFont.class)) {
            this.skin.add("reward_font", Assets.pixelFontWhite, BitmapFont.class);
        }
        initWindow();
    }


    private void initWindow() {
        setMovable(false);

        // The backdrop is a 720x1280 pixmap in dialogBackgroundColor that fills the whole window,
        // which is itself sized 720x1280 at the origin.
        background(Assets.getTextureDrawablePixmap(Assets.getPixmap(720, 1280,
                dialogBackgroundColor, Pixmap.Format.RGBA8888)));

        setWidth(720);
        setHeight(1280);
        setX(0);
        setY(0);
        setModal(true);
        setResizable(false);

        mainTable = new Table();
        mainTable.align(Align.center);

        // Inner box that holds all content and is centered in the full-screen window.
        mainTable.background(Assets.getTextureDrawable("ui/bucketDialog/watch_buy_01_box.png"));

        setBounds(getX(), getY(), getWidth(), getHeight());
        setModal(true);

        buttonsTable = new Table();
        buttonsTable.align(Align.top);
        // a touch outside the dialog closes it
        addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are in the window's local space, which covers 0..720 by 0..1280, so only
                // touches past those bounds remove the dialog; returning false for touches inside
                // lets the buttons receive them.
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    remove();
                    event.cancel();
                    return true;
                }
                return false;
            }
        });

        if(path != null) {
            CustomLabel congratulation = new CustomLabel("CONGRATULATION\n" +
                    "YOU GET", skin, "reward_font", "blueNew").setFontScaleCustom(1).setAlignmentCustom(Align.center);
            // Without the ad notice below, the content gets more top padding so it sits lower in
            // the box.
            if(isSub || noAds) {
                buttonsTable.add(congratulation).padTop(100).colspan(2).center().row();
            } else {
                buttonsTable.add(congratulation).padTop(25).colspan(2).center().row();
            }

            Image image = new Image(Assets.getTexture(path));
            Table imagetable = new Table();
            // The image is right-aligned in a 345-wide cell and the count label left-aligned in
            // the next 345-wide cell, so both meet at the center, for example the image followed
            // by "  x 3".
            imagetable.add(image).expandX().right();
            buttonsTable.add(imagetable).width(345).padTop(20).right();
            CustomLabel countLabel = new CustomLabel("  x " + count, skin, "reward_font", "blueNew").setFontScaleCustom(1)
                    .setAlignmentCustom(Align.left);
            buttonsTable.add(countLabel).width(345).padTop(20).left().row();

            
        }

        if(isSub || noAds) {
            ActorButtonWithText okButton = new ActorButtonWithText("ui/button_small_empty.png", 0, 0, "OK",
                    Assets.cayetanoFont, new ActionInterface() {
                @Override
                public void startAction() {
                    // The dialog is hidden and removed before the listener runs, so the callback
                    // already sees it off the stage.
                    setVisible(false);
                    remove();
                    btn1Listener.windowButtonClicked();

                }
            });
            buttonsTable.add(okButton).colspan(2).padTop(70).center().row();
        } else {
            CustomLabel ads = new CustomLabel("THE GAME WILL CONTINUE\n" +
                    "AFTER VIDEO AD", skin, "reward_font", "blueNew").setFontScaleCustom(0.8f).setAlignmentCustom(Align.center);
            // The ad notice gets less padding when the reward block sits above it.
            if(path != null) {
                buttonsTable.add(ads).expandX().colspan(2).padTop(20).row();
            } else {
                buttonsTable.add(ads).expandX().colspan(2).padTop(100).row();
            }

            ActorButtonWithText okButton = new ActorButtonWithText("ui/button_small_empty.png", 0, 0, "OK",
                    Assets.cayetanoFont, new ActionInterface() {
                @Override
                public void startAction() {
                    // Unlike the other two buttons, this one leaves the dialog visible and on the
                    // stage.
                    btn1Listener.windowButtonClicked();

                }
            });
            buttonsTable.add(okButton).colspan(2).padTop(20).center().row();

            ActorButtonWithText noButton = new ActorButtonWithText("ui/button_big_empty.png", 0, 0, "DISABLE ADS",
                    Assets.cayetanoFont, new ActionInterface() {
                @Override
                public void startAction() {
                    setVisible(false);
                    remove();
                    btn2Listener.windowButtonClicked();

                }
            });
            buttonsTable.add(noButton).colspan(2).padTop(20).center().row();
        }
        // buttonsTable fills the box, and the box becomes the window's only cell.
        mainTable.add(buttonsTable).expand().fill();

        add(mainTable);
    }
}
