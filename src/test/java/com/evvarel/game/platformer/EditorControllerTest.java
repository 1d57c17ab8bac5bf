package com.evvarel.game.platformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.testsupport.PlatformerBoot;

/** A level built in the editor and saved with F2 "Save Map As" comes back the same with F5 "Load Map". */
public class EditorControllerTest {

	private static final int LEVEL = 97;

	@Test
	public void levelSavedFromTheEditorLoadsBackWithTheSameEntities() {
		PlatformerBoot.run(new Runnable() {
			public void run() {
				PlatformerGame game = PlatformerBoot.game();
				// Both text prompts (save as, load) answer the level number.
				Input input = answerPrompts(String.valueOf(LEVEL));
				try {
					InputProcessor keys = openEditorOnLevelOne(game);
					EditorController editor = game.gameWorldScreen.editCtrl;
					assertNotNull(editor);

					editor.addNewEnvironment(820, 30f, 9f, 0, 0, 0);
					editor.addNewEnvironment(720, 40f, 9f, 2, 0, 6);
					editor.addNewObject(250, "1,5", 26f, 6f);
					editor.addNewFoilage("tree1", "-1", 12f, 2f);
					String placed = describe(game.gameWorld.enteties);

					keys.keyDown(Input.Keys.F2);
					keys.keyDown(Input.Keys.F5);
					for (int i = 0; i < 100 && game.gameWorld.isLoadPending(); i++)
						PlatformerBoot.frames(1);

					assertEquals(LEVEL, game.gameWorld.level);
					assertEquals(placed, describe(game.gameWorld.enteties));
				} finally {
					Gdx.input = input;
					new File(PlatformerBoot.ASSETS + "bin/maps/" + LEVEL + ".map").delete();
				}
			}
		});
	}

	/** A mistyped number in the Load Map prompt or an ADD window prints a stack trace and changes nothing. */
	@Test
	public void mistypedNumbersLeaveTheLevelAsItWas() {
		PlatformerBoot.run(new Runnable() {
			public void run() {
				PlatformerGame game = PlatformerBoot.game();
				Input input = answerPrompts("1x");
				try {
					InputProcessor keys = openEditorOnLevelOne(game);
					String placed = describe(game.gameWorld.enteties);

					keys.keyDown(Input.Keys.F5);
					keys.keyDown(Input.Keys.E);
					Window enemyWindow = visibleWindow(game);
					field(enemyWindow).setText("x");
					add(enemyWindow);
					keys.keyDown(Input.Keys.F);
					Window foilageWindow = visibleWindow(game);
					field(foilageWindow).setText("back");
					add(foilageWindow);

					assertEquals(1, game.gameWorld.level);
					assertEquals(placed, describe(game.gameWorld.enteties));
					assertTrue(enemyWindow.isVisible());
				} finally {
					Gdx.input = input;
				}
			}
		});
	}

	/** A box prop is drawn where a static box of the same model is, not sunk by its half height. */
	@Test
	public void aBoxPropIsDrawnWhereAStaticBoxIs() {
		PlatformerBoot.run(new Runnable() {
			public void run() {
				PlatformerGame game = PlatformerBoot.game();
				openEditorOnLevelOne(game);
				EditorController editor = game.gameWorldScreen.editCtrl;
				editor.addNewObject(300, "box_1,1", 40f, 12f);
				editor.addNewFoilage("box_1", "0", 40f, 12f);
				PlatformerBoot.frames(1);
				Array<Entity> entities = game.gameWorld.enteties;
				Vector3 box = entities.get(entities.size - 2).getRenderObject().modelInstance.transform.getTranslation(new Vector3());
				Vector3 prop = entities.get(entities.size - 1).getRenderObject().modelInstance.transform.getTranslation(new Vector3());
				assertEquals(box.y, prop.y, 0.01f);
			}
		});
	}

	/** Answers every text prompt with the text; returns the input it replaces. */
	private static Input answerPrompts(String text) {
		final Input input = Gdx.input;
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, (proxy, method, args) -> {
			if (method.getName().equals("getTextInput")) {
				try {
					((Input.TextInputListener) args[0]).input(text);
				} catch (NumberFormatException e) {
					// The prompt's own thread prints it.
				}
				return null;
			}
			return method.invoke(input, args);
		});
		return input;
	}

	private static InputProcessor openEditorOnLevelOne(PlatformerGame game) {
		game.editorMode = true;
		game.gameWorld.load(1);
		game.setScreen(game.gameWorldScreen);
		PlatformerBoot.frames(3);
		InputProcessor keys = Gdx.input.getInputProcessor();
		keys.keyDown(Input.Keys.F4);
		return keys;
	}

	private static Window visibleWindow(PlatformerGame game) {
		for (Actor a : game.gameWorldScreen.getUiStage().stage.getActors())
			if (a instanceof Window && a.isVisible())
				return (Window) a;
		throw new AssertionError("no window open");
	}

	/** The window's first text field: the enemy's hp, the prop's depth. */
	private static TextField field(Window window) {
		for (Actor a : window.getChildren())
			if (a instanceof TextField)
				return (TextField) a;
		throw new AssertionError("no text field");
	}

	/** Presses the window's ADD button. */
	private static void add(Window window) {
		for (Actor a : window.getChildren())
			if (a instanceof TextButton)
				((TextButton) a).toggle();
	}

	/** The map's entities: what the level file keeps of each. */
	private static String describe(Array<Entity> entities) {
		StringBuilder sb = new StringBuilder();
		for (Entity e : entities)
			if (e.objectType != 0)
				sb.append(e.getClass().getSimpleName() + " " + e.objectType + " " + e.id + " " + e.getOriginalPos() + " " + e.getParams() + " "
						+ (e.getAI() == null ? -1 : e.getAI().getAIType()) + "\n");
		return sb.toString();
	}
}
