package com.evvarel.game.skellitown.desktop;

import com.evvarel.game.sylvass.DesktopResolver;
import com.evvarel.game.sylvass.SylvassGame;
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
		SylvassGame game = new SylvassGame(false);
		// A host argument (e.g. 127.0.0.1 for the stand-in servers) replaces the fixed server address.
		if (arg.length > 0) {
			game.overrideDataServerHostIP = game.overrideGameServerHostIP = true;
			game.overrideDataServerHostIPStr = game.overrideGameServerHostIPStr = arg[0];
		}
		// DesktopResolver takes the game, so the resolver is registered after the game exists and
		// before the application is started with it.
		SylvassGame.setPlatformResolver(new DesktopResolver(game));
		new LwjglApplication(game, cfg);
	}
}
