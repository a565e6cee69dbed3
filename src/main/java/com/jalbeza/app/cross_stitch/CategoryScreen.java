/*
 * Runs the category selection screen. show builds a 720x1280 stretched stage holding a diamonds
 * counter, purchase and free-diamond windows, a contact button and the daily rewards window, then
 * checks the daily reward streak saved in prefs. Each render fades the main container in, advances
 * the stage and draws it, and on the first frame after show adds the scroll pane and its table.
 * Back presses close the topmost visible window in a fixed order. A reward due on this show is
 * saved and its window shown at once, but its diamonds are granted only by addDailyReward.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.actors.DiamondsActor;
import com.jalbeza.app.cross_stitch.actors.DiamondsPurchaseActor;
import com.jalbeza.app.cross_stitch.actors.FreeDiamondsActor;
import com.jalbeza.app.cross_stitch.actors.WindowDailyRewards;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CustomTemplateButton;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.jalbeza.app.cross_stitch.screens.CategoryArrow;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * The Class CategoryScreen.
 */
public class CategoryScreen implements Screen, Const, InputProcessor {

	/** The spriteBatch. */
	private SpriteBatch spriteBatch;

	/** The camera. */
	private OrthographicCamera camera;

	/** The viewport. */
	private Viewport viewport;

	private DiamondsActor diamondsActor;
	private DiamondsPurchaseActor diamondsPurchaseActor;
	private FreeDiamondsActor freeDiamondsActor;

	private enum DailyReward {
		DAY_1,
		DAY_2,
		DAY_3,
		DAY_4,
		DAY_5,
		DAY_6,
		DAY_7
	}

	/**
	 * Streak day picked by checkDailyRewardNew. saveDailyReward maps it to dailyRewardQuantity,
	 * which stays 0 until a reward is saved and is the amount addDailyReward grants.
	 */
	private DailyReward dailyReward;
	private int dailyRewardQuantity = 0;

	private WindowDailyRewards windowDailyRewards;

	/** The stage. */
	private Stage stage;

	private Table container;

	private Table table;

	private ScrollPane scroll;

	private ImageButton contactButton;

	/**
	 * Container opacity for the fade-in. render raises it by 0.04 per frame, so it reaches 1 after
	 * about 25 frames.
	 */
	private float currentAlpha = 0;

	/**
	 * Set by show, so that render builds the scroll table once, after the first stage draw.
	 */
	private boolean firstLaunch;

	private Table tableFlowers;
	private Table tableFlowers2;
	private Table tableFruits;
	private Table tableAnimals;
	private Table tableFood;
	private Table tableChristmas;
	private Table tableValentines;
	private Table tableAutumn;
	private Table tableEaster;
	private Table tableChildren;
	private Table tableWinter;

	protected Dialog dialog;

	public CategoryScreen() {
	}

	protected Skin scrollPaneSkin;

	/**
	 * Builds the scroll area inside container. ScrollPane(Actor, Skin) looks up the style named
	 * default, which createScrollPaneStyle registers. Scrolling is disabled on x only, so the list
	 * scrolls vertically, and the first row is padded 95 down from the top.
	 */
	public void initInRender() {
		table = new Table();
		scroll = new ScrollPane(table, createScrollPaneStyle());
		table.pad(10).defaults().expandX().space(4);
		table.row().spaceBottom(20).padTop(95);
		scroll.setScrollingDisabled(true, false);
		scroll.invalidate();
		container.add(scroll).expand().fill().colspan(4);
	}

	/**
	 * Creates the image button.
	 *
	 * param categoryName the category name
	 * param external the external
	 * @return the custom template button
	 */
	protected CustomTemplateButton createImageButton(String categoryName, boolean external) {
		Texture texture;
		if (external) {
			texture = Assets.getTextureExternal(categoryName);
		} else {
			texture = Assets.getTexture(categoryName);
		}
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		new TextureRegion(texture);
		return new CustomTemplateButton(categoryName, false, false, false, 0, null, null, null);
	}

