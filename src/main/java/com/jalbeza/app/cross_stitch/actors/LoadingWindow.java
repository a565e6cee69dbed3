/*
 * Shows a full-screen modal window, 720 by 1280 with a mask background, holding one image that
 * spins without end while loading is under way. The spin is a repeating tween on the tween manager
 * shared through Assets, so it keeps running until dispose kills it, and dispose also detaches the
 * window from its stage.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.rate.ActorImage;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

public class LoadingWindow extends Window implements Const {

    private Actor spin;

    public LoadingWindow() {
        super("", Assets.skin);
        initWindow();
    }

    private void initWindow() {
        setName("loading");
        setMovable(false);
        background(Assets.getTextureDrawable("ui/mask.png", 720, 1280));
        setWidth(720f);
        setHeight(1280f);
        setX(0f);
        setY(0f);
        setBounds(getX(), getY(), getWidth(), getHeight());
        // Being modal, the window keeps input from reaching actors outside it while it is shown.
        setModal(true);
        setResizable(false);
        align(Align.center);
        center();

        // Spinner rotates a full turn every 6 seconds, repeating until dispose
        spin = new ActorImage("ui/spin.png", 328f, 608f, 64f, 64f);
        // The target is relative to the current rotation, for example 0 to -360; a falling angle
        // turns clockwise in scene2d, and repeat(-1, 0f) restarts the turn with no pause.
        Timeline
                .createSequence()
                .push(Tween.to(spin, ActorTweenAccessor.ROTATION, 6f).ease(TweenEquations.easeNone).target(spin.getRotation() - 360f))
                .repeat(-1, 0f)
                .start(Assets.getTweenManager());
        add(spin).right().expandY().fillY();
    }

    public void dispose() {
        // The spin runs on the shared tween manager, which would otherwise keep it going.
        Assets.getTweenManager().killTarget(spin);
        // Cells are cleared before the children are, so the table layout holds no stale cells;
        // remove() then detaches the window from its parent.
        getCells().clear();
        clearChildren();
        clear();
        remove();
    }
}
