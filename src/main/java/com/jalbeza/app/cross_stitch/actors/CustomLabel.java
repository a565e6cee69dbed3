/*
 * Provides a Label with the same constructors as Label plus setters that return this, so calls can
 * be chained. For example, new CustomLabel(text,
 * skin).setAlignmentCustom(Align.center).setFontScaleCustom(2f).
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CustomLabel extends Label {


    public CustomLabel(CharSequence text, Skin skin) {
        super(text, skin);
    }

    public CustomLabel(CharSequence text, Skin skin, String fontName) {
        super(text, skin, fontName);
    }

    public CustomLabel(CharSequence text, Skin skin, String fontName, Color color) {
        super(text, skin, fontName, color);
    }

    public CustomLabel(CharSequence text, Skin skin, String fontName, String colorName) {
        super(text, skin, fontName, colorName);
    }

    public CustomLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }


    /**
     * One value sets both the label's alignment within its bounds and the alignment of its lines
     * relative to each other.
     */
    public CustomLabel setAlignmentCustom(int alignment) {
        setAlignment(alignment, alignment);
        return this;
    }

    /**
     * Scales the text uniformly on both axes.
     */
    public CustomLabel setFontScaleCustom(float fontScale) {
        setFontScale(fontScale, fontScale);
        return this;
    }

    public CustomLabel setLabelColor(Color color) {
        setColor(color);
        return this;
    }

    /**
     * These setters take whole numbers and pass them on as the float size.
     */
    public CustomLabel setLabelHeight(int height) {
        setHeight(height);
        return this;
    }

    public CustomLabel setLabelName(String labelName) {
        setName(labelName);
        return this;
    }

    public CustomLabel setLabelWidth(int width) {
        setWidth(width);
        return this;
    }
}
