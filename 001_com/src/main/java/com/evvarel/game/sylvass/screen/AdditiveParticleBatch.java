/*
 * A billboard particle batch whose renderables blend additively. Each newly allocated renderable
 * keeps the base class's depth-test attribute and gets a new material with SRC_ALPHA, ONE blending
 * and the batch texture as its diffuse.
 */
package com.evvarel.game.sylvass.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleShader;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;

public class AdditiveParticleBatch extends BillboardParticleBatch {
	public AdditiveParticleBatch(ParticleShader.AlignMode mode, boolean useGPU, int capacity) {
		super(mode, useGPU, capacity);
	}

	@Override
	protected Renderable allocRenderable () {
		// Additive blending: SRC_ALPHA, ONE
		BlendingAttribute ba = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE, 1.0f);

		// With these factors the colour is scaled by its alpha and added to what is already drawn,
		// so overlapping particles brighten instead of covering each other.
		Renderable r = super.allocRenderable();
		// Reads the depth-test attribute that the base class put on its material, and the log line
		// below prints its settings on every allocation.
		DepthTestAttribute dta = (DepthTestAttribute)r.material.get(DepthTestAttribute.Type);
		Gdx.app.log("DBG", "DepthTest, func=" + dta.depthFunc + ", far=" + dta.depthRangeFar + ", near=" + dta.depthRangeNear + ", mask=" + dta.depthMask);
		// The new material holds the blending, texture and base depth test attributes; every
		// other attribute from the base material is dropped.
		r.material = new Material(ba, dta, TextureAttribute.createDiffuse(texture));
		return r;
	}
}
