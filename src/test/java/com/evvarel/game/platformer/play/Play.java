package com.evvarel.game.platformer.play;

import java.lang.reflect.Field;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.Progress;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Player;
import com.evvarel.testsupport.PlatformerBoot;

/** Plays the booted game as a person would: levels, keys, clicks; bounded frame loops. */
final class Play {
	static final int LEFT = 29, RIGHT = 32, JUMP = 42, ATTACK = 41, POTION = 30, SPACE = 62;

	static PlatformerGame game() {
		return PlatformerBoot.game();
	}

	/** Loads the level as the level select does and plays until it stands, through a chapter's loading screen. */
	static void load(int level) {
		PlatformerGame g = game();
		g.gameWorld.load(level);
		if (g.getScreen() != g.gameWorldScreen && g.getScreen() != g.loadingScreen && g.getScreen() != null)
			g.setScreen(g.gameWorldScreen);
		settle(level);
	}

	/** Plays until the pending level stands. */
	static void settle(int level) {
		PlatformerGame g = game();
		for (int i = 0; i < 600 && (g.gameWorld.isLoadPending() || g.getScreen() != g.gameWorldScreen); i++) {
			// The loading screen's frames wait for the chapter's files.
			if (g.getScreen() == g.loadingScreen)
				Assets.assetManager.finishLoading();
			PlatformerBoot.frames(1);
		}
		if (g.gameWorld.isLoadPending() || g.gameWorld.level != level)
			throw new AssertionError("level " + level + " did not load");
		// The first frame builds the HUD; the level-1 intro keeps the player down 2.5 s.
		PlatformerBoot.frames(level == 1 ? 170 : 20);
		// As on entering the screen, should a test have left a conversation open.
		Gdx.input.setInputProcessor(g.gameWorldScreen.getGamePlayCtrl());
	}

	/** A new profile in slot 0, as on a first start; the loaded chapter stays. */
	static void newProfile() {
		PlatformerGame g = game();
		int chapter = g.progress.chapter;
		Gdx.app.getPreferences("platformer_slot_0").clear();
		g.progress = new Progress();
		g.progress.loadSlot(0);
		g.progress.chapter = chapter;
	}

	static void frames(int n) {
		PlatformerBoot.frames(n);
	}

	/** Presses the key through the screen's input, holds it n frames, releases it. */
	static void hold(int key, int n) {
		Gdx.input.getInputProcessor().keyDown(key);
		frames(n);
		Gdx.input.getInputProcessor().keyUp(key);
	}

	/** Lets the 0.1 s the controller still counts as ground after a take-off pass in real time. */
	static void leaveGround() {
		try {
			Thread.sleep(120);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void press(int key) {
		hold(key, 1);
	}

	static Player player() {
		return game().gameWorld.player;
	}

	static Vector2 pos() {
		return player().getBody().getPosition();
	}

	/** Puts the player on the ground at x, at rest. */
	static void moveTo(float x) {
		player().getBody().setTransform(x, 5.7f, 0);
		player().getBody().setLinearVelocity(0, 0);
		frames(20);
	}

	/** The first entity of the current level with the object type (and model, if given). */
	static Entity find(int objectType, String model) {
		for (Entity e : game().gameWorld.enteties)
			if (e.objectType == objectType && (model == null || model.equals(e.getModelName())))
				return e;
		return null;
	}

	static int count(Class<?> type) {
		int n = 0;
		for (Entity e : game().gameWorld.enteties)
			if (type.isInstance(e))
				n++;
		return n;
	}

	/** A private field of the HUD (panels, their buttons, labels). */
	static <T> T ui(String name) {
		return field(game().gameWorldScreen.getUiStage(), name);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The label showing the text (a text button's too) among the actors of the group. */
	static Actor text(Group group, String text) {
		for (Actor a : group.getChildren()) {
			Actor found = a instanceof Label && ((Label) a).getText().toString().equals(text) ? a : a instanceof Group ? text((Group) a, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks the middle of the actor through the screen's input, as a mouse would. */
	static void click(Actor actor) {
		click(actor.getStage(), actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}

	/** Clicks the point of the stage through the screen's input. */
	static void click(Stage stage, Vector2 point) {
		Vector2 p = stage.stageToScreenCoordinates(point);
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
		frames(1);
	}
}
