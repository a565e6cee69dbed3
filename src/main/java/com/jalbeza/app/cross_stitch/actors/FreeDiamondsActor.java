/*
 * Shows a full-screen 720×1280 window with two buttons for free diamonds, built in the constructor
 * by registering a font, laying out the header and button table, then adding the buttons. The
 * first button offers a rewarded ad, capped per day by counters kept in Const.prefs. A successful
 * ad adds 40 diamonds and refreshes every diamond display. The second button picks an animal
 * painting and either starts its download or fills CurrentMap and opens the game after 0.3 s,
 * falling back to the map screen. The window starts hidden; its close button hides it again and
 * posts EventBanner(true).
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.jalbeza.app.cross_stitch.ChooseMapNew;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.data.Map;
import com.jalbeza.app.cross_stitch.data.MapData;
import com.jalbeza.app.cross_stitch.events.EventBanner;
import com.jalbeza.app.cross_stitch.events.EventRefreshDiamonds;
import com.jalbeza.app.cross_stitch.listeners.AdRewardActionListener;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.screen.Screen;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FreeDiamondsActor extends Window {

	/**
	 * Holds the two button cells, the first followed by a row break.
	 */
	private Table buttonsTable;
	/**
	 * Replaced by every addButtonWindowDiamonds call, so initButtons must add it to buttonsTable
	 * before building the next button.
	 */
	private Table tmpTable;
	/**
	 * Assigned only when isBlockCategory is true; both calls in initButtons pass false.
	 */
	private Table changeRow;
	private Stage stage;
	private DiamondsActor diamondsActor;
	private Skin skin;
	/**
	 * Stays null until the second button's handler assigns CurrentMap.getInstance(), and
	 * continueGame writes through it.
	 */
	private CurrentMap currentMap;
	/**
	 * Reset on every click of the second button, so each later fallback can tell whether an
	 * earlier branch already chose a painting.
	 */
	private boolean isFound=false;
	/**
	 * Kept in a field so the "No" handler and the dialog listener can hide and remove the dialog
	 * that was shown.
	 */
	private Dialog dialog;
	private ChooseMapNew chooseMapNew;

	/**
	 * The order matters: initWidnow creates buttonsTable, which initButtons then fills.
	 */
	public FreeDiamondsActor(Skin skin, Stage stage, DiamondsActor diamondsActor, ChooseMapNew chooseMapNew){
		super("", skin);	
		this.skin=skin;
		this.stage=stage;
		this.diamondsActor=diamondsActor;
		this.chooseMapNew=chooseMapNew;
		addFont("diamondsPriceFont");
		initWidnow();
		initButtons();
	}
	/**
	 * Builds a table with the texture as its background and the label pinned to its bottom, then
	 * wraps it in a fresh tmpTable for the caller to place; a null listener makes the click only
	 * blink.
	 */
	public void addButtonWindowDiamonds(final String buttonTexture, final CustomLabel buttonTitle, boolean isBlockCategory, final WindowEventListener windowEventListener){
		final Table button = new Table();

		button.setBackground(Assets.getTextureDrawable(buttonTexture));

		// The title sits at the bottom edge of the button image.
		buttonTitle.setAlignment(Align.bottom);

		button.add(buttonTitle).bottom().padBottom(20).expand().fill();

		button.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The listener only fires after the 0.12 s fade-out and 0.12 s fade-in, so the
				// action starts about 0.24 s after the click. A click during that blink is ignored.
				if(!button.hasActions()) button.addAction(Actions.sequence(Actions.alpha(0.5f, .12f, Interpolation.fade),
						Actions.alpha(1, .12f, Interpolation.fade), Actions.run(new Runnable() {

							@Override
							public void run() {
								if(windowEventListener != null){
									windowEventListener.windowButtonClicked();
								}
							}
						})));
			}

		});

		button.align(Align.bottom);

		if(isBlockCategory) changeRow = button;

		tmpTable = new Table();
		tmpTable.add(button).expand().fill();
	}

	/**
	 * if fontname exists, will not be added
	 */
	public void addFont(String fontName){
		if(!skin.has(fontName, BitmapFont.class)){
			skin.add(fontName, Assets.fontCross);
		}
	}

	/**
	 * Copies progress from a saved map into the CurrentMap singleton. With a null map it resets to
	 * a fresh start: time "0", 0 mistakes, empty position and done lists, and 0 percent.
	 */
	public void continueGame(Map map, String mapName){

		if(map != null){
			currentMap.setMapName(map.getMapName());
			currentMap.setTime(map.getTime());
			currentMap.setMistakes(map.getMistakes());
			currentMap.setPositions(map.getPositions());
			currentMap.setDone(map.getDone());
			currentMap.setProcentageStatus(map.getProcentageStatus());
		}else{
			currentMap.setMapName(mapName);
			currentMap.setTime("0");
			currentMap.setMistakes(0);
			currentMap.setPositions(new ArrayList<>());
			currentMap.setDone(new ArrayList<>());
			currentMap.setProcentageStatus(0);
		}

	}

	/**
	 * Reads maps.json from external storage under /CrossStitch/ and returns null when the file is
	 * absent. If Gson fails, the text goes through Assets.fixMalformedJson and is parsed once
	 * more, and an exception from that second parse leaves this method.
	 */
	public MapData getData(){
		String CONFIG_FILE_NAME = "maps.json";
		MapData data=null;
		FileHandle fileJsonOld = Gdx.files.external("/CrossStitch/" + CONFIG_FILE_NAME);
		if (fileJsonOld.exists()) {
			String json = fileJsonOld.readString();
			try {
				data = (new Gson()).fromJson(json, MapData.class);
			} catch (Exception e) {
				json = Assets.fixMalformedJson(json);
				data = (new Gson()).fromJson(json, MapData.class);
				Gdx.app.log("cross-stitch", e.getMessage());

			}

		}
		return data;
	}
	/**
	 * Adds the ad button, then the painting button, each through tmpTable right after it is built.
	 */
	public void initButtons(){
		addButtonWindowDiamonds("ui/diamonds_views/free_diamonds_01.png", new CustomLabel("", skin).setFontScaleCustom(0.5f), false, new WindowEventListener() {
			@Override
			public void windowButtonClicked() {
				if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().logFreeDiamondsEvents("AdReward click");


				// The limit is checked before any dialog is built, so a capped user only sees the
				// toast.
				if(isAdRewardsLimit()){
					toast("You have reached your daily limit");
				}
				else{
					if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().logFreeDiamondsEvents("AdReward show");

					// Deferring to the next render frame builds and shows the dialog on the GL
					// thread.
					Gdx.app.postRunnable(new Runnable(){
						@Override
						public void run() {
							dialog = new CustomDialog("", Assets.dialogSkin)
									.text("To get 40 diamonds,\nwatch this ad")
									.button("Watch", new InputListener() {
										@Override
										public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													// Exactly one of the three callbacks is expected per
													// ad attempt; only actionSuccess changes stored
													// state.
													ScreenManager.getInstance().getGameEventListener().loadAdRewards(new AdRewardActionListener() {
														@Override
														public void actionSuccess() {
															long pointInTime = System.currentTimeMillis();
															Preferences prefs = Const.prefs;

															// Records the reward time and increments the daily
															// counter, flushing so they survive a restart. For
															// example, a counter of 4 becomes 5, after which
															// isAdRewardsLimit blocks until 24 h after this
															// time.
															prefs.putLong("last_adreward_time", pointInTime);
															int daily_adreward_counter = 1+prefs.getInteger("adrewards_daily_counter", 0);
															prefs.putInteger("adrewards_daily_counter", daily_adreward_counter);
															prefs.flush();

															// The diamonds are added and synced only while a
															// game event listener is set.
															if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().addDiamonds(40);
															if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().setDiamonds(ScreenManager.getInstance().getAllDiamonds());
															if(ScreenManager.getInstance().getGameEventListener()!=null)diamondsActor.setText(ScreenManager.getInstance().getAllDiamonds());

															if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().logFreeDiamondsEvents("AdReward success");


															// Other views listening on the EventBus refresh
															// their diamond count from this event.
															EventBus.getDefault().post(new EventRefreshDiamonds());
															toast("Your reward: 40 Diamonds!");
														}

														@Override
														public void actionFailed() {
															if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().logFreeDiamondsEvents("AdReward failed");


															toast("No ads, try later.");		        
														}

														@Override
														public void actionStopped() {
															if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().logFreeDiamondsEvents("AdReward failed");
															toast("Watch full video to get a reward");



														}
													});
												}
											});
											// Returning false means this listener does not take
											// the press, so it gets no touchUp for it.
											return false;
										}
									})
									.button("No", new InputListener() {
										@Override
										public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

											Gdx.app.postRunnable(new Runnable() {
												@Override
												public void run() {
													dialog.setVisible(false);
													dialog.remove();
												}
											});

											return false;
										}
									})
									.addDialogListener(new ClickListener(){
										@Override
										public boolean isOver(Actor actor, float x, float y) {
											dialog.setVisible(false);
											dialog.remove();
											return super.isOver(actor, x, y);
										}
									})
									.show(stage);
						}});

				}
			}
		});


		buttonsTable.add(tmpTable).expandX().row();

		addButtonWindowDiamonds("ui/diamonds_views/free_diamonds_02.png", new CustomLabel("", skin).setFontScaleCustom(0.4f), false, new WindowEventListener(){
			@Override
			public void windowButtonClicked() {

				// Sets the paintings path and an award of 60 before choosing, so all branches
				// below share them.
				MapData mapData = getData();
				isFound=false;
				currentMap = CurrentMap.getInstance();
				List<DownloadableContentData> sorted = Assets.getAnimalsPaintings();
			

				ScreenManager.getInstance().setMapPath("/CrossStitch/.paintings/");
				ScreenManager.getInstance().setAward(60);
				// Only maps below 100% count. The search stops at the first saved map that is an
				// animal painting.
				if(mapData!=null){			
					maps: for(Map map : mapData.getMap()){
						if(map!=null) {
							if(map.getProcentageStatus()<100){
								if(sorted!=null){
									for(DownloadableContentData d : sorted){
										if(getMapNameFromUrl(d).equals(map.getMapName())){
											isFound=true;
											// The painting counts as present only when both the
											// .tmx and the .png exist in the paintings folder.
											boolean isFilesExist = false;
											if (Assets.isFileExists("/CrossStitch/.paintings/" + map.getMapName() + ".tmx") &&
													Assets.isFileExists("/CrossStitch/.paintings/" + map.getMapName() + ".png")) {
												isFilesExist = true;
											}
											// A link plus a missing file means download; the
											// painting data and thumbnail are stored on
											// ScreenManager before the download starts. Otherwise
											// the saved progress is resumed.
											if(d.getLink() !=null && !isFilesExist){
												ScreenManager.getInstance().setPaintingsData(map.getMapName());
												setThumbnailName(d);
												if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().downloadFile(chooseMapNew, d.getLink(), "/CrossStitch/.paintings/");

											}else{
												setThumbnailName(d);
												continueGame(map, getMapNameFromUrl(d));	
												playGame(false, getMapNameFromUrl(d));
											}
											// Leaves both loops, so at most one saved map is acted
											// on.
											break maps;
										}
									}
								}
							}
						}
					}


				}else{
					// With no maps.json, the first painting in the list is taken and started
					// without saved progress.
					if(sorted!=null){	
						DownloadableContentData d = sorted.get(0);
						isFound=true;
						boolean isFilesExist = false;
						if (Assets.isFileExists("/CrossStitch/.paintings/" + getMapNameFromUrl(d) + ".tmx") &&
								Assets.isFileExists("/CrossStitch/.paintings/" + getMapNameFromUrl(d) + ".png")) {
							isFilesExist = true;
						}
						if(d.getLink() !=null && !isFilesExist){
							ScreenManager.getInstance().setPaintingsData(getMapNameFromUrl(d));
							setThumbnailName(d);
							if(ScreenManager.getInstance().getGameEventListener() != null) ScreenManager.getInstance().getGameEventListener().downloadFile(chooseMapNew, d.getLink(), "/CrossStitch/.paintings/");
						}else{
							setThumbnailName(d);
							continueGame(null, getMapNameFromUrl(d));
							playGame(false, getMapNameFromUrl(d));
						}
					}
				}

				// Saved maps exist but none matched: take the first painting whose
				// "<name>_unlocked" preference is true, starting it fresh through
				// continueGame(null, …).
				if(!isFound){
					if(sorted!=null){
						for(DownloadableContentData d : sorted){
							if(Const.prefs.getBoolean(getMapNameFromUrl(d)+"_unlocked", false)){
								isFound=true;
								boolean isFilesExist = false;
								if (Assets.isFileExists("/CrossStitch/.paintings/" + getMapNameFromUrl(d) + ".tmx") &&
										Assets.isFileExists("/CrossStitch/.paintings/" + getMapNameFromUrl(d) + ".png")) {
									isFilesExist = true;
								}

								if(d.getLink() !=null && !isFilesExist){
									ScreenManager.getInstance().setPaintingsData(getMapNameFromUrl(d));
									setThumbnailName(d);
									if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().downloadFile(chooseMapNew, d.getLink(), "/CrossStitch/.paintings/");
									break;
								}else{
									setThumbnailName(d);
									continueGame(null, getMapNameFromUrl(d));
									playGame(false, getMapNameFromUrl(d));
									break;
								}


							}
						}
					}

				}

				// No painting was chosen by any branch, so the user lands on the map screen for
				// the paintings folder.
				if(!isFound){
					ScreenManager.getInstance().setMapPath("/CrossStitch/.paintings/");
					ScreenManager.getInstance().show(Screen.CROSS_STITCH_MAP);
				}
			}


		});
		buttonsTable.add(tmpTable).expandX();


	}

	/**
	 * Fewer than 5 ads gives false. At 5 or more, no recorded time gives true. More than
	 * 86,400,000 ms (24 h) since the last reward resets the counter to 0 and gives false, and
	 * anything else gives true. For example, a 5th ad at time T blocks at T+23 h, and at T+25 h
	 * the counter resets. The window runs from the last reward, not from a calendar day.
	 */
	private boolean isAdRewardsLimit(){
		Preferences prefs = Const.prefs;
		int daily_adreward_counter = prefs.getInteger("adrewards_daily_counter", 0);
		int daily_adreward_limit = 5;
		long lastRewardTimeInMillis = prefs.getLong("last_adreward_time", 0);
		long currentTimeMillis = System.currentTimeMillis();
		if(daily_adreward_counter < daily_adreward_limit){
			return false;
		}else{
			if(lastRewardTimeInMillis == 0){
				return true;
			}else if((currentTimeMillis - lastRewardTimeInMillis)>86400000){

				prefs.putInteger("adrewards_daily_counter", 0);
				prefs.flush();
				return false;
			}else{
				return true;
			}

		}
	}

	/**
	 * Keeps the part after the last "/" and drops the last 4 characters, so "maps/fox.tmx" becomes
	 * "fox.tmx" and then "fox".
	 */
	private String getMapNameFromUrl(DownloadableContentData d){
		String fileName = d.getMap().substring(d.getMap().lastIndexOf("/") + 1);
		return fileName.substring(0, fileName.length() - 4);
	}
	/**
	 * Returns everything after the last "/", or the whole URL when it has no "/".
	 */
	private String getThumbNameFromUrl(DownloadableContentData d){
		return d.getTemplateThumbUrl().substring(d.getTemplateThumbUrl().lastIndexOf("/") + 1);
	}
	private void setThumbnailName(DownloadableContentData d){
		ScreenManager.getInstance().setThumbnailName(getThumbNameFromUrl(d));
	}
	/**
	 * Places a header row (title image, close button) above buttonsTable, then pins the window at
	 * the origin with a fixed 720×1280 size, hidden until shown.
	 */
	public void initWidnow(){


		setMovable(false);

		background(Assets.getTextureDrawable("categories/categories_background1.jpg"));

		align(Align.top);

		buttonsTable = new Table();
		
		ImageButton closeButton = new ImageButton(Assets.getTextureDrawable("ui/diamonds_views/panel_x.png"));

		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				setVisible(false);
				
				EventBus.getDefault().post(new EventBanner(true));
			}
		});

		Table header = new Table();
		header.add(new Image(Assets.getTextureDrawable("ui/diamonds_views/napis_free_diamonds.png"))).expandX().padLeft(104f);
		header.add(closeButton).padRight(30f).padBottom(130f);
		add(header).expandX().fillX().padTop(50f);
		row();
		add(buttonsTable).expandX().fillX().padTop(30f);
		invalidate();

		setWidth(720f); 
		setHeight(1280f);
		setX(0); 
		setY(0);
		setVisible(false);

	}	


	/**
	 * Shows a progress bar, persists map_name, then after 0.3 s stores the painting data and
	 * switches to the game screen; newGame is passed through, and every call here passes false.
	 */
	public void playGame(boolean newGame, final String mapName) {

		if(ScreenManager.getInstance().getGameEventListener()!=null)ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Loading...");
		Preferences prefs = Const.prefs;
		prefs.putString("map_name", mapName);
		prefs.flush();

		Timer timer = new Timer();
		Timer.Task timerTask = new Timer.Task() {
			@Override
			public void run() {
				ScreenManager.getInstance().setPaintingsData(mapName);
				ScreenManager.getInstance().show(Screen.CROSS_STITCH_GAME, newGame, false);
			}
		};

		timer.scheduleTask(timerTask, 0.3f);

	}

	/**
	 * Adds a 2-second toast at the bottom of the shared stage.
	 */
	public void toast(final String text){
		stage.addActor(Toasts.bottomToast(text, 2f, skin));
	}
}
