package com.sybetra.postprocessing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.sybetra.postprocessing.effects.Bloom;

/**
 * Captures the scene into a screen-sized frame buffer and draws it to the screen with the enabled
 * effects on top.
 */
public class PostProcessor {

	private final boolean useDepth;
	private final Pixmap.Format format;
	private FrameBuffer buffer;
	private final SpriteBatch batch = new SpriteBatch();
	private final Array<Bloom> effects = new Array<Bloom>();
	private int clearBits;
	private boolean capturing;

	public PostProcessor(boolean useDepth, boolean useAlpha, boolean use32Bits) {
		this.useDepth = useDepth;
		format = (useAlpha || use32Bits) ? Pixmap.Format.RGBA8888 : Pixmap.Format.RGB565;
		buffer = new FrameBuffer(format, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), useDepth);
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 1, 1);
	}

	public void setClearBits(int bits) {
		clearBits = bits;
	}

	public void addEffect(Bloom effect) {
		effects.add(effect);
	}

	/**
	 * Starts drawing into the buffer when an effect is enabled. Returns whether the scene is now
	 * being captured.
	 */
	public boolean capture() {
		if (!capturing && hasEnabledEffect()) {
			capturing = true;
			buffer.begin();
			Gdx.gl.glClear(clearBits);
		}
		return capturing;
	}

	/**
	 * Ends a capture and draws the captured scene and the effects to the screen.
	 */
	public void render() {
		if (!capturing)
			return;
		capturing = false;
		buffer.end();
		batch.disableBlending();
		batch.begin();
		batch.draw(buffer.getColorBufferTexture(), 0, 0, 1, 1, 0, 0, 1, 1);
		batch.end();
		for (Bloom effect : effects)
			if (effect.isEnabled())
				effect.render(batch, buffer.getColorBufferTexture());
	}

	/**
	 * Recreates the capture buffer at the current screen size, e.g. after the GL context was lost.
	 */
	public void rebind() {
		buffer.dispose();
		buffer = new FrameBuffer(format, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), useDepth);
	}

	public void dispose() {
		buffer.dispose();
		batch.dispose();
		for (Bloom effect : effects)
			effect.dispose();
	}

	private boolean hasEnabledEffect() {
		for (Bloom effect : effects)
			if (effect.isEnabled())
				return true;
		return false;
	}
}
