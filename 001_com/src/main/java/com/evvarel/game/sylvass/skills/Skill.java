package com.evvarel.game.sylvass.skills;

import com.badlogic.gdx.math.Vector3;

/**
 * A skill in a character's action bar: the table entry plus its cast and cooldown timers.
 * castTimer is negative while idle and counts down the wind-up after startCooldownAndTimers().
 */
public class Skill {

	public SkillInfo skillInfo;
	public float castTimer = -1f;
	public float cooldownTimer = 0f;

	public Skill(SkillHandler skillHandler, int id) {
		skillInfo = skillHandler.lookupSkill(id);
	}

	public void startCooldownAndTimers() {
		castTimer = skillInfo.castTime;
		cooldownTimer = skillInfo.cooldown;
	}

	/**
	 * Advances the timers. Returns true on the frame the wind-up ends while this skill is still
	 * the current one, which is when its effect starts.
	 */
	public boolean update(boolean isCurrent, float delta) {
		if (cooldownTimer > 0) {
			cooldownTimer -= delta;
		}
		if (castTimer >= 0) {
			castTimer -= delta;
			if (castTimer < 0) {
				return isCurrent;
			}
		}
		return false;
	}

	/**
	 * 0 when the skill can be used now, 1 when the target point is beyond maxRange (skills with
	 * maxRange 0 have no range), 2 while cooling down or casting.
	 */
	public int getSkillExecStatus(int slot, Vector3 ownPos, Vector3 targetPos) {
		if (cooldownTimer > 0 || castTimer >= 0) {
			return 2;
		}
		if (skillInfo.maxRange > 0 && ownPos.dst(targetPos) > skillInfo.maxRange) {
			return 1;
		}
		return 0;
	}
}
