/*
 * Actor that draws one texture at its own size, scaled around its center by the actor's scale; the
 * constructor calls init to take the bounds and origin from the texture.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AddActor extends Actor {
    Texture texture;

    public AddActor(Texture texture) {
        this.texture = texture;
        init();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The tint is reset to opaque white on every draw, so the actor's color and parentAlpha
        // have no effect on it.
        batch.setColor(1f, 1f, 1f, 1f);
        batch.draw(texture, getX(), getY(), getWidth() / 2, getHeight() / 2, getWidth(), getHeight(),
                getScaleX(), getScaleY(), 0,
                0, 0, texture.getWidth(), texture.getHeight(), false, false);
    }

    /**
     * Origin uses integer division of the texture size, so a 101-pixel-wide texture gets an origin
     * x of 50.
     */
    public void init() {
        setBounds(getX(), getY(), texture.getWidth(), texture.getHeight());
        setOrigin(texture.getWidth() / 2, texture.getHeight() / 2);
    }
}
