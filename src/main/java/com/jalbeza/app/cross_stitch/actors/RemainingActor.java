/*
 * A HUD actor that draws a texture with a remaining-stitches label showing a counter the caller
 * sets, and sized to that texture.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class RemainingActor extends Actor {
    private Texture texture;
    private int count;
    private BitmapFont font;

    public RemainingActor(BitmapFont font) {
        this.font = font;
        init();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Resets the batch tint to opaque white, ignoring parentAlpha, so an earlier colour does
        // not tint the texture.
        batch.setColor(1f, 1f, 1f, 1f);
        batch.draw(texture, getX(), getY());
        font.draw(batch, "Stiches remaining:" + count, getX() + 20f, getY() + 30f);
    }

    public int getCount() {
        return count;
    }

    public void init() {
        texture = Assets.getTexture("hud/remaining.png");
        // Keeps the current position and takes the texture's pixel size; the counter resets to
        // zero.
        setBounds(getX(), getY(), texture.getWidth(), texture.getHeight());
        count = 0;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
