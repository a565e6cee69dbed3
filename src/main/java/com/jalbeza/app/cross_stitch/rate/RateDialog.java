/*
 * Builds a rate prompt on a stage: a dimming full-screen background, and a group holding a frame,
 * title, icon, five stars, a hidden feedback box and a row of buttons whose layout depends on the
 * settings flag and how often the prompt has been opened. show() reads and updates counters in the
 * "Rate" preferences to decide whether to reveal the actors or drop them at once. Tapping a star
 * arms the OK button: the three lowest ratings expand the frame for typed feedback, while the two
 * highest call the supplied callback and post store-rating events. Rating, Later, Never, the exit
 * button and a background tap all end in hide().
 */
package com.jalbeza.app.cross_stitch.rate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;
import com.jalbeza.app.cross_stitch.actors.ActorButton;
import com.jalbeza.app.cross_stitch.actors.ActorButtonWithText;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.rate.events.AppRaterFeedback;
import com.jalbeza.app.cross_stitch.rate.events.AppRaterRate;
import com.jalbeza.app.cross_stitch.rate.events.AppRaterShow;
import com.jalbeza.app.cross_stitch.rate.events.EventRate;
import com.jalbeza.app.cross_stitch.rate.events.FabricEvent;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

import org.greenrobot.eventbus.EventBus;

/**
 * One-shot rate prompt added to the given stage. hide() detaches the actors and disposes the
 * fonts and the feedback background, so an instance cannot be shown again after it.
 */
public class RateDialog {

    private static final String BACKGROUND_BLACK_40 = "rate_dialog/background_black_40.png";
    private static final String BUTTON_EXIT = "rate_dialog/button_exit.png";
    private static final String BUTTON_THIN_ACTIVE = "rate_dialog/button_thin_active.png";
    private static final String BUTTON_THIN_INACTIVE = "rate_dialog/button_thin_inactive.png";
    private static final String BUTTON_THIN_NEVER = "rate_dialog/button_thin_never.png";
    private static final String BUTTON_WIDE_ACTIVE = "rate_dialog/button_wide_active.png";
    private static final String BUTTON_WIDE_INACTIVE = "rate_dialog/button_wide_inactive.png";
    private static final String FEEDBACK_BACKGROUND = "rate_dialog/feedback_background.png";
    private static final String GRAY = "rate_dialog/gray.png";
    private static final String ICON = "rate_dialog/ic_launcher.png";
    /**
     * The generated fonts hold glyphs only for these characters, so text containing any other
     * character cannot be drawn with them.
     */
    private static final String POLISH_CHARACTERS = "A\u0104BC\u0106DE\u0118FGHIJKL\u0141MN\u0143O\u00d3PQRS\u015aTUVWXYZ\u017b\u0179a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00f3pqrs\u015btuvwxyz\u017c\u017a1234567890.,:;_!?\"+-*/()[]={}#%\u25ba'\u00e4\u00c4\u00fc\u00dc\u00df\u00cb\u00eb";
    private static final String STAR_CHECKED = "rate_dialog/star_checked.png";
    private static final String STAR_UNCHECKED = "rate_dialog/star_unchecked.png";

    /**
     * Counts calls to show() since the prompt was last displayed; it is reset to 0 each time the
     * prompt is displayed.
     */
    private static final String PREF_TIMES_CALLED = "pref_times_called";
    /**
     * Holds the day of the month of the last display, not a full date.
     */
    private static final String PREF_LAST_OPENED_DAY = "pref_last_opened_day";
    private static final String PREF_DO_NOT_SHOW_AGAIN = "pref_do_not_show_again";
    /**
     * Counts displays; once it exceeds callsNumberToNeverButton, the prompt gets a Never button.
     */
    private static final String PREF_TIMES_OPENED = "pref_times_opened";

    /**
     * Sizes are in a 720x1280 layout space; the frame is 588 wide, so it starts at x = (720 - 588)
     * / 2 = 66.
     */
    private static final int DIALOGS_WIDTH = 588;
    private static final int HEIGHT = 1280;
    private static final int iconSize = 96;
    private static final int WIDTH = 720;
    /**
     * With a threshold of 1, the call-count test in show() passes on every call, because the count
     * is raised before it is tested.
     */
    private static final int callsNumber = 1;
    /**
     * This value is also the star cut-off in check: indexes 0 to 2 (ratings 1 to 3) ask for
     * feedback, and indexes 3 and 4 (ratings 4 and 5) go to the store.
     */
    private static final int callsNumberToNeverButton = 3;

