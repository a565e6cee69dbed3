/*
 * Builds a modal full-screen window with a centred box showing a title, the diamonds earned and,
 * when awardItem is not null, an extra row with the award image and its count. The OK button
 * forwards to the ActionInterface the caller supplies. formatTime turns a number of seconds into
 * an hh:mm:ss string.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

public class GratulationsDialog extends Window implements Const {

	private BitmapFont font;
	private Image textureText, textureBox, textureTime;
	private String timeString;
	private ActorButton okButton;

	public GratulationsDialog(float time, BitmapFont font, int diamonds, String awardItem, int awardCount, ActionInterface ai) {
		super("", Assets.skin);
		this.font = font;
		
		// The skin is shared, so reward_font is registered only by the first dialog built.
		if(!Assets.skin.has("reward_font", BitmapFont.class)) Assets.skin.add("reward_font", Assets.pixelFontWhite, BitmapFont.class);
		initWindow(time, diamonds, awardItem, awardCount, ai);
	}

	/**
	 * Truncates to whole seconds, then splits them into hours, minutes and seconds. For example,
	 * 3725.9 gives 3725, which is 62 min 5 s, or 1 h 2 min, so the result is "01:02:05". Hours are
	 * not capped, so 100 hours prints as "100".
	 */
	public String formatTime(float time) {
		int all = (int) time;
		int minutes = all/60;
		int seconds = all%60;
		int hours = minutes/60;
		if(hours > 0) minutes -= hours*60;

		String m = Integer.toString(minutes);
		String s = Integer.toString(seconds);
		String h = Integer.toString(hours);

		if(seconds < 10) {
			s = "0" + s;
		}

		if(minutes < 10) {
			m = "0" + m;
		}

		if(hours < 10) {
			h = "0" + h;
		}

		return h + ":"+  m +":"+ s ;
	}

	public void initWindow(float time, int diamonds, String awardItem, final int awardCount, final ActionInterface ai) {
		setMovable(false);
		background(Assets.getTextureDrawable("ui/mask.png", 720, 1280));
		align(Align.center);
		setModal(true);

		setWidth(720f);
		setHeight(1280f);
		setBounds(getX(),getY(), getWidth(), getHeight());

		Table box = new Table();
		box.background(Assets.getTextureDrawable("ui/bucketDialog/watch_buy_01_box.png"));

		CustomLabel title = new CustomLabel("CONGRATULATIONS!", Assets.skin, "reward_font", "blueLight").setFontScaleCustom(1f).setAlignmentCustom(Align.center);
		CustomLabel info = new CustomLabel("You earned\n"+diamonds+" diamonds!", Assets.skin, "reward_font", "blueLight").setFontScaleCustom(1f).setAlignmentCustom(Align.center);
		okButton = new ActorButton("hud/OK.png", 0f, 0f, new ActionInterface(){

				@Override
				public void startAction() {
					ai.startAction();
				}

			
		});

		box.add(title).colspan(2).row();
		box.add(info).colspan(2).row();
		
		// The award row splits into two 345-wide cells, with the image right-aligned and the "x
		// count" label left-aligned. Without an award, the box holds only the title, the info
		// label and OK.
		if(awardItem != null){
			box.add(new CustomLabel("AND", Assets.skin, "reward_font", "blueLight").setFontScaleCustom(1f).setAlignmentCustom(Align.center)).padTop(10f).colspan(2).center().row();
			Image img = new Image(Assets.getTexture(awardItem));
			Table imgT = new Table();
			imgT.add(img).expandX().right().padRight(10f);
			box.add(imgT).width(345f).padTop(20f).right();
			
			CustomLabel count = new CustomLabel("x " + awardCount, Assets.skin, "reward_font", "blueLight").setFontScaleCustom(1f).setAlignmentCustom(Align.left);
			box.add(count).width(345f).padTop(20f).left().row();
		}
		
		box.add(okButton).colspan(2).padTop(20f);

		add(box);

		invalidate();
	}
}
