/*
 * Draws one texture scaled about its centre. The scale is kept in the class's own fields, which
 * the scale getters and setters return and which draw reads. setTexture swaps the image and
 * resizes the bounds and origin to match it.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class CursorActor extends Actor {
    private Texture texture;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public CursorActor(String image) {
        this.texture = Assets.getTexture(image);
        setBounds(getX(), getY(), texture.getWidth(), texture.getHeight());
        setOrigin(Align.center);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1f,1f,1f,1f);
        // The origin at half the width and height makes scaling grow from the centre. The source
        // region is the whole texture because the bounds equal the texture size, cast to int.
        batch.draw(this.texture, getX(), getY(), getWidth()/2, getHeight()/2, getWidth(), getHeight(), scaleX, scaleY, 0, 0, 0, (int) getWidth(), (int)getHeight(), false, false);
    }

    public void setTexture(String path) {
        texture = Assets.getTexture(path);
        setBounds(getX(), getY(), texture.getWidth(), texture.getHeight());
        setOrigin(Align.center);
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    /**
     * Only this two-argument setter writes the fields draw reads, so scale changes must go through
     * it to show on screen.
     */
    @Override
    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
