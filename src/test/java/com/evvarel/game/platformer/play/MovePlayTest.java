/*
 * Checks walking, jumping and each weapon's attacks by sending key events to the game-play
 * controller and then reading the body position, the current animation id and enemy health. Each
 * test loads level 2 or 3 itself, and mushroomWithWeapon reloads level 2 and sets the weapon level
 * again, so each case starts from a freshly loaded map.
 */
package com.evvarel.game.platformer.play;

import static com.evvarel.game.platformer.play.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

import com.evvarel.game.platformer.gameobjects.Entity;
import com.evvarel.testsupport.PlatformerBoot;

/** Moving, jumping and the attacks of each weapon, played with the keys on level 2. */
public class MovePlayTest {

	/**
	 * The id of the animation the player's controller is playing, such as chop, spin, stab or
	 * jump2.
	 */
	private static String animation() {
		return player().getAnimationCtrl().current.animation.id;
	}

	/** Level 2 with the weapon, the player at x; the mushroom that paces at 21. */
	private static Entity mushroomWithWeapon(int weapon, float x) {
		load(2);
		player().updateWeaponLevel(weapon);
		moveTo(x);
		// The model name picks the mushroom among the entities of object type 10.
		return find(10, "mushroom");
	}

	@Test
	public void walkingKeepsToTheSpeedCapAlsoInTheFirstSecond() {
		PlatformerBoot.run(() -> {
			load(3);
			moveTo(10);
			// The window counts no frames yet in its first second.
			PlatformerBoot.fps = 0;
			try {
				hold(RIGHT, 45);
			} finally {
				// Restored in finally, so a failing assert does not leave the next test running at
				// 0 fps.
				PlatformerBoot.fps = 60;
			}
			// 0.75 s at no more than 8 m/s.
			assertTrue(pos().x > 13 && pos().x < 16.1f);
			// Walking back must also work and bring the player below x 12.
			hold(LEFT, 60);
			assertTrue(pos().x < 12);
		});
	}

	@Test
	public void aSecondPressInTheAirJumpsHigher() {
		PlatformerBoot.run(() -> {
			load(3);
			moveTo(10);
			float ground = pos().y;
			float single = 0, twice = 0;
			hold(JUMP, 5);
			// Tracks the peak height over 90 frames; by the end the player must be back on the
			// ground within 0.1.
			for (int i = 0; i < 90; i++, frames(1))
				single = Math.max(single, pos().y - ground);
			assertTrue(single > 2);
			assertEquals(ground, pos().y, 0.1f);

			hold(JUMP, 5);
			// Waits out the controller's ground grace period, so the second press counts as being
			// in the air.
			leaveGround();
			frames(10);
			hold(JUMP, 5);
			for (int i = 0; i < 120; i++, frames(1))
				twice = Math.max(twice, pos().y - ground);
			// The double jump must beat the single one by more than 1.
			assertTrue(twice > single + 1);
		});
	}

	@Test
	public void aChopHitsTheEnemyInFront() {
		PlatformerBoot.run(() -> {
			// At 18.5 the player stands just left of the mushroom pacing at 21.
			Entity mushroom = mushroomWithWeapon(1, 18.5f);
			hold(RIGHT, 1);
			press(ATTACK);
			assertEquals("chop", animation());
			frames(45);
			// One chop brings the mushroom's health to 0.
			assertEquals(0, mushroom.getHealth());
		});
	}

	@Test
	public void holdingAttackSpinsOnlyFromTheSecondWeaponAndHitsBehind() {
		PlatformerBoot.run(() -> {
			Entity mushroom = mushroomWithWeapon(1, 18.5f);
			hold(LEFT, 1);
			// Weapon 1 has no spin, so holding attack while facing away leaves the mushroom at 1.
			hold(ATTACK, 45);
			assertEquals(1, mushroom.getHealth());

			mushroom = mushroomWithWeapon(2, 18.5f);
			hold(LEFT, 1);
			// Holding for 36 frames with weapon 2 starts the spin, which hits the mushroom behind
			// the player.
			hold(ATTACK, 36);
			assertEquals("spin", animation());
			frames(60);
			assertEquals(0, mushroom.getHealth());
		});
	}

	@Test
	public void aSecondPressDuringTheChopStabsWithTheSword() {
		PlatformerBoot.run(() -> {
			mushroomWithWeapon(1, 12);
			press(ATTACK);
			// The second press comes 27 frames in, while the chop is still playing.
			frames(27);
			press(ATTACK);
			// With weapon 1 the chop simply carries on.
			assertEquals("chop", animation());

			mushroomWithWeapon(3, 12);
			press(ATTACK);
			frames(27);
			press(ATTACK);
			assertEquals("stab", animation());
		});
	}

	@Test
	public void holdingJumpStrikesDownFromTheAirWithTheSword() {
		PlatformerBoot.run(() -> {
			mushroomWithWeapon(2, 12);
			// Held from take-off on.
			Gdx.input.getInputProcessor().keyDown(JUMP);
			frames(2);
			leaveGround();
			hold(JUMP, 34);
			// Weapon 2 does not strike down.
			assertTrue(!"jump2".equals(animation()));
			// Lets the jump finish before the next load.
			frames(90);

			mushroomWithWeapon(3, 12);
			// Held from take-off on.
			Gdx.input.getInputProcessor().keyDown(JUMP);
			frames(2);
			leaveGround();
			hold(JUMP, 34);
			assertEquals("jump2", animation());
		});
	}
}
