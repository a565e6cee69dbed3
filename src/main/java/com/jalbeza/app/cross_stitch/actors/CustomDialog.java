/*
 * Provides a dialog with a fixed preferred size, 420×230 unless changed, which show() packs to.
 * Buttons get uniform defaults, and builder-style methods return this for chaining. Labels and
 * buttons are created from the dialog's own skin.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class CustomDialog extends Dialog {

    /**
     * These values are what getPrefWidth and getPrefHeight report, whatever the content's own size
     * is.
     */
    private float prefWidth = 420f, prefHeight = 230f;

    @Override
    public CustomDialog text(String str) {
        super.text(new Label(str, getSkin()));
        return this;
    }

    public CustomDialog(String title, Skin skin) {
        super(title, skin);
        init();
    }

    private void init() {
        padTop(20f);

        // Every button added afterwards takes these defaults: 190 wide, 60 high, 5 padding on each
        // side and 30 below.
        getButtonTable().defaults().height(60).width(190).padRight(5f).padLeft(5f).padBottom(30f);

        setModal(true);
        setMovable(false);
        setResizable(true);
    }

    public CustomDialog addDialogListener(InputListener listener) {
        super.addListener(listener);
        return this;
    }

    public CustomDialog button(String title, InputListener listener) {
        TextButton textButton = new TextButton(title, getSkin());

        textButton.addListener(listener);
        // Each button gets a fade to half alpha and back, 0.12 s each way, once. The action runs
        // when the button first acts on a stage.
        textButton.addAction(Actions.sequence( Actions.alpha(0.5f, 0.12f, Interpolation.fade), Actions.alpha(1f, 0.12f, Interpolation.fade)));
        super.button(textButton);
        return this;
    }

    @Override
    public float getPrefHeight() {
        return prefHeight;
    }

    @Override
    public float getPrefWidth() {
        return prefWidth;
    }

    public CustomDialog setNewSize(float width, float height){
        // The preferred size is what show() packs the dialog to; the skin's background, which other
        // dialogs share, stays as it is.
        prefWidth = width;
        prefHeight = height;
        // Invalidating the hierarchy makes parents lay out again with the new preferred size.
        invalidateHierarchy();
        return this;
    }
}
