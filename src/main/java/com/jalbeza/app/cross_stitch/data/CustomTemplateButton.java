/*
 * Draws one template tile as an image button, with optional overlays: a thumbnail, a corner label,
 * a lock icon and a progress percentage box. At construction it compares the total diamonds from
 * ScreenManager with the unlock value. When the tile is locked and the lock label is shown, it
 * builds a mask image that draw later adds to the button's parent. It listens on the default
 * EventBus for EventRefreshDiamonds, so the mask can be removed once there are enough diamonds,
 * and it leaves the bus when taken off a stage.
 */
package com.jalbeza.app.cross_stitch.data;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.events.EventRefreshDiamonds;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CustomTemplateButton extends ImageButton {

    private final Texture newLabelTexture;
    private final Texture lockLabelTexture;
    private final Texture procentageBox;
    private final String progress;
    private Texture texture = null;
    private boolean showLabel;
    private boolean showProgress;
    private boolean showLockLabel;

    private GlyphLayout glyphLayout;
    private final BitmapFont font;

    private boolean canBuy;
    private final int unlockValue;

    private final EventListener listener;

    private Image actorImage;

    public CustomTemplateButton(String path, boolean showLabel, boolean showLockLabel, boolean showProgress, int value, BitmapFont font, String progress, EventListener listener) {

        // A null path gives no image drawable, so only the overlays painted in draw appear.
        super(path == null ? null : new TextureRegionDrawable(new TextureRegion(Assets.getTexture(path))));

        // Registering here makes onRateEvent receive EventRefreshDiamonds from the default bus,
        // until the button leaves the stage (setStage).
        EventBus.getDefault().register(this);

        this.showLabel = showLabel;
        this.font = font;
        this.showProgress = showProgress;
        this.showLockLabel = showLockLabel;
        this.unlockValue = value;
        this.listener = listener;
        this.progress = progress;

        this.newLabelTexture = Assets.getTexture("ui/new_label.png");
        this.procentageBox = Assets.getTexture("hud/procenty_box.png");
        this.lockLabelTexture = Assets.getTexture("hud/star1.png");

        // glyphLayout is built only here, when showProgress is true; draw reads it only under the
        // same flag.
        if(this.showProgress)setText();

        // Example: an unlock value of 50 with 30 diamonds gives canBuy false, and with
        // showLockLabel true the mask is created below.
        this.canBuy = ScreenManager.getInstance().getAllDiamonds() >= this.unlockValue;

        if(!canBuy && showLockLabel){
            actorImage = new Image(Assets.getTexture("ui/mask.png"));
            // The button's own position is still 0,0 at this point, so the mask sits at 10,8 in
            // the parent's coordinates. The given listener receives touches on the mask.
            actorImage .setBounds(getX() + 10, getY() + 8, 281, 504);
            actorImage .addListener(listener);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A thumbnail set by setThumb is drawn at a fixed 281x501, after the button's own image.
        if(texture != null) batch.draw(this.texture,getX(),getY(),281,501);

        if(this.showLabel) {
            batch.draw(newLabelTexture,
                            getX() + this.getWidth() - this.newLabelTexture.getWidth(),
                            getY() + this.getHeight() - this.newLabelTexture.getHeight(),
                            this.newLabelTexture.getWidth(),
                            this.newLabelTexture.getHeight());
        }
        if(this.showLockLabel){
            batch.draw(lockLabelTexture,
                            getX(),
                            getY() + this.getHeight() - this.lockLabelTexture.getWidth(),
                            this.lockLabelTexture.getWidth(),
                            this.lockLabelTexture.getHeight());
        }

        if(this.showProgress){
            // progress is parsed on every frame. A value of 100 hides the box and text, and a
            // non-numeric string throws NumberFormatException.
            if(Integer.parseInt(progress) !=100) {
                batch.draw(procentageBox, getX() + getWidth() / 2f - procentageBox.getWidth() / 2f, getY(), procentageBox.getWidth(), procentageBox.getHeight());
                font.draw(batch, glyphLayout, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + 20 + glyphLayout.height);
            }
        }

        // The lock mask is added to the parent once this button has been placed in a group
        if(actorImage != null && actorImage.getStage() == null && this.getParent() != null){
            // addActor appends the mask after this button, so the parent draws the mask over it.
            this.getParent().addActor(actorImage);
        }

    }

    /**
     * A button taken off the stage, as when its screen is disposed, is discarded, so it leaves the
     * bus. Being added to a group that is not on a stage yet also sets a null stage; that keeps it.
     */
    @Override
    protected void setStage(Stage stage) {
        if (stage == null && getStage() != null) EventBus.getDefault().unregister(this);
        super.setStage(stage);
    }

    public Texture getThumb() {
        return texture;
    }

    @Subscribe
    public void onRateEvent(EventRefreshDiamonds diamonds){
        // Once canBuy becomes true it is never checked again, and the mask is taken off its parent
        // and dropped.
        if(!this.canBuy) {
            this.canBuy = ScreenManager.getInstance().getAllDiamonds() >= this.unlockValue;
            if(this.canBuy){
                if(this.actorImage != null) {
                    this.actorImage.remove();
                    this.actorImage = null;
                }
            }
        }
    }

    public void setShowLockLabel(boolean lockLabel){
        // Only changes whether the star icon is drawn; the mask is neither created nor removed
        // here.
        this.showLockLabel = lockLabel;
    }

    public void setText(){
        glyphLayout = new GlyphLayout();
        glyphLayout.setText(font, progress + "%");
    }

    public void setThumb(Texture texture) {
        this.texture = texture;
        // An empty style replaces the path image, so after this call only the thumbnail texture
        // and the overlays are drawn.
        this.setStyle(new ImageButton.ImageButtonStyle(null,null,null,null,null,null));
    }
}
