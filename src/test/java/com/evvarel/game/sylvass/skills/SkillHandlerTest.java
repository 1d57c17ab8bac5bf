/*
 * Checks the status codes a Skill reports and when its wind-up fires, using one SkillHandler built
 * once after the headless libGDX boot.
 */
package com.evvarel.game.sylvass.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.testsupport.GdxTestSupport;

/** Skills as the combat code uses them: range and cooldown checks, the wind-up of the current skill. */
public class SkillHandlerTest {

	private static SkillHandler handler;

	@BeforeClass
	public static void setUp() {
		GdxTestSupport.boot();
		// Assets.guiAtlas gets an empty atlas before the handler is constructed, so the handler is
		// built against a real atlas instance with no regions.
		Assets.guiAtlas = new TextureAtlas();
		handler = new SkillHandler(false);
	}

	@Test
	public void skillOutOfRangeOrCoolingDownCannotBeUsed() {
		Skill fireball = new Skill(handler, 8);
		Vector3 own = new Vector3();
		// A target one unit past maxRange gives status 1, one unit away gives 0, and the same
		// target right after startCooldownAndTimers gives 2.
		assertEquals(1, fireball.getSkillExecStatus(0, own, new Vector3(fireball.skillInfo.maxRange + 1, 0, 0)));
		assertEquals(0, fireball.getSkillExecStatus(0, own, new Vector3(1, 0, 0)));
		fireball.startCooldownAndTimers();
		assertEquals(2, fireball.getSkillExecStatus(0, own, new Vector3(1, 0, 0)));
	}

	@Test
	public void windUpStartsTheEffectOnlyForTheCurrentSkill() {
		Skill current = new Skill(handler, 0);
		Skill other = new Skill(handler, 1);
		current.startCooldownAndTimers();
		other.startCooldownAndTimers();
		// The first update covers half the cast time and returns false, the next reaches the cast
		// time and returns true once, and a further second returns false.
		assertFalse(current.update(true, current.skillInfo.castTime / 2));
		assertTrue(current.update(true, current.skillInfo.castTime));
		assertFalse(current.update(true, 1f));
		// Passed false as the current-skill flag, the other skill stays false even after more than
		// its whole cast time.
		assertFalse(other.update(false, other.skillInfo.castTime + 0.1f));
	}
}
