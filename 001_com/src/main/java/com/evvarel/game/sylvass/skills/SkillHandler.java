/*
 * Builds the skill table once, in the constructor, by calling add for every entry in a fixed
 * sequence, so each entry's id is its position in the list and lookupSkill is a plain index.
 * Entries that need more than the shared fields (flight speed, homing, area size, duration) are
 * patched on the SkillInfo that add returns. Per-rank values come from dmg for amounts that start
 * at nothing and from factor for multipliers that start at 1.
 */
package com.evvarel.game.sylvass.skills;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.Globals;
import com.badlogic.gdx.audio.Sound;

import java.util.Vector;

/**
 * The skill table. Ids run from 0 without gaps in table order: 0-7 warrior, 8-15 mage, 16-23
 * ranger (Globals.CLASS_*), 24-31 monster skills, 32-44 the passives of Globals.PASSIVES_*.
 * Projectiles are category 100 with a velocity. Icons are the gui atlas regions "skill" + id.
 */
public class SkillHandler {

	/**
	 * Filled only by add, so the index of each entry equals its id.
	 */
	private Vector<SkillInfo> skills = new Vector<SkillInfo>();
	private boolean serverMode;

	/**
	 * @param serverMode true skips the icons, for use without graphics.
	 */
	public SkillHandler(boolean serverMode) {
		this.serverMode = serverMode;
		createSkills();
	}

	/**
	 * Hands out the live list itself, so changes by a caller show up in every later lookup.
	 */
	public Vector<SkillInfo> getAllSkills() {
		return skills;
	}

	/**
	 * An id outside 0..size-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public SkillInfo lookupSkill(int id) {
		return skills.get(id);
	}

	private SkillInfo add(String name, int category, int focus, float cooldown, float castTime,
			float maxRange, int[] anims, String effect, Sound sfx, float[] damage) {
		SkillInfo si = new SkillInfo();
		// The id is the size before the entry is appended: the first call gets 0 and each call one
		// more. Moving, adding or removing a call shifts every later id, and with it the "skill" +
		// id icon it loads.
		si.id = skills.size();
		si.name = name;
		si.category = category;
		si.focus = focus;
		si.cooldown = cooldown;
		si.castTime = castTime;
		si.maxRange = maxRange;
		si.animationIndexOffset = anims;
		si.effect = effect;
		si.sfx = sfx;
		si.damage = damage;
		// Server mode never touches the gui atlas; findRegion gives null when no region of that
		// name exists.
		if (!serverMode) {
			si.iconTexture = Assets.guiAtlas.findRegion("skill" + si.id);
		}
		skills.add(si);
		return si;
	}

	private SkillInfo passive(String name, float[] factors) {
		// Passives get category -1, no focus, cooldown, cast time or range, a single animation
		// offset 0, and no effect or sound; the per-rank factors go in the damage slot.
		return add(name, -1, 0, 0, 0, 0, new int[] {0}, null, null, factors);
	}

	/**
	 * Values per rank: 0 at rank 0, rising by perRank.
	 */
	private static float[] dmg(float perRank) {
		// One slot per rank from 0 to MAX_SKILL_RANK, so the rank is the index. The loop starts at
		// 1 and leaves rank 0 at Java's default 0; with MAX_SKILL_RANK 3, dmg(12) is {0, 12, 24,
		// 36}.
		float[] d = new float[Globals.MAX_SKILL_RANK + 1];
		for (int i = 1; i < d.length; i++) {
			d[i] = perRank * i;
		}
		return d;
	}

	/**
	 * Passive factors: 1 at rank 0, rising by step per rank.
	 */
	private static float[] factor(float step) {
		// Unlike dmg, rank 0 is filled too; with MAX_SKILL_RANK 3, factor(0.1f) is about {1, 1.1,
		// 1.2, 1.3}.
		float[] d = new float[Globals.MAX_SKILL_RANK + 1];
		for (int i = 0; i < d.length; i++) {
			d[i] = 1f + step * i;
		}
		return d;
	}

