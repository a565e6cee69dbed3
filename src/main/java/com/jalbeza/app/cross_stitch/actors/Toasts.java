/*
 * Builds short-lived message windows, each a wrapped label on a translucent rounded rectangle 684
 * wide and centered on x = 360. Every toast waits, fades out over 2 seconds, then removes itself
 * and disposes the background texture it created. The caller only has to add the returned actor to
 * a stage.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class Toasts {

	/**
	 * Bottom toast at y = 128 that stays fully shown for duration seconds before it starts to
	 * fade.
	 */
	public static Actor bottomToast(String msg, float duration,Skin skin) {
		final Window msgWindow = new Window("", skin);
		msgWindow.setMovable(false);

		msgWindow.defaults().spaceBottom(5f);

		final CustomLabel label = new CustomLabel(msg, skin, "diamondsPriceFont", "white").setFontScaleCustom(0.7f);

		label.setAlignment(Align.center);

		// With wrapping on, the label's preferred height grows with the text, and the window
		// height below is built from that height.
		label.setWrap(true);
		
		msgWindow.row().fillX().expandX();
		msgWindow.add(label).fillX().center();

		msgWindow.invalidate();
		// 618 + 66 = 684, the same width as the background pixmap below.
		msgWindow.setWidth(618 + 66);
		msgWindow.setHeight(label.getPrefHeight() + msgWindow.getStyle().titleFont.getLineHeight());

		// Centers the window on x = 360; for example, 360 - 684 * 0.5 = 18.
		msgWindow.setX(360f - (msgWindow.getWidth() * 0.5f));
		msgWindow.setY(128);
		
		Pixmap pixmap = Assets.getPixmapRoundedRectangle(684,
				(int)(label.getHeight() + msgWindow.getStyle().titleFont.getLineHeight()),
				9,
				Color.rgba8888(new Color(1f, 0.804f, 0.08f, 1)));
		final Texture background = new Texture(pixmap);
		// The Texture now holds the pixel data, so the Pixmap is freed right away.
		pixmap.dispose();
		msgWindow.background(new TextureRegionDrawable(new TextureRegion(background)));

        // Alpha 0.8 leaves the toast slightly see-through, and the fade below starts from this
        // value.
        msgWindow.setColor(msgWindow.getColor().r, msgWindow.getColor().g, msgWindow.getColor().b, 0.8f);
        // The background texture is the toast's own; it is disposed in the frame that removes it.
        msgWindow.addAction(Actions.sequence(Actions.delay(duration), Actions.alpha(0, 2f, Interpolation.fade),
                Actions.parallel(Actions.removeActor(), Actions.run(background::dispose))));

		return msgWindow;
	}

    /**
     * The same toast placed higher at y = 320 with a smaller 0.5 font scale; it waits a fixed 2
     * seconds before fading.
     */
    public static Actor topToast(String msg, float duration,Skin skin) {
        final Window msgWindow = new Window("", skin);
        msgWindow.setMovable(false);

        msgWindow.defaults().spaceBottom(5f);

        final CustomLabel label = new CustomLabel(msg, skin, "diamondsPriceFont", "white").setFontScaleCustom(0.5f);

        label.setAlignment(Align.center);

        label.setWrap(true);

        msgWindow.row().fillX().expandX();
        msgWindow.add(label).fillX().center();

        msgWindow.invalidate();
        msgWindow.setWidth(618 + 66);
        msgWindow.setHeight(label.getPrefHeight() + msgWindow.getStyle().titleFont.getLineHeight());

        msgWindow.setX(360f - (msgWindow.getWidth() * 0.5f));
        msgWindow.setY(320);

        Pixmap pixmap = Assets.getPixmapRoundedRectangle(684,
                (int)(label.getHeight() + msgWindow.getStyle().titleFont.getLineHeight()),
                9,
                Color.rgba8888(new Color(1f, 0.804f, 0.08f, 1)));
        final Texture background = new Texture(pixmap);
        pixmap.dispose();
        msgWindow.background(new TextureRegionDrawable(new TextureRegion(background)));

        msgWindow.setColor(msgWindow.getColor().r, msgWindow.getColor().g, msgWindow.getColor().b, 0.8f);
        // Same ending as the bottom toast: fade, then remove the window and dispose its texture in
        // one parallel step.
        msgWindow.addAction(Actions.sequence(Actions.delay(2f), Actions.alpha(0, 2f, Interpolation.fade),
                Actions.parallel(Actions.removeActor(), Actions.run(background::dispose))));

        return msgWindow;
    }
}
