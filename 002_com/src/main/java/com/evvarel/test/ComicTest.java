/*
 * Desktop launcher that shows the comic book screen on its own in a 1280×720 window titled "Game".
 * create builds the screen with null and true as arguments, then makes it the current screen.
 */
package com.evvarel.test;

import com.evvarel.game.platformer.screens.ComicBookScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class ComicTest extends Game {
	private ComicBookScreen comicBookScreen;

	@Override
	public void create() {
		comicBookScreen = new ComicBookScreen(null, true);
		setScreen(comicBookScreen);
	}

	public static void main (String[] args) throws Exception {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Game";
		config.width = 1280;
		config.height = 720;
		new LwjglApplication(new ComicTest(), config);
	}
}
