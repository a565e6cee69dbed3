/*
 * Stretches an internal texture over the actor's bounds, tinted by its colour times the parent's
 * alpha, and calls the action's startAction on every tap.
 */
package com.jalbeza.app.cross_stitch.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

/**
 * Backdrop that draws an internal texture stretched to its bounds and runs its action when tapped.
 */
public class ActorActiveBackground extends Actor {

    private final String texturePath;

    public ActorActiveBackground(String texturePath, float x, float y, float width, float height, final ActionInterface action) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The listener captures the action, so the action must not be null; a null one
                // fails only on the first tap.
                action.startAction();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Looking the texture up by path on every draw means that after Assets.unload frees it,
        // getTexture reloads it on the next draw.
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getWidth(), getHeight());
        // Puts the batch tint back to white so later draws are not tinted.
        batch.setColor(Color.WHITE);
    }
}
