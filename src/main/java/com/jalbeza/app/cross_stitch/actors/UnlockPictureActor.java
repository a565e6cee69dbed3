/*
 * Builds a full-screen 720 by 1280 modal overlay that offers to unlock a picture for a diamond
 * price, with a cancel button above a price panel. Both buttons fade to half alpha and back before
 * they call their WindowEventListener: the price actor calls btn1Listener and cancel calls
 * btn2Listener. The window starts hidden. The caller sets the painting and template button, and
 * later reads the price, map name and thumbnail name back from it.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CustomTemplateButton;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;

public class UnlockPictureActor extends Window implements Const {
    private Skin skin;
    /**
     * Price shown in diamondsActor; setDiamonds keeps the two in step.
     */
    private int diamonds;
    private WindowEventListener btn1Listener;
    private WindowEventListener btn2Listener;
    /**
     * Must be set with setPainting before getMapName or getThumbnailName, which both read it.
     */
    private DownloadableContentData painting;
    private CustomTemplateButton customTemplateButton;
    private DiamondsActor diamondsActor;

    public UnlockPictureActor(Skin skin, int diamonds, WindowEventListener btn1Listener, WindowEventListener btn2Listener) {
        super("", skin);
        this.skin = skin;
        this.diamonds = diamonds;
        this.btn1Listener = btn1Listener;
        this.btn2Listener = btn2Listener;
        initWindow();
    }

    public CustomTemplateButton getCustomTemplateButton() {
        return customTemplateButton;
    }

    // File name of the map without its path and 4-character extension
    public String getMapName() {
        // Example: a map of img/rose.tmx gives rose.tmx, then rose. A name shorter than 4
        // characters would throw.
        String map = painting.getMap().substring(painting.getMap().lastIndexOf("/") +1);
        return map.substring(0, map.length() - 4);
    }

    public DownloadableContentData getPainting() {
        return painting;
    }

    public int getPrice() {
        return diamonds;
    }

    public String getThumbnailName() {
        // With no slash, lastIndexOf returns -1, so the whole URL is kept.
        return painting.getTemplateThumbUrl().substring(painting.getTemplateThumbUrl().lastIndexOf("/") +1);
    }

    public void initWindow() {
        setMovable(false);
        // The mask covers the whole 720 by 1280 layout, and the modal setting keeps touches from
        // reaching the actors behind it.
        background(Assets.getTextureDrawable("ui/mask.png", 720, 1280));
        align(Align.center);
        setModal(true);
        setWidth(720f);
        setHeight(1280f);
        setBounds(getX(), getY(), getWidth(), getHeight());

        Table table = new Table();
        table.background(Assets.getTextureDrawable("diamonds/unlock_template.png"));
        table.align(Align.right);
        diamondsActor = new DiamondsActor(diamonds, true);
        diamondsActor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The listener runs only after the 0.24 s fade down and back, so the press shows
                // before anything reacts.
                diamondsActor.addAction(
                        Actions.sequence(
                                Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                                Actions.alpha(1f, 0.12f, Interpolation.fade),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        btn1Listener.windowButtonClicked();
                                    }
                                })
                        )
                );
            }
        });
        // Declared final so its own click listener can animate it.
        final ImageButton exitBtn = new ImageButton(Assets.getTextureDrawable("diamonds/cancel.png"));
        exitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                exitBtn.addAction(
                        Actions.sequence(
                                Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                                Actions.alpha(1f, 0.12f, Interpolation.fade),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        btn2Listener.windowButtonClicked();
                                    }
                                })
                        )
                );
            }
        });

        // The price sits right-aligned in the panel with 30 units of right padding. Cancel takes
        // the first row at the top right, and the panel takes the row below.
        table.add(diamondsActor).padRight(30f);
        add(exitBtn).align(Align.right | Align.top);
        this.row();
        this.add(table);
        invalidate();
        // Hidden until the caller shows it.
        setVisible(false);
    }

    public void setCustomTemplateButton(CustomTemplateButton customTemplateButton) {
        this.customTemplateButton = customTemplateButton;
    }

    /**
     * Updates the displayed price as well as the value getPrice returns.
     */
    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
        diamondsActor.setText(diamonds);
    }

    public void setPainting(DownloadableContentData painting) {
        this.painting = painting;
    }
}
