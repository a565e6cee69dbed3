/*
 * Hosts the Tutorial board in a fixed modal window with a hint image, an animated cursor and a
 * skip button, and feeds the board its gestures. A gesture listener converts pan and tap points to
 * stage coordinates before passing them on, while touchDown and touchUp start and stop scrolling
 * and measure how far the camera travelled. Moving the camera more than 100 units in one gesture
 * shows the end image; two seconds later the matching done flag is stored in prefs and the window
 * closes. Skip does the same at once. The cursor timeline is built here and handed to the
 * Tutorial, which replaces it when its hint changes.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

public class TutorialWindow extends Window implements Const {

    private SkipActor skipActor = new SkipActor();
    private boolean isFirst;
    private Tutorial tutorial;
    /**
     * Camera position when scrolling started; null when no scroll is being measured.
     */
    private Vector3 initialVector;
    private BorderTutorial borderTutorial;
    private CursorActor cursor;
    private Timeline timeline;

    public TutorialWindow(Skin skin, boolean isFirst) {
        super("", skin);
        // The opening hint depends on the variant: one-finger painting for isFirst, tapping
        // otherwise.
        borderTutorial = new BorderTutorial(isFirst ? "ui/tutorial/oneFinger.png" : "ui/tutorial/tap.png");
        cursor = new CursorActor("ui/tutorial/lapka_01.png");
        // timeline is still null here. The running one is handed over by setTimeline in
        // initWindow, before Tutorial can kill it.
        tutorial = new Tutorial(isFirst, borderTutorial, cursor, timeline);
        // Must be set before initWindow, which reads it.
        this.isFirst = isFirst;
        initWindow();
    }

    private void initWindow() {
        setName("window");
        setMovable(false);

        background(Assets.getTextureDrawable("ui/settings/settings_background.png"));
        setResizeBorder(16);
        // The board goes into a table cell, while the hint, the skip button and the cursor are
        // plain children placed by position.
        add(tutorial);
        addActor(borderTutorial);
        skipActor.setPosition(324, 605);
        addActor(skipActor);
        addActor(cursor);

        if (isFirst) {
            // 263 and 336 are half of the window's 526 by 672 size set below, so they mark its
            // centre. The timeline's first step puts the cursor 50 above centre, then slides it
            // down 150 over 0.8 s and restarts after 0.3 s, forever.
            cursor.setPosition((263 - cursor.getWidth()/2) - 50, (336 - cursor.getHeight()/2) + 50);
            timeline = Timeline.createSequence()
                    .push(Tween.set(cursor, ActorTweenAccessor.POSITION)
                            .target((263 - cursor.getWidth()/2), (336 - cursor.getHeight()/2) + 50))
                    .push(Tween.to(cursor, ActorTweenAccessor.POSITION, 0.8f)
                            .target((263 - cursor.getWidth()/2), (336 - cursor.getHeight()/2) - 100))
                    .repeat(-1, 0.3f)
                    .start(Assets.getTweenManager());
            tutorial.setTimeline(timeline);
        } else {
            cursor.setPosition((263 - cursor.getWidth()/2), (336 - cursor.getHeight()/2));
            // Tap hint that pulses the cursor's scale between 1 and 0.8.
            timeline = Timeline.createSequence()
                    .push(Tween.set(cursor, ActorTweenAccessor.SCALE).target(1f, 1f))
                    .push(Tween.to(cursor, ActorTweenAccessor.SCALE, 0.5f).target(0.8f, 0.8f))
                    .repeatYoyo(-1, 0.3f)
                    .start(Assets.getTweenManager());
            tutorial.setTimeline(timeline);
        }

        invalidate();
        setWidth(416 + 110);
        setHeight(608 + 64);

        setX(45 + 52);
        setY(272 + 32);

        setBounds(getX(), getY(), getWidth(), getHeight());
        setVisible(true);
        setModal(true);
        setMovable(false);
        setResizable(false);
        setTouchable(Touchable.enabled);

        addListener(new ActorGestureListener() {

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);
                Vector2 vector2 = new Vector2(x, y);
                // Gesture points arrive in window coordinates, while Tutorial expects stage
                // coordinates. The deltas are passed on unchanged.
                vector2 = localToStageCoordinates(vector2);
                tutorial.pan(vector2.x, vector2.y, deltaX, deltaY);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                Vector2 vector2 = new Vector2(x, y);
                vector2 = localToStageCoordinates(vector2);
                tutorial.tap(vector2.x, vector2.y, count, button);
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                // Scrolling starts on a second finger (pointer 1), or in the tap variant on any
                // touch once painting is over. The camera position at that moment is kept to
                // measure the move.
                if (pointer == 1 || (!isFirst && !tutorial.getIsPaint())) {
                    tutorial.setScroll(true);
                    initialVector = tutorial.getCameraPosition();
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Every lift ends scrolling; setScroll also runs Tutorial's isFirst hint swap on
                // its first call after painting ends.
                tutorial.setScroll(false);
                Vector3 vector3 = tutorial.getCameraPosition();
                if (initialVector != null)
                    Gdx.app.log("Tutorial", "touchUp " + initialVector.dst(vector3));
                // A move of over 100 camera units finishes the tutorial; a shorter one drops the
                // start point, so the next scroll is measured from scratch.
                if (initialVector != null && initialVector.dst(vector3) > 100) {
                    borderTutorial.setTexture("ui/tutorial/end.png");
                    cursor.remove();

                    // The end image stays up for 2 seconds before the flag is saved and the window
                    // closes.
                    Timer timer = new Timer();
                    timer.scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            if (isFirst) {
                                // prefs comes from Const; the key depends on the variant.
                                prefs.putBoolean("tutorial_1", true);
                            } else {
                                prefs.putBoolean("tutorial_2", true);
                            }
                            prefs.flush();
                            // A skip during these 2 seconds has already removed and released it.
                            if (remove()) {
                                Assets.getTweenManager().killTarget(cursor);
                                tutorial.dispose();
                            }
                        }
                    }, 2);
                } else {
                    initialVector = null;
                }
            }
        });
        skipActor.setTouchable(Touchable.enabled);
        skipActor.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (isFirst) {
                    prefs.putBoolean("tutorial_1", true);
                } else {
                    prefs.putBoolean("tutorial_2", true);
                }
                prefs.flush();
                // Skip marks the tutorial as done immediately. The cursor's endless animation and
                // the board's map go with the window.
                remove();
                Assets.getTweenManager().killTarget(cursor);
                tutorial.dispose();
            }
        });
    }

    public void dispose() {
        // Empties the table cells, children, actions and listeners, then detaches the window from
        // the stage.
        getCells().clear();
        clearChildren();
        clear();

        remove();
    }

    public boolean isSettingsUIVisible() {
        return this.isVisible();
    }

    public void setVisibleSettingsUi(boolean visible) {
        // Applied through an action, so the change takes effect on the next act rather than at
        // once.
        addAction(Actions.visible(visible));
    }
}
