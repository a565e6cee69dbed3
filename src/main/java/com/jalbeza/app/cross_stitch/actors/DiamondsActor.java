/*
 * Draws a box texture, small or large, with a count written over it in the shared diamonds font.
 * The constructor picks the texture and sets the bounds to its size. setText lays out the number
 * again, and draw places it at a fixed left inset, centred vertically.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class DiamondsActor extends Actor {
    private Sprite sprite;
    private BitmapFont font;
    private GlyphLayout glyphLayout;
    /**
     * Chooses both the box texture and the text's left inset, 25 for small and 35 for large.
     */
    private boolean small;

    public DiamondsActor(int count, boolean small) {
        font = Assets.diamondsFont;
        this.small = small;

        Texture texture;
        if (small) {
            texture = Assets.getTexture("diamonds/diamonds_box_small.png");
        } else {
            texture = Assets.getTexture("diamonds/diamonds_box.png");
        }

        sprite = new Sprite(texture);
        setBounds(getX(), getY(), texture.getWidth(), texture.getHeight());

        glyphLayout = new GlyphLayout();
        setText(count);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f,1f,1f,1f);
        batch.draw(sprite, getX(), getY(), sprite.getWidth() / 2, sprite.getHeight() / 2, sprite.getWidth(), sprite.getHeight(), 1f, 1f, 0);

        if (small) {
            // BitmapFont draws down from the given y, so adding half the glyph height centres the
            // text. For example, a box 60 high with text 20 high draws at y + 30 + 10 = y + 40.
            font.draw(batch, glyphLayout, getX() + 25, getY() + getHeight() / 2 + glyphLayout.height / 2);
        } else {
            font.draw(batch, glyphLayout, getX() + 35, getY() + getHeight() / 2 + glyphLayout.height / 2);
        }
    }

    public void setText(int count) {
        // The number is centred within a 50-unit width, without wrapping, so it is centred between
        // the inset and 50 units beyond it.
        glyphLayout.setText(font, String.valueOf(count), Color.WHITE, 50, Align.center, false);
    }
}
