/*
 * Loading screen. show loads the loading atlas synchronously, builds a stage with the background
 * image and queues the remaining game assets through Assets.loadAssets. Each render call moves the
 * asset manager forward; the first time it reports everything loaded, render adds the animations
 * and calls game.load, with doneLoading making that happen once. A progress bar laid out for a
 * 1920 by 1080 screen is drawn over the stage, scaled to the window.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class SplashScreen implements MyScreen {
	
	private Stage stage;
	private Image screenBg;
	public PlatformerGame game;
	private TextureAtlas atlas;
	private TextureRegion progressBG;
	private TextureRegion progressFG;
	/**
	 * A separate batch for the progress bar; its default projection maps straight to window
	 * pixels, which is why the bar coordinates are scaled by hand.
	 */
	private SpriteBatch batch;
	private float scaleX;
	private float scaleY;
	/**
	 * Guards the one-time setup in render, because update keeps returning true once loading has
	 * finished.
	 */
	private boolean doneLoading = false;


	public SplashScreen(PlatformerGame game) {
		this.game = game;
		create();
	}

	private void create() {
		batch = new SpriteBatch();
	}

	@Override
	public void show() {
		Assets.assetManager.load("textures/loading_atlas.atlas", TextureAtlas.class);
		Assets.assetManager.finishLoading();

		// show can run more than once, so any earlier stage is disposed before it is replaced.
		if (stage != null) {
			stage.dispose();
		}
		stage = new Stage();
		
		stage.setViewport(new ScreenViewport());
		
		atlas = Assets.assetManager.get("textures/loading_atlas.atlas", TextureAtlas.class);

		screenBg = new Image(atlas.findRegion("Loadingscreen2"));
		progressBG = atlas.findRegion("progress_long");
		progressFG = atlas.findRegion("progress_long_fg");
		// The background fills the window height, and its width is that height times a fixed
		// factor, so its proportions do not depend on the window width.
		screenBg.setSize(Gdx.graphics.getHeight() * 1.8917f, Gdx.graphics.getHeight());
		
		// For example, a 1280 by 720 window gives scales of 0.6667, so the bar background starts
		// at x = 210 * 0.6667 = 140.
		scaleX = Gdx.graphics.getWidth() / 1920.0f;
		scaleY = Gdx.graphics.getHeight() / 1080.0f;

		stage.addActor(screenBg);
		Assets.loadAssets(game.editorMode);
		
		if (game.editorMode) {
			// Editor mode forces platform 3, which is one of the two values that make
			// SettingsWindow show the fullscreen and borderless toggles.
			game.setPlatform(3);
		}
		
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		// Centres the camera on the background after the viewport update, which replaces the
		// centring that update(…, true) applied.
		stage.getCamera().position.set(screenBg.getWidth() * 0.5f, screenBg.getHeight() * 0.5f, 0);
		
	}

	@Override
	public void render(float delta) {

		// update is called first, on every frame, so loading keeps moving forward; doneLoading is
		// checked only afterwards.
		if (Assets.assetManager.update() && !doneLoading) {
			// Assets are loaded, now set up sprites etc.
			Assets.addPersistentAnimations();
			Assets.addForestAnimations();
			game.load();
			doneLoading = true;
		}

		stage.act();
		
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		
		if (Assets.assetManager.isLoaded("textures/loading_atlas.atlas")) {
			batch.begin();
			batch.draw(progressBG, 210.0f * scaleX, 25.0f * scaleY, 1500.0f * scaleX, 37.0f * scaleY);
			// The fill takes a strip of the atlas's first texture starting at texel (2,2), 1471 *
			// progress texels wide. For example, at progress 0.5 on a 1920-wide window it draws
			// 735 texels stretched to a width of 735.5.
			batch.draw(atlas.getTextures().first(), 223.0f * scaleX, 36.0f * scaleY,
					1471.0f * Assets.assetManager.getProgress() * scaleX, 18.0f * scaleY,
					2, 2, (int)(1471.0f * Assets.assetManager.getProgress()), 18,
					false, false);
			batch.end();
		}
		
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		if (stage != null) {
			stage.dispose();
		}
		// Disposes the batch from create; the stage exists only if show has run.
		batch.dispose();
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
	}

	/**
	 * Returns null until show has run.
	 */
	public Stage getStage() {
		return stage;
	}

}
