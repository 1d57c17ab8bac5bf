/*
 * Desktop launcher that shows the credits screen on its own in a 1280×720 window titled "Game".
 * create builds the screen with argument 0 and makes it current; the field named comicBookScreen
 * holds this CreditsScreen.
 */
package com.evvarel.test;

import com.evvarel.game.platformer.screens.CreditsScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class CreditsTest extends Game {
	private CreditsScreen comicBookScreen;

	@Override
	public void create() {
		comicBookScreen = new CreditsScreen(0);
		setScreen(comicBookScreen);
	}

	public static void main (String[] args) throws Exception {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Game";
		config.width = 1280;
		config.height = 720;
		new LwjglApplication(new CreditsTest(), config);
	}
}