    private static final String LANG_OK = "ok";
    private static final String LANG_RATE_US = "rateUs";
    private static final String LANG_RATE_BUTTON_NEVER = "rateButtonNever";
    private static final String LANG_RATE_BUTTON_LATER = "rateButtonLater";
    private static final String LANG_TYPE_YOUR_OPINION = "typeYourOpinion";

    private static final String LOCALIZATION = "rate_dialog/lang/lang";

    private static final String FONT_CALIBRI_BOLD = "rate_dialog/calibri_bold.ttf";
    private static final Color COLOR_GRAY = new Color(Color.valueOf("#646564"));
    private static final Color COLOR_BLUE = new Color(Color.valueOf("#14298a"));

    /**
     * Static and set only to true in this class, so within one process at most one instance's
     * show() can return true.
     */
    private static boolean isActive;

    /**
     * Opened when the class loads, so Gdx.app must already exist before RateDialog is first used.
     */
    private static Preferences prefs = Gdx.app.getPreferences("Rate");

    private Group group;
    private ActorImage textAreaBackground;
    private ActorButtonWithText acceptButton;
    private TextArea textArea;
    private ActorDialogBackground frameBackground;
    private ActorActiveBackground background;
    private Group buttonGroup;
    private ActorButton stars[];
    private ActionInterface actionInterface;

    /**
     * Ensures the frame is expanded and the feedback box revealed only once, however many
     * low-rated stars are tapped.
     */
    private boolean isExpanded;
    private BitmapFont calibriBoldFontGray38;
    private BitmapFont calibriBoldFontWhite38;
    private BitmapFont calibriBoldFontBlue50;
    /**
     * Owned by this dialog and disposed in hide().
     */
    private Texture backgroundTexture;
    private boolean isFromSettings;


