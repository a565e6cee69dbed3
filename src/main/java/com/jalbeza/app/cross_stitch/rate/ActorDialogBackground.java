package com.jalbeza.app.cross_stitch.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

/**
 * The rate dialog's frame: a plain white panel. expandDown grows it downwards over 1 s while its
 * top edge stays in place. The start y and the flag of the constructor are not used by this frame.
 */
public class ActorDialogBackground extends Actor {

    private final Texture white;
    private final float top;
    private final TweenManager tweenManager;

    public ActorDialogBackground(float x, float y, float width, float height, float startY, boolean animate, TweenManager tweenManager) {
        this.tweenManager = tweenManager;
        top = y + height;
        setBounds(x, y, width, height);
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        white = new Texture(pixmap);
        pixmap.dispose();
    }

    /**
     * Moves the bottom edge down by span with the same easing as the dialog's buttons.
     */
    public void expandDown(float span) {
        Tween.to(this, ActorTweenAccessor.POSITION_Y, 1f).ease(TweenEquations.easeOutQuad)
                .target(getY() - span).start(tweenManager);
    }

    @Override
    protected void positionChanged() {
        // Keeps the top edge fixed while the tween moves the bottom edge.
        setHeight(top - getY());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(white, getX(), getY(), getWidth(), getHeight());
        batch.setColor(Color.WHITE);
    }
}
