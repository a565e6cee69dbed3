/*
 * Draws one line or block of text inside the actor's bounds with a given font, fading it by the
 * actor's alpha, and never takes input because touch is disabled. A GlyphLayout is kept in step
 * with the text so draw can use its measured height to place the text vertically.
 */
package com.jalbeza.app.cross_stitch.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;

public class ActorText extends Actor {

   private GlyphLayout glyphLayout;
   private StringBuilder stringToDraw;
   private BitmapFont font;
   private int alignment;

   public ActorText(float x, float y, float width, float height, String text, BitmapFont font, int alignment) {
      this.setBounds(x, y, width, height);
      this.font = font;
      this.stringToDraw = new StringBuilder(text);
      this.glyphLayout = new GlyphLayout(font, text);
      this.alignment = alignment;
      this.setTouchable(Touchable.disabled);
   }

   /**
    * The font's alpha is scaled only while this actor's alpha is below 1 and is then restored. For
    * example, actor alpha 0.5, font alpha 1 and parent alpha 0.8 draw at 0.4. Align.bottom is
    * drawn as horizontally centred text and Align.top as left-aligned text, both raised by half
    * the layout height plus half the actor height; any other value is passed to the font as is.
    */
   @Override
   public void draw(Batch batch, float parentAlpha) {
      Color color = font.getColor();
      float alpha = getColor().a;
      float originalAlpha = font.getColor().a;
      if (alpha < 1)
         font.setColor(color.r, color.g, color.b, alpha*originalAlpha*parentAlpha);
      if (alignment == Align.bottom)
         font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height/2 + getHeight()/2, getWidth(), Align.center, true);
      else if (alignment == Align.top)
         font.draw(batch, stringToDraw, getX(), getY() + glyphLayout.height/2 + getHeight()/2, getWidth(), Align.left, true);
      else
         font.draw(batch, stringToDraw, getX(), getY()+glyphLayout.height, getWidth(), alignment, true);
      // originalAlpha was read as a number before the change, so this puts the font back for the
      // next draw with it.
      font.setColor(color.r, color.g, color.b, originalAlpha);
   }

   public void setAlpha(float alpha) {
      Color color = getColor();
      color.a = alpha;
      setColor(color);
   }

   /**
    * The builder is overwritten in place, and the layout is measured again so the vertical offsets
    * in draw follow the new text's height.
    */
   public void setStringToDraw(String stringToDraw) {
      this.stringToDraw.replace(0, this.stringToDraw.length(), stringToDraw);
      this.glyphLayout.setText(font, stringToDraw);
   }
}
