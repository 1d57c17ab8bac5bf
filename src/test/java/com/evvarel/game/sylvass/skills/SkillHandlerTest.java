package com.evvarel.game.sylvass.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.evvarel.testsupport.GdxTestSupport;

/** The skill table as its callers use it: editor index = id + 1, class blocks, passive ranks. */
public class SkillHandlerTest {

	private static SkillHandler handler;

	@BeforeClass
	public static void setUp() {
		GdxTestSupport.boot();
		Assets.guiAtlas = new TextureAtlas();
		handler = new SkillHandler(false);
	}

	@Test
	public void idsRunFromZeroWithoutGaps() {
		Vector<SkillInfo> all = handler.getAllSkills();
		assertTrue(all.size() > Globals.PASSIVES_REGEN_LIFE);
		for (int i = 0; i < all.size(); i++) {
			assertEquals(i, all.get(i).id);
			assertSame(all.get(i), handler.lookupSkill(i));
		}
	}

	@Test
	public void defaultClassSkillsLieInTheirClassBlockAndAreRanked() {
		for (int c = 0; c < Globals.DEFAULT_CLASS_SKILL_STRING.length; c++) {
			for (String id : Globals.DEFAULT_CLASS_SKILL_STRING[c].split(",")) {
				SkillInfo si = handler.lookupSkill(Integer.parseInt(id));
				assertEquals(c, si.id / 8);
				assertTrue(si.category >= 0);
				assertTrue(Globals.DEFAULT_SKILL_RANK_STRING.contains(si.id + "=1"));
			}
		}
	}

	@Test
	public void passivesHaveAFactorForEveryRankAndLeaveBaseStatsAtRankZero() {
		for (int id = Globals.PASSIVES_ARMOR; id <= Globals.PASSIVES_REGEN_LIFE; id++) {
			float[] factors = handler.lookupSkill(id).damage;
			assertEquals(Globals.MAX_SKILL_RANK + 1, factors.length);
			// healing moves a share of psyke, every other passive multiplies its stat
			assertEquals(id == Globals.PASSIVES_HEALING ? 0f : 1f, factors[0], 0f);
			assertTrue(factors[Globals.MAX_SKILL_RANK] > factors[0]);
		}
	}

	@Test
	public void skillOutOfRangeOrCoolingDownCannotBeUsed() {
		Skill fireball = new Skill(handler, 8);
		Vector3 own = new Vector3();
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
		assertFalse(current.update(true, current.skillInfo.castTime / 2));
		assertTrue(current.update(true, current.skillInfo.castTime));
		assertFalse(current.update(true, 1f));
		assertFalse(other.update(false, other.skillInfo.castTime + 0.1f));
	}
}
