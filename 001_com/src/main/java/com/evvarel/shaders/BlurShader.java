/*
 * Applies a two-pass blur to whatever is drawn between preRender and postRender. preRender
 * redirects drawing into offscreen buffer A and begins the caller's batch. postRender blurs A
 * horizontally into buffer B, then draws B with a vertical blur to the screen and ends the batch.
 * The two calls must be paired each frame with the same SpriteBatch.
 */
package com.evvarel.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class BlurShader {

	ShaderProgram blurShader;
	FrameBuffer blurTargetA, blurTargetB;
	PerspectiveCamera cam;
	TextureRegion fboRegion;
	public static final int FBO_SIZE = 1280;
	public static final float MAX_BLUR = 2;

	public BlurShader(String vert, String frag, PerspectiveCamera cam) {
		this.cam = cam;
		
		// With pedantic on, setting a uniform the compiled program does not declare throws an
		// exception instead of being ignored.
		ShaderProgram.pedantic=true;
		blurShader = new ShaderProgram(vert, frag);
		
		if (!blurShader.isCompiled()) {
			Gdx.app.log("ERR", "Shader program did not compile");
		}
		
		if (blurShader.getLog().length() != 0) {
			Gdx.app.log("INF",blurShader.getLog());
		}
		
		blurShader.begin();
		blurShader.setUniformf("dir", 0f, 0f);
		blurShader.setUniformf("resolution", FBO_SIZE);
		blurShader.setUniformf("radius", 1f);
		blurShader.end();
		// Both targets match the current screen size and have no depth attachment. FBO_SIZE is
		// only passed as the resolution uniform.
		blurTargetA=new FrameBuffer(Pixmap.Format.RGBA8888, 
				                    Gdx.graphics.getWidth(),
		                            Gdx.graphics.getHeight(), false);
		blurTargetB=new FrameBuffer(Pixmap.Format.RGBA8888, 
				                    Gdx.graphics.getWidth(),
		                            Gdx.graphics.getHeight(), false);
		fboRegion=new TextureRegion(blurTargetA.getColorBufferTexture());
		// Frame buffer textures are stored upside down relative to the batch's y-up coordinates,
		// so the region is flipped once here and reused for both passes.
		fboRegion.flip(false, true);
	}

	private void resizeBatch(int width, int height, SpriteBatch batch) {
	}

	public void preRender(SpriteBatch batch) {

		blurTargetA.begin();
		Gdx.gl.glClearColor( 0.5f, 0.5f, 0.5f, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT);
		batch.setShader(null);
		resizeBatch(FBO_SIZE, FBO_SIZE, batch);
		batch.begin();

	}
	
	public void postRender(SpriteBatch batch) {
		// The flush must come before end so queued scene sprites land in buffer A and not on the
		// screen.
		batch.flush();
		blurTargetA.end();

		
		batch.setShader(blurShader);

		// horizontal pass into the second target
		blurShader.setUniformf("dir", 1f, 0f);
		blurShader.setUniformf("radius", 1f);

		blurTargetB.begin();
		fboRegion.setTexture(blurTargetA.getColorBufferTexture());
		batch.draw(fboRegion, 0, 0);
		// Flushing before B ends makes the horizontal pass render into B rather than into the next
		// target.
		batch.flush();
		blurTargetB.end();
		
		// vertical pass onto the screen
		resizeBatch(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), batch);
		blurShader.setUniformf("dir", 0f, 1f);
		blurShader.setUniformf("radius", 1f);
		fboRegion.setTexture(blurTargetB.getColorBufferTexture());
		batch.draw(fboRegion, 0, 0);


		// Restoring the default shader keeps later batch drawing unblurred. batch.end then flushes
		// the vertical pass to the screen.
		batch.setShader(null);
		batch.end();
	}

	public void dispose() {
		blurShader.dispose();
		blurTargetA.dispose();
		blurTargetB.dispose();
	}

}
