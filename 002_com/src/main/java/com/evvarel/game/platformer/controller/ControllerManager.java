/*
 * Turns game-controller events into game actions for the current screen and input mode.
 * Construction logs each connected controller and registers the instance as a global Controllers
 * listener. On buttonDown, three separate stages run in sequence: menu and comic navigation, a
 * mode-dependent action chosen by setState, and UI back/next. buttonUp and povMoved act only in
 * MOVEMENT mode.
 */
package com.evvarel.game.platformer.controller;

import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

public class ControllerManager implements ControllerListener {

	/**
	 * Input modes stored by setState that decide where presses are routed.
	 */
	public static final int OFF = 0;
	public static final int MOVEMENT = 1;
	public static final int FAIRY_CONVERSATION = 2;
	public static final int BOSS_CONVERSATION = 3;

	private PlatformerGame game;

	private int state = MOVEMENT;

	public ControllerManager() {
		for (Controller ctrl : Controllers.getControllers()) {
			Gdx.app.log("CTRL", ctrl.getName());
		}
		// Global registration delivers events from every controller to this instance.
		Controllers.addListener(this);
	}

	public ControllerManager(PlatformerGame game) {
		this.game = game;
		for (Controller ctrl : Controllers.getControllers()) {
			Gdx.app.log("CTRL", ctrl.getName());
		}
		Controllers.addListener(this);
	}

	@Override
	public void connected(Controller controller) {
		System.out.println("controller connected" + controller.getName());
		// contains with identity = true checks for this exact instance; a per-controller listener
		// is added only when the global one is absent, so events are not delivered twice.
		if (!Controllers.getListeners().contains(this, true)) {
			controller.addListener(this);
		}
	}

	@Override
	public void disconnected(Controller controller) {
		System.out.println("controller disconnected" + controller.getName());
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		// On the comic screen any button advances. On the main menu button 7 starts play. On level
		// select, button 7 starts the highest reached level and button 6 goes back.
		if (game.getScreen() != null && game.getScreen().equals(game.comicBookScreen)) {
			game.comicBookScreen.advance();
		} else if (buttonCode == 7
				&& game.getScreen() != null
				&& game.getScreen().equals(game.mainMenuScreen)) {
			game.mainMenuScreen.play();
		} else if (buttonCode == 7
				&& game.getScreen() != null
				&& game.getScreen().equals(game.levelSelectScreen)) {
			game.levelSelectScreen.startLevel(game.progress.maxLevel);
		} else if (buttonCode == 6
				&& game.getScreen() != null
				&& game.getScreen().equals(game.levelSelectScreen)) {
			game.levelSelectScreen.prev();
		}

		// This stage runs whatever the screen branch above did, so one press can both act on a
		// menu and reach the player controller.
		if (state == MOVEMENT) {
			System.out.println("button down " + controller.getName() + " : " + buttonCode);
			if (buttonCode == 0 && game.gameWorld.player != null) {
				game.gameWorldScreen.getController().setJumpPressed(true);
			} else if (buttonCode == 1 && game.gameWorld.player != null) {
				game.gameWorldScreen.getController().doAttack();
			} else if (buttonCode == 2 && game.gameWorld.player != null && game.getPots() > 0) {
				game.gameWorldScreen.getController().doPotion();
			}
		} else if (state == FAIRY_CONVERSATION) {
			game.gameWorldScreen.getConversationCtrl().advance();
		} else if (state == BOSS_CONVERSATION) {
			game.gameWorldScreen.getBossConversationCtrl().advance();
		}

		// Buttons 4 and 6 step back and buttons 5 and 7 step forward in the UI stage, only while a
		// player exists. Button 6 on level select therefore also calls goBack here if a player
		// exists.
		if (buttonCode == 4 || buttonCode == 6) {
			if (game.gameWorld.player != null) {
				game.gameWorldScreen.getUiStage().goBack();
			}
		} else if (buttonCode == 5 || buttonCode == 7) {
			if (game.gameWorld.player != null) {
				game.gameWorldScreen.getUiStage().goNext();
			}
		}

		// Returning false lets other listeners receive the same event.
		return false;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		if (state == MOVEMENT) {
			System.out.println("button up " + controller.getName() + " : " + buttonCode);
			if (buttonCode == 0) {
				game.gameWorldScreen.getController().setJumpPressed(false);
				// Clearing jumpHold along with the jump flag ends a held jump when the button is
				// released.
				game.gameWorldScreen.getController().jumpHold = false;
			} else if (buttonCode == 1) {
				game.gameWorldScreen.getController().setAttack(false);
			} else if (buttonCode == 2) {
				game.gameWorldScreen.getController().setPotion(false);
			}
		}
		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		// Analog axes are ignored; horizontal movement comes only from the POV hat.
		return false;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode, PovDirection value) {
		if (state == MOVEMENT) {
			System.out.println("pov " + controller.getName() + " : " + povCode + ", value=" + value);
			// Only west, east and center change state. Other directions, such as diagonals, leave
			// the left and right flags as they were.
			if (value == PovDirection.west) {
				game.gameWorldScreen.getController().setLeftPressed(true);
			} else if (value == PovDirection.east) {
				game.gameWorldScreen.getController().setRightPressed(true);
			} else if (value == PovDirection.center) {
				game.gameWorldScreen.getController().setLeftPressed(false);
				game.gameWorldScreen.getController().setRightPressed(false);
			}
		}
		return false;
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
		return false;
	}

	public void setState(int state) {
		this.state = state;
	}

}
