/*
 * Plays levels on the booted game with the Play helpers, which load levels, move the player, hold
 * or press keys, step frames, click UI actors and look up entities or UI actors by name. A new
 * profile is created before each test. Each check polls positions, health or visibility frame by
 * frame under a frame cap, so a broken behaviour fails an assertion instead of hanging the run.
 */
package com.evvarel.game.platformer.play;

import static com.evvarel.game.platformer.play.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.evvarel.game.platformer.PlatformerGame;
import com.evvarel.game.platformer.Quest;
import com.evvarel.game.platformer.QuestManager;
import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.game.platformer.gameobjects.Projectile;
import com.evvarel.testsupport.PlatformerBoot;

/** Enemies, bosses, hazards, damage and death, played on the real game. */
public class EnemyPlayTest {

	@Before
	public void newGame() {
		PlatformerBoot.run(Play::newProfile);
	}

	@Test
	public void enemiesPatrolFlyAndShootAtThePlayer() {
		PlatformerBoot.run(() -> {
			load(1);
			Entity bee = find(10, "bee");
			float low = bee.getBody().getPosition().y, high = low;
			// The loop's update step advances one frame after each sample, so low and high bracket
			// the bee's height over 240 frames.
			for (int i = 0; i < 240; i++, frames(1)) {
				low = Math.min(low, bee.getBody().getPosition().y);
				high = Math.max(high, bee.getBody().getPosition().y);
			}
			assertTrue("the bee flies up and down", high - low > 1.5f);

			load(2);
			Entity mushroom = find(10, "mushroom");
			float left = mushroom.getBody().getPosition().x, right = left;
			for (int i = 0; i < 300; i++, frames(1)) {
				left = Math.min(left, mushroom.getBody().getPosition().x);
				right = Math.max(right, mushroom.getBody().getPosition().x);
			}
			// Both bounds matter: a range above 0.8 shows that the mushroom moves, and one below
			// 1.5 that it stays on its short path.
			assertTrue("the mushroom paces", right - left > 0.8f && right - left < 1.5f);

			// The plant wakes when the player comes near, turns to him and shoots.
			moveTo(66);
			int health = player().getHealth();
			boolean shot = false;
			// Runs until the first hit or for 200 frames, noting whether a Projectile existed on
			// any frame, so the lost health can be tied to a shot.
			for (int i = 0; i < 200 && player().getHealth() == health; i++, frames(1))
				shot |= count(Projectile.class) > 0;
			assertTrue(shot);
			assertEquals(health - 1, player().getHealth());
			frames(200);
			// After 200 more frames fewer than three projectiles may exist.
			assertTrue("projectiles that hit are removed, they do not pile up", count(Projectile.class) < 3);
		});
	}

	@Test
	public void theBossSpeaksWhenApproachedThenAttacks() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(9);
			Entity wolf = find(30, null);
			float x = wolf.getBody().getPosition().x;
			moveTo(45);
			// Holds right for up to 200 frames, until the boss conversation controller has taken
			// the input.
			for (int i = 0; i < 200 && Gdx.input.getInputProcessor() != g.gameWorldScreen.getBossConversationCtrl(); i++)
				hold(RIGHT, 1);
			assertSame(g.gameWorldScreen.getBossConversationCtrl(), Gdx.input.getInputProcessor());
			frames(90);
			assertEquals("Hooooowl", ((Label) ui("convLabelBottom")).getText().toString());
			// The wolf must not have moved while the conversation runs.
			assertEquals(x, wolf.getBody().getPosition().x, 0.01f);
			press(SPACE);
			assertEquals("Hooooooooowl", ((Label) ui("convLabelBottom")).getText().toString());
			press(SPACE);
			frames(90);
			// After the last SPACE and 90 frames, input must be back with the gameplay controller.
			assertSame(g.gameWorldScreen.getGamePlayCtrl(), Gdx.input.getInputProcessor());
			frames(300);
			assertTrue("the wolf runs at the player", Math.abs(x - wolf.getBody().getPosition().x) > 1);
		});
	}

	@Test
	public void spikesAndTrapsHurt() {
		PlatformerBoot.run(() -> {
			load(2);
			moveTo(23.2f);
			int health = player().getHealth();
			for (int i = 0; i < 60 && player().getHealth() == health; i++)
				hold(RIGHT, 1);
			assertEquals("the spikes hurt", health - 1, player().getHealth());
			assertTrue("and throw back", pos().x < 24.5f);

			load(2);
			moveTo(31);
			for (int i = 0; i < 60 && player().getHealth() == health; i++)
				hold(RIGHT, 1);
			assertEquals("the trap hurts", health - 1, player().getHealth());
		});
	}

	@Test
	public void fallingOffTheWorldCostsALifeAndRestartsTheLevel() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(3);
			// The ground ends at 64.
			moveTo(62);
			// Walks right from 62 for at most 300 frames, until the defeat window shows.
			for (int i = 0; i < 300 && !((Window) ui("defeatWindow")).isVisible(); i++)
				hold(RIGHT, 1);
			assertTrue(((Window) ui("defeatWindow")).isVisible());
			assertEquals(2, g.progress.lives);
			// The lives are also read from slot 0's preferences, so the test requires the loss to
			// be saved and not only held in memory.
			assertEquals(2, Gdx.app.getPreferences("platformer_slot_0").getInteger("lives"));
			assertEquals(1, Gdx.app.getPreferences("platformer_slot_0").getInteger("livesused"));

			click(ui("restartDeathImage"));
			frames(5);
			assertFalse(((Window) ui("defeatWindow")).isVisible());
			// The restart puts the player back within 0.5 of x 8, with health 2.
			assertEquals(8, pos().x, 0.5f);
			assertEquals(2, player().getHealth());
		});
	}

	@Test
	public void losingTheLastLifeIsGameOverAndLeadsToTheMenu() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(2);
			// With one life and one health point left, the mushroom's next hit takes the last
			// life.
			g.progress.lives = 1;
			// One hit left; the mushroom paces at 21.
			player().setHealth(1);
			moveTo(18.5f);
			for (int i = 0; i < 400 && !((Label) ui("gameOverMessageLabel")).isVisible(); i++)
				hold(RIGHT, 1);
			assertTrue(((Label) ui("gameOverMessageLabel")).isVisible());
			assertEquals(0, g.progress.lives);

			click(ui("gameOverImage"));
			frames(80);
			assertSame(g.mainMenuScreen, g.getScreen());
		});
	}

	@Test
	public void anEnemyFallingOffTheWorldCountsOnceForTheDailyQuest() {
		PlatformerBoot.run(() -> {
			PlatformerGame g = game();
			load(2);
			// The daily quest of the first start, accepted and made one to defeat mushrooms.
			g.questManager.acceptDailyQuest();
			Quest quest = field(g.questManager, "dailyQuest");
			// The private dailyQuest is reached through field and turned into a goal of 35
			// mushrooms with no progress yet, so one defeat must show as exactly 1.
			quest.subCategory = QuestManager.CAT_MUSHROOMS_35;
			quest.goal = 35;
			quest.progress = 0;

			Entity mushroom = find(10, "mushroom");
			// Moving the mushroom to y -30 puts it below the world, so it dies by falling and not
			// at the player's hands.
			mushroom.getBody().setTransform(mushroom.getBody().getPosition().x, -30, 0);
			frames(30);
			assertTrue(mushroom.destroyed);
			// Thirty frames pass after the fall, yet the progress must be 1, not one for each
			// frame the mushroom stays dead.
			assertEquals("one mushroom, one defeat", 1, quest.progress);
		});
	}
}
