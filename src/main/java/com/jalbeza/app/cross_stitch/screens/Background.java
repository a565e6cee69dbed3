/*
 * Draws one texture from Assets as an actor stretched over the 720 by 1280 stage area, tinted with
 * the actor's RGB but faded only by the parent's alpha, so the actor's own alpha has no effect.
 */
package com.jalbeza.app.cross_stitch.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class Background extends Actor implements Const {
    private Texture backgroundTexture;

    public Background(String texture) {
        setBounds(0, 0, 720, 1280);
        backgroundTexture = Assets.getTexture(texture);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, parentAlpha);
        batch.draw(backgroundTexture, getX(), getY(), getWidth(), getHeight());
        // Flushing sends the queued background quad now, before anything drawn after it in the
        // same batch.
        batch.flush();
    }
}
