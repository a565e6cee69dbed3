/*
 * Paywall screen listing subscription and lifetime purchase options. The constructor hides the
 * banner ad, builds a 720x1280 stretched stage with two yellow copies of the skin's cambria font,
 * then lays out feature lines, price buttons read from prefs, and an exit button. Each purchase
 * button asks the game event listener to start a purchase with a product id and type. Leaving by
 * the exit button or the BACK key shows the map via the loading screen, re-enables the banner and
 * kills the badge timelines; resume() goes straight to the map once the listener reports a
 * subscription or the premium pref is set. An optional badge slides in through a Tween timeline
 * that render() drives.
 */
package com.jalbeza.app.cross_stitch.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.actors.ActorButton;
import com.jalbeza.app.cross_stitch.actors.ActorButtonWithMultilineText;
import com.jalbeza.app.cross_stitch.actors.ActorButtonWithTwoLineText;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.camera.OrthoCamera;
import com.jalbeza.app.cross_stitch.events.EventBanner;
import com.jalbeza.app.cross_stitch.events.EventSubscryption;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.rate.ActorImage;
import com.jalbeza.app.cross_stitch.rate.ActorText;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionScreen implements Screen, Const {

    private SpriteBatch spriteBatch = null;
    private Stage stage;

    private OrthoCamera camera;

    private ActorImage badge;
    private Timeline timelineBadge;
    private Timeline timelineButton;

    private Label badgeText;
    private BitmapFont priceYellowFont;
    private BitmapFont priceYellowSmallFont;
    /**
     * Empty means the screen was not opened for a particular map, which makes initStage() add the
     * subscription note.
     */
    private String mapName = "";
    /**
     * Badge caption source; the badge shows only when this holds text other than "" or "null".
     */
    private com.badlogic.gdx.utils.StringBuilder badgeRCText = new com.badlogic.gdx.utils.StringBuilder();

    public SubscriptionScreen(String mapName) {
        this.mapName = mapName;
        // Hides the banner while the paywall is up; every exit path posts true to bring it back.
        EventBus.getDefault().post(new EventBanner(false));
        camera = new OrthoCamera();
        camera.resize();
        spriteBatch = new SpriteBatch();
        stage = new Stage(new StretchViewport(720.0F, 1280.0F, camera), spriteBatch);
        // Lets Tween.to drive Actor positions through ActorTweenAccessor, which showBadge() needs
        // for POSITION_Y.
        Tween.registerAccessor(Actor.class, new ActorTweenAccessor());

        // Skin.getFont returns the shared "cambria" instance, so each price font is its own copy
        // of it and its colour and scale stay on this screen.
        BitmapFont cambria = Assets.dialogSkin.getFont("cambria");
        // Copies font data from the same font file and flip setting, reusing the texture regions,
        // so only colour and scale are separate.
        priceYellowFont = new BitmapFont(new BitmapFont.BitmapFontData(cambria.getData().fontFile, cambria.getData().flipped), cambria.getRegions(), cambria.usesIntegerPositions());
        priceYellowFont.setColor(Color.valueOf("#ddff01"));

        priceYellowSmallFont = new BitmapFont(new BitmapFont.BitmapFontData(cambria.getData().fontFile, cambria.getData().flipped), cambria.getRegions(), cambria.usesIntegerPositions());
        priceYellowSmallFont.setColor(Color.valueOf("#ddff01"));
        // The 0.9 scale is what sets the small font apart; it prices the lifetime button.
        priceYellowSmallFont.getData().setScale(0.9f);

        initStage();
        addButtonExit();

    }

    private void addButtonExit() {
        // Placed at x 30, y 1150 in the 720x1280 world, so near the top-left corner.
        ActorButton exit = new ActorButton("ui/subscription/sub_exit_button.png", 30, 1150, new ActionInterface() {
            @Override
            public void startAction() {
                ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_MAP, false);
                EventBus.getDefault().post(new EventBanner(true));
                // Stops the badge tweens so they don't keep moving actors of a screen being left.
                killTimelines();
            }
        });
        stage.addActor(exit);
    }

    private void cancelSub() {
        // Only posts the request; whatever explains cancelling must be subscribed to this event
        // type.
        EventSubscryption cancel = new EventSubscryption(EventSubscryption.Type.HOW_CANCEL_SUB);
        EventBus.getDefault().post(cancel);
    }

    private void initStage() {

        Background backMain = new Background("ui/subscription/sub_background_new.png");
        stage.addActor(backMain);

        ActorImage logo = new ActorImage("inapp_screen/icon.png", 27, 813);

        // Y coordinates count up from the bottom of the 1280-high world, so these lines run top to
        // bottom at 850, 770 and 680.
        ActorText unlimitedCont = new ActorText(20, 850, 800, 50, "- unlimited content", Assets.pixelFont, Align.left);

        ActorText noAds = new ActorText(20, 770, 800, 50, "- no ads", Assets.pixelFont, Align.left);

        ActorText tryFree = new ActorText(20, 680, 800, 50, "- 3 days free trial", Assets.pixelFont, Align.left);

        ActorButtonWithMultilineText free = new ActorButtonWithMultilineText("ui/subscription/ekran_kupna_01_box1.png", Assets.centerX("ui/subscription/ekran_kupna_01_box1.png"), 693, "3 days free - trial", Assets.pixelFontBlue, new ActionInterface() {
            @Override
            public void startAction() {
                month();
            }
        });

        // Prices come from prefs with an empty default, so a missing value leaves just the label
        // text such as "1 month for ".
        ActorButtonWithTwoLineText month = new ActorButtonWithTwoLineText("ui/subscription/ekran_kupna_01_box3.png", Assets.centerX("ui/subscription/ekran_kupna_01_box3.png"), 530, "Billed Monthly. Cancel Anytime", "1 month for ", prefs.getString("SUB_month_reg_price", ""), Assets.pixelFontYellow, priceYellowFont, new ActionInterface() {

            @Override
            public void startAction() {
                month();
            }
        });

        ActorButtonWithTwoLineText year = new ActorButtonWithTwoLineText("ui/subscription/ekran_kupna_01_box3.png", Assets.centerX("ui/subscription/ekran_kupna_01_box3.png"), 400, "Billed Yearly. Cancel Anytime", "1 year for ", prefs.getString("SUB_year_price", ""), Assets.pixelFontYellow, priceYellowFont, new ActionInterface() {
            @Override
            public void startAction() {
                year();
            }
        });

        // Uses the smaller yellow fonts so the longer lifetime label fits the box.
        ActorButtonWithTwoLineText life = new ActorButtonWithTwoLineText("ui/subscription/ekran_kupna_01_box2.png", Assets.centerX("ui/subscription/ekran_kupna_01_box2.png"), 270, "One-time payment.", "Lifetime access for ", prefs.getString("buy_full_premium", ""), Assets.pixelFontYellowSmall, priceYellowSmallFont, new ActionInterface() {
            @Override
            public void startAction() {
                lifetime();
            }
        });
        ActorButton cancelSub = new ActorButton("ui/subscription/cancel_sub.png", Assets.centerX("ui/subscription/cancel_sub.png"), 200,
                new ActionInterface() {
            @Override
            public void startAction() {
                cancelSub();
            }
        });

        ActorImage subscriptionNote = new ActorImage("ui/subscription/sub_info.png", Assets.centerX("ui/subscription/sub_info.png"), 50);

        stage.addActor(unlimitedCont);
        stage.addActor(noAds);
        // The free-trial line appears only when the pref flags a trial on the monthly plan.
        if (prefs.getBoolean("SUB_month_reg_freetrial", false)) {
            stage.addActor(tryFree);
        }
        stage.addActor(month);
        stage.addActor(year);
        stage.addActor(life);
        stage.addActor(cancelSub);
        // A null mapName also fails this test, so the note is shown only for the exact empty
        // string.
        if ("".equals(mapName)) {
            stage.addActor(subscriptionNote);
        }

        // The badge starts just above the top edge and slides in later
        badge = new ActorImage("inapp_screen/badge.png", 705 - Assets.getTexture("inapp_screen/badge.png").getWidth(), Assets.getTexture("inapp_screen/badge.png").getHeight() + 1280);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.pixelFont, Color.WHITE);

        badgeText = new Label("10 new pictures every week".toUpperCase(), labelStyle);
        // Text box is 210 wide, ending 25 units inside the badge's right edge and inset 5 from top
        // and bottom.
        badgeText.setBounds(badge.getRight() - 235, badge.getY() + 5, 210, badge.getHeight() - 10);
        badgeText.setAlignment(Align.right);
        badgeText.setWrap(true);


        if (ScreenManager.getInstance().getGameEventListener() != null) {
            // Turns each literal backslash-N pair into a real line break so the caption can wrap
            // where written.
            badgeRCText.replace("\\N", "\n");
        }
        if (badgeRCText != null && !"null".equals(badgeRCText.toString()) && !"".equals(badgeRCText.toString())) {
            badgeText.setText(badgeRCText.toString());
            showBadge();
        }
    }

    /**
     * Either timeline may be null, since showBadge() may never run.
     */
    private void killTimelines() {
        if (timelineBadge != null) {
            timelineBadge.kill();
        }
        if (timelineButton != null) {
            timelineButton.kill();
        }
    }

    private void lifetime() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().initiatePurchaseFlow("full_premium", "inapp");
        }
    }

    private void month() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().initiatePurchaseFlow("sub_monthly_reg", "subs");
        }
    }

    /**
     * Badge and text are added only here, so they stay off the stage unless a caption exists.
     */
    private void showBadge() {
        stage.addActor(badge);
        stage.addActor(badgeText);

        // After a 1 s pause the badge slides 1.2 s to 15 below the top, then the text slides 1.2 s
        // to 20 below the top; the text moves only after the badge stops.
        timelineBadge = Timeline.createSequence()
                .beginSequence()
                .pushPause(1)
                .push(
                        Tween.to(badge, ActorTweenAccessor.POSITION_Y, 1.2f).ease(TweenEquations.easeInOutQuad).target(1280.0F - badge.getHeight() - 15)
                )
                .push(
                        Tween.to(badgeText, ActorTweenAccessor.POSITION_Y, 1.2f).ease(TweenEquations.easeInOutQuad).target(1280.0F - badgeText.getHeight() - 20)
                )
                .start(Assets.getTweenManager());
    }

    private void year() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().initiatePurchaseFlow("sub_year", "subs");
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
        spriteBatch.dispose();
        // Timelines are killed after the stage is gone so no tween keeps referring to its actors.
        killTimelines();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        // Alpha 0 clears to transparent black; the stage background then covers the frame.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
        // Updating after draw means tween moves appear from the next frame on.
        Assets.getTweenManager().update(delta);

        // Works only because show() catches BACK; it follows the same exit steps as the exit
        // button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING, ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_MAP, false);
            EventBus.getDefault().post(new EventBanner(true));
            killTimelines();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

        // With no listener the screen stays; otherwise an active subscription or the
        // bought-premium pref sends the user straight to the map.
        if (ScreenManager.getInstance().getGameEventListener() != null && (ScreenManager.getInstance().getGameEventListener().isSubscription() || prefs.getBoolean("full_premium_no_ads_is_bought", false))) {

            ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_MAP, false);
            EventBus.getDefault().post(new EventBanner(true));
            killTimelines();
        }
    }

    @Override
    public void show() {
        InputMultiplexer input = new InputMultiplexer();
        input.addProcessor(stage);
        Gdx.input.setInputProcessor(input);
        // Catching BACK keeps the platform from handling the key itself, so render() can route it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

}
