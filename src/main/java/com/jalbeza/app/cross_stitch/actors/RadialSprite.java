package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws a texture region as a pie: the part swept clockwise from 12 o'clock through a given angle.
 */
public class RadialSprite {

    private final TextureRegion region;
    // One quad (4 vertices of x, y, colour, u, v) per slice of at most 45 degrees.
    private final float[] vertices = new float[8 * 20];

    public RadialSprite(TextureRegion region) {
        this.region = region;
    }

    /**
     * Draws the region in the box (x, y, width, height), cut to the sweep of angle degrees
     * (0 draws nothing, 360 or more the whole region).
     */
    public void draw(SpriteBatch batch, float x, float y, float width, float height, float angle) {
        angle = MathUtils.clamp(angle, 0, 360);
        float color = batch.getPackedColor();
        float cx = x + width / 2, cy = y + height / 2;
        int count = 0;
        // Slices end on multiples of 45 degrees, where the box's corners and edge middles lie, so
        // each slice is a triangle with its outer side on the box's edge.
        for (float start = 0; start < angle; start += 45) {
            float end = Math.min(start + 45, angle);
            int i = count * 20;
            vertex(i, cx, cy, x, y, width, height, color);
            edge(i + 5, start, x, y, width, height, color);
            edge(i + 10, end, x, y, width, height, color);
            vertex(i + 15, cx, cy, x, y, width, height, color);
            count++;
        }
        if (count > 0) {
            batch.draw(region.getTexture(), vertices, 0, count * 20);
        }
    }

    private void edge(int i, float degrees, float x, float y, float width, float height, float color) {
        float dx = MathUtils.sinDeg(degrees), dy = MathUtils.cosDeg(degrees);
        float reach = 1f / Math.max(Math.abs(dx), Math.abs(dy));
        vertex(i, x + width / 2 * (1 + dx * reach), y + height / 2 * (1 + dy * reach), x, y, width, height, color);
    }

    private void vertex(int i, float px, float py, float x, float y, float width, float height, float color) {
        vertices[i] = px;
        vertices[i + 1] = py;
        vertices[i + 2] = color;
        vertices[i + 3] = region.getU() + (px - x) / width * (region.getU2() - region.getU());
        vertices[i + 4] = region.getV2() + (py - y) / height * (region.getV() - region.getV2());
    }
}
