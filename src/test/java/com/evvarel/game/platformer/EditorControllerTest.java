package com.evvarel.game.platformer;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Player;
import com.evvarel.game.platformer.metrics.Session;
import com.evvarel.game.platformer.physics.GameWorld;
import com.evvarel.game.platformer.screens.GameWorldScreen;
import com.evvarel.testsupport.GdxTestSupport;

/** A level placed with the editor and saved with F2 "Save Map As" comes back the same with F5 "Load Map". */
public class EditorControllerTest {

	private static final String ASSETS = "002_com/assets/";
	private static final int LEVEL = 97;

	@Test
	public void levelSavedFromTheEditorLoadsBackWithTheSameEntities() {
		GdxTestSupport.runOnGdx(new Runnable() {
			public void run() {
				Files files = Gdx.files;
				Input input = Gdx.input;
				// The game's working directory is its assets folder; both text prompts answer the level number.
				Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class }, (proxy, method, args) -> {
					boolean gameFile = method.getName().equals("internal") || method.getName().equals("local") || (method.getName().equals("getFileHandle")
							&& (args[1] == Files.FileType.Internal || args[1] == Files.FileType.Local));
					if (gameFile && !((String) args[0]).startsWith(ASSETS))
						args[0] = ASSETS + args[0];
					return method.invoke(files, args);
				});
				Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, (proxy, method, args) -> {
					if (method.getName().equals("getTextInput")) {
						((Input.TextInputListener) args[0]).input(String.valueOf(LEVEL));
						return null;
					}
					return method.invoke(input, args);
				});
				try {
					PlatformerGame game = new PlatformerGame(null, 1);
					game.settings = new Settings(game);
					game.progress = new Progress();
					game.session = new Session("test", game);
					Assets.assetManager = new AssetManager();
					Assets.loadAssets(false);
					Assets.assetManager.finishLoading();
					Assets.addPersistentAnimations();
					Assets.addForestAnimations();
					game.gameWorld = new GameWorld(game);
					game.gameWorld.createWorld();
					game.gameWorldScreen = new GameWorldScreen(game);
					game.setScreen(game.gameWorldScreen);
					game.gameWorld.player = new Player(game, Globals.TYPE_PLAYER, 0.75f, 0.9f);
					game.gameWorld.addEntity(game.gameWorld.player, Globals.ID_PLAYER);

					EditorController editor = new EditorController(game);
					editor.createGUI();
					editor.addNewEnvironment(420, 16f, 0f, 0, 0, 0);
					editor.addNewEnvironment(720, 30f, 4f, 2, 0, 6);
					editor.addNewObject(260, "1,5", 20f, 3f);
					editor.addNewObject(250, "3,1", 24f, 3f);
					editor.addNewFoilage("tree1", "-1", 12f, 2f);
					String placed = describe(game.gameWorld.enteties);

					editor.keyDown(Input.Keys.F2);
					editor.keyDown(Input.Keys.F5);
					game.gameWorld.update(1 / 75f);

					assertEquals(LEVEL, game.gameWorld.level);
					assertEquals(placed, describe(game.gameWorld.enteties));
				} finally {
					Gdx.files.local("./bin/maps/" + LEVEL + ".map").delete();
					Gdx.files = files;
					Gdx.input = input;
				}
			}
		});
	}

	private static String describe(Array<Entity> entities) {
		StringBuilder sb = new StringBuilder();
		for (Entity e : entities)
			sb.append(e.getClass().getSimpleName() + " " + e.objectType + " " + e.id + " " + e.getOriginalPos() + " " + e.getParams() + "\n");
		return sb.toString();
	}
}