    public RateDialog(boolean isFromSettings, Stage stage, ActionInterface actionInterface) {
        // Captured so the anonymous listeners below can call back into this instance.
        final RateDialog rateDialog = this;
        this.isFromSettings = isFromSettings;
        this.actionInterface = actionInterface;
        FileHandle fontFile;

        group = new Group();
        // Stays hidden until show() or forceShow() reveals it.
        group.setVisible(false);

        // Only the language part of the default locale is kept, so the bundle is looked up by
        // language alone.
        Locale locale = new Locale(Locale.getDefault().getLanguage());
        I18NBundle rateDialogTranslations = I18NBundle.createBundle(Gdx.files.internal(LOCALIZATION), locale);
        rateDialogTranslations.get(LANG_RATE_BUTTON_LATER);
        rateDialogTranslations.get(LANG_RATE_US);
        fontFile = Gdx.files.internal(FONT_CALIBRI_BOLD);
        // One generator makes all three fonts. The parameter object is reused, so colour and size
        // are changed before each generateFont call: gray 38, white 38, then blue 50.
        FreeTypeFontGenerator calibriBoldFontGenerator = new FreeTypeFontGenerator(fontFile);
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.characters = POLISH_CHARACTERS;
        parameter.minFilter = TextureFilter.Linear;
        parameter.magFilter = TextureFilter.Linear;
        parameter.size = 38;
        parameter.color = COLOR_GRAY;
        calibriBoldFontGray38 = calibriBoldFontGenerator.generateFont(parameter);
        parameter.color = Color.WHITE;
        calibriBoldFontWhite38 = calibriBoldFontGenerator.generateFont(parameter);
        parameter.color = COLOR_BLUE;
        parameter.size = 50;
        calibriBoldFontBlue50 = calibriBoldFontGenerator.generateFont(parameter);
        // The generated fonts stay valid after the generator is disposed; the dialog owns them
        // until hide().
        calibriBoldFontGenerator.dispose();

        // The background covers the whole 720x1280 area, and tapping it acts like the Later
        // button.
        background = new ActorActiveBackground(BACKGROUND_BLACK_40, 0, 0, WIDTH, HEIGHT, new ActionInterface() {
            @Override
            public void startAction() {
                rateDialog.onLaterButton();
            }
        });
        // The background is added before the group so it is drawn underneath the dialog.
        stage.addActor(background);
        stage.addActor(group);

        float dialogHeight = 351;
        float dialogHeightExpanded = dialogHeight;
        float span = 70;
        // This comes to 640 - 175.5 - 70 = 394.5; the frame sits 70 below centre, leaving room for
        // the later upward slide.
        float dialogY = HEIGHT/2 - dialogHeightExpanded/2 - span;
        frameBackground = new ActorDialogBackground((WIDTH - DIALOGS_WIDTH)/2, dialogY, DIALOGS_WIDTH, dialogHeight, dialogY + 98, true, Assets.getTweenManager());
        group.addActor(frameBackground);

        group.addActor(new ActorText(frameBackground.getX(),
                frameBackground.getTop() - 68,
                frameBackground.getWidth(),
                50,
                rateDialogTranslations.get(LANG_RATE_US).toUpperCase(),
                calibriBoldFontBlue50, Align.center));
        // The icon is centred horizontally at x = 360 - 48 = 312, and 174 below the frame top.
        group.addActor(new ActorImage(ICON, WIDTH/2 - iconSize/2, frameBackground.getTop() - 174));

        float starSpan = 68;
        // The stars start at 66 + 132 = 198 and step by 68, giving x = 198, 266, 334, 402 and 470.
        float starPositionX = frameBackground.getX() + 132;
        Gdx.app.log(getClass().getName(), "y: " + (HEIGHT/2 - 77 - frameBackground.getY()));
        stars = new ActorButton[5];
        for (int i = 0; i < 5; i++) {
            // The loop index is copied into a final local so each listener passes its own star
            // index to check.
            final int j = i;
            stars[i] = new ActorButton(STAR_UNCHECKED, starPositionX , frameBackground.getTop() - 232, new ActionInterface() {
                @Override
                public void startAction() {
                    rateDialog.check(j);
                }
            });
            group.addActor(stars[i]);
            starPositionX += starSpan;
        }

        // The gray panel and the text area sit from 420 to about 300 below the frame top, below
        // the frame's unexpanded 351-high body. They stay hidden until check expands the frame.
        textAreaBackground = new ActorImage(GRAY, frameBackground.getX() + 40, frameBackground.getTop() - 420, frameBackground.getWidth() - 80, 130);
        textAreaBackground.setVisible(false);
        group.addActor(textAreaBackground);
        TextField.TextFieldStyle textAreaStyle = new TextField.TextFieldStyle();
        textAreaStyle.font = calibriBoldFontGray38;
        textAreaStyle.fontColor = textAreaStyle.messageFontColor = Color.GRAY;
        backgroundTexture = new Texture(FEEDBACK_BACKGROUND);
        textAreaStyle.background = new TextureRegionDrawable(new TextureRegion(backgroundTexture));
        textArea = new TextArea("", textAreaStyle);
        textArea.setBounds(frameBackground.getX() + 50, frameBackground.getTop() - 420, frameBackground.getWidth() - 100, 120);
        textArea.setVisible(false);
        textArea.setMessageText(rateDialogTranslations.get(LANG_TYPE_YOUR_OPINION).toUpperCase());
        // Typed feedback is capped at 190 characters.
        textArea.setMaxLength(190);
        group.addActor(textArea);

        buttonGroup = new Group();
        group.addActor(buttonGroup);

        // When opened from settings there is a single wide OK button, so the prompt cannot be
        // turned off from here.
        if (isFromSettings) {
            acceptButton = new ActorButtonWithText(BUTTON_WIDE_INACTIVE,
                    WIDTH/2 - Assets.getTexture(BUTTON_WIDE_INACTIVE).getWidth()/2f,
                    frameBackground.getY() - 30,
                    rateDialogTranslations.get(LANG_OK).toUpperCase(),
                    calibriBoldFontWhite38,
                    new ActionInterface() {
                @Override
                public void startAction() {
                }
            });
            // The origin is set to the centre so the 2x scale grows the button evenly around its
            // middle.
            acceptButton.setOrigin(acceptButton.getWidth()/2, acceptButton.getHeight()/2);
            acceptButton.setScale(2);
            buttonGroup.addActor(acceptButton);
        } else {
            // After more than three displays the row has three buttons: Later to the left of OK
            // and Never to the right, each 30 apart. OK starts with the inactive texture and an
            // empty action, so it does nothing until a star is tapped.
            if(prefs.getInteger(PREF_TIMES_OPENED, 0) > callsNumberToNeverButton) {
                acceptButton = new ActorButtonWithText(BUTTON_THIN_INACTIVE,
                        WIDTH/2 - Assets.getTexture(BUTTON_THIN_INACTIVE).getWidth()/2f,
                        frameBackground.getY() - 30,
                        rateDialogTranslations.get(LANG_OK).toUpperCase(),
                        calibriBoldFontWhite38,
                        new ActionInterface() {
                            @Override
                            public void startAction() {
                            }
                        });

                ActorButtonWithText laterButton = new ActorButtonWithText(BUTTON_THIN_ACTIVE,
                        acceptButton.getX() - Assets.getTexture(BUTTON_THIN_ACTIVE).getWidth() - 30,
                        frameBackground.getY() - 30,
                        rateDialogTranslations.get(LANG_RATE_BUTTON_LATER).toUpperCase(),
                        calibriBoldFontWhite38,
                        new ActionInterface() {
                            @Override
                            public void startAction() {
                                rateDialog.onLaterButton();
                            }
                        });

                ActorButtonWithText neverButton = new ActorButtonWithText(BUTTON_THIN_NEVER,
                        acceptButton.getX() + Assets.getTexture(BUTTON_THIN_NEVER).getWidth() + 30,
                        frameBackground.getY() - 30,
                        rateDialogTranslations.get(LANG_RATE_BUTTON_NEVER).toUpperCase(),
                        calibriBoldFontWhite38,
                        new ActionInterface() {
                            @Override
                            public void startAction() {
                                rateDialog.onNeverButton();
                            }
                        });

                buttonGroup.addActor(acceptButton);
                buttonGroup.addActor(laterButton);
                buttonGroup.addActor(neverButton);
            } else {
                // Otherwise two buttons sit on either side of the centre line, each 30 away from
                // it: OK on the right and Later on the left.
                acceptButton = new ActorButtonWithText(BUTTON_THIN_INACTIVE,
                        WIDTH/2 + 30,
                        frameBackground.getY() - 30,
                        rateDialogTranslations.get(LANG_OK).toUpperCase(),
                        calibriBoldFontWhite38,
                        new ActionInterface() {
                            @Override
                            public void startAction() {
                            }
                        });

                ActorButtonWithText laterButton = new ActorButtonWithText(BUTTON_THIN_ACTIVE,
                        WIDTH/2 - Assets.getTexture(BUTTON_THIN_ACTIVE).getWidth() - 30,
                        frameBackground.getY() - 30,
                        rateDialogTranslations.get(LANG_RATE_BUTTON_LATER).toUpperCase(),
                        calibriBoldFontWhite38,
                        new ActionInterface() {
                            @Override
                            public void startAction() {
                                rateDialog.onLaterButton();
                            }
                        });

                buttonGroup.addActor(acceptButton);
                buttonGroup.addActor(laterButton);
            }
        }

        // The exit button is centred on the frame's top-right corner and closes like Later.
        group.addActor(new ActorButton(BUTTON_EXIT,
                frameBackground.getRight() - Assets.getTexture(BUTTON_EXIT).getWidth()/2f,
                frameBackground.getTop() - Assets.getTexture(BUTTON_EXIT).getHeight()/2f,
                Assets.getTexture(BUTTON_EXIT).getWidth(),
                Assets.getTexture(BUTTON_EXIT).getHeight(),
                new ActionInterface() {
            @Override
            public void startAction() {
                rateDialog.onLaterButton();
            }
        }));
    }

