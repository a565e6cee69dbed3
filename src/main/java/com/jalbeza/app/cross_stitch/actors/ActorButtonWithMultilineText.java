/*
 * Draws a subscription offer button: the parent's textured, press-animated button with five lines
 * of text stacked over it. init builds every string and its glyph layout once. The price comes
 * from the prefs key SUB_month_reg_price, is empty when unset, and is not reread later. draw
 * splits the height into sixths and centres one line on each mark from 5/6 down to 1/6, building
 * the price row from three pieces. setWorking dims the main line and disables clicks together.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

public class ActorButtonWithMultilineText extends ActorButton {

    private GlyphLayout glyphLayout;
    private BitmapFont font;

    private GlyphLayout glyphLayoutMiddle1;
    private GlyphLayout glyphLayoutMiddle2;
    private GlyphLayout glyphLayoutMiddle3;
    private GlyphLayout monthGlyph;
    private BitmapFont fontMiddle;

    private String monthText;

    private GlyphLayout glyphLayoutBottom;
    private BitmapFont fontBottom;

    private String stringToDraw;


    private String stringMiddle1;
    private String stringMiddle2;
    private String stringMiddle3;
    private String stringBottom;

    private BitmapFont priceFont;
    private GlyphLayout priceGlyphlayout;
    private String priceTxt;

    /**
     * Opacity factor for the main title line: 1 when working, 0.25 when not.
     */
    private float alpha = 1;

    public ActorButtonWithMultilineText(String texturePath, float x, float y, String stringToDraw, BitmapFont font, ActionInterface action) {
        super(texturePath, x, y, action);
        // Only the sized constructor calls setWorking; here the field defaults of full opacity and
        // an active button apply.
        init(font, stringToDraw);
    }

    public ActorButtonWithMultilineText(String texturePath, float x, float y, float width, float height, String stringToDraw, BitmapFont font, ActionInterface action) {
        super(texturePath, x, y, width, height, action);
        init(font, stringToDraw);
        setWorking(true);
    }

    private void init(BitmapFont font, String stringToDraw) {
        this.font = font;
        this.stringToDraw = stringToDraw;
        glyphLayout = new GlyphLayout(font, stringToDraw);

        fontMiddle = Assets.pixelFontWhiteMedium;
        stringMiddle1 = "Monthly Subscription";
        glyphLayoutMiddle1 = new GlyphLayout(fontMiddle, stringMiddle1);

        stringMiddle2 = "For ";
        glyphLayoutMiddle2 = new GlyphLayout(fontMiddle, stringMiddle2);

        stringMiddle3 = "After Trial Ends.";
        glyphLayoutMiddle3 = new GlyphLayout(fontMiddle, stringMiddle3);

        fontBottom = Assets.pixelFontWhiteSmall;
        stringBottom = "Billed Monthly. Cancel Anytime";
        glyphLayoutBottom = new GlyphLayout(fontBottom, stringBottom);

        priceFont = Assets.arialFontWhiteMedium;
        // An empty default gives a zero-width price layout, so the price row then centres only the
        // words around it.
        priceTxt = prefs.getString("SUB_month_reg_price", "");
        priceGlyphlayout = new GlyphLayout(priceFont, priceTxt);

        monthText = "/Month";
        monthGlyph = new GlyphLayout(fontMiddle, monthText);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // color is the font's own colour object; its rgb stays fixed while only the alpha is
        // overridden and later restored.
        Color color = font.getColor();
        float actorAlpha = getColor().a;
        float fontAlpha = font.getColor().a;

        // Only the main font is faded; the other fonts draw at their own alpha.
        font.setColor(color.r, color.g, color.b, actorAlpha * alpha);

        // font.draw takes y as the top of the text, so adding half the layout height centres the
        // line on the 5/6 mark.
        font.draw(batch, stringToDraw, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + glyphLayout.height / 2 + getHeight() / 6 * 5, glyphLayout.width, Align.center, true);

        fontMiddle.draw(batch, stringMiddle1, getX() + getWidth() / 2 - glyphLayoutMiddle1.width / 2, getY() + glyphLayoutMiddle1.height / 2 + getHeight() / 6 * 4, glyphLayoutMiddle1.width, Align.center, true);
        // "For ", the price and "/Month" are laid out as one centered line
        fontMiddle.draw(batch, stringMiddle2, getX() + getWidth() / 2 - (glyphLayoutMiddle2.width + 10 + priceGlyphlayout.width + monthGlyph.width) /2, getY() + glyphLayoutMiddle2.height / 2 + getHeight() / 6 * 3, glyphLayoutMiddle2.width, Align.center, true);

        // The pieces are placed left to right from the row's start. With widths of 40, 60 and 80
        // on a 400-wide button at x 0, the row spans 190 and starts at 105, the price starts at
        // 150 and /Month at 215, and the row ends at 295, so it is centred; the 10 in the total
        // equals the two 5-pixel gaps.
        priceFont.draw(batch, priceTxt, getX() + getWidth() / 2 - (glyphLayoutMiddle2.width + 10 + priceGlyphlayout.width + monthGlyph.width) /2 + glyphLayoutMiddle2.width + 5, getY() + priceGlyphlayout.height / 2 + getHeight() / 6 * 3, priceGlyphlayout.width, Align.left, true);
        fontMiddle.draw(batch, monthText, getX() + getWidth() / 2 - (glyphLayoutMiddle2.width + 10 + priceGlyphlayout.width + monthGlyph.width) /2 + glyphLayoutMiddle2.width + 5 + priceGlyphlayout.width + 5, getY() + monthGlyph.height / 2 + getHeight() / 6 * 3, monthGlyph.width, Align.left, true);


        fontMiddle.draw(batch, stringMiddle3, getX() + getWidth() / 2 - glyphLayoutMiddle3.width / 2, getY() + glyphLayoutMiddle3.height / 2 + getHeight() / 6 * 2, glyphLayoutMiddle3.width, Align.center, true);

        fontBottom.draw(batch, stringBottom, getX() + getWidth() / 2 - glyphLayoutBottom.width / 2, getY() + glyphLayoutBottom.height / 2 + getHeight() / 6 * 1, glyphLayoutBottom.width, Align.center, true);
        // Puts back the font's original alpha so later draws with the same font object are
        // unchanged.
        font.setColor(color.r, color.g, color.b, fontAlpha);
    }

    public void setFont(BitmapFont font) {
        this.font = font;
        // Remeasures so the centring in draw matches the new font.
        glyphLayout.setText(font, stringToDraw);
    }

    public void setStringToDraw(String stringToDraw) {
        this.stringToDraw = stringToDraw;
        glyphLayout.setText(font, stringToDraw);
    }

    public void setWorking(boolean working) {
        // Dimmed buttons also ignore clicks, through the parent's active flag.
        if (working) {
            alpha = 1;
            setActive(true);
        } else {
            alpha = 0.25f;
            setActive(false);
        }
    }
}
