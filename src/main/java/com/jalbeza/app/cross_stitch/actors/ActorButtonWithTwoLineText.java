/*
 * Draws the parent's press-animated button with two text rows. The top row holds a title followed
 * by a price on one line at three quarters of the height, and the bottom row holds a smaller
 * caption centred at one quarter. Strings, fonts and glyph layouts are set up once in init; only
 * the title can be changed later, through setStringToDraw and setFont. setWorking fades the title
 * and disables clicks together.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

public class ActorButtonWithTwoLineText extends ActorButton {

    private GlyphLayout glyphLayout;
    private BitmapFont font;

    private BitmapFont fontBottom;
    private GlyphLayout glyphLayoutBottom;
    private String stringBottom;

    private String stringToDraw;

    private BitmapFont priceFont;
    private GlyphLayout priceGlyphlayout;
    private String priceTxt;

    private float alpha = 1;

    public ActorButtonWithTwoLineText(String texturePath, float x, float y, String stringBottom, String stringToDraw, String priceTxt, BitmapFont font, BitmapFont priceFont, ActionInterface action) {
        super(texturePath, x, y, action);
        init(font, priceFont, stringToDraw, stringBottom, priceTxt);
    }

    public ActorButtonWithTwoLineText(String texturePath, float x, float y, String stringBottom, float width, float height, String stringToDraw, String priceTxt, BitmapFont font, BitmapFont priceFont, ActionInterface action) {
        super(texturePath, x, y, width, height, action);
        init(font, priceFont, stringToDraw, stringBottom, priceTxt);
        setWorking(true);
    }

    private void init(BitmapFont font, BitmapFont priceFont, String stringToDraw, String stringBottom, String priceTxt) {
        this.font = font;
        this.stringToDraw = stringToDraw;
        glyphLayout = new GlyphLayout(font, stringToDraw);

        fontBottom = Assets.pixelFontWhiteSmall;
        this.stringBottom = stringBottom;
        glyphLayoutBottom = new GlyphLayout(fontBottom, this.stringBottom);


        this.priceFont = priceFont;
        this.priceTxt = priceTxt;
        priceGlyphlayout = new GlyphLayout(priceFont, this.priceTxt);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = font.getColor();
        float actorAlpha = getColor().a;
        float fontAlpha = font.getColor().a;
        // Only the title font is faded; the price and caption fonts draw at their own alpha.
        font.setColor(color.r, color.g, color.b, actorAlpha * alpha);

        // Text and price share one centered line
        font.draw(batch, stringToDraw, getX() + getWidth() / 2 - (glyphLayout.width + 5 + priceGlyphlayout.width)/2, getY() + glyphLayout.height / 2 + getHeight() / 4 * 3, glyphLayout.width, Align.center, true);
        // The price starts 5 pixels after the title. With a title 120 wide and a price 60 wide on
        // a 300-wide button at x 0, the pair spans 185, the title starts at 57.5 and the price at
        // 182.5, ending at 242.5.
        priceFont.draw(batch, priceTxt, getX() + getWidth() / 2 - (glyphLayout.width + 5 + priceGlyphlayout.width)/2 + glyphLayout.width + 5, getY() + priceGlyphlayout.height / 2 + getHeight() / 4 * 3, priceGlyphlayout.width, Align.left, true);

        // Unlike the top row, the caption adds its full height, so its bottom rather than its
        // middle sits on the quarter mark.
        fontBottom.draw(batch, stringBottom,  getX() + getWidth() / 2 - glyphLayoutBottom.width / 2, getY() + glyphLayoutBottom.height + getHeight() / 4, glyphLayoutBottom.width, Align.center, true);
        // Restores the title font's original alpha for later users of that font.
        font.setColor(color.r, color.g, color.b, fontAlpha);
    }

    public void setFont(BitmapFont font) {
        this.font = font;
        glyphLayout.setText(font, stringToDraw);
    }

    public void setStringToDraw(String stringToDraw) {
        // Remeasures the title so the title and price stay centred as a pair.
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
