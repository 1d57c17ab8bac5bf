package com.evvarel.testsupport;

import java.lang.reflect.Proxy;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.desktop.DesktopLauncher;
import com.evvarel.game.platformer.desktop.DesktopResolver;

/**
 * Boots the real PlatformerGame headless, once per JVM (Assets and the particle system are static),
 * on a new profile, as DesktopLauncher does. Code run through {@link #run} sees the game's files
 * rooted in 002_com/assets, its working directory on desktop, and a 1280 x 720 window at 60 fps. Metrics go to a closed loopback port.
 */
public final class PlatformerBoot {
	public static final String ASSETS = "002_com/assets/";
	/** Frame time of the frames stepped by {@link #frames}. */
	public static final float DT = 1 / 60f;

	private static PlatformerGame game;

	/** A 1280 x 720 window at a steady 60 frames a second. */
	private static final MockGraphics GRAPHICS = new MockGraphics() {
		public int getWidth() { return 1280; }
		public int getHeight() { return 720; }
		public int getBackBufferWidth() { return 1280; }
		public int getBackBufferHeight() { return 720; }
		public float getDeltaTime() { return DT; }
		public int getFramesPerSecond() { return 60; }
		public BufferFormat getBufferFormat() { return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false); }
	};

	private PlatformerBoot() {
	}

	/** The game, booted through splash screen and asset loading up to the main menu. */
	public static synchronized PlatformerGame game() {
		if (game == null) {
			System.setProperty("platformer.metrics", "http://127.0.0.1:9/");
			run(new Runnable() {
				public void run() {
					for (String prefs : new String[] { "platformer_settings", "platformer_slot_0", "platformer_quests" })
						Gdx.app.getPreferences(prefs).clear();
					PlatformerGame g = new PlatformerGame(new DesktopLauncher(), 1);
					PlatformerGame.setPlatformResolver(new DesktopResolver(g));
					g.create();
					Assets.assetManager.finishLoading();
					for (int i = 0; i < 600 && g.getScreen() != g.mainMenuScreen; i++)
						frame(g);
					if (g.getScreen() != g.mainMenuScreen)
						throw new AssertionError("the game did not reach the main menu");
					game = g;
				}
			});
		}
		return game;
	}

	/** Runs the code on the libGDX thread with the game's files rooted in its assets folder. */
	public static void run(final Runnable code) {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				final Files real = Gdx.files;
				final Graphics realGraphics = Gdx.graphics;
				Gdx.graphics = GRAPHICS;
				Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class }, (proxy, method, args) -> {
					boolean gameFile = method.getName().equals("internal") || method.getName().equals("local") || (method.getName().equals("getFileHandle")
							&& (args[1] == Files.FileType.Internal || args[1] == Files.FileType.Local));
					if (gameFile && !((String) args[0]).startsWith(ASSETS))
						args[0] = ASSETS + args[0];
					return method.invoke(real, args);
				});
				try {
					code.run();
				} finally {
					Gdx.files = real;
					Gdx.graphics = realGraphics;
				}
			}
		});
	}

	/** Renders n frames of DT: the current screen, or the fade of a screen transition. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++)
			frame(game);
	}

	private static void frame(PlatformerGame g) {
		Screen screen = g.getScreen();
		if (screen != null)
			screen.render(DT);
		else
			g.render();
		// What the game posts (lights, shields, fairies) runs between frames, as in the app loop.
		((HeadlessApplication) Gdx.app).executeRunnables();
	}
}
