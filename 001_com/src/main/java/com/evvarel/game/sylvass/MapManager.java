/*
 * Declares entry points for loading a world by file name or from content text.
 */
package com.evvarel.game.sylvass;

public class MapManager {

	public void loadWorldFromFile(String filename) {
		loadWorld("");
	}

	public void loadWorld(String contentStr) {
	}
}
