/*
 * Builds the in-game menu: a hidden window with a rounded background and the title font, whose
 * buttons are stacked in one column. They open the settings, tutorial or gem store window, log
 * out, or simply close the menu. Each of these handlers hides the menu as its last step, so only
 * the window it opens stays on screen. toggleVisible shows or hides the menu itself.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class UiMenuWindow {
	public Window window;

	public Skin skin;
	public Stage stage;

	private SylvassGame game;

	public UiMenuWindow(Stage stage, Skin skin, SylvassGame g) {
		this.stage = stage;
		this.skin = skin;
		this.game = g;
	}

	public void init(String modalLabel, Rectangle rect) {
		// A custom style replaces the skin's default window style, taking the background from the
		// skin's "window-round" drawable and the title font from Assets.
		Window.WindowStyle s = new Window.WindowStyle();
		s.background = skin.getDrawable("window-round");
		s.titleFont = Assets.titleFont;
		window = new Window(modalLabel, s);
		window.layout();
		window.setSize(rect.width, rect.height);
		window.setPosition(rect.x, rect.y);
		stage.addActor(window);
		window.setVisible(false);
		createGUI(modalLabel);
	}

	public void createGUI(String modalLabel) {
		window.getTitleLabel().setText(modalLabel);

		TextButton logoutBtn = new TextButton("          Log Out          ", skin);
		TextButton quitButton = new TextButton("Quit", skin);
		TextButton shopButton = new TextButton("Gem Store", skin);
		TextButton resumeButton = new TextButton("Resume", skin);
		TextButton optionsButton = new TextButton("Options", skin);
		TextButton tutorialButton = new TextButton("Tutorial", skin);

		// Each row holds one 220 by 64 button with 10 pixels above it; the last one also gets 10
		// below, which gives the window a bottom margin.
		window.row();
		window.add(optionsButton).size(220f, 64f).padTop(10);
		window.row();
		window.add(tutorialButton).size(220f, 64f).padTop(10);
		window.row();
		window.add(shopButton).size(220f, 64f).padTop(10);
		window.row();
		window.add(logoutBtn).size(220f, 64f).padTop(10);
		window.row();
		window.add(resumeButton).size(220f, 64f).padTop(10).padBottom(10);

		//OPTIONS BUTTON
		optionsButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Shows the settings window rather than toggling it, so pressing Options while
				// settings are already open leaves them open.
				game.gameWorldScreen.uiHUD.uiSettingsWindow.window.setVisible(true);
				window.setVisible(false);
			}
		});
		
		//TUTORIAL BUTTON
		tutorialButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.gameWorldScreen.uiHUD.uiTutorialWindow.show(true);
				window.setVisible(false);
			}
		});

		
		//GEM STORE BUTTON
		shopButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.gameWorldScreen.uiHUD.uiGemStoreWindow.window.setVisible(true);
				window.setVisible(false);
			}
		});

		//LOG OUT BUTTON
		logoutBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.logOutToMainScreen();
				window.setVisible(false);
			}
		});

		//RESUME BUTTON
		resumeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				window.setVisible(false);
			}
		});

		//QUIT BUTTON
		quitButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.logOutToMainScreen();
				window.setVisible(false);
			}
		});
		

	}
	
	/**
	 * Only flips visibility; unlike the inventory window's close handler, it does not reset the
	 * camera input processor.
	 */
	public void toggleVisible() {
		if (window.isVisible()) {
			window.setVisible(false);
		} else {
			window.setVisible(true);
		}
	}
}
