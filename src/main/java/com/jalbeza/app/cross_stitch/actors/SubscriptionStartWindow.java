/*
 * Builds a modal subscription offer window and chooses one of three layouts when it is
 * constructed, based on state kept in prefs: a 30% discount with a countdown, a 50% discount, or
 * the regular price. On its first run it stores a start time and a length in hours for the
 * discount countdown, and later constructions and updateTimer read these back to work out the time
 * left. Purchase and how-to-cancel taps are posted as EventSubscryption events on the default
 * EventBus, while the exit button runs the callback passed to the constructor. Each add method
 * appends rows to this window's table, so the call order inside a show method is the top-to-bottom
 * order on screen.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.ChooseMap;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.events.EventSubscryption;
import com.jalbeza.app.cross_stitch.events.EventSubscryption.Type;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionStartWindow extends Window implements Const {
    /**
     * Records whether the outside-touch listener is attached; it changes only through
     * setActiveBack.
     */
    private boolean activeBack = false;

    private ChooseMap screen;
    private InputListener inputListener;
    private boolean sendLog = false;

    private String trialKey = null;
    /**
     * Created only by addTimerActor when the timer is shown, so it stays null in the 50% and
     * regular layouts, and updateTimer then does nothing.
     */
    private Label timerLabel;
    /**
     * Run by the exit button after the window has hidden and removed itself.
     */
    private ActionInterface clickInterface;

    public SubscriptionStartWindow(Skin skin, ActionInterface clickInterface) {
        super("", skin);
        this.clickInterface = clickInterface;
        // The whole layout is built once here, from prefs as they are at construction.
        initSettingsTable();
    }

    /**
     * Adds a centered purchase button in its own row; tapping it posts an EventSubscryption of the
     * given type, so the purchase itself is handled by whatever subscribes on the default
     * EventBus.
     */
    private void addButton(Type type, int padTop) {
        ActionInterface onClick = new ActionInterface() {
            @Override
            public void startAction() {
                EventSubscryption event = new EventSubscryption(type);
                EventBus.getDefault().post(event);
            }
        };

        // The inner table keeps the button at its texture size while the outer cell stretches
        // across the window, which centers the button.
        Table buttonTable = new Table();
        ActorButton button = new ActorButton("ui/subscription/sub_button.png", 0, 0, onClick);
        buttonTable.add(button).width(button.getWidth()).height(button.getHeight());
        this.add(buttonTable).padTop(padTop).expandX().fillX().row();
    }

    /**
     * Adds the close button right-aligned in its own row; every show method calls this first, so
     * it sits at the top.
     */
    private void addButtonExit() {
        ActionInterface onClick = new ActionInterface() {
            @Override
            public void startAction() {
                sendLog = false;

                // The window is hidden and detached before the callback runs, so the callback sees
                // it already gone from the stage.
                setVisible(false);
                remove();

                clickInterface.startAction();
            }
        };

        add(new ActorButton("ui/subscription/sub_exit_button.png", 0, 0, onClick)).padRight(15).padTop(25).right().row();
    }

    /**
     * Adds the price box; key names the prefs entry whose string is shown as the price, such as
     * "SUB_month_reg_price".
     */
    private void addInfoBox(String key, int padTop) {
        Table priceTable = new Table();
        priceTable.setBackground(Assets.getTextureDrawable("ui/subscription/sub_info_box.png"));

        Label.LabelStyle style2 = new Label.LabelStyle();
        style2.font = Assets.pixelFont;
        style2.fontColor = Color.valueOf("#80ff5e");

        // Top row of the box, styled green but given no text here.
        Label noteLabel = new Label("", style2);
        noteLabel.setAlignment(Align.center);

        priceTable.add(noteLabel).top().padTop(10).row();

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Assets.pixelFont;
        style.fontColor = style.font.getColor();

        Label.LabelStyle style1 = new Label.LabelStyle();
        style1.font = getSkin().getFont("cambria");
        style1.fontColor = Assets.arialFont.getColor();

        Label priceInfoLabel = new Label("Monthly Subscription For", style);
        priceInfoLabel.setFontScale(0.9f);
        priceInfoLabel.setAlignment(Align.center);
        priceTable.add(priceInfoLabel).top().row();

        // The price text is shown exactly as stored in prefs, with no formatting applied.
        String currency = prefs.getString(key);
        Label priceLabel = new Label(currency, style1);
        priceLabel.setAlignment(Align.center);

        Label priceMonth = new Label("/Month", style);
        priceMonth.setFontScale(0.9f);
        priceMonth.setAlignment(Align.center);
        // Price and "/Month" sit side by side in a nested two-cell table so they read as one line.
        Table table = new Table();
        table.add(priceLabel).right().top();
        table.add(priceMonth).top().left();

        priceTable.add(table).padTop(15).top().row();

        Label message = new Label("Billed Monthly. Cancel Anytime", style);
        message.setFontScale(0.6f);
        message.setAlignment(Align.center);
        priceTable.add(message).top().colspan(2).padTop(15).row();

        priceTable.align(Align.top);
        add(priceTable).padTop(padTop).align(Align.center).row();
    }

    /**
     * Adds an image in its own centered row; when clickInterface is non-null the row becomes
     * tappable and dims to half alpha and back before the callback runs.
     */
    private void addOfferText(final String texture, int padTop, final ActionInterface clickInterface) {
        final Table offerTable = new Table();

        Image offerText = new Image(Assets.getTexture(texture));
        if (clickInterface != null) {
            offerTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The callback is queued last in the sequence rather than called directly, so
                    // it fires only after both 0.12-second fades, about 0.24 seconds after the
                    // tap.
                    offerTable.addAction(Actions.sequence(
                            Actions.alpha(0.5f, 0.12f , Interpolation.fade),
                            Actions.alpha(1, 0.12f, Interpolation.fade),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    clickInterface.startAction();
                                }
                            })));
                }
            });
        }
        offerTable.add(offerText);
        add(offerTable).padTop(padTop).center();
        row();
    }

    /**
     * Adds the feature list and, when showTimer is true, the countdown panel beside it, followed
     * by the 30% offer image in the next row; freeTrial decides whether the free-trial line
     * appears and scale sets the feature font scale.
     */
    private void addTimerActor(boolean showTimer, boolean freeTrial, int padTop, float scale) {
        Table extras = new Table();

        Table extrasList = new Table();
        Table extrasTable = new Table();
        extrasTable.align(Align.left);

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Assets.pixelFont;
        style.fontColor = style.font.getColor();

        Label feature1 = new Label("- unlimited content", style);
        feature1.setFontScale(scale);
        feature1.setAlignment(Align.left);

        Label feature2 = new Label("- no ads", style);
        feature2.setFontScale(scale);
        feature2.setAlignment(Align.left);

        Label feature3 = new Label("- 3 days free trial", style);
        feature3.setFontScale(scale);
        feature3.setAlignment(Align.left);

        extrasList.add(feature1).expandX().fillX().padTop(padTop).row();
        extrasList.add(feature2).expandX().fillX();
        if (freeTrial) {
            extrasList.row();
            extrasList.add(feature3).expandX().fillX();
        }
        extrasList.align(Align.top);

        extrasTable.add(extrasList).align(Align.left);
        extras.add(extrasTable).padTop(170).left();

        if (showTimer) {
            // Time left is the stored length in hours minus the time since the stored start; for
            // example, 72 hours stored and 1.5 hours elapsed gives 70.5 hours, shown as 70:30:00.
            long countdownTime = TimeUnit.HOURS.toMillis(prefs.getInteger("discount_offer_remaining_time", 0)) -
                    (System.currentTimeMillis() - prefs.getLong("discount_offer_start_time", 0));

            int seconds = (int) (countdownTime / 1000) % 60 ;
            int minutes = (int) ((countdownTime / (1000*60)) % 60);
            // Hours are not wrapped at 24, so a multi-day offer shows a total such as 70 rather
            // than days.
            int hours   = (int) ((countdownTime / (1000*60*60)));

            Table timerTable = new Table();
            Table horizontalTable = new Table();
            horizontalTable.align(Align.right);

            timerTable.setBackground(Assets.getTextureDrawable("ui/subscription/sub_time_label.png"));

            Label.LabelStyle style1 = new Label.LabelStyle();
            style1.font = Assets.pixelFont;
            style1.fontColor = style1.font.getColor();

            Label timerName = new Label("Time left:", style1);
            timerName.setFontScale(0.7f);
            timerName.setAlignment(Align.center);

            timerTable.add(timerName).expandX().fillX().padTop(75).row();

            // Values below 10 become strings with a leading zero and larger ones stay integers;
            // the concatenation below handles both the same way, so 5 hours gives "05".
            Object hourFormat = hours < 10 ? "0" + hours : hours;
            Object minutesFormat = minutes < 10 ? "0" + minutes : minutes;
            Object secondsFormat = seconds < 10 ? "0" + seconds : seconds;
            String time = hourFormat + ":" + minutesFormat + ":" + secondsFormat;

            timerLabel = new Label(time, style1);
            timerLabel.setAlignment(Align.center);

            timerTable.add(timerLabel).expandX().fillX();

            timerTable.align(Align.top);

            horizontalTable.add(timerTable).padTop(190).align(Align.center);

            extras.add(horizontalTable).right();
        }

        add(extras).expandX().fillX();
        row();

        if (showTimer) addOfferText("ui/subscription/sub_offer_text_30.png", 0, null);
    }

    /**
     * Chooses the layout. A zero start time means the offer clock has never started, so it starts
     * now with sub_promo_30_days converted to hours (3 days gives 72) and the 30% flag set; a
     * length of zero days falls back to the regular view.
     */
    private void initSettingsTable() {
        int time_left = prefs.getInteger("sub_promo_30_days", 0);
        int start_service_time = time_left * 24;
        if (prefs.getLong("discount_offer_start_time", 0) == 0) {
            prefs.putInteger("discount_offer_remaining_time", start_service_time);
            prefs.putLong("discount_offer_start_time", System.currentTimeMillis());
            prefs.putBoolean("prefs_discount30", true).flush();

            if (start_service_time == 0) showNoDiscountView();
            else show30DiscountView();
        } else if (prefs.getBoolean("prefs_discount30", false)) {
            long countdownTime = TimeUnit.HOURS.toMillis(prefs.getInteger("discount_offer_remaining_time", 0)) -
                    (System.currentTimeMillis() - prefs.getLong("discount_offer_start_time", 0));
            int seconds = (int) (countdownTime / 1000) % 60 ;
            int minutes = (int) ((countdownTime / (1000*60)) % 60);
            int hours   = (int) ((countdownTime / (1000*60*60)));

            // The offer ends once both hours and minutes are at or below zero, so 0:00:40 left
            // already ends it; the flag is cleared and flushed so later windows skip this branch.
            if (hours <= 0 && minutes <= 0) {
                prefs.putBoolean("prefs_discount30", false).flush();
                showNoDiscountView();
            } else show30DiscountView();
        } else if (prefs.getBoolean("prefs_discount50", false)) {
            show50DiscountView();
        } else showNoDiscountView();

        // closes the window when touched outside its bounds
        inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are in this window's local coordinates, so a value below zero or beyond
                // the width or height is outside; cancelling stops the touch from going on to
                // other actors, and returning true claims it.
                if ( x < 0 || x > SubscriptionStartWindow.this.getWidth()
                        || y < 0 || y > SubscriptionStartWindow.this.getHeight()) {
                    SubscriptionStartWindow.this.remove();
                    event.cancel();
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * Sizes the window to its background texture's minimum size and centers it on the point (360,
     * 640); setModal keeps touches from reaching actors behind it.
     */
    private void setWindowProperties(String texturePath) {
        this.setName("subscription");
        this.setMovable(false);
        background(Assets.getTextureDrawable(texturePath));

        this.setWidth(this.getBackground().getMinWidth());
        this.setHeight(this.getBackground().getMinHeight());
        this.setX(360 - getWidth() / 2);
        this.setY(640 - getHeight() / 2);
        this.setBounds(getX(), getY(), getWidth(), getHeight());
        this.setModal(true);
        this.align(Align.top);
    }

    /**
     * Screen order: exit button, features with countdown and offer image, price box, buy button,
     * cancel help link, info image.
     */
    private void show30DiscountView() {
        setWindowProperties("ui/subscription/sub_background_new.png");

        addButtonExit();

        // The free-trial line appears only if this offer's stored flag is true.
        boolean haveTrial = prefs.getBoolean("SUB_month_30_discount_freetrial", false);
        addTimerActor(true, haveTrial, 55, 0.8f);

        addInfoBox("SUB_month_30_discount_price", 0);
        addButton(Type.DISCOUNT_30, 5);

        addOfferText("ui/subscription/cancel_sub.png", 20, new ActionInterface() {
            @Override
            public void startAction() {
                EventSubscryption event = new EventSubscryption(Type.HOW_CANCEL_SUB);
                EventBus.getDefault().post(event);
            }
        });
        addOfferText("ui/subscription/sub_info.png", 10, null);
    }

    /**
     * The 50% layout has no countdown, so timerLabel stays null, and its offer image is added here
     * because addTimerActor adds one only with the timer.
     */
    private void show50DiscountView() {
        setWindowProperties("ui/subscription/sub_background_new.png");

        addButtonExit();

        boolean haveTrial = prefs.getBoolean("SUB_month_50_discount_freetrial", false);
        addTimerActor(false, haveTrial, 90, 0.8f);
        addOfferText("ui/subscription/sub_offer_text_50.png", 120, null);

        addInfoBox("SUB_month_50_discount_price", 0);
        addButton(Type.DISCOUNT_50, 40);

        addOfferText("ui/subscription/cancel_sub.png", 20, new ActionInterface() {
            @Override
            public void startAction() {
                EventSubscryption event = new EventSubscryption(Type.HOW_CANCEL_SUB);
                EventBus.getDefault().post(event);
            }
        });
        addOfferText("ui/subscription/sub_info.png", 10, null);
    }

    /**
     * Regular-price layout, used whenever no discount applies, with a larger feature font and
     * wider gaps.
     */
    private void showNoDiscountView() {
        setWindowProperties("ui/subscription/sub_background_new.png");

        addButtonExit();

        boolean haveTrial = prefs.getBoolean("SUB_month_reg_freetrial", false);
        addTimerActor(false, haveTrial, 110, 1.2f);

        addInfoBox("SUB_month_reg_price", 110);
        addButton(Type.REGULAR, 30);

        addOfferText("ui/subscription/cancel_sub.png", 20, new ActionInterface() {
            @Override
            public void startAction() {
                EventSubscryption event = new EventSubscryption(Type.HOW_CANCEL_SUB);
                EventBus.getDefault().post(event);
            }
        });
        addOfferText("ui/subscription/sub_info.png", 10, null);
    }

    /**
     * Empties the table's cells and children, then detaches the window from the stage.
     */
    public void dispose() {
        getCells().clear();
        clearChildren();
        clear();

        remove();
    }

    public boolean isActiveBack() {
        return activeBack;
    }

    /**
     * Attaches the outside-touch listener when true and detaches it when false, so a touch outside
     * closes the window only while active.
     */
    public void setActiveBack(boolean activeBack) {
        this.activeBack = activeBack;
        if (activeBack) addListener(inputListener);
        else removeListener(inputListener);
    }

    /**
     * Recomputes the time from the stored start and length instead of counting down locally, so
     * the shown value does not depend on how often this is called.
     */
    public void updateTimer() {
        if (timerLabel == null) return;

        long countdownTime = TimeUnit.HOURS.toMillis(prefs.getInteger("discount_offer_remaining_time", 0)) -
                (System.currentTimeMillis() - prefs.getLong("discount_offer_start_time", 0));
        int seconds = (int) (countdownTime / 1000) % 60 ;
        int minutes = (int) ((countdownTime / (1000*60)) % 60);
        int hours   = (int) ((countdownTime / (1000*60*60)));

        Object hourFormat = hours < 10 ? "0" + hours : hours;
        Object minutesFormat = minutes < 10 ? "0" + minutes : minutes;
        Object secondsFormat = seconds < 10 ? "0" + seconds : seconds;
        timerLabel.setText(hourFormat + ":" + minutesFormat + ":" + secondsFormat);

    }
}
