/*
 * Draws a tool button whose texture switches between an on image and an off image. Unless the
 * player is subscribed or has the unlimited flag, it also shows a badge with the number of uses
 * left. The count and the unlimited flag are read from prefs at construction, and subCount and
 * addCount write the count back and flush at once. The instance registers itself on the default
 * EventBus, and each EventSetUnlimited makes it reread the unlimited flag from prefs. Clicks run
 * the action only while the button is active.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.events.EventSetUnlimited;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActorBucketButton extends Actor implements Const {

    private ActionInterface action;
    private BitmapFont font;
    private GlyphLayout glyphLayout;
    private Texture texture;
    private Texture point;
    private String textureOn, textureOff;
    private String prefsKey;
    private String unlimitedKey;
    private int count;
    private int defCount;
    private boolean isTouched = false;
    /**
     * True when either of the two purchase flags in prefs is set; while true the badge is hidden
     * and subCount leaves the count alone.
     */
    private boolean isSub;
    private boolean unlimited;
    private boolean isActive = true;

    public ActorBucketButton(String textureOn, String textureOff, String prefsKey, String unlimitedKey, int defCount, float x, float y, ActionInterface action) {
        // Takes its size from the on texture, even though init shows the off texture first.
        init(textureOn, textureOff, prefsKey, unlimitedKey, defCount, x, y, Assets.getTexture(textureOn).getWidth(), Assets.getTexture(textureOn).getHeight(), action);
    }

    public ActorBucketButton(String textureOn, String textureOff, String prefsKey, String unlimitedKey, int defCount, float x, float y, float width, float height, ActionInterface action) {
        init(textureOn, textureOff, prefsKey, unlimitedKey, defCount, x, y, width, height, action);
    }

    private void init(String textureOn, String textureOff, String prefsKey, String unlimitedKey, int defCount, float x, float y, float width, float height, ActionInterface action) {
        this.texture = Assets.getTexture(textureOff);
        this.textureOn = textureOn;
        this.textureOff = textureOff;
        this.action = action;
        this.prefsKey = prefsKey;
        this.unlimitedKey = unlimitedKey;
        this.defCount = defCount;
        // Starts from the count stored under prefsKey, or from defCount when nothing is stored
        // yet.
        this.count = prefs.getInteger(prefsKey, defCount);
        isSub = prefs.getBoolean("is-sub-active", false) || prefs.getBoolean("full_premium_no_ads_is_bought", false);
        unlimited = prefs.getBoolean(unlimitedKey, false);
        setBounds(x, y, width,height);
        setOrigin(getWidth() / 2, getHeight() / 2);
        // Registration is what lets onSetUnlimitedEvent receive EventSetUnlimited posts.
        EventBus.getDefault().register(this);
        point = Assets.getTexture("hud/count.png");
        font = Assets.fontSmall;
        // The layout is measured here and remeasured only by setCount; draw uses its height to
        // place the badge text.
        glyphLayout = new GlyphLayout(font, String.valueOf(count));
        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The action and isActive fields are read at click time, so setAction and
                // setActive take effect on the next click.
                if (ActorBucketButton.this.action != null && isActive) {
                    ActorBucketButton.this.action.startAction();
                }
            }
        });
    }

    public void addCount(int value) {
        // Persists the new total at once; a negative value lowers the count.
        count += value;
        prefs.putInteger(prefsKey, count).flush();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, texture.getWidth(), texture.getHeight(), false, false);
        // The remaining-uses badge is only shown when the feature is limited
        if (!isSub && !unlimited) {
            // The badge sits at fixed pixel offsets from the button's lower-left corner, and the
            // count is centred across the badge texture's width. The font draws downward from y,
            // so adding the layout height puts the bottom of the text about 6 pixels above the
            // button's bottom.
            batch.draw(point, getX() + 52, getY() + 2);
            font.draw(batch, String.valueOf(count), 45 + getX(), getY() + 6 + glyphLayout.height, point.getWidth(), Align.center, true);
        }
        // Resets the batch colour to the actor colour, dropping the parent alpha factor before the
        // next actor draws.
        batch.setColor(color);
    }

    public int getCount() {
        return count;
    }

    public Texture getTexture() {
        return texture;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    @Subscribe
    public void onSetUnlimitedEvent(EventSetUnlimited setUnlimited) {
        // The event's contents are ignored; the flag is always reread from prefs under
        // unlimitedKey.
        unlimited = prefs.getBoolean(unlimitedKey, false);
    }

    public void setAction(ActionInterface action) {
        this.action = action;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setCount(int count) {
        this.count = count;
        // Remeasures the text so the badge keeps its placement; unlike addCount, this does not
        // write prefs.
        glyphLayout.setText(font, String.valueOf(count));
    }

    public void setOff() {
        this.texture = Assets.getTexture(textureOff);
    }

    public void setOn() {
        this.texture = Assets.getTexture(textureOn);
    }

    public void setSub(boolean isSub) {
        this.isSub = isSub;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public boolean showHint() {
        // Returns false only when nothing allows another use, e.g. count 0 with no subscription
        // and no unlimited flag.
        return count > 0 || isSub || unlimited;
    }

    /**
     * Consumes one use and reports whether the uses are now used up. With count 1 it stores 0,
     * switches to the off texture and returns true; with count 3 it stores 2 and returns false.
     * Subscribed or unlimited buttons are left untouched and always return false.
     */
    public boolean subCount() {
        boolean res = false;
        if (!isSub && !unlimited) {
            count--;
            prefs.putInteger(prefsKey, count).flush();
            if (count <= 0) {
                setOff();
            }
            res = count <= 0;

        }
        return res;
    }
}
