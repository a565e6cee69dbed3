/*
 * Builds a modal, non-movable pop-up menu of picture actions as a libGDX scene2d Window holding a
 * vertically scrolling list of rows, each a Table pairing an ImageButton icon with a Label.
 * Clicking anywhere on a row fades that row to half alpha and back, then stores the matching
 * SettingsData value in the shared static Assets.settingsData, hides the window and sets
 * returnInfo to 1. Building the menu clears Assets.settingsData, so no choice is pending at first.
 * Touches outside the window close it, and other methods remove rows, grey out unnamed rows,
 * toggle visibility and tear the window down.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.SettingsData;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import static com.badlogic.gdx.math.Interpolation.fade;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class SettingsUI extends Window {

    /**
     * Event name passed to the game event listener when the save-to-gallery row is chosen.
     */
    public static String LocalGallerySavePicture = "Local gallery save picture";

    /**
     * Starts at 0 and is set to 1 by every row's click handler once its choice is stored; nothing
     * here resets it back to 0.
     */
    public int returnInfo;

    /**
     * Rows are kept as fields so each click handler can animate its own row and the remove methods
     * can find their cell in the list; only rows 1, 3, 8 and 9 are given names, which matters for
     * setColor.
     */
    private Table row1;
    private Table row2;
    private Table row3;
    private Table row4;
    private Table row5;
    private Table row6;
    private Table row7;
    private Table row8;
    private Table row9;
    private Table row10;
    /**
     * Vertical container for the rows, wrapped by scrollPane so a list taller than the window can
     * be scrolled.
     */
    private Table all;
    private ScrollPane scrollPane;

    public SettingsUI(Skin skin) {
        super("", skin);
        // Layout and listeners are built before returnInfo is set, so a new window always reports
        // 0.
        initSettingsTable(skin);
        returnInfo = 0;
    }

    private void initSettingsTable(final Skin skin) {
        setName("window");
        setMovable(false);

        background(Assets.getTextureDrawable("ui/settings/settings_background.png"));

        row1 = new Table();
        row1.setName("row1");
        // Each row follows the same pattern: an icon on the left, mostly 70 by 70, and a label 20
        // units to its right.
        final ImageButton bt1 = new ImageButton(Assets.getTextureDrawable("ui/settings/clear_all_4.png"));
        final Label bt1_label = new Label("Clear all", skin);
        // Every label uses this same fixed color and the first button's height, so the rows look
        // alike.
        bt1_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt1_label.setHeight(bt1.getHeight());
        row1.add(bt1).left().size(70, 70);
        row1.add(bt1_label).padLeft(20f);
        // The listener sits on the row table, not the button, so a click on either the icon or the
        // label selects the row.
        row1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The choice is applied in the final run step, so Assets.settingsData and
                // returnInfo change only after both 0.12 second fades finish, about 0.24 seconds
                // after the click.
                row1.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.ClearAll;
                        setVisible(false);
                        returnInfo = 1;
                        Gdx.app.log("elo", "clicked");
                    }
                })));
            }
        });

        row2 = new Table();
        final ImageButton bt2 = new ImageButton(Assets.getTextureDrawable("ui/settings/save_as_jpg.png"));
        final Label bt2_label = new Label("Save as JPG", skin);
        bt2_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt2_label.setHeight(bt1.getHeight());
        row2.add(bt2).left().size(70, 70);
        row2.add(bt2_label).padLeft(20f);
        row2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row2.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.SaveAsJPG;
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        row3 = new Table();
        row3.setName("row3");
        final ImageButton bt3 = new ImageButton(Assets.getTextureDrawable("ui/settings/save_to_gallery.png"));
        final Label bt3_label = new Label("Save to gallery", skin);
        bt3_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt3_label.setHeight(bt1.getHeight());
        row3.add(bt3).left().size(70, 70);
        row3.add(bt3_label).padLeft(20f);
        row3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row3.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.SaveToGallery;
                        // The gallery event is logged only when a game event listener is
                        // registered; the choice is stored either way.
                        if (ScreenManager.getInstance().getGameEventListener() != null) {
                            ScreenManager.getInstance().getGameEventListener().logLocalGalleryEvent(LocalGallerySavePicture);
                        }
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        row4 = new Table();
        final ImageButton bt4 = new ImageButton(Assets.getTextureDrawable("ui/settings/set_as_wallpaper1.png"));
        final Label bt4_label = new Label("Set as wallpaper", skin);
        bt4_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt4_label.setHeight(bt1.getHeight());
        // This icon is sized 75 by 75 while the other rows use 70 by 70.
        row4.add(bt4).left().size(75, 75);
        row4.add(bt4_label).padLeft(20f);
        row4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row4.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.SetAsWallpaper;
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        row5 = new Table();
        final ImageButton bt5 = new ImageButton(Assets.getTextureDrawable("ui/settings/share_fb.png"));
        final Label bt5_label = new Label("Share on Facebook", skin);
        bt5_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt5_label.setHeight(bt1.getHeight());
        row5.add(bt5).left().size(70, 70);
        row5.add(bt5_label).padLeft(20f);
        row5.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row5.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.ShareFB;
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        row6 = new Table();
        final ImageButton bt6 = new ImageButton(Assets.getTextureDrawable("ui/settings/share_a_photo.png"));
        final Label bt6_label = new Label("Share a photo", skin);
        bt6_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt6_label.setHeight(bt1.getHeight());
        row6.add(bt6).left().size(70, 70);
        row6.add(bt6_label).padLeft(20f);
        row6.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row6.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.ShareAPhoto;
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        row7 = new Table();
        final ImageButton bt7 = new ImageButton(Assets.getTextureDrawable("ui/settings/share_public_gallery.png"));
        final Label bt7_label = new Label("Share to Public Gallery", skin);
        bt7_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt7_label.setHeight(bt1.getHeight());
        row7.add(bt7).left().size(70, 70);
        row7.add(bt7_label).padLeft(20f);
        row7.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row7.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.SharePublic;
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        row8 = new Table();
        row8.setName("row8");
        final ImageButton bt8 = new ImageButton(Assets.getTextureDrawable("ui/settings/save_progress.png"));
        final Label bt8_label = new Label("Save progress", skin);
        bt8_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt8_label.setHeight(bt1.getHeight());
        row8.add(bt8).left().size(70, 70);
        row8.add(bt8_label).padLeft(20f);
        row8.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row8.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.SaveState;
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        row9 = new Table();
        row9.setName("row9");
        final ImageButton bt9 = new ImageButton(Assets.getTextureDrawable("ui/settings/no_ads_96.png"));
        final Label bt9_label = new Label("No Ads", skin);
        bt9_label.setColor(new Color(0.04706f, 0f, 0.64706f, 1f));
        bt9_label.setHeight(bt1.getHeight());
        row9.add(bt9).left().size(70, 70);
        row9.add(bt9_label).padLeft(20f);
        row9.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                row9.addAction(sequence(alpha(0.5f, 0.12f, fade), alpha(1f, 0.12f, fade), run(new Runnable() {
                    @Override
                    public void run() {
                        Assets.settingsData = SettingsData.NoAds;
                        setVisible(false);
                        returnInfo = 1;
                    }
                })));
            }
        });

        all = new Table();
        all.setWidth(159);
        all.align(Align.center);
        // Resetting the shared choice here drops any value left over before this menu was built.
        Assets.settingsData = null;
        // Each row() call sets 8 units of padding and left alignment as defaults for the cells
        // that follow, so every listed row gets the same spacing.
        all.row().pad(8).left();
        // Rows are listed in this order: save progress, no ads when shown, clear all, save to
        // gallery, set as wallpaper, save as JPG, share a photo.
        all.add(row8);
        all.row().pad(8).left();

        // premium check
        if (ScreenManager.getInstance().getGameEventListener() != null && !ScreenManager.getInstance().getGameEventListener().isPremium()) {
            // No Ads is shown only when a game event listener exists and reports the user as not
            // premium; with no listener the row is left out as well.
            all.add(row9);
            all.row().pad(8).left();
        }

        all.add(row1);
        all.row().pad(8).left();
        all.add(row3);
        all.row().pad(8).left();
        all.add(row4);
        all.row().pad(8).left();
        all.add(row2);
        all.row().pad(8).left();
        all.add(row6);

        scrollPane = new ScrollPane(all);
        // Horizontal scrolling is turned off and vertical is kept, and a fling keeps the list
        // moving for up to 2 seconds.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFlickScroll(true);
        scrollPane.setFlingTime(2);
        add(scrollPane);

        padTop(5);
        padBottom(5);
        invalidate();
        // Fixed size 500 by 620 placed at 110, 330 in parent coordinates; setBounds applies the
        // same values again in one call.
        setWidth(500);
        setHeight(620);
        setX(110);
        setY(330);
        setBounds(getX(), getY(), getWidth(), getHeight());
        // Starts hidden; because the window is modal, touches that land outside it are still
        // delivered to it, which the listener below uses.
        setVisible(false);
        setModal(true);

        setMovable(false);
        setResizable(true);
        // hide the window when touched outside of it
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // x and y are local to the window, so any point below 0 or beyond the width or
                // height is outside, for example x of -10 or y of 700 on the 500 by 620 window.
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    // Hiding goes through a queued visible action, and cancelling the event keeps
                    // other listeners from acting on it, so an outside touch only closes the menu.
                    setVisibleSettingsUi(false);
                    event.cancel();
                    return true;
                }

                // Touches inside are not claimed here, so the window does not take the drag and
                // touch-up events that follow them.
                return false;
            }
        });
    }

    /**
     * Removes the clear-all row if it is still listed; table removal leaves an empty cell behind,
     * so its padding is zeroed first to close the gap, and a second call does nothing because
     * getCell then returns null.
     */
    public void removeButton() {
        if (all.getCell(row1) != null) {
            all.getCell(row1).pad(0);
            all.removeActor(row1);
        }
    }

    /**
     * Same removal for the No Ads row, but it expects row9 to be in the list, which holds only
     * when it was added for a non-premium user; getCell returns null otherwise.
     */
    public void removeNoAdsButton() {
        all.getCell(row9).pad(0);
        all.removeActor(row9);
    }

    /**
     * Reports the actor's current flag, which does not yet reflect a setVisibleSettingsUi call
     * until the stage next acts.
     */
    public boolean isSettingsUIVisible() {
        return isVisible();
    }

    /**
     * Queues a visible action rather than setting the flag directly, so the change takes effect on
     * the next act pass of the stage.
     */
    public void setVisibleSettingsUi(boolean visibleSettingsUi) {
        this.addAction(visible(visibleSettingsUi));
    }

    /**
     * These getters pass through the window's position and size, which are 110, 330 and 500 by 620
     * unless changed after construction.
     */
    public float getWindowX() {
        return getX();
    }

    public float getWindowY() {
        return getY();
    }

    public float getWindowHeight() {
        return getHeight();
    }

    public float getWindowWidth() {
        return getWidth();
    }

    /**
     * Tints only the unnamed rows in the list, which among those added are save as JPG, set as
     * wallpaper and share a photo; named rows 1, 3, 8 and 9 keep their color. True gives light
     * grey at half alpha, false restores opaque white. This overloads rather than replaces
     * Actor.setColor.
     */
    public void setColor(boolean val) {
        for (Actor actor : all.getChildren()) {
            if (actor.getName() == null) {
                if (val) {
                    actor.setColor(0.7529412f, 0.7529412f, 0.7529412f, 0.5f);
                } else {
                    actor.setColor(1f, 1f, 1f, 1f);
                }
            }
        }
    }

    /**
     * Clears the cells, children, actions and listeners, then detaches the window from its parent;
     * the row tables stay referenced by the fields.
     */
    public void dispose() {
        getCells().clear();
        clearChildren();
        clear();
        remove();
    }
}
