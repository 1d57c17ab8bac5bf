/*
 * Alternates between an active phase, in which a copy of the skill's particle effect follows the
 * object, and a sleep phase, using one countdown timer. When the timer reaches zero the phase
 * flips and the timer reloads with duration or sleep. With repeat off, the script stops for good
 * after its first active phase.
 */
package com.evvarel.game.sylvass.updatescripts;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.gameobjects.GameObject;
import com.evvarel.game.sylvass.skills.SkillInfo;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Matrix4;

/**
 * The object casts a skill: "10;skillId;rank;yOffset;duration;sleep;repeat". The skill's effect
 * shows yOffset above the object for duration seconds; with repeat it comes back after sleep
 * seconds. Damage by rank is the server's.
 */
public class ScriptedSkill extends UpdateScript {

	private SkillInfo skillInfo;
	private float yOffset;
	private float duration;
	private float sleep;
	private boolean repeat;
	/**
	 * Starts at 0, so the first update already starts the active phase without waiting out sleep.
	 */
	private float timer = 0;
	private boolean active = false;
	private boolean done = false;
	private ParticleEffect effect;
	private Matrix4 worldTrans = new Matrix4();

	public ScriptedSkill(int type, SylvassGame game, GameObject gameObject, String parameters) {
		super(type, game, gameObject, parameters);
		skillInfo = game.skillHandler.lookupSkill(Integer.parseInt(params[1]));
		yOffset = Float.parseFloat(params[3]);
		duration = Float.parseFloat(params[4]);
		sleep = Float.parseFloat(params[5]);
		repeat = Boolean.parseBoolean(params[6].trim());
	}

	@Override
	public void updateAction(float delta) {
		if (done) {
			return;
		}
		timer -= delta;
		// Built from the full transform, so yOffset is along the object's own up axis and the
		// effect turns with the object.
		worldTrans.set(gameObject.bulletEntity.transform).translate(0, yOffset, 0);
		if (active) {
			if (effect != null) {
				effect.setTransform(worldTrans);
			}
			if (timer <= 0) {
				// dispose only removes the effect. The flags are set after it so that the script
				// can start again once sleep has run out.
				dispose();
				active = false;
				done = !repeat;
				// Any overshoot below zero is dropped. For example, duration 2 and sleep 3 show
				// the effect for 2 s and then pause for 3 s.
				timer = sleep;
			}
		} else if (timer <= 0) {
			active = true;
			timer = duration;
			// Without a loaded effect asset the phases still alternate, but nothing is shown.
			if (skillInfo.effect != null && Assets.assetManager.isLoaded(skillInfo.effect)) {
				effect = Assets.assetManager.get(skillInfo.effect, ParticleEffect.class).copy();
				// Set before init and start so that the effect begins at the object's position.
				effect.setTransform(worldTrans);
				effect.init();
				effect.start();
				game.gameWorldScreen.particleSystem.add(effect);
			}
		}
	}

	@Override
	public void dispose() {
		if (effect != null) {
			game.gameWorldScreen.particleSystem.remove(effect);
			effect.dispose();
			effect = null;
		}
	}
}
