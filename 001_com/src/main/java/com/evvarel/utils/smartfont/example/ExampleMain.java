package com.evvarel.utils.smartfont.example;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Font example: three labels whose font sizes are given for an 800 pixel high window and follow
 * the window as it is resized, so the text keeps its share of the screen.
 */
public class ExampleMain extends ApplicationAdapter {

	private static final float REFERENCE_HEIGHT = 800f;
	private static final int[] SIZES = {16, 32, 64};

	private SpriteBatch batch;
	private BitmapFont[] fonts = new BitmapFont[SIZES.length];

	@Override
	public void create() {
		batch = new SpriteBatch();
		for (int i = 0; i < SIZES.length; i++) {
			fonts[i] = new BitmapFont();
			fonts[i].getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * Each scale is the wanted line height over the font's unscaled line height (its current one
	 * divided by its current scale).
	 */
	@Override
	public void resize(int width, int height) {
		batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
		for (int i = 0; i < SIZES.length; i++) {
			fonts[i].getData().setScale(SIZES[i] / fonts[i].getLineHeight() * fonts[i].getData().scaleY * height / REFERENCE_HEIGHT);
		}
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0.1f, 0.1f, 0.15f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		float y = Gdx.graphics.getHeight() - 20;
		batch.begin();
		for (int i = 0; i < SIZES.length; i++) {
			fonts[i].draw(batch, "Font size " + SIZES[i] + " at " + (int) REFERENCE_HEIGHT + " px height", 20, y);
			y -= fonts[i].getLineHeight() * 1.5f;
		}
		batch.end();
	}

	@Override
	public void dispose() {
		batch.dispose();
		for (BitmapFont font : fonts) {
			font.dispose();
		}
	}
}
