package com.evvarel.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Cel shading as a post pass: capture() sends the scene into an offscreen buffer, render() draws
 * it to the screen with its colours cut into bands and dark outlines where the colour jumps.
 */
public class CelShader {

	private FrameBuffer frameBuffer;
	private ShaderProgram shader;
	private SpriteBatch batch;
	private int width, height;

	public CelShader(int width, int height) {
		this.width = width;
		this.height = height;
		frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, true);
		shader = ShaderLoader.createShader("shaders/cel", "shaders/cel");
		batch = new SpriteBatch(1, shader);
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		shader.bind();
		shader.setUniformf("u_texel", 1f / width, 1f / height);
	}

	public void capture() {
		frameBuffer.begin();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * The buffer's texture is upside down, so it is drawn with v running from 1 to 0.
	 */
	public void render() {
		frameBuffer.end();
		Texture tex = frameBuffer.getColorBufferTexture();
		batch.begin();
		batch.draw(tex, 0, 0, width, height, 0, 0, width, height, false, true);
		batch.end();
	}

	public void dispose() {
		batch.dispose();
		shader.dispose();
		frameBuffer.dispose();
	}
}
