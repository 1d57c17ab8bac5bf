package com.evvarel.game.skellitown.desktop;

import com.evvarel.game.sylvass.DesktopResolver;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.screen.TestScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main {
	public static void main (String[] arg) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "SkelliTown";
		cfg.width = 1000;
		cfg.height = 625;
		cfg.samples = 16;
		cfg.vSyncEnabled = true;
		// A first argument "editor" opens the map editor instead of the game.
		SylvassGame game = new SylvassGame(arg.length > 0 && arg[0].equals("editor"));
		int hostArg = game.editorMode ? 1 : 0;
		// The editor's control panel (EditorHUD) is 680 by 1000 pixels, beside the 3D view.
		if (game.editorMode) {
			cfg.width = 1280;
			cfg.height = 1000;
		}
		// A host argument (e.g. 127.0.0.1 for the stand-in servers) replaces the fixed server address.
		if (arg.length > hostArg) {
			game.overrideDataServerHostIP = game.overrideGameServerHostIP = true;
			game.overrideDataServerHostIPStr = game.overrideGameServerHostIPStr = arg[hostArg];
		}
		// A first argument "celtest" shows the cel-shading test screen instead.
		if (arg.length > 0 && arg[0].equals("celtest")) {
			new LwjglApplication(new Game() {
				public void create() {
					setScreen(game.testScreen = new TestScreen());
				}
			}, cfg);
			return;
		}
		// DesktopResolver takes the game, so the resolver is registered after the game exists and
		// before the application is started with it.
		SylvassGame.setPlatformResolver(new DesktopResolver(game));
		new LwjglApplication(game, cfg);
	}
}
