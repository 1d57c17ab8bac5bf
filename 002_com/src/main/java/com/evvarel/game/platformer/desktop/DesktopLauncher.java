/*
 * Desktop entry point: builds an LWJGL window configuration sized to the current desktop display
 * mode and optionally removes the window border based on a saved preference. It then creates the
 * game with this class as its ad handler, installs a DesktopResolver and starts the application.
 * The ad callbacks only print a message or do nothing.
 */
package com.evvarel.game.platformer.desktop;

import com.evvarel.game.platformer.AdRequestHandler;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.files.FileHandle;

public class DesktopLauncher implements AdRequestHandler {
	private static DesktopLauncher application;
	private static DesktopResolver desktopResolver;
	private static PlatformerGame platformerGame;

	public static void main(String[] arg) {
		final Graphics.DisplayMode desktopMode = LwjglApplicationConfiguration.getDesktopDisplayMode();

		final LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();

		config.resizable = false;

		config.title = "Nine Worlds - A Viking saga";

		config.addIcon("data/128_launcher.png", Files.FileType.Internal);
		config.addIcon("data/32_launcher.png", Files.FileType.Internal);
		config.addIcon("data/16_launcher.png", Files.FileType.Internal);
		// The window takes the full desktop resolution, and resizing is turned off above.
		config.width = desktopMode.width;
		config.height = desktopMode.height;
		config.samples = 16;

		config.title = "Nine Worlds - A Viking saga";

		try {
			String home = System.getProperty("user.home");
			// Reads the borderless flag from a preferences file under the user's home directory.
			LwjglPreferences prefs = new LwjglPreferences(new FileHandle(home + "/.prefs/platformer_settings"));
			if (prefs.getBoolean("borderless")) {
				System.out.println("Don't use window border");
				// This system property makes the window undecorated; together with the full
				// desktop size, that gives a borderless full-screen look without switching video
				// modes.
				System.setProperty("org.lwjgl.opengl.Window.undecorated", "true");
				config.fullscreen = false;
			}
		} catch (Exception e) {
			// A failure while reading preferences is only printed, and launch continues with a
			// normal window.
			e.printStackTrace();
		}

		// The launcher object serves as the game's AdRequestHandler.
		if (application == null)
			application = new DesktopLauncher();

		platformerGame = new PlatformerGame(application, 1);
		// The argument "editor" turns on the level editor (F4 in a level).
		platformerGame.editorMode = arg.length > 0 && arg[0].equals("editor");

		desktopResolver = new DesktopResolver(platformerGame);
		// The resolver is installed before LwjglApplication starts running the game.
		PlatformerGame.setPlatformResolver(desktopResolver);
		new LwjglApplication(platformerGame, config);
	}

	@Override
	public void showAds(boolean show) {

	}

	@Override
	public void showInterstitialAd() {
		System.out.println("Tyring to show interstital ad");
	}

	@Override
	public void showVideoAd() {
		System.out.println("Tyring to show video ad");
	}
}
