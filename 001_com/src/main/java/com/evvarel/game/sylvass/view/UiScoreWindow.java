/*
 * Builds a modal window with a 5-second countdown and a "Respawn Now" button that appears only
 * once the countdown ends. Pressing the button hides the window, respawns the player, restores
 * input and camera state and sets the game state back to play. The caller drives the countdown by
 * passing elapsed seconds to update, and a true result means the button is now available.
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

public class UiScoreWindow {
	public Window window;

	public Skin skin;
	public Stage stage;

	private TextButton okButton;
	private Label info;

	private float timer;

	private String timerStr = "";

	private SylvassGame game;

	public UiScoreWindow(Stage stage, Skin skin, SylvassGame g) {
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
		// Hides the window directly; the modal flag set in init stays on.
		window.setVisible(false);
		game.gameWorldScreen.respawnOwnPlayer();
		// Rearms the countdown for the next round.
		timer = 5.0f;
		game.gameWorldScreen.resetInputProcessor();
		game.gameWorldScreen.cameraCtrl.resetState();
		game.gameWorldScreen.game.gameState.state = GameState.GAME_PLAY;
	}

	public boolean update(float deltaTime) {

		// Subtracts deltaTime; once the timer is at or below zero it keeps falling, so later calls
		// keep returning true until triggerRespawn resets it.
		timer = timer - ((deltaTime * 2) / 2);
		if (timer <= 0) {
			okButton.setVisible(true);
			info.setText("Press Button to Respawn now");
			return true;
		}
		okButton.setVisible(false);
		timerStr = timer + "";
		// Cuts the remaining time to one decimal without rounding: 2.96 shows as "2.9".
		if (timerStr.indexOf(".") >= 0)
			timerStr = timerStr.substring(0, timerStr.indexOf(".") + 2);
		info.setText("Respawn in " + timerStr + " seconds");
		return false;
	}
}
