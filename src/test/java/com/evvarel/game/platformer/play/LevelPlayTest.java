/*
 * Plays whole levels in the real game and checks the level-complete panel and its buttons, the
 * save written on completion, the crystal fence and the teleporter, the chapter switch through the
 * loading screen, and the sun light update. Every test starts from a fresh slot-0 profile and
 * loads its level with Play.load. HUD state is read through reflection on private fields of the UI
 * stage, so renaming one of those fields breaks these tests only when they run.
 */
package com.evvarel.game.platformer.play;

import static com.evvarel.game.platformer.play.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.DirectionalLightsAttribute;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.testsupport.PlatformerBoot;

/** Levels, gateways, level complete and the chapter switch, played on the real game. */
public class LevelPlayTest {

	/**
	 * A fresh profile keeps the stars, score and max level written by one test from affecting the
	 * next.
	 */
	@Before
	public void newGame() {
		PlatformerBoot.run(Play::newProfile);
	}

	@Test
	public void walkingIntoTheGatewayCompletesTheLevelAndNextLoadsTheFollowingMap() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(3);
			int coinsBefore = g.progress.coins;
			// Level 3: coins at 20, 28, 36 on the way, the gateway to map 4 at 58.
			for (int i = 0; i < 900 && !((Image) ui("starsBgImage")).isVisible(); i++)
				hold(RIGHT, 1);
			// The stars background becoming visible marks the level-complete panel; the loop above
			// caps the walk at 900 frames.
			assertTrue("level complete shows", ((Image) ui("starsBgImage")).isVisible());
			assertEquals(3, g.progress.levelCoins);
			assertEquals(coinsBefore + 3, g.progress.coins);
			// The seconds are truncated, as the label shows them.
			int seconds = (int) g.progress.levelTime;
			// The score is the coins times the seconds left of 200, with at least 5 per coin. At
			// 30 s that is 3 * 170 = 510, and after 195 s it stays at 15.
			int score = (int) (3 * Math.max(5, 200 - g.progress.levelTime));
			// The labels pad the number with ten leading spaces.
			assertEquals("          " + score, ((Label) ui("scoreTextLabel")).getText().toString());
			assertEquals("          " + seconds, ((Label) ui("timeTextLabel")).getText().toString());
			// All coins within seconds: three stars, saved with the score and the new max level.
			assertEquals(3, Gdx.app.getPreferences("platformer_slot_0").getInteger("stars_3"));
			assertEquals(score, Gdx.app.getPreferences("platformer_slot_0").getInteger("score_3"));
			assertTrue(g.progress.maxLevel >= 3);

			// Next loads the following map and hides the panel.
			click(ui("nextImage"));
			frames(5);
			assertEquals(4, g.gameWorld.level);
			assertFalse(((Image) ui("starsBgImage")).isVisible());
		});
	}

	@Test
	public void restartAndMapButtonsOfLevelComplete() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(5);
			// From 54 the level 5 gateway is near enough for the 120-frame walk to reach it.
			moveTo(54);
			for (int i = 0; i < 120 && !((Image) ui("starsBgImage")).isVisible(); i++)
				hold(RIGHT, 1);
			click(ui("restartImage"));
			frames(5);
			assertEquals(5, g.gameWorld.level);
			// A restart puts the player back near the start of the map.
			assertTrue(pos().x < 10);

			moveTo(54);
			for (int i = 0; i < 120 && !((Image) ui("starsBgImage")).isVisible(); i++)
				hold(RIGHT, 1);
			click(ui("mapImage"));
			// Enough frames for the transition to the level select.
			frames(80);
			assertSame(g.levelSelectScreen, g.getScreen());
		});
	}

	@Test
	public void aLevelOfTheIceChapterLoadsThroughTheLoadingScreenWithItsModels() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(13);
			// 14 is loaded through gameWorld directly, without settle, so the loading screen can
			// be caught on the very next frame.
			g.gameWorld.load(14);
			frames(1);
			assertSame(g.loadingScreen, g.getScreen());
			settle(14);
			assertEquals(2, g.progress.chapter);
			assertTrue(Assets.assetManager.isLoaded("data/ice_mushroom.g3db", Model.class));
			// The forest's treant model is unloaded by the switch to the ice chapter.
			assertFalse(Assets.assetManager.isLoaded("data/treant.g3db", Model.class));
			assertNotNull(find(10, "ice_mushroom"));
			// Back to the forest for the other tests.
			load(1);
			assertEquals(1, g.progress.chapter);
		});
	}

	@Test
	public void hittingTheCrystalOpensTheFence() {
		PlatformerBoot.run(() -> {
			load(2);
			// Between the crystal at 42 and the fence at 48.
			moveTo(45);
			// Ninety frames to the right would carry the player past 48 if the fence were open.
			hold(RIGHT, 90);
			assertTrue("the fence stops the player", pos().x < 48);
			moveTo(44.5f);
			// Turns the player left to face the crystal at 42.
			hold(LEFT, 1);
			press(ATTACK);
			// Gives the fence time to open.
			frames(400);
			hold(RIGHT, 90);
			assertTrue("the fence has opened", pos().x > 50);
		});
	}

	@Test
	public void theTeleporterTakesThePlayerAhead() {
		PlatformerBoot.run(() -> {
			load(2);
			moveTo(52);
			for (int i = 0; i < 120 && pos().x < 60; i++)
				hold(RIGHT, 1);
			frames(60);
			// The teleport must land the player within 1 of x 80.
			assertEquals(80, pos().x, 1);
		});
	}

	@Test
	public void theSunSetInTheEditorWithoutShadowsLightsTheLevelOnce() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(3);
			// The setting is saved here and restored below so other tests keep their shadow mode.
			boolean shadows = g.settings.useShadows;
			g.settings.useShadows = false;
			// As the editor's key L does with the colour and direction typed in.
			g.gameWorldScreen.updateSunLight(1f, 1f, 1f, 1f, -0.5f, -1f, -0.5f);
			// The light swap runs after the frame.
			frames(1);
			g.settings.useShadows = shadows;
			Environment environment = field(g.gameWorldScreen, "environment");
			// Only one directional light stays in the environment, so the new sun replaces the old
			// one instead of being added to it.
			assertEquals("one sun", 1, ((DirectionalLightsAttribute) environment.get(DirectionalLightsAttribute.Type)).lights.size);
		});
	}
}
