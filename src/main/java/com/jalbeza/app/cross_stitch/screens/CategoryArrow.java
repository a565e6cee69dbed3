/*
 * Draws the category arrow texture at its own pixel size, always opaque white, so neither the
 * actor's color nor the parent's alpha changes it.
 */
package com.jalbeza.app.cross_stitch.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class CategoryArrow extends Actor implements Const {
    private Texture arrow = Assets.getTexture("hud/category_arrow.png");

    public CategoryArrow() {
        // Field initializers run before this body, so arrow is already loaded here, and the
        // position stays at the actor default.
        setBounds(getX(), getY(), arrow.getWidth(), arrow.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1,1,1,1);
        batch.draw(arrow, getX(), getY(), getWidth(), getHeight());
    }
}
