package com.evvarel.game.sylvass.view;

import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.math.Vector3;

/**
 * Extensions of {@link ParticleEffect} to provide a start position for culling.
 * */

public class CullingParticleEffect extends ParticleEffect {
	/**
	 * Position used as the culling origin. Nothing in this class sets it.
	 */
	Vector3 startPos;
}
