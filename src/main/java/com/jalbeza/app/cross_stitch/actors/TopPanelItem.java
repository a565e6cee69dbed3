/*
 * Draws a tappable label on a three-part background: a left cap, a middle piece stretched to fit,
 * and the left cap image drawn again mirrored as the right end. The width is set at construction
 * from the measured text width plus 40, and the text is centered over the background at the
 * actor's alpha. setActive swaps in the selected textures, and a touch-up on the actor runs the
 * supplied action.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

public class TopPanelItem extends Actor implements Const {
	
	private Texture left;
	private Texture middle;
	private Texture right;
	/**
	 * Positions of the background pieces; draw recomputes them every frame so they follow any move
	 * or resize of the actor.
	 */
	private float middleX, rightX, middleWidth;
	
	private BitmapFont font;
	private GlyphLayout	glyphLayout;
	private String stringToDraw;
	
	/**
	 * Extra multiplier on the text alpha; it stays 1 here, so the text alpha equals the actor's
	 * alpha.
	 */
	private float alpha = 1;
	
	private boolean isActive = false;

	public TopPanelItem(float x, float y, String stringToDraw, ActionInterface actionInterface){
		init(x, y, stringToDraw, actionInterface);
	}

	/**
	 * Example: text measuring 160 wide gives a 200-wide actor; with 20-pixel caps, the middle runs
	 * 160 pixels from x+20 and the right cap starts at x+180.
	 */
	private void init(float x, float y, final String stringToDraw, final ActionInterface actionInterface) {		
		this.font = Assets.cayetanoFont;
		this.stringToDraw = stringToDraw;
		glyphLayout = new GlyphLayout(font, stringToDraw);
		left 	 = Assets.getTexture("hud/back_left.png");
		middle 	 = Assets.getTexture("hud/back_middle.png");
		// The right end reuses the left cap image, and draw mirrors it by passing flipX as true.
		right 	 = Assets.getTexture("hud/back_left.png");
		setBounds(x, y, glyphLayout.width + 40, left.getHeight());
		// Scale and rotation passed to each piece in draw use this centered origin.
		setOrigin(getWidth() / 2, getHeight() / 2);
		middleX = getX() + left.getWidth();
		middleWidth = getWidth() - left.getWidth() - right.getWidth();
		rightX = getX() + left.getWidth() + (getWidth() - left.getWidth() - right.getWidth());

		// The action runs on every touch-up delivered to this actor, with no separate tap check.
		addListener(new ActorGestureListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				actionInterface.startAction();
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// The font is shared, so its alpha is saved as a number before drawing and restored
		// afterward, leaving other users of the font unaffected.
		Color colorTemp = font.getColor();
		float tempAlpha = this.getColor().a;
		float tempFontAlpha = font.getColor().a;
		
		middleX = getX() + left.getWidth();
		middleWidth = getWidth() - left.getWidth() - right.getWidth();
		rightX = getX() + left.getWidth() + (getWidth() - left.getWidth() - right.getWidth());

		if (isActive) {
			batch.draw(left, getX(), getY(), getOriginX(), getOriginY(), left.getWidth(), left.getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, left.getWidth(), left.getHeight(), false, false);
			batch.draw(middle, middleX, getY(), getOriginX(), getOriginY(), middleWidth, middle.getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, (int) middleWidth, middle.getHeight(), false, false);
			// flipX is true only for this piece, which turns the left-cap image into a right end.
			batch.draw(right, rightX, getY(), getOriginX(), getOriginY(), right.getWidth(), right.getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, right.getWidth(), right.getHeight(), true, false);
		} else {
			batch.draw(left, getX(), getY(), getOriginX(), getOriginY(), left.getWidth(), left.getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, left.getWidth(), left.getHeight(), false, false);
			batch.draw(middle, middleX, getY(), getOriginX(), getOriginY(), middleWidth, middle.getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, (int) middleWidth, middle.getHeight(), false, false);
			batch.draw(right, rightX, getY(), getOriginX(), getOriginY(), right.getWidth(), right.getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, right.getWidth(), right.getHeight(), true, false);
		}

		font.setColor(colorTemp.r, colorTemp.g, colorTemp.b, tempAlpha * alpha);
		// Centers the measured text width in the actor; y adds half the text height to the
		// vertical middle because BitmapFont.draw takes the top of the text.
		font.draw(batch, stringToDraw, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + glyphLayout.height / 2 + getHeight() / 2, glyphLayout.width, Align.center, true);
		font.setColor(colorTemp.r, colorTemp.g, colorTemp.b, tempFontAlpha);

	}

	/**
	 * Swaps between the normal and selected texture sets; draw reads each texture's size every
	 * frame, so the new set is laid out at its own dimensions.
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
		if(isActive) {
			left 	 = Assets.getTexture("hud/back_left_selected.png");
			middle 	 = Assets.getTexture("hud/back_middle_selected.png");
			right 	 = Assets.getTexture("hud/back_left_selected.png");
		} else {
			left 	 = Assets.getTexture("hud/back_left.png");
			middle 	 = Assets.getTexture("hud/back_middle.png");
			right 	 = Assets.getTexture("hud/back_left.png");
		}
	}

	/**
	 * Re-measures the text with the new font so the centering in draw uses the new width and
	 * height.
	 */
	public void setFont(BitmapFont font) {
		this.font = font;
		glyphLayout.setText(font, stringToDraw);
	}

	/**
	 * Re-measures the new text so draw centers it correctly.
	 */
	public void setStringToDraw(String stringToDraw) {
		this.stringToDraw = stringToDraw;
		glyphLayout.setText(font, stringToDraw);
	}
}
