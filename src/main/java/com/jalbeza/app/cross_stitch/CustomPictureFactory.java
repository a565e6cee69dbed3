/*
 * Turns a 90 by 160 pixel picture from external storage into a playable custom cross-stitch map,
 * named by a timestamp taken in show. show loads the template map.tmx and the picture, then runs
 * one synchronous chain: getColors, createColorsList, createTiledSet, saveNew, xmlParser and
 * loadNewMap. Along the way it writes a colour tile sheet PNG and a .tmx whose two layers index
 * that sheet. The fields date, colorMap, colors, textureColors and rows carry state between those
 * steps. The save button captures the rendered map as a thumbnail and opens the game screen.
 * Cancel, back, menu, pause and a failed map write all go through cancelPicture, which deletes
 * this session's files and returns to the map list.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.actors.AddActor;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

public class CustomPictureFactory implements Screen, InputProcessor, Const {

	/**
	 * Built in show with an absolute-path resolver, so loadNewMap can load the generated map by
	 * its full external path; the template itself is read by a default loader.
	 */
	private TmxMapLoader loaderMap;

	private TiledMap tiledMap;

	private SpriteBatch spriteBatch;

	private OrthogonalTiledMapRenderer renderer;
	private OrthographicCamera camera, cameraButtons;

	private AddActor cancelActor, saveActor;

	private TiledMapTileSet tiledMapTiles, tiledMapTiles1;

	private TiledMapTileLayer tiledMapTileLayer0;
	private TiledMapTileLayer tiledMapTileLayer1;

	private String tiledName, tiledExtension;
	private int tilesetWidth, tilesetHeight;
	private int firstId;

	private CurrentMap currentMap;

	private int mapWidth, mapHeight;
	private int tilePixelWidth, tilePixelHeight;
	private int mapPixelWidth, mapPixelHeight;

	private String mapName = "map";
	private Texture textureRegion;

	/**
	 * Rows of 16 tiles in the generated sheet, set in createTiledSet and used for the sheet height
	 * written into the .tmx.
	 */
	private int rows;
	/**
	 * Timestamp that names this session's .tmx, sheet PNG and thumbnail.
	 */
	private String date;

	private Stage gameStage;
	private Viewport viewport, viewportButtons;

	/**
	 * One entry per distinct colour: [0] is the uppercased "#RRGGBBAA" name, [1] its tile id as
	 * text, counting from 1.
	 */
	private String colors[][] = null;
	/**
	 * Distinct colour names; its size n sets the sheet rows, the tilecount and the firstgid
	 * offsets written by xmlParser.
	 */
	private Set<String> colorMap = new HashSet<String>();

	private boolean pause = false;

	/**
	 * Reads a w by h block of the frame buffer at (x, y) in GL coordinates, whose rows run
	 * bottom-up.
	 */
	private static Pixmap getScreenshot(int x, int y, int w, int h,
			boolean flipY) {

		Pixmap pixmap = Pixmap.createFromFrameBuffer(x, y, w, h);

		if (flipY) {
			// frame buffer rows come bottom-up, reverse them
			ByteBuffer pixels = pixmap.getPixels();
			byte[] lines = new byte[w * h * 4];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		}

		return pixmap;

	}

	/**
	 * Deletes both generated files when present and returns to the map list. The back key and the
	 * cancel button pass false and also call addNewPaint; the menu key, pause and a failed map
	 * write pass true.
	 */
	public void cancelPicture(boolean confirmed) {
		FileHandle tmxFile = Gdx.files.external("/CrossStitch/customMaps/" + date
				+ ".tmx");
		FileHandle pngFile = Gdx.files.external("/CrossStitch/customMaps/" + date
				+ ".png");
		
		if(tmxFile.exists())
			tmxFile.delete();
		
		if(pngFile.exists())
			pngFile.delete();
		
		if (!confirmed) {
			ScreenManager.getInstance().getGameEventListener()
			.addNewPaint();
		}
		
		ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_MAP);
	}

	public void centerCamera() {
		// Fits the map width to the 720-unit viewport width: a map 1440 pixels wide gets zoom 2.
		camera.zoom = mapPixelWidth / 720f;

		camera.position.set(MathUtils.floor(mapPixelWidth / 2f),
				MathUtils.floor(mapPixelHeight / 2f), 0);
	}

	/**
	 * Copies the two images from the hidden .paintings folder into customMaps, where the generated
	 * .tmx lives, skipping any that are already there. Failures are only logged.
	 */
	public void copyFiles() {
		try {
			FileHandle literyFile = Gdx.files.external("/CrossStitch/.paintings/litery_48.png");
			
			if(!Gdx.files.external("/CrossStitch/customMaps/litery_48.png").exists())
			literyFile.copyTo(Gdx.files.external("/CrossStitch/customMaps/litery_48.png"));

			FileHandle mistakeFile = Gdx.files.external("/CrossStitch/.paintings/mistake.png");
			
			if(!Gdx.files.external("/CrossStitch/customMaps/mistake.png").exists())
			mistakeFile.copyTo(Gdx.files.external("/CrossStitch/customMaps/mistake.png"));
		} catch (Exception e) {
			Gdx.app.log("copyFiles", "error", e);
		}
	}

	public void createColorsList() {

		colors = new String[colorMap.size()][2];

		int i = 0;
		for (String c : colorMap) {
			colors[i][0] = c.toUpperCase();
			// Java evaluates the index i++ before the right-hand side, so Integer.toString sees
			// the incremented i: the first colour gets "1" and ids run 1 to n.
			colors[i++][1] = Integer.toString(i);
		}

		createTiledSet();
	}

	public void createTiledSet() {
		// Sixteen tiles per row: 16 colours give 1 row, 17 give 2.
		rows = (int) Math.ceil(colorMap.size() / 16.0);

		Gdx.app.log("rows", String.valueOf(rows));

		// 1024 is 16 tiles of 64 pixels; the height allows 64 pixels per row.
		Pixmap sheetPixmap = new Pixmap(1024, 64 * rows, Pixmap.Format.RGBA8888);

		Pixmap tilePixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
		Texture stitchTexture = new Texture("stitch.png");

		if (!stitchTexture.getTextureData().isPrepared())
			stitchTexture.getTextureData().prepare();
		Pixmap stitch = stitchTexture.getTextureData().consumePixmap();

		int x = 0, y = 0;
		int i = 1;
		for (String[] c : colors) {
			Color color = Color.valueOf(c[0]);
			// channels given in reverse so that toIntBits() yields an RGBA int
			tilePixmap.setColor(new Color(1, color.b, color.g, color.r).toIntBits());

			tilePixmap.fill();
			// The stitch image is drawn over the plain fill, so the colour shows through its
			// transparent parts.
			tilePixmap.drawPixmap(stitch, 0, 0);

			i++;

			// Tiles step by the stitch image's size, so they line up with the 64-pixel grid of the
			// sheet only when that image is 64 by 64.
			sheetPixmap.drawPixmap(tilePixmap, stitch.getWidth() * x++,
					stitch.getHeight() * y);

			if (x == 16) {
				y++;
				x = 0;
			}
		}

		stitch.dispose();
		stitchTexture.dispose();
		tilePixmap.dispose();

		Gdx.app.log("index", String.valueOf(i - 1));

		// Written next to the .tmx; xmlParser points the first tileset's image at this name.
		PixmapIO.writePNG(
				Gdx.files.external("/CrossStitch/customMaps/" + date + ".png"),
				sheetPixmap);
		sheetPixmap.dispose();

		saveNew();
	}

	/**
	 * Scales the actor 1, then 0.8, then back to 1 over 0.4 seconds and fires listener at the end.
	 * It runs on the shared tween manager that render advances.
	 */
	public Timeline createTimelineScale(final AddActor item,
			TweenCallback listener) {

		return Timeline
				.createSequence()
				.push(Tween.set(item, ActorTweenAccessor.SCALE)
						.target(1f, 1f))
				.push(Tween.to(item, ActorTweenAccessor.SCALE, 0.2f)
						.target(0.8f, 0.8f))
				.push(Tween.to(item, ActorTweenAccessor.SCALE, 0.2f)
						.target(1f, 1f).setCallback(listener)).start(Assets.getTweenManager());
	}

	@Override
	public void dispose() {
		Gdx.app.log("Key", "dispose");
		tiledMap.dispose();
		gameStage.dispose();

	}

	private String textureColors[];

	public void getColors() {

		// 720 / 8 by 1280 / 8 gives 90 by 160 cells, 14400 in all, one per picture pixel read
		// below.
		textureColors = new String[(720 / 8) * (1280 / 8)];

		int cell = 0;
		// y outer, x inner: cells are stored row by row from the top, 90 per row, the order CSV
		// tile data lists them.
		for (int y = 0; y < 160; y++)
			for (int x = 0; x < 90; x++) {
				com.badlogic.gdx.graphics.Color color = new com.badlogic.gdx.graphics.Color(
						colorsPixmap.getPixel(x, y));

				// Color.toString gives eight hex digits RRGGBBAA. Both the set and the array hold
				// the uppercased form, so the equals test in saveNew matches.
				String name = "#" + color.toString();

				colorMap.add(name.toUpperCase());

				textureColors[cell++] = name.toUpperCase();
			}

		Gdx.app.log("Colors", colorMap.size() + "");
		
		// 48 is also the id span that xmlParser leaves for the second tileset.
		if(colorMap.size()>48) {			
			ScreenManager.getInstance().getGameEventListener()
			.showToastText("Something goes wrong... Too many colors. Try again");
			ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_MAP);
			
		} else
			createColorsList();
	}

	@Override
	public void hide() {
		Gdx.app.log("Key", "hide");
		// libGDX does not dispose a Screen on its own, so leaving the screen frees the map and
		// stage here. What show made and the stage does not own is freed here alone, since
		// ScreenManager disposes the screen once more after hide.
		this.dispose();
		spriteBatch.dispose();
		renderer.dispose();
		colorsTexture.dispose();
		colorsPixmap.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		Gdx.app.log("Key", "down");
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		Gdx.app.log("Key", "up");
		return false;
	}

	public void loadNewMap() {

		// The old map is kept in a local variable so it can be disposed once its replacement has
		// loaded.
		TiledMap template = tiledMap;
		// The external storage path is prepended because loaderMap resolves paths as absolute.
		tiledMap = loaderMap.load(Gdx.files.getExternalStoragePath()
				+ "/CrossStitch/customMaps/" + date + ".tmx");
		// The template from show and its renderer give way to the generated map.
		template.dispose();
		renderer.dispose();
		renderer = new OrthogonalTiledMapRenderer(tiledMap);
		tiledMapTileLayer1 = (TiledMapTileLayer) tiledMap.getLayers().get(1);
		// The second layer, which indexes the second tileset, is loaded but drawn fully
		// transparent, so only the colour layer shows.
		tiledMapTileLayer1.setOpacity(0);
		
		ScreenManager.getInstance().getGameEventListener().hideProgressDialog();		
	}

	/**
	 * With a banner showing, the zoom fits the map height into 720 units minus the banner height,
	 * converted from screen pixels to viewport units, minus 1, and the camera is raised. A screen
	 * exactly 600 pixels high, or one shorter than the viewport, gets its own fixed vertical
	 * offset. Without a banner the map is centred at zoom mapPixelHeight / 720.
	 */
	public void makeZoom() {

		if (ScreenManager.getInstance().getGameEventListener() != null
				&& ScreenManager.getInstance().getGameEventListener()
						.isBannerVisible()) {

			camera.zoom = mapPixelHeight
					/ (720 - (ScreenManager.getInstance()
							.getGameEventListener().getBannerHeight() / (Gdx.graphics
							.getHeight() / camera.viewportHeight))
					- 1);
			camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f + 720
					+ ScreenManager.getInstance().getGameEventListener()
							.getBannerHeight(), 0);

			Gdx.app.log(
					"cameraPosition",
					Gdx.graphics.getHeight() / camera.viewportHeight + " ("
							+ Gdx.graphics.getHeight() + " "
							+ camera.viewportHeight + ") "
							+ ScreenManager.getInstance().getGameEventListener()
							.getBannerHeight()
							* (Gdx.graphics.getHeight() / camera.viewportHeight)
							+ " " + Gdx.graphics.getDensity());

			if (Gdx.graphics.getHeight() == 600) {
				camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f + 490,
						0);

				Gdx.app.log(
						"cameraPosition",
						"600 "
								+ ScreenManager
										.getInstance()
										.getGameEventListener()
										.getBannerHeight()
								* (Gdx.graphics.getHeight() / camera.viewportHeight)
								+ " " + Gdx.graphics.getDensity());
			} else {
				if (Gdx.graphics.getHeight() / camera.viewportHeight < 1) {
					camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f
							+ 880, 0);
					Gdx.app.log(
							"cameraPosition",
							Gdx.graphics.getHeight() / camera.viewportHeight
									+ " "
									+ ScreenManager.getInstance()
											.getGameEventListener()
											.getBannerHeight()
									* (Gdx.graphics.getHeight() / camera.viewportHeight)
									+ " " + Gdx.graphics.getDensity());
				}

			}
		} else {

			camera.zoom = mapPixelHeight / 720f;
			camera.position.set(mapPixelWidth / 2f, mapPixelHeight / 2f, 0);
		}

	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void pause() {
		Gdx.app.log("Key", "pause");
		// Leaving the app mid-session discards the generated files and returns to the map list.
		pause = true;
		
		cancelPicture(true);
		
	}

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0.84f, 0.83f, 0.71f, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Updates cameras and runs stage actions before drawing, so button removal takes effect in
		// the frame that is drawn.
		update(delta);

		renderer.render();

		spriteBatch.setProjectionMatrix(camera.combined);
		gameStage.draw();

		// Tween callbacks, including save() and cancelPicture(), run from here after the frame is
		// drawn, so save() captures the map.
		Assets.getTweenManager().update(delta);

		// Back passes false and menu passes true, so only back also calls addNewPaint.
		if (Gdx.input.isKeyJustPressed(Keys.BACK)) {
			Gdx.app.log("Key", "BACK");
			
			cancelPicture(false);
		}

		if (Gdx.input.isKeyJustPressed(Keys.MENU)) {
			Gdx.app.log("Key", "MENU");
			
			cancelPicture(true);
		}

	}

	@Override
	public void resize(int width, int height) {
		Gdx.app.log("resize", "" + width + " " + height);

		// StretchViewport keeps a 720 by 1280 world on any window, so viewportWidth stays 720,
		// which save and the cancel button placement rely on.
		viewport.update(width, height);
		viewportButtons.update(width, height);
	}

	@Override
	public void resume() {

	}

	public void save() {

		// Left edge, in screen pixels, of the map drawn centred. With a 1080-pixel-wide screen,
		// mapPixelWidth 1440 and zoom 2, the map is 720 units, which is 1080 pixels, so x = 540 -
		// 540 = 0.
		float x = Gdx.graphics.getWidth() / 2f
				- ((mapPixelWidth / camera.zoom / 2) * (Gdx.graphics.getWidth() / camera.viewportWidth));

		int width = (int) ((mapPixelWidth / camera.zoom) * (Gdx.graphics
				.getWidth() / camera.viewportWidth));

		// Captures the full screen height. flipY puts the top row first, as the PNG needs.
		Pixmap pixmap = getScreenshot((int) x, 0, width, Gdx.graphics.getHeight(),
				true);

		FileHandle file = Gdx.files.external("/CrossStitch/.thumbnails/" + date
				+ ".png");

		pixmap.setFilter(Pixmap.Filter.BiLinear);
		// The capture is scaled, not cropped, to 281 by 501, using the bilinear filter set above.
		Pixmap pixmapThumb = new Pixmap(281, 501, Pixmap.Format.RGBA8888);
		pixmapThumb.drawPixmap(pixmap, 0, 0, pixmap.getWidth(),
				pixmap.getHeight(), 0, 0, 281, 501);

		PixmapIO.writePNG(file, pixmapThumb);

		pixmapThumb.dispose();
		pixmap.dispose();
		
		startNewGame(date);
		
	}

	/**
	 * Builds CSV tile data for both layers from textureColors, one id per cell in stored order.
	 */
	public void saveNew() {
		String layer0Ids = "";
		String layer1Ids = "";

		for (int i = 0; i < textureColors.length; i++) {
			// Every cell matches exactly one entry, because colors was built from the same
			// uppercased names that textureColors holds.
			for (String[] colorsMap : colors) {
				if (colorsMap[0].equals(textureColors[i].toUpperCase())) {
					layer0Ids += colorsMap[1] + ",";
					// Second-layer ids are offset by n. With n = 10 and id 3 this gives 13;
					// xmlParser gives that tileset firstgid 11, so 13 is its third tile, matching
					// the colour.
					layer1Ids += Integer.parseInt(colorsMap[1]) + colorMap.size() + ",";
				}
			}

		}

		String layer0Data = layer0Ids.trim();
		// Drops the trailing comma. The strings are never empty, since there are always 14400
		// cells.
		layer0Data = layer0Data.substring(0, layer0Data.length() - 1);

		String layer1Data = layer1Ids.trim();
		layer1Data = layer1Data.substring(0, layer1Data.length() - 1);

		xmlParser(layer0Data, layer1Data);
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void show() {

		ScreenManager.getInstance().setScreenLocation(
				ScreenLocation.CUSTOM_MAP_SCREEN);

		spriteBatch = new SpriteBatch();

		camera = new OrthographicCamera();
		// The map camera sees a 720 by 1280 world; centerCamera and makeZoom set its zoom against
		// those sizes.
		viewport = new StretchViewport(720, 1280, camera);

		currentMap = CurrentMap.getInstance();

		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
		Tween.setCombinedAttributesLimit(4);

		cameraButtons = new OrthographicCamera();
		viewportButtons = new StretchViewport(720, 1280, cameraButtons);

		// The stage draws with the shared spriteBatch. A Stage does not dispose a batch it was
		// given, which is why hide disposes it itself.
		gameStage = new Stage(viewportButtons, spriteBatch);

		saveActor = new AddActor(Assets.getTexture("ui/saveButton.png"));
		saveActor.setPosition(10, 10);

		saveActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// removeActor runs in the stage's next act, well before the 0.4-second tween ends,
				// so the buttons are gone when save captures the screen.
				if (saveActor != null)
					saveActor.addAction(Actions.removeActor());
				if (cancelActor != null)
					cancelActor.addAction(Actions.removeActor());

				Tween
						.to(saveActor, ActorTweenAccessor.SCALE, 0.2f)
						.target(0.8f, 0.8f)
						.repeat(1, 0f)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int eventType, BaseTween<?> state) {
								Assets.refreshCustomItems();
								
								save();
							}
						}).start(Assets.getTweenManager());

				super.clicked(event, x, y);
			}

		});

		cancelActor = new AddActor(Assets.getTexture("ui/cancelButton.png"));
		// Right-aligned 10 units from the right edge of the 720-unit button viewport.
		cancelActor.setPosition(cameraButtons.viewportWidth
				- cancelActor.getWidth() - 10, 10);

		cancelActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				Tween
						.to(cancelActor, ActorTweenAccessor.SCALE, 0.2f)
						.target(0.8f, 0.8f)
						.repeat(1, 0f)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int eventType, BaseTween<?> state) {
								
								cancelPicture(false);
							}
						}).start(Assets.getTweenManager());

				super.clicked(event, x, y);
			}

		});

		gameStage.addActor(saveActor);
		gameStage.addActor(cancelActor);

		date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

		loaderMap = new TmxMapLoader(new AbsoluteFileHandleResolver());
		// Template map from the default resolver; xmlParser reads the same map.tmx as internal XML
		// to build the generated map.
		tiledMap = new TmxMapLoader().load(mapName + ".tmx");

		renderer = new OrthogonalTiledMapRenderer(tiledMap);

		tiledMapTileLayer0 = (TiledMapTileLayer) tiledMap.getLayers().get(0);
		tiledMapTileLayer1 = (TiledMapTileLayer) tiledMap.getLayers().get(1);

		tiledMapTiles = tiledMap.getTileSets().getTileSet(0);
		tiledMapTiles1 = tiledMap.getTileSets().getTileSet(1);

		MapProperties props = tiledMap.getProperties();

		mapWidth = props.get("width", Integer.class);
		mapHeight = props.get("height", Integer.class);
		tilePixelWidth = props.get("tilewidth", Integer.class);
		tilePixelHeight = props.get("tileheight", Integer.class);

		// Map size in pixels, which the camera zoom and save's capture width are computed from.
		mapPixelWidth = mapWidth * tilePixelWidth;
		mapPixelHeight = mapHeight * tilePixelHeight;

		MapProperties tilesetProperties = tiledMapTiles.getProperties();
		MapProperties tileset1Properties = tiledMapTiles1.getProperties();

		tiledName = tilesetProperties.get("imagesource", String.class);

		tilesetWidth = tilesetProperties.get("imagewidth", Integer.class);
		tilesetHeight = tilesetProperties.get("imageheight", Integer.class);

		// Read from the template's second tileset; xmlParser writes its own firstgid values into
		// the generated file.
		firstId = tileset1Properties.get("firstgid", Integer.class);

		colorsTexture = new Texture(
				Gdx.files
						.external("/CrossStitch/.tempNewPaitings/paint.png"));

		if (!colorsTexture.getTextureData().isPrepared())
			colorsTexture.getTextureData().prepare();

		// Its pixels are read by getColors; hide disposes both the pixmap and the texture.
		colorsPixmap = colorsTexture.getTextureData().consumePixmap();

		Gdx.input.setInputProcessor(gameStage);
		// Back is caught, so render sees it through isKeyJustPressed instead of the platform's
		// default back action.
		Gdx.input.setCatchKey(Keys.BACK, true);

		centerCamera();

		// Runs the whole generation chain before show returns; a colour count over 48 ends it
		// early with a toast.
		getColors();
	}

	private Texture colorsTexture;
	private Pixmap colorsPixmap;

	/**
	 * Resets every progress field of the shared CurrentMap so the new picture starts empty. It
	 * also records the name in the screen manager and preferences, then opens the game screen.
	 */
	public void startNewGame(String name) {

		currentMap.setMapName(name);
		currentMap.setTime("0");
		currentMap.setMistakes(0);
		currentMap.setPositions(new ArrayList<>());
		currentMap.setDone(new ArrayList<>());
		currentMap.setProcentageStatus(0);

		ScreenManager.getInstance().setThumbnailName(name);
		ScreenManager.getInstance().setMapPath("/CrossStitch/customMaps/");

		prefs.putString("map_name", name);
		prefs.flush();

		if (ScreenManager.getInstance().getGameEventListener() != null)
			ScreenManager.getInstance().getGameEventListener()
					.showProgressBar(true, "Loading...");

		ScreenManager.getInstance().setPaintingsData(name);
		ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, true, false);

	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Converts the touch into button-viewport coordinates for the log; returning false leaves
		// the event unhandled.
		Vector3 touchPos = new Vector3(screenX, screenY, 0);
		cameraButtons.unproject(touchPos);

		Gdx.app.log("Touch", "down " + touchPos.x + " " + touchPos.y);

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

	public void update(float delta) {
		camera.update();
		cameraButtons.update();

		renderer.setView(camera);
		gameStage.act(delta);
	}

	public void xmlParser(String layer0Data, String layer1Data) {

		// Takes the text after the first dot of the template tileset's image name.
		tiledExtension = tiledName.split("\\.")[1];

		copyFiles();

		XmlReader parser = new XmlReader();
		// Opened before parsing, overwriting any old file; the catch block closes it if anything
		// fails.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				Gdx.files.external(
						"/CrossStitch/customMaps/" + date + ".tmx").write(
						false, 1024)));

		XmlWriter out = new XmlWriter(writer);

		try {
			XmlReader.Element root = parser.parse(Gdx.files.internal(mapName
					+ ".tmx"));

			com.badlogic.gdx.utils.Array<XmlReader.Element> tileset = root
					.getChildrenByName("tileset");
			// Tile count of the first tileset becomes n, the number of distinct colours.
			tileset.get(0).setAttribute("tilecount", String.valueOf(colorMap.size()));

			XmlReader.Element image = tileset.get(0).getChildByName("image");

			image.setAttribute("source", date + ".png");
			// Matches the sheet height createTiledSet wrote: 64 pixels per row.
			image.setAttribute("height", String.valueOf(rows * 64));

			XmlReader.Element tileset1 = tileset.get(1);
			// The second tileset starts right after the n colour ids, so ids n+1 to 2n line up
			// with those saveNew wrote for the second layer.
			tileset1.setAttribute("firstgid", String.valueOf(colorMap.size() + 1));
			
			XmlReader.Element tileset2 = tileset.get(2);
			// Leaves 48 ids for the second tileset, the same limit as the colour cap in getColors.
			tileset2.setAttribute("firstgid", String.valueOf(colorMap.size() + 49));
			
			com.badlogic.gdx.utils.Array<XmlReader.Element> layers = root
					.getChildrenByName("layer");
			XmlReader.Element child1 = layers.get(0).getChildByName("data");
			XmlReader.Element child2 = layers.get(1).getChildByName("data");

			child1.setText(layer0Data);
			child2.setText(layer1Data);

			out.text(root);
			out.flush();
			out.close();

			Gdx.app.log("XMLParser", "Done");

			// Loaded only after close, so the parser reads a complete file.
			loadNewMap();

		} catch (Exception e) {
			Gdx.app.log("Map", e.toString());
			StreamUtils.closeQuietly(writer);
			// No map to show or save: the files of this session go and the map screen returns.
			ScreenManager.getInstance().getGameEventListener().hideProgressDialog();
			ScreenManager.getInstance().getGameEventListener()
			.showToastText("Something goes wrong... Try again");
			cancelPicture(true);
		}

	}

}
