/*
 * Splits input between two processors by screen region. A touch inside the editor HUD's rectangle
 * sends that touch and the events after it to the HUD processor; any other touch sends them to the
 * main processor. One flag, set only by touchDown, holds that choice, so drags, releases and key
 * presses go to whichever side was last touched. Key events reach the main processor until the
 * first touch.
 */
package com.evvarel.game.sylvass.view;

import com.evvarel.game.sylvass.Collision;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

public class SplitPaneMultiplexer extends InputMultiplexer {

	private EditorHUD hud;
	private boolean hudFocus = false;

	/**
	 * Routes input to the HUD processor (index 1) when the touch starts inside the HUD,
	 * otherwise to the main processor (index 0).
	 */
	public SplitPaneMultiplexer(EditorHUD editorHUD, InputProcessor... processors) {
		super(processors);
		hud = editorHUD;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (Collision.intersects(hud.rect, x, y)) {
			hudFocus = true;
			if (super.getProcessors().get(1).touchDown(x, y, pointer, button))
				return true;
		} else {
			hudFocus = false;
			if (super.getProcessors().get(0).touchDown(x, y, pointer, button))
				return true;
		}

		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (hudFocus) {
			if (super.getProcessors().get(1).touchUp(x, y, pointer, button))
				return true;
		} else {
			if (super.getProcessors().get(0).touchUp(x, y, pointer, button))
				return true;
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (hudFocus) {
			if (super.getProcessors().get(1).touchDragged(x, y, pointer))
				return true;
		} else {
			if (super.getProcessors().get(0).touchDragged(x, y, pointer))
				return true;
		}
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (hudFocus) {
			if (super.getProcessors().get(1).keyDown(keycode))
				return true;
		} else {
			if (super.getProcessors().get(0).keyDown(keycode))
				return true;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (hudFocus) {
			if (super.getProcessors().get(1).keyUp(keycode))
				return true;
		} else {
			if (super.getProcessors().get(0).keyUp(keycode))
				return true;
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		if (hudFocus) {
			if (super.getProcessors().get(1).keyTyped(character))
				return true;
		} else {
			if (super.getProcessors().get(0).keyTyped(character))
				return true;
		}
		return false;
	}
}