    /**
     * Arms the OK button for the star at index (0 to 4, rating index + 1). Stars up to and
     * including index are checked and the rest unchecked. For example, index 2 checks the first
     * three stars and arms feedback with rating 3.
     */
    private void check(final int index) {
        if (isFromSettings) {
            acceptButton.setTexturePath(BUTTON_WIDE_ACTIVE);
        } else {
            acceptButton.setTexturePath(BUTTON_THIN_ACTIVE);
        }
        for(int i = 0; i < 5; i++) {
            if (i > index)
                stars[i].setTexturePath(STAR_UNCHECKED);
            else
                stars[i].setTexturePath(STAR_CHECKED);
        }
        // Low ratings send the feedback route. The first time, the frame grows by 140, the buttons
        // slide down 140 over 1 second, and the feedback box appears once that sequence completes.
        if (index < callsNumberToNeverButton) {
            acceptButton.setAction(new ActionInterface() {
                @Override
                public void startAction() {
                    sendRateToUs(index + 1);
                }
            });
            if (!isExpanded) {
                float span = 140;
                frameBackground.expandDown(span);
                TweenEquation easing = TweenEquations.easeOutQuad;
                Timeline.createSequence()
                        .push(Tween.set(buttonGroup, ActorTweenAccessor.POSITION_Y).target(buttonGroup.getY()))
                        .push(Tween.to(buttonGroup, ActorTweenAccessor.POSITION_Y, 1f).ease(easing)
                                .target(buttonGroup.getY() - span))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int i, BaseTween<?> animationState) {
                                textArea.setVisible(true);
                                textAreaBackground.setVisible(true);
                            }
                        })
                        .start(Assets.getTweenManager());
                // The whole group moves up by half the growth (70) at the same time, so the taller
                // dialog stays roughly centred.
                Timeline.createSequence()
                        .push(Tween.set(group, ActorTweenAccessor.POSITION_Y).target(group.getY()))
                        .push(Tween.to(group, ActorTweenAccessor.POSITION_Y, 1f).ease(easing)
                                .target(group.getY() + span/2))
                        .start(Assets.getTweenManager());
                isExpanded = true;
            }
        } else {
            // High ratings run the supplied callback before posting the store-rating events and
            // closing.
            acceptButton.setAction(new ActionInterface() {
                @Override
                public void startAction() {
                    actionInterface.startAction();
                    sendRateToShop(index + 1);
                }
            });
        }
    }

    private void onLaterButton() {
        hide();
    }

    /**
     * The flag is flushed at once, so every later show() refuses to display.
     */
    private void onNeverButton() {
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, true).flush();
        hide();
    }

    /**
     * Posts the three events in order, then writes false to the do-not-show flag, so a later
     * show() can display again subject to the day check.
     */
    private void sendRateToShop(int rate) {
        EventBus.getDefault().post(new EventRate());
        EventBus.getDefault().post(new FabricEvent(FabricEvent.Groups.SETTINGS, "tap", "rate"));
        EventBus.getDefault().post(new AppRaterRate(rate));
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, false).flush();
        hide();
    }

    /**
     * Sends the rating together with whatever is in the text area, which starts as an empty
     * string.
     */
    private void sendRateToUs(int rate) {
        EventBus.getDefault().post(new AppRaterFeedback(rate, textArea.getText()));
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, false).flush();
        hide();
    }

    /**
     * Reveals the dialog without checking or updating any preference and without setting isActive.
     */
    public void forceShow() {
        background.setVisible(true);
        group.setVisible(true);
    }

    /**
     * The actors are removed from the stage before the fonts and texture are disposed, so the
     * stage stops drawing with them.
     */
    public void hide() {
        background.setVisible(false);
        group.setVisible(false);
        background.remove();
        group.remove();
        calibriBoldFontBlue50.dispose();
        calibriBoldFontWhite38.dispose();
        calibriBoldFontGray38.dispose();
        backgroundTexture.dispose();
    }

    public boolean show() {
        // A dialog was already shown in this process, so this instance is detached and released at
        // once.
        if(isActive) {
            hide();
            return false;
        }

        // The device's local day of the month is compared with the stored one.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int todaysDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The call count is raised and flushed on every call that reaches here, even when the
        // dialog is not shown.
        prefs.putInteger(PREF_TIMES_CALLED, prefs.getInteger(PREF_TIMES_CALLED, 0) + 1).flush();

        // All three must hold: enough calls, no never flag, and a different day of the month from
        // the last display. The stored day defaults to 0, which never matches a real day (1 to
        // 31), so the first display is allowed. A display on the 5th blocks a call on any later
        // 5th.
        if ((prefs.getInteger(PREF_TIMES_CALLED, 0) >= callsNumber) &&
                !prefs.getBoolean(PREF_DO_NOT_SHOW_AGAIN, false) &&
                (todaysDay != prefs.getInteger(PREF_LAST_OPENED_DAY, 0))) {
            background.setVisible(true);
            group.setVisible(true);
            isActive = true;
            // The counter reset and the day are saved by the flush at the end of the next line.
            prefs.putInteger(PREF_TIMES_CALLED, 0);
            prefs.putInteger(PREF_LAST_OPENED_DAY, todaysDay);
            prefs.putInteger(PREF_TIMES_OPENED, prefs.getInteger(PREF_TIMES_OPENED, 0) + 1).flush();
            EventBus.getDefault().post(new AppRaterShow());
            return true;
        } else {
            // When not shown, the actors are removed so they do not stay on the stage hidden, and
            // what they draw with is released.
            hide();
            return false;
        }
    }
}
