/*
 * Shows a modal respawn window with a countdown. Each update subtracts the elapsed time from a
 * timer that starts at 5 seconds. Until the timer reaches zero, the button stays hidden and the
 * remaining time is shown; after that the button appears. Pressing it hides the window, respawns
 * the player, rearms the timer and puts the game back into play.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.GameState;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class UiRespawnWindow {
	public Window window;

	public Skin skin;
	public Stage stage;

	private TextButton okButton;
	private Label info;

	private float timer;

	private String timerStr = "";

	private SylvassGame game;

	public UiRespawnWindow(Stage stage, Skin skin, SylvassGame g) {
		this.stage = stage;
		this.skin = skin;
		this.game = g;
		this.timer = 5.0f;
	}

	public void init(String modalLabel, Rectangle rect) {
		Window.WindowStyle s = new Window.WindowStyle();
		s.background = skin.getDrawable("window-round");
		s.titleFont = Assets.titleFont;
		window = new Window(modalLabel, s);
		window.layout();
		window.setModal(true);
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		window.setVisible(false);
		addContent("Respawn Now");
	}

	public void addContent(String text) {
		okButton = new TextButton(text, skin);

		info = new Label("", skin);

		window.row();
		window.add(info);
		window.row();
		window.add(okButton);

		okButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				triggerRespawn();
			}
		});

	}

	protected void triggerRespawn() {
		setVisible(false);
		game.gameWorldScreen.respawnOwnPlayer();
		// Rearms the countdown, so the next death waits the full 5 seconds again.
		timer = 5.0f;
		game.gameWorldScreen.resetInputProcessor();
		game.gameWorldScreen.cameraCtrl.resetState();
		game.gameWorldScreen.game.gameState.state = GameState.GAME_PLAY;
	}

	public void setVisible(boolean b) {
		window.setVisible(b);
		// Keeps the modal flag in step with visibility, so the window is modal only while it is
		// shown.
		window.setModal(b);
		
	}

	/**
	 * Returns true once the countdown has run out, and keeps returning true until triggerRespawn
	 * resets the timer.
	 */
	public boolean update(float deltaTime) {

		timer = timer - ((deltaTime * 2) / 2);
		if (timer <= 0) {
			okButton.setVisible(true);
			info.setText("Press Button to Respawn now");
			return true;
		}
		okButton.setVisible(false);
		timerStr = timer + "";
		// Cuts the text one digit after the point instead of rounding: 3.47 shows as "3.4".
		if (timerStr.indexOf(".") >= 0)
			timerStr = timerStr.substring(0, timerStr.indexOf(".") + 2);
		info.setText("Respawn available in " + timerStr + " seconds");
		return false;
	}
}
