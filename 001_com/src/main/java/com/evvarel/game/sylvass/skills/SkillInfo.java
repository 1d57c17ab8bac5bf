package com.evvarel.game.sylvass.skills;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One entry of the skill table. category uses the Globals.SENSOR_* codes: 0/1 at the target (1
 * around it), 2 on the ground at the target point, 3 cone ahead by height, 4/5/6 around the
 * caster, 100 ahead by width (flying along the direction when it has a velocity), 150 warp, 151
 * charge. damage holds one value per rank 0..Globals.MAX_SKILL_RANK; for passives it is the
 * factor applied to the base stat.
 */
public class SkillInfo {

	public int id;
	public String name;
	public int category;
	public int focus;
	public float cooldown;
	public float castTime;
	public float maxRange;
	public float velocity;
	public boolean homing;
	public float width;
	public float height;
	public float yOffset;
	public float haste = 1f;
	public float duration = 1f;
	public int[] animationIndexOffset;
	public float[] damage;
	public String effect;
	public Sound sfx;
	public TextureRegion iconTexture;
}
