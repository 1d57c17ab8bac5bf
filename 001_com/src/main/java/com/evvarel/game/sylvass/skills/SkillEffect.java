package com.evvarel.game.sylvass.skills;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.gameobjects.CharacterObject;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * The visual of one skill use, kept in the game world screen's pool. The caster sets worldTrans
 * and direction, then init() starts a copy of the skill's particle effect there. Skills with a
 * velocity fly along direction (homing ones toward the caster's target) until they reach it or
 * their duration runs out. Damage is the server's.
 */
public class SkillEffect {

	public Matrix4 worldTrans = new Matrix4();
	public Vector3 direction = new Vector3();

	private CharacterObject caster;
	private SkillInfo skillInfo;
	private ParticleEffect effect;
	private float timer;
	private Vector3 position = new Vector3();
	private Vector3 tmp = new Vector3();

	public void init(CharacterObject caster, SkillInfo skillInfo) {
		this.caster = caster;
		this.skillInfo = skillInfo;
		timer = skillInfo.duration;
		if (skillInfo.effect != null && Assets.assetManager.isLoaded(skillInfo.effect)) {
			effect = Assets.assetManager.get(skillInfo.effect, ParticleEffect.class).copy();
			effect.setTransform(worldTrans);
			effect.init();
			effect.start();
			caster.game.gameWorldScreen.particleSystem.add(effect);
		}
	}

	/**
	 * Moves the effect; returns false once it is finished, and then free() must be called.
	 */
	public boolean update(float delta) {
		timer -= delta;
		if (skillInfo.velocity != 0f) {
			worldTrans.getTranslation(position);
			if (skillInfo.homing && caster.targetObject != null) {
				direction.set(caster.targetObject.ownPos).sub(position).nor();
				if (position.dst2(caster.targetObject.ownPos) < 1f) {
					timer = 0;
				}
			}
			tmp.set(direction).scl(skillInfo.velocity * delta);
			worldTrans.trn(tmp);
		}
		if (effect != null) {
			effect.setTransform(worldTrans);
		}
		return timer > 0;
	}

	/**
	 * Stops the particle effect so the instance can go back to the pool.
	 */
	public void free() {
		if (effect != null) {
			caster.game.gameWorldScreen.particleSystem.remove(effect);
			effect.dispose();
			effect = null;
		}
		caster = null;
		skillInfo = null;
		worldTrans.idt();
		direction.setZero();
	}
}
