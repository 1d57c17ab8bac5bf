/*
 * Shows a loading backdrop with a progress bar while one chapter's assets are swapped for
 * another's. init sets the outgoing and incoming chapters and clears the done flag. show then
 * blocks to load its own atlas, builds a fresh stage, unloads the old chapter and queues the new
 * one. Each render steps the asset manager, and when everything is loaded it adds the chapter
 * animations, builds the game world's layers and starts the transition, once only. hide unloads
 * the loading atlas again.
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

public class LoadingScreen implements MyScreen {
    private Stage stage;
    private Image screenBg;

    public PlatformerGame game;
    private TextureAtlas atlas;
    private TextureRegion progressBG;
    private TextureRegion progressFG;
    private SpriteBatch batch;
    private float scaleX;
    private float scaleY;
    private boolean doneLoading = false;
    private int oldChapter;
    private int newChapter;

    public LoadingScreen(PlatformerGame game) {
        this.game = game;
        create();
    }

    private void create() {
        batch = new SpriteBatch();
    }


    @Override
    public void show() {
        Assets.assetManager.load("textures/loading_atlas.atlas", TextureAtlas.class);
        // finishLoading blocks, so the atlas is ready before its regions are looked up below.
        Assets.assetManager.finishLoading();
        // Each show builds a new stage and disposes the one left from a previous showing.
        if (stage != null) {
            stage.dispose();
        }
        stage = new Stage();
        stage.setViewport(new ScreenViewport());
        atlas = Assets.assetManager.get("textures/loading_atlas.atlas", TextureAtlas.class);
        screenBg = new Image(atlas.findRegion("Loadingscreen2"));
        progressBG = atlas.findRegion("progress_long");
        progressFG = atlas.findRegion("progress_long_fg");
        screenBg.setSize(Gdx.graphics.getHeight() * 1.8917f, Gdx.graphics.getHeight());
        // These factors map the bar's 1920x1080 layout coordinates to the current window; at
        // 1280x720 both come to about 0.667.
        scaleX = Gdx.graphics.getWidth() / 1920f;
        scaleY = Gdx.graphics.getHeight() / 1080f;
        stage.addActor(screenBg);
        // The old chapter is released before the new one is queued, and the new chapter then loads
        // step by step through render.
        Assets.unloadChapterAssets(oldChapter);

        Assets.loadChapterAssets(newChapter);

    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
        // Centres the camera on the backdrop image, which can be wider than the window.
        stage.getCamera().position.set(screenBg.getWidth() * .5f, screenBg.getHeight() * .5f, 0f);
    }

    @Override
    public void render(float delta) {
        // update loads one step and returns true once the queue is empty; doneLoading stops the
        // hand-off from repeating on later frames while the transition plays.
        if (Assets.assetManager.update()) {
            if (!doneLoading) {
                Assets.addChapterAnimations(newChapter);
                game.gameWorldScreen.createLayers(Assets.backgroundParallax);
                doneLoading = true;
                game.screenTransition(this, game.gameWorldScreen, 0.5f,0.5f);
            }
        }
        stage.act();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
        // Bar geometry is given in 1920x1080 units and scaled by scaleX and scaleY.
        if (Assets.assetManager.isLoaded("textures/loading_atlas.atlas")) {
            batch.begin();
            batch.draw(progressBG, 210 * scaleX, 25 * scaleY, 1500 * scaleX, 37 * scaleY);
            // progress bar fill, width scaled by loading progress
            batch.draw(atlas.getTextures().first(), 223 * scaleX, 36 * scaleY, 1471 * Assets.assetManager.getProgress() * scaleX, 18 * scaleY, 2, 2, (int) (1471 * Assets.assetManager.getProgress()), 18, false, false);
            batch.end();
        }
    }
    /**
     * Must be called before show, which reads both chapter numbers.
     */
    public void init(int chapter,int newChapter) {
        doneLoading = false;
        oldChapter=chapter;
        this.newChapter=newChapter;
    }

    @Override
    public void hide() {
        Assets.assetManager.unload("textures/loading_atlas.atlas");
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        batch.dispose();
        if (stage != null) {
            stage.dispose();
        }
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void load() {

    }

    @Override
    public void unload() {

    }
}
