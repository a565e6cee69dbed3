/*
 * Draws the parent's press-animated button with one line of text centred on it, fading the text
 * and disabling clicks when marked as not working. The glyph layout must be remeasured whenever
 * the font or the string changes, which setFont and setStringToDraw both do.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

public class ActorButtonWithText extends ActorButton {

    private GlyphLayout glyphLayout;
    private BitmapFont font;
    private String stringToDraw;

    private float alpha = 1;

    public ActorButtonWithText(String texturePath, float x, float y, String stringToDraw, BitmapFont font, ActionInterface action) {
        super(texturePath, x, y, action);
        init(font, stringToDraw);
    }

    public ActorButtonWithText(String texturePath, float x, float y, float width, float height, String stringToDraw, BitmapFont font, ActionInterface action) {
        super(texturePath, x, y, width, height, action);
        init(font, stringToDraw);
        setWorking(true);
    }

    private void init(BitmapFont font, String stringToDraw) {
        this.font = font;
        this.stringToDraw = stringToDraw;
        glyphLayout = new GlyphLayout(font, stringToDraw);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = font.getColor();
        float actorAlpha = getColor().a;
        float fontAlpha = font.getColor().a;
        // The text alpha is the actor alpha times the working factor, e.g. 0.5 × 0.25 = 0.125 when
        // faded; the font's own alpha is restored after drawing.
        font.setColor(color.r, color.g, color.b, actorAlpha * alpha);
        // Since the font draws down from y, adding half the text height to the vertical middle
        // centres the line.
        font.draw(batch, stringToDraw, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + glyphLayout.height / 2 + getHeight() / 2, glyphLayout.width, Align.center, true);
        font.setColor(color.r, color.g, color.b, fontAlpha);
    }

    public void setFont(BitmapFont font) {
        this.font = font;
        glyphLayout.setText(font, stringToDraw);
    }

    public void setStringToDraw(String stringToDraw) {
        this.stringToDraw = stringToDraw;
        glyphLayout.setText(font, stringToDraw);
    }

    public void setWorking(boolean working) {
        if (working) {
            alpha = 1;
            setActive(true);
        } else {
            alpha = 0.25f;
            setActive(false);
        }
    }
}
