/*
 * Draws a tutorial panel as three stacked textures: the info image at the actor's position, the
 * border directly above it, and the banner above the border. The bounds start at the border's
 * size. setTexture swaps the info image and resizes the bounds to that image.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class BorderTutorial extends Actor {

    private Texture border;
    private Texture banner;
    private Texture info;

    public BorderTutorial(String image) {
        border = Assets.getTexture("ui/tutorial/border.png");
        banner = Assets.getTexture("ui/tutorial/banner.png");
        info = Assets.getTexture(image);
        setBounds(getX(), getY(), border.getWidth(), border.getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f, 1f, 1f, 1f);
        // The banner's offset adds both the info height and the border height, so it sits on top
        // of the border. Changing the info image through setTexture moves the border and banner up
        // or down with it.
        batch.draw(banner, getX(), getY() + info.getHeight() + border.getHeight());
        batch.draw(border, getX(), getY() + info.getHeight());
        batch.draw(info, getX(), getY());

    }

    public void setTexture(String path) {
        info = Assets.getTexture(path);
        setBounds(getX(), getY(), info.getWidth(), info.getHeight());
    }
}