	private void createSkills() {
		SkillInfo si;

		// warrior 0-7
		add("Slash", 0, 0, 0.8f, 0.3f, 3f, new int[] {6}, "data/23_blood_expl.ef", Assets.sfxSword01, dmg(12));
		si = add("Cleave", 3, 10, 4f, 0.4f, 4f, new int[] {7}, "data/23_blood_expl.ef", Assets.sfxSword02, dmg(10));
		// Settings beyond the common ones are set on the entry add returns, which is why si is
		// reused.
		si.height = 1.5f;
		add("Bull Rush", 151, 15, 8f, 0.2f, 12f, new int[] {2}, "data/2_bull_rush.ef", Assets.sfxShield01, dmg(8));
		add("Vampiric Roar", 4, 20, 15f, 0.5f, 0f, new int[] {5}, "data/1_vampiric_roar.ef", Assets.sfxEnrage1, dmg(6));
		si = add("Shield Wall", 5, 20, 20f, 0.3f, 0f, new int[] {7}, "data/40_bolster_def.ef", Assets.sfxShieldwall1, dmg(5));
		si.duration = 5f;
		si = add("Enrage", 5, 15, 20f, 0.3f, 0f, new int[] {5}, "data/41_bolster_off.ef", Assets.sfxEnrage2, dmg(5));
		si.duration = 5f;
		add("Bash", 0, 0, 1.2f, 0.35f, 3f, new int[] {6}, "data/23_blood_expl.ef", Assets.sfxSword03, dmg(10));
		si = add("Crushing Blow", 0, 10, 5f, 0.8f, 3f, new int[] {6, 7}, "data/23_blood_expl.ef", Assets.sfxSword02, dmg(20));
		si.haste = 1.25f;

		// mage 8-15
		si = add("Fireball", 100, 5, 1.5f, 0.5f, 25f, new int[] {8}, "data/3_fireball.ef", Assets.sfxFireball1, dmg(14));
		// A nonzero velocity makes SkillEffect move the visual each frame, homing steers it at the
		// caster's target, and duration caps the flight: 15 units/s for 2 s covers 30 units, past
		// the 25-unit range.
		si.velocity = 15f;
		si.width = 1f;
		si.yOffset = 0.5f;
		si.homing = true;
		si.duration = 2f;
		si = add("Frostball", 100, 5, 2f, 0.5f, 25f, new int[] {8}, "data/4_frostball.ef", Assets.sfxFrostball1, dmg(10));
		si.velocity = 12f;
		si.width = 1f;
		si.yOffset = 0.5f;
		si.homing = true;
		si.duration = 2.5f;
		si = add("Inferno", 2, 20, 10f, 0.8f, 20f, new int[] {8, 9}, "data/5_inferno.ef", Assets.sfxFireball02, dmg(8));
		si.duration = 4f;
		si = add("Fireblast", 3, 15, 6f, 0.4f, 6f, new int[] {9}, "data/6_fireblast.ef", Assets.sfxFireblast1, dmg(12));
		si.height = 2f;
		si = add("Telekinetic Storm", 1, 20, 12f, 0.8f, 20f, new int[] {8}, "data/7_telekinetic_storm.ef", Assets.sfxKinetic1, dmg(9));
		si.duration = 3f;
		si = add("Psyke Storm", 4, 25, 14f, 0.6f, 0f, new int[] {9}, "data/8_psyke_storm.ef", Assets.sfxKinetic1, dmg(10));
		si.duration = 3f;
		// dmg(0) is all zeros, so this entry deals nothing at any rank.
		add("Warp", 150, 10, 10f, 0.1f, 0f, new int[] {9}, "data/9_warp.ef", Assets.sfxWarp1, dmg(0));
		si = add("Psyke Barrier", 5, 20, 20f, 0.3f, 0f, new int[] {8}, "data/10_psyke_barrier.ef", Assets.sfxBarrier1, dmg(6));
		si.duration = 6f;

		// ranger 16-23
		si = add("Explosive Arrow", 100, 5, 1.5f, 0.4f, 30f, new int[] {9}, "data/11_explosive_arrow.ef", Assets.sfxArrow01, dmg(13));
		si.velocity = 25f;
		si.width = 1f;
		si.yOffset = 0.5f;
		si.duration = 1.5f;
		si = add("Frost Arrow", 100, 5, 2f, 0.4f, 30f, new int[] {9}, "data/12_frost_arrow.ef", Assets.sfxArrow01, dmg(10));
		si.velocity = 25f;
		si.width = 1f;
		si.yOffset = 0.5f;
		si.duration = 1.5f;
		si = add("Charged Arrow", 100, 15, 6f, 1.0f, 30f, new int[] {9}, "data/14_charged_arrow.ef", Assets.sfxArrow02, dmg(20));
		si.velocity = 25f;
		si.width = 2f;
		si.yOffset = 0.5f;
		si.duration = 1.5f;
		si = add("Root Arrow", 100, 10, 8f, 0.4f, 30f, new int[] {9}, "data/15_root_arrow.ef", Assets.sfxArrow01, dmg(6));
		si.velocity = 25f;
		si.width = 1f;
		si.yOffset = 0.5f;
		si.duration = 1.5f;
		si = add("Fire Trap", 6, 15, 10f, 0.5f, 0f, new int[] {8}, "data/16_fire_trap.ef", Assets.sfxTrap1, dmg(15));
		si.duration = 10f;
		si = add("Ice Trap", 6, 15, 10f, 0.5f, 0f, new int[] {8}, "data/17_ice_trap.ef", Assets.sfxTrap1, dmg(8));
		si.duration = 10f;
		// Two animation offsets, so getAnimationIndexes emits the same letter twice for this
		// skill.
		si = add("Rain of Arrows", 2, 25, 12f, 0.8f, 25f, new int[] {9, 9}, "data/rainofarrows_m.ef", Assets.sfxArrow02, dmg(9));
		si.duration = 3f;
		add("Healing Touch", 0, 15, 6f, 0.5f, 20f, new int[] {8}, "data/19_healing_touch.ef", Assets.sfxHeal1, dmg(15));

		// monsters 24-31
		si = add("Circle of Healing", 4, 20, 12f, 0.6f, 0f, new int[] {8}, "data/18_circle_of_healing.ef", Assets.sfxHeal1, dmg(10));
		si.duration = 3f;
		si = add("Focus Field", 2, 20, 15f, 0.6f, 20f, new int[] {8}, "data/25_focus_field.ef", Assets.sfxBarrier1, dmg(5));
		si.duration = 5f;
		si = add("Fire Field", 2, 20, 12f, 0.6f, 20f, new int[] {8}, "data/26_fire_field.ef", Assets.sfxFireball02, dmg(8));
		si.duration = 5f;
		si = add("Acid Field", 2, 20, 12f, 0.6f, 20f, new int[] {8}, "data/27_acid_field.ef", Assets.sfxFireball02, dmg(8));
		si.duration = 5f;
		si = add("Healing Ball", 100, 10, 3f, 0.5f, 25f, new int[] {8}, "data/39_healingball.ef", Assets.sfxHeal1, dmg(10));
		si.velocity = 12f;
		si.width = 1f;
		si.yOffset = 0.5f;
		si.homing = true;
		si.duration = 2.5f;
		si = add("Arcane Bolt", 100, 5, 1.5f, 0.4f, 25f, new int[] {8}, "data/24_arcane_expl.ef", Assets.sfxFireball1, dmg(11));
		si.velocity = 18f;
		si.width = 1f;
		si.yOffset = 0.5f;
		si.duration = 1.5f;
		add("Weaken Defence", 0, 10, 10f, 0.4f, 20f, new int[] {8}, "data/42_weaken_def.ef", Assets.sfxEnrage1, dmg(5));
		add("Weaken Offence", 0, 10, 10f, 0.4f, 20f, new int[] {8}, "data/43_weaken_off.ef", Assets.sfxEnrage2, dmg(5));

		// passives 32-44, in the order of Globals.PASSIVES_*
		passive("Toughness", factor(0.1f));
		passive("Vitality", factor(0.1f));
		passive("Insight", factor(0.1f));
		passive("Might", factor(0.1f));
		passive("Precision", factor(0.2f));
		passive("Concentration", factor(0.1f));
		passive("Presence", factor(0.1f));
		// moves this share of psyke into healing power
		passive("Mending", dmg(0.1f));
		// passive passes no effect, so the visual is set on the returned entry.
		passive("Evasion", factor(0.2f)).effect = "data/40_bolster_def.ef";
		passive("Swiftness", factor(0.05f)).effect = "data/41_bolster_off.ef";
		passive("Menace", factor(0.2f));
		passive("Meditation", factor(0.2f));
		passive("Regeneration", factor(0.2f));
	}
}
