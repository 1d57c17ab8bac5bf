/*
 * Pools copies of one template ParticleEffect. Each new pooled effect is copied from the template,
 * obtain resets it before handing it out, and free returns it to the pool that owns it.
 */
package com.evvarel.game.sylvass.gameobjects;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Pool;

public class Particle3DEffectPool extends Pool<Particle3DEffectPool.Pooled3DEffect> {

	private final ParticleEffect effect;
	

	public Particle3DEffectPool (ParticleEffect effect, int initialCapacity, int max) {
		super(initialCapacity, max);
		this.effect = effect;
	}

	
	@Override
	protected Pooled3DEffect newObject() {
		return new Pooled3DEffect(effect);
	}

	
	@Override
	public Pooled3DEffect obtain() {

		Pooled3DEffect effect = super.obtain();
		effect.reset();
		return effect;
	}


	/** 
	 * A pooled {@link ParticleEffect}.
	 */
	public class Pooled3DEffect extends ParticleEffect {

		/**
		 * A depth coordinate carried alongside the two-dimensional effect.
		 */
		public float z = 0;

		Pooled3DEffect(ParticleEffect effect) {
			super(effect);
		}

		
		@Override
		public void reset() {
			super.reset();
		}

		
		public void free () {
			Particle3DEffectPool.this.free(this);
		}
	}

}
