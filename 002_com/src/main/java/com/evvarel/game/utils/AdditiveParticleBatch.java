package com.evvarel.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;

/**
 * Billboard batch whose renderables draw additively and keep the base depth test attribute.
 */
public class AdditiveParticleBatch extends BillboardParticleBatch {

	public AdditiveParticleBatch(ParticleShader.AlignMode mode, boolean useGPU, int capacity) {
		super(mode, useGPU, capacity);
	}

	@Override
	protected Renderable allocRenderable () {
		// additive blending: source alpha onto GL_ONE
		BlendingAttribute blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, 1, 1.0f);

		// Only the material of the base renderable is replaced below; everything else is kept as
		// built.
		Renderable renderable = super.allocRenderable ();
		
		DepthTestAttribute depthTestAttribute = (DepthTestAttribute) renderable.material.get(DepthTestAttribute.Type);
		// Logs the default depth test that the new material keeps.
		Gdx.app.log("DBG", "DepthTest, func=" + depthTestAttribute.depthFunc + ", far=" + depthTestAttribute.depthRangeFar + ", near=" + depthTestAttribute.depthRangeNear + ", mask=" + depthTestAttribute.depthMask);
		
		// replace the default material, keeping its depth test
		renderable.material = new Material(blendingAttribute, depthTestAttribute, TextureAttribute.createDiffuse(texture));
		
		// Every renderable this batch allocates gets the same blend and the texture current at
		// allocation time.
		return renderable;
	}

}
