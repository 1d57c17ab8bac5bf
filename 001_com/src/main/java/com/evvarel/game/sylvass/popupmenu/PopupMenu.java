package com.evvarel.game.sylvass.popupmenu;

import com.badlogic.gdx.utils.Array;

/**
 * Radial menu of PopupOptions around a point on the screen.
 */
public class PopupMenu {
	public Array<PopupOption> options = new Array<PopupOption>();
	public boolean visible = false;
	public PopupOption selectedOption = null;

	/**
	 * Closes the menu and drops the selection.
	 */
	public void reset() {
		visible = false;
		selectedOption = null;
	}
}
