package com.evvarel.testsupport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.desktop.DesktopLauncher;
import com.evvarel.game.platformer.desktop.DesktopResolver;
import com.evvarel.game.utils.CullingParticleSystem;

/**
 * Boots the real PlatformerGame headless, once per JVM (Assets and the particle system are static),
 * on a new profile, as DesktopLauncher does. Code run through {@link #run} sees the game's files
 * rooted in 002_com/assets (its working directory on desktop), a 1280 x 720 window at 60 fps and an
 * input that keeps the screens' processor. Metrics go to a closed loopback port.
 */
public final class PlatformerBoot {
	public static final String ASSETS = "002_com/assets/";
	/** Frame time of the frames stepped by {@link #frames}. */
	public static final float DT = 1 / 60f;
	/** Frames per second the window reports; LWJGL reports 0 in the first second. */
	public static int fps = 60;

	private static PlatformerGame game;
	/** The game's asset manager; tests that build their own replace the static one. */
	private static AssetManager assets;

	/** Keeps the input processor the screens set, so keys and clicks reach them. */
	private static final MockInput INPUT = new MockInput() {
		private InputProcessor processor;

		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		public InputProcessor getInputProcessor() {
			return processor;
		}
	};

	/** A 1280 x 720 window at a steady 60 frames a second. */
	private static final MockGraphics GRAPHICS = new MockGraphics() {
		public int getWidth() { return 1280; }
		public int getHeight() { return 720; }
		public int getBackBufferWidth() { return 1280; }
		public int getBackBufferHeight() { return 720; }
		public float getDeltaTime() { return DT; }
		public int getFramesPerSecond() { return fps; }
		public BufferFormat getBufferFormat() { return new BufferFormat(8, 8, 8, 8, 16, 0, 0, false); }
	};

	private PlatformerBoot() {
	}

	/** The game, booted through splash screen and asset loading up to the main menu by the first {@link #run}. */
	public static PlatformerGame game() {
		return game;
	}

	private static synchronized void boot() {
		if (game != null)
			return;
		onGdx(new Runnable() {
			public void run() {
				for (String prefs : new String[] { "platformer_settings", "platformer_slot_0", "platformer_quests" })
					Gdx.app.getPreferences(prefs).clear();
				// Static state as in a fresh JVM, whatever tests ran before in this one.
				Assets.assetManager = new AssetManager();
				try {
					Field instance = CullingParticleSystem.class.getDeclaredField("instance");
					instance.setAccessible(true);
					instance.set(null, null);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
				PlatformerGame g = new PlatformerGame(new DesktopLauncher(), 1);
				PlatformerGame.setPlatformResolver(new DesktopResolver(g));
				g.create();
				Assets.assetManager.finishLoading();
				for (int i = 0; i < 600 && g.getScreen() != g.mainMenuScreen; i++)
					frame(g);
				if (g.getScreen() != g.mainMenuScreen)
					throw new AssertionError("the game did not reach the main menu");
				game = g;
				assets = Assets.assetManager;
			}
		});
	}

	/** Boots the game if needed, then runs the code on the libGDX thread with the game's files and window. */
	public static void run(final Runnable code) {
		boot();
		onGdx(new Runnable() {
			public void run() {
				Assets.assetManager = assets;
				code.run();
			}
		});
	}

	private static void onGdx(final Runnable code) {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				final Files real = Gdx.files;
				final Graphics realGraphics = Gdx.graphics;
				final Input realInput = Gdx.input;
				Gdx.graphics = GRAPHICS;
				Gdx.input = INPUT;
				Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class }, (proxy, method, args) -> {
					if (method.getName().equals("internal") || method.getName().equals("local"))
						return new Rooted(new File((String) args[0]), method.getName().equals("local") ? FileType.Local : FileType.Internal);
					if (method.getName().equals("getFileHandle") && (args[1] == FileType.Internal || args[1] == FileType.Local))
						return new Rooted(new File((String) args[0]), (FileType) args[1]);
					return method.invoke(real, args);
				});
				try {
					code.run();
				} finally {
					Gdx.files = real;
					Gdx.graphics = realGraphics;
					Gdx.input = realInput;
				}
			}
		});
	}

	/**
	 * A game file: its path stays the one the game names (asset names such as a model's texture
	 * derive from it), its bytes lie below ASSETS.
	 */
	private static class Rooted extends FileHandle {
		Rooted(File file, FileType type) {
			super(file, type);
		}

		public File file() {
			return new File(ASSETS, file.getPath());
		}

		public FileHandle child(String name) {
			return new Rooted(file.getPath().isEmpty() ? new File(name) : new File(file, name), type);
		}

		public FileHandle sibling(String name) {
			return new Rooted(new File(file.getParentFile(), name), type);
		}

		public FileHandle parent() {
			File parent = file.getParentFile();
			return new Rooted(parent == null ? new File("") : parent, type);
		}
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