	/**
	 * Creates the scroll pane style.
	 *
	 * @return the skin
	 */
	protected Skin createScrollPaneStyle() {
		// Kept in a field so dispose can release it. It stays null if render never ran
		// initInRender.
		scrollPaneSkin = new Skin();
		ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
		scrollPaneStyle.background = Assets.getTextureDrawable("categories/categories_background1.jpg");
		scrollPaneSkin.add("default", scrollPaneStyle);
		return scrollPaneSkin;

	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public void dispose() {
		// The skin and table exist only once initInRender has run, hence the null checks.
		// container, stage and spriteBatch are made in show, so dispose expects show to have run.
		if (scrollPaneSkin != null)
			scrollPaneSkin.dispose();
		container.getCells().clear();
		container.clearChildren();
		container.clear();
		container.reset();
		stage.dispose();
		spriteBatch.dispose();
		if (table != null && table.getCells() != null) {
			table.getCells().clear();
			table.clearChildren();
			table.clear();
			table.reset();
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Closes one window per back press, checked in this order: the purchase window (restoring
	 * vertical-only scrolling), then daily rewards (granting its diamonds), then free diamonds. If
	 * none is visible, it asks the game event listener, when one is set, for an interstitial.
	 */
	private void backPressed() {
		if (diamondsPurchaseActor.isVisible()) {
			diamondsPurchaseActor.setVisible(false);
			scroll.setScrollingDisabled(true, false);
		} else {
			if (windowDailyRewards.isVisible()) {
				windowDailyRewards.setVisible(false);

				addDailyReward();

			} else {
				if (freeDiamondsActor.isVisible()) {
					freeDiamondsActor.setVisible(false);

				} else {
					if (ScreenManager.getInstance().getGameEventListener() != null) {
						ScreenManager.getInstance().getGameEventListener().showIterstitialWithAction();
					}
				}
			}
		}

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {

		// Fade step: the 0.04 per frame sum is clamped at 1 because float sums can overshoot. Once
		// the value is 1, the color is no longer touched.
		if (currentAlpha < 1) {
			currentAlpha = currentAlpha + 0.04f;
			if (currentAlpha > 1) {
				currentAlpha = 1;
			}
			Color color = container.getColor();
			container.setColor(color.r, color.g, color.b, currentAlpha);
		}
		update(delta);

		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.draw();

		// Runs after the first draw, so the scroll table is added a frame after show.
		if (firstLaunch) {
			initInRender();
			firstLaunch = false;
		}

		// The stage is the input processor, so the back key is polled here. show set the key to be
		// caught so the system does not handle it.
		if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
			backPressed();
		}
	}

	/**
	 * Update.
	 * param delta
	 *            the delta
	 */
	public void update(float delta) {
		camera.update();
		stage.act(delta);

		// The purchase timer advances only while that window is on the stage and visible.
		if (diamondsPurchaseActor != null && diamondsPurchaseActor.getStage() != null && diamondsPurchaseActor.isVisible())
			diamondsPurchaseActor.updateTimer();
	}

	@Override
	public void resize(int width, int height) {
		// StretchViewport keeps the 720x1280 world and stretches it to the new size, ignoring
		// aspect ratio.
		viewport.update(width, height);
	}

	@Override
	public void resume() {
		// Refreshes what may have changed while paused: the shown diamond total, the purchase
		// buttons and the custom items.
		diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());

		if (diamondsPurchaseActor != null) {
			diamondsPurchaseActor.refreshButtons();
		}

		Gdx.app.log("resume", "resume");

		Assets.initCustomItems();

		if (ScreenManager.getInstance().getGameEventListener() != null) {
			ScreenManager.getInstance().getGameEventListener().logScreenName("CategorySelectScreen");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 *  com.badlogic.gdx.Screen#show()
	 */
	@Override
	public void show() {
		ScreenManager.getInstance().setScreenLocation(ScreenLocation.CATEGORY_SCREEN);
		spriteBatch = new SpriteBatch();
		camera = new OrthographicCamera();

		// All positions below are in this 720x1280 world, and the camera is centred on it at 360,
		// 640.
		viewport = new StretchViewport(720, 1280, camera);

		camera.position.set(viewport.getWorldWidth() / 2, viewport.getWorldHeight() / 2, 0);

		stage = new Stage(viewport, spriteBatch);

		firstLaunch = true;

		// Input goes to the stage, so this class's own InputProcessor methods are not the ones
		// receiving events.
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		container = new Table();
		stage.addActor(container);

		CategoryArrow categoryArrow = new CategoryArrow();
		categoryArrow.setPosition(viewport.getWorldWidth() - 210, 70);

		container.setFillParent(true);

		// The total is pulled from the listener before DiamondsActor is built, so the actor shows
		// that count. Without a listener, the value already held by ScreenManager is used.
		if (ScreenManager.getInstance().getGameEventListener() != null) {
			ScreenManager.getInstance().getGameEventListener().logScreenName("CategorySelectScreen");
			ScreenManager.getInstance().setAllDiamonds(ScreenManager.getInstance().getGameEventListener().getDiamonds());
		}

		// Diamonds actors
		diamondsActor = new DiamondsActor(ScreenManager.getInstance().getAllDiamonds(), false);

		freeDiamondsActor = new FreeDiamondsActor(Assets.skin, stage, diamondsActor, null);
		// Its button swaps windows: the free diamonds window is brought to the front and shown
		// while the purchase window hides.
		diamondsPurchaseActor = new DiamondsPurchaseActor(Assets.skin, diamondsActor, new WindowEventListener() {
			@Override
			public void windowButtonClicked() {
				freeDiamondsActor.toFront();
				freeDiamondsActor.setVisible(true);
				diamondsPurchaseActor.setVisible(false);
			}
		});
		// Placed 125 below the top edge of the world, measured from the actor's top.
		diamondsActor.setPosition(30, viewport.getWorldHeight() - diamondsActor.getHeight() - 125);
		diamondsActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Pulse feedback: alpha goes to 0.5 and back to 1 over 0.12 s each, then the
				// purchase window is refreshed and shown about 0.24 s after the click.
				diamondsActor.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1.0f, 0.12f, Interpolation.fade), Actions.run(new Runnable() {
					@Override
					public void run() {
						diamondsPurchaseActor.refreshButtons();
						diamondsPurchaseActor.setVisible(true);
					}
				})));
			}
		});

		windowDailyRewards = new WindowDailyRewards(Assets.skin, stage, diamondsActor, null);

		contactButton = new ImageButton(Assets.getTextureDrawable("ui/contact_button.png"));
		contactButton.setPosition(40, 10);
		contactButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Same 0.24 s pulse, then the support contact request goes to the game event
				// listener when one is set.
				contactButton.addAction(sequence(alpha(0.5f, 0.12f, Interpolation.fade), alpha(1.0f, 0.12f, Interpolation.fade), Actions.run(new Runnable() {
					@Override
					public void run() {
						if (ScreenManager.getInstance().getGameEventListener() != null) {
							ScreenManager.getInstance().getGameEventListener().supportContact();
						}
					}
				})));
			}
		});

		// Actors added later draw on top, so the daily rewards window covers the purchase and free
		// diamonds windows.
		stage.addActor(contactButton);
		stage.addActor(diamondsActor);
		stage.addActor(freeDiamondsActor);
		stage.addActor(diamondsPurchaseActor);
		stage.addActor(windowDailyRewards);

		// Must come after the window is created and added, since a due reward initialises its
		// buttons and animates it.
		checkDailyRewardNew();

		// Writes Animal53_unlocked as true on every show.
		prefs.putBoolean("Animal53_unlocked", true).flush();
	}

	/**
	 * Consecutive-day test on DAY_OF_YEAR values, years apart. When lastDay is the last day of its
	 * year, only day 1 of the next year counts as next, so 365 then 1 in a common year gives true.
	 * Otherwise only lastDay + 1 in the same year does, so a gap of two days gives false.
	 */
	private boolean isNextDay(int lastDay, int nowDay, boolean isLeapYear, int years) {
		if ((lastDay == 365 && !isLeapYear) || (lastDay == 366 && isLeapYear)) {
			return years == 1 && nowDay == 1;
		} else {
			return years == 0 && nowDay == lastDay + 1;
		}
	}

	/**
	 * Decides whether a reward is due and which streak day it is. A claim on the calendar day
	 * right after the last one advances last_day by one and wraps 7 to day 1, so last_day 3
	 * claimed yesterday gives DAY_4. Any other case resets to DAY_1. The claimed flag is cleared
	 * only when the day is later or the year has changed, so a second show on the same day shows
	 * nothing.
	 */
	private void checkDailyRewardNew() {
		long currentTimeInMillis = System.currentTimeMillis();
		long lastDailyRewardClaimedTimeInMillis = prefs.getLong("last_daily_reward_time", 0);

		Calendar calendarNow = Calendar.getInstance();
		Calendar calendarLast = Calendar.getInstance();

		calendarNow.setTime(new Date(currentTimeInMillis));
		calendarLast.setTime(new Date(lastDailyRewardClaimedTimeInMillis));

		int nowDay = calendarNow.get(Calendar.DAY_OF_YEAR);
		int lastDay = calendarLast.get(Calendar.DAY_OF_YEAR);

		Gdx.app.log("check date: ", lastDay + " " + nowDay);

		// The 0 check keeps a missing saved time, read as the epoch, from counting as a streak
		// day.
		if (lastDailyRewardClaimedTimeInMillis != 0 && isNextDay(lastDay, nowDay, isLeapYear(calendarLast.get(Calendar.YEAR)), calendarNow.get(Calendar.YEAR) - calendarLast.get(Calendar.YEAR))) {

			prefs.putBoolean("daily_reward_added", false);
			prefs.flush();

			switch (prefs.getInteger("last_day", 1)) {
				case 1:
					dailyReward = DailyReward.DAY_2;
					break;
				case 2:
					dailyReward = DailyReward.DAY_3;
					break;
				case 3:
					dailyReward = DailyReward.DAY_4;
					break;
				case 4:
					dailyReward = DailyReward.DAY_5;
					break;
				case 5:
					dailyReward = DailyReward.DAY_6;
					break;
				case 6:
					dailyReward = DailyReward.DAY_7;
					break;
				case 7:
					// start new week from numb.1
					dailyReward = DailyReward.DAY_1;
					break;
				default:
					break;
			}
		} else {
			dailyReward = DailyReward.DAY_1;

			// a later day, also when the year has changed since the last reward
			if (nowDay > lastDay || calendarNow.get(Calendar.YEAR) > calendarLast.get(Calendar.YEAR)) {

				prefs.putBoolean("daily_reward_added", false);
				prefs.flush();
			}
		}

		showDailyRewardWindow();
	}

	/**
	 * Delegates to GregorianCalendar's leap-year rule for the given year.
	 */
	private static boolean isLeapYear(int year) {
		return new GregorianCalendar().isLeapYear(year);
	}

	/**
	 * Records a claim. It sets the amount for the streak day (20, 40, 60, 80, 100, 150, then 300
	 * on day 7), stores last_day and the current time, and marks the reward added. The amount is
	 * only passed to the window here; the diamonds are added later by addDailyReward.
	 */
	private void saveDailyReward() {

		switch (dailyReward) {
			case DAY_1:
				dailyRewardQuantity = 20;
				prefs.putInteger("last_day", 1);
				prefs.flush();
				break;
			case DAY_2:
				dailyRewardQuantity = 40;
				prefs.putInteger("last_day", 2);
				prefs.flush();
				break;
			case DAY_3:
				dailyRewardQuantity = 60;
				prefs.putInteger("last_day", 3);
				prefs.flush();
				break;
			case DAY_4:
				dailyRewardQuantity = 80;
				prefs.putInteger("last_day", 4);
				prefs.flush();
				break;
			case DAY_5:
				dailyRewardQuantity = 100;
				prefs.putInteger("last_day", 5);
				prefs.flush();
				break;
			case DAY_6:
				dailyRewardQuantity = 150;
				prefs.putInteger("last_day", 6);
				prefs.flush();
				break;
			case DAY_7:
				dailyRewardQuantity = 300;
				prefs.putInteger("last_day", 7);
				prefs.flush();
				break;
		}

		windowDailyRewards.setDailyRewardQuantity(dailyRewardQuantity);

		prefs.putLong("last_daily_reward_time", System.currentTimeMillis());
		prefs.putBoolean("daily_reward_added", true);
		prefs.flush();
	}

	private void showDailyRewardWindow() {
		// Only a reward not yet marked added is saved and shown, so the window appears at most
		// once per claim.
		if (!prefs.getBoolean("daily_reward_added", false)) {
			saveDailyReward();
			windowDailyRewards.initButtons();

			// Posted to run on a later frame loop. The window appears after 0.5 s, fading in from
			// alpha 0 over 0.3 s, while RewardChecked blinks through three 2 s cycles.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					windowDailyRewards.addAction(sequence(delay(0.5f), alpha(0), Actions.show(), fadeIn(0.3f)));
					windowDailyRewards
							.findActor("RewardChecked")
							.addAction(sequence(fadeOut(1.0f), fadeIn(1.0f), fadeOut(1.0f), fadeIn(1.0f), fadeOut(1.0f), fadeIn(1.0f)));
				}
			});
		}
	}

	/**
	 * Grants dailyRewardQuantity, which is 0 if no reward has been saved since this screen was
	 * created. It then updates the label and pushes the new total to the listener when one is set.
	 */
	public void addDailyReward() {

		ScreenManager.getInstance().addDiamonds(dailyRewardQuantity);
		diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());

		if (ScreenManager.getInstance().getGameEventListener() != null) {
			ScreenManager.getInstance().getGameEventListener().setDiamonds(ScreenManager.getInstance().getAllDiamonds());
		}
	}
}
