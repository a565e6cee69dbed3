/*
 * Draws the tutorial skip texture over the actor's bounds, tinted by the actor's colour times the
 * parent's alpha, after sizing the actor to that texture once when it is built.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.assets.CrossAssets;

/**
 * The tutorial's "skip" image, sized to its texture so that taps on it reach its listeners.
 */
public class SkipActor extends Actor {

    public SkipActor() {
        // Assets.getTexture loads the texture at once if it is not loaded yet, so the width and
        // height are real here.
        Texture texture = Assets.getTexture(CrossAssets.tutorialSkip);
        setSize(texture.getWidth(), texture.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(Assets.getTexture(CrossAssets.tutorialSkip), getX(), getY(), getWidth(), getHeight());
        // Resets the batch tint so later draws are not coloured by this one.
        batch.setColor(Color.WHITE);
    }
}
