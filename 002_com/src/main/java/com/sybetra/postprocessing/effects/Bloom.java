/*
 * Keeps the scene pixels that pass the threshold shader in bufferA, blurs them with a horizontal
 * and then a vertical pass that ping-pong between bufferA and bufferB, and adds the result
 * additively with the caller's batch. Both buffers share the width and height given to the
 * constructor, which also set the blur step to one texel of that size.
 */
package com.sybetra.postprocessing.effects;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.sybetra.utils.ShaderLoader;

/**
 * Keeps the parts of the scene brighter than the threshold, blurs them in a small buffer and adds
 * them onto the screen.
 */
public class Bloom {

	private final FrameBuffer bufferA;
	private final FrameBuffer bufferB;
	private final ShaderProgram thresholdShader;
	private final ShaderProgram blurShader;
	private final int width;
	private final int height;
	/**
	 * Sent to the threshold shader as the u_threshold uniform on each render.
	 */
	private float threshold = 0.3f;
	private boolean enabled = true;

	public Bloom(int fboWidth, int fboHeight) {
		width = fboWidth;
		height = fboHeight;
		bufferA = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
		bufferB = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
		thresholdShader = ShaderLoader.fromFile("screenspace", "threshold");
		blurShader = ShaderLoader.fromFile("screenspace", "blur");
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * batch must project the unit square onto its target. Leaves the batch with its default shader
	 * and blending.
	 */
	public void render(SpriteBatch batch, Texture scene) {
		batch.disableBlending();
		batch.setShader(thresholdShader);
		bufferA.begin();
		batch.begin();
		// The uniform is set after batch.begin(), because begin binds the batch's shader; setting
		// it earlier would not reach the bound program.
		thresholdShader.setUniformf("u_threshold", threshold);
		batch.draw(scene, 0, 0, 1, 1, 0, 0, 1, 1);
		batch.end();
		bufferA.end();

		batch.setShader(blurShader);
		// The first pass steps 1/width in x, the second 1/height in y, e.g. 1/256 for a 256-wide
		// buffer, and the second pass writes back into bufferA, which holds the finished blur.
		blurPass(batch, bufferA, bufferB, 1f / width, 0);
		blurPass(batch, bufferB, bufferA, 0, 1f / height);

		batch.setShader(null);
		batch.enableBlending();
		// ONE, ONE blending adds the blur onto what is already drawn, so it can only brighten the
		// image, never darken it.
		batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE);
		batch.begin();
		batch.draw(bufferA.getColorBufferTexture(), 0, 0, 1, 1, 0, 0, 1, 1);
		batch.end();
		// Restores the batch's usual alpha blend so that later users of the same batch draw
		// normally.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	private void blurPass(SpriteBatch batch, FrameBuffer from, FrameBuffer to, float dx, float dy) {
		to.begin();
		batch.begin();
		blurShader.setUniformf("u_dir", dx, dy);
		batch.draw(from.getColorBufferTexture(), 0, 0, 1, 1, 0, 0, 1, 1);
		batch.end();
		to.end();
	}

	public void dispose() {
		bufferA.dispose();
		bufferB.dispose();
		thresholdShader.dispose();
		blurShader.dispose();
	}
}
