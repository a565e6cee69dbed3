/*
 * Rate-the-app prompt: a message and three buttons, with texts chosen by the device language
 * reported through ScreenManager's game event listener. The constructor builds everything through
 * initWidnow, sizes the window to 684x408 at (298, 156) and leaves it hidden, so the caller has to
 * show it. Each button is a table with a shared background image. A click fades the button to half
 * alpha and back, and only then calls that button's listener. A button's background is widened
 * when its localized text would not fit.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.listeners.WindowEventListener;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

import java.util.Locale;

public class AppRaterWindow extends Window {

    private Table buttonsTable;
    private Skin skin;
    /**
     * Listeners in button order; with the default texts these are Rate, No thanks and Don't ask
     * again.
     */
    private WindowEventListener btn1Listener, btn2Listener, btn3Listener;


    public AppRaterWindow(String title, Skin skin, WindowEventListener btn1Listener, WindowEventListener btn2Listener, WindowEventListener btn3Listener) {
        super(title, skin);
        this.btn1Listener = btn1Listener;
        this.btn2Listener = btn2Listener;
        this.btn3Listener = btn3Listener;
        this.skin = skin;
        initWidnow();
    }

    /**
     * Called from the constructor; it reads the device locale through ScreenManager and registers
     * a font in the skin, so both must be ready before the window is built.
     */
    public void initWidnow() {
        setMovable(false);
        background(Assets.getTextureDrawable("ui/dialog/background_rate.png"));
        align(Align.center);

        buttonsTable = new Table();
        String lang = ScreenManager.getInstance().getGameEventListener().getDeviceLocale();

        // Only the language part is compared below; the country is just the uppercased code, so
        // "de" gives a de_DE locale whose getLanguage() is "de".
        Locale osLocale = new Locale(lang, lang.toUpperCase());

        // Registers the font under "apprater_dialog", replacing any earlier entry of that name;
        // every label below refers to it by that name.
        skin.add("apprater_dialog", Assets.appRaterArial, BitmapFont.class);

        CustomLabel message;
        CustomLabel button1;
        CustomLabel button2;
        CustomLabel button3;

        // Seven languages have their own texts and every other language falls back to English; the
        // font scales differ by language to fit longer translations, and the width checks further
        // down widen buttons whose text still overflows.
        if (osLocale.getLanguage().equals("ru")) {
            message = new CustomLabel("Вам нравится приложение?\n Если да, пожалуйста, оцените его.\n Спасибо!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Оценивать его", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            button2 = new CustomLabel("Нет, спасибо", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            button3 = new CustomLabel("Не спрашивай снова", skin, "apprater_dialog", "white").setFontScaleCustom(0.6f);
        } else if (osLocale.getLanguage().equals("pl")) {
            message = new CustomLabel("Podoba Ci się aplikacja?\n Jeśli tak, oceń ją proszę.\n Dziękujemy!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Oceń", skin, "apprater_dialog", "white").setFontScaleCustom(0.8f);
            button2 = new CustomLabel("Nie dziękuję", skin, "apprater_dialog", "white").setFontScaleCustom(0.8f);
            button3 = new CustomLabel("Nie pytaj więcej", skin, "apprater_dialog", "white").setFontScaleCustom(0.8f);
        } else if (osLocale.getLanguage().equals("de")) {
            message = new CustomLabel("Gefällt dir die Anwendung?\n Wenn ja, bitte bewerte es.\n Vielen Dank!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Bewerte es.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            button2 = new CustomLabel("Nein Danke.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            button3 = new CustomLabel("Frag nicht\n noch einmal.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (osLocale.getLanguage().equals("fr")) {
            message = new CustomLabel("Aimez-vous l'application?\n Si oui, s'il vous plaît noter qu'il.\n Merci!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Notez le.", skin, "apprater_dialog", "white").setFontScaleCustom(0.8f);
            button2 = new CustomLabel("Non merci.", skin, "apprater_dialog", "white").setFontScaleCustom(0.8f);
            button3 = new CustomLabel("Ne plus\n demander.", skin, "apprater_dialog", "white").setFontScaleCustom(0.75f);
        } else if (osLocale.getLanguage().equals("es")) {
            message = new CustomLabel("¿Te gusta la aplicación?\n Si es así, por favor calificar el producto.\n ¡Gracias!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Calificalo.", skin, "apprater_dialog", "white").setFontScaleCustom(0.65f);
            button2 = new CustomLabel("No, gracias.", skin, "apprater_dialog", "white").setFontScaleCustom(0.65f);
            button3 = new CustomLabel("No preguntes\n de nuevo.", skin, "apprater_dialog", "white").setFontScaleCustom(0.65f);
        } else if (osLocale.getLanguage().equals("uk")) {
            message = new CustomLabel("Вам подобається додаток?\n Якщо так, будь ласка, оцініть це.\n Дякую!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Оцініть це", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            button2 = new CustomLabel("Ні, дякую.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            button3 = new CustomLabel("Не запитуйте\n знову.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (osLocale.getLanguage().equals("pt")) {
            message = new CustomLabel("Você gosta da aplicação?\n Se sim, por favor classifique-lo.\n Obrigado!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Avalie-o.", skin, "apprater_dialog", "white").setFontScaleCustom(0.65f);
            button2 = new CustomLabel("Não, obrigado.", skin, "apprater_dialog", "white").setFontScaleCustom(0.65f);
            button3 = new CustomLabel("Não pergunte\n novamente.", skin, "apprater_dialog", "white").setFontScaleCustom(0.65f);
        } else {
            message = new CustomLabel("Do you enjoy this app? \n If so, please rate it.\n Thanks!", skin, "apprater_dialog", "dialog").setFontScaleCustom(1);
            button1 = new CustomLabel("Rate", skin, "apprater_dialog", "white").setFontScaleCustom(0.8f);
            button2 = new CustomLabel("No thanks", skin, "apprater_dialog", "white").setFontScaleCustom(0.8f);
            button3 = new CustomLabel("Don't ask again", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        }

        message.setAlignment(Align.center);
        // The label is as wide as the window and wraps, so long translations break into lines
        // inside the 674-wide holder cell.
        message.setLabelWidth(684);
        message.setWrap(true);
        Table messageHolder = new Table();
        messageHolder.add(message).width(674).center();

        final Table btn1Holder = new Table();
        btn1Holder.setBackground(Assets.getTextureDrawable("ui/dialog/button_rate.png"));

        // ClickListener.clicked fires on a release over the table that follows a press on it.
        btn1Holder.addListener(new ClickListener()
        {
            public void clicked (InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                // The fade takes 0.12 s down to alpha 0.5 and 0.12 s back to 1, so the listener
                // runs about 0.24 s after the click; each click adds its own sequence and leads to
                // one callback.
                btn1Holder.addAction(Actions.sequence(
                        Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                        Actions.alpha(1f, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                btn1Listener.windowButtonClicked();
                            }
                        })));
            }
        });
        button1.setAlignment(Align.center);
        btn1Holder.add(button1).expand().fill();
        // If the label's preferred width plus 20 pixels of margin exceeds the background's minimum
        // width, the holder and its drawable are widened to that size; for example, a 230-pixel
        // label over a 200-pixel background gives 250.
        if (button1.getPrefWidth() + 20 > btn1Holder.getBackground().getMinWidth()) {
            btn1Holder.setWidth(button1.getPrefWidth() + 20);
            btn1Holder.defaults().setActorWidth(button1.getPrefWidth() + 20);
            btn1Holder.getBackground().setMinWidth(button1.getPrefWidth() + 20);
        }

        final Table btn2Holder = new Table();
        btn2Holder.setBackground(Assets.getTextureDrawable("ui/dialog/button_rate.png"));

        btn2Holder.addListener(new ClickListener()
        {
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                btn2Holder.addAction(Actions.sequence(
                        Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                        Actions.alpha(1f, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                btn2Listener.windowButtonClicked();
                            }
                        })));
            }
        });

        button2.setAlignment(Align.center);
        btn2Holder.add(button2).expand().fill().center();
        // Same width rule as the first button.
        if (button2.getPrefWidth() + 20 > btn2Holder.getBackground().getMinWidth()) {
            btn2Holder.setWidth(button2.getPrefWidth() + 20);
            btn2Holder.defaults().setActorWidth(button2.getPrefWidth() + 20);
            btn2Holder.getBackground().setMinWidth(button2.getPrefWidth() + 20);
        }

        final Table btn3Holder = new Table();
        btn3Holder.setBackground(Assets.getTextureDrawable("ui/dialog/button_rate.png"));

        btn3Holder.addListener(new ClickListener()
        {
            public void clicked (InputEvent event, float x, float y) {
                super.clicked (event, x, y);
                btn3Holder.addAction(Actions.sequence(
                        Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                        Actions.alpha(1f, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                btn3Listener.windowButtonClicked();
                            }
                        })));
            }
        });

        button3.setAlignment(Align.center);
        btn3Holder.add(button3).expand().fill().center();
        // Same width rule as the first button.
        if (button3.getPrefWidth() + 20 > btn3Holder.getBackground().getMinWidth()) {
            btn3Holder.setWidth(button3.getPrefWidth() + 20);
            btn3Holder.defaults().setActorWidth(button3.getPrefWidth() + 20);
            btn3Holder.getBackground().setMinWidth(button3.getPrefWidth() + 20);
        }

        // The three buttons sit in one row with 5 pixels of padding each; the first is aligned
        // left and the last right.
        buttonsTable.add(btn1Holder).pad(5).left();
        buttonsTable.add(btn2Holder).pad(5);
        buttonsTable.add(btn3Holder).pad(5).right();

        // Message row with a 60-pixel top gap, then the button row 10 pixels below it.
        add(messageHolder).expandX().padTop(60);
        row();
        add(buttonsTable).padTop(10);
        invalidate();
        // A fixed size and position: 298 = (1280 - 684) / 2 and 156 = (720 - 408) / 2, the offsets
        // that center this window within a 1280x720 area.
        setWidth(684);
        setHeight(408);
        setX(298);
        setY(156);
        // Stays hidden until the caller makes it visible.
        setVisible(false);
    }
}
