/*
 * Plays a comic book intro page by page. Each page's panels come from their own texture atlas, are
 * placed from a table of top-left positions, and are revealed one per tap with a short pop-in
 * scale. show loads page 1. advance then reveals the next panel or loads the next page; after the
 * last panel of page 4 it unloads that page and leaves the screen. Pages are numbered from 1 while
 * panelPos is indexed from 0, and only one page atlas is loaded at a time.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class ComicBookScreen implements MyScreen {
    private Stage stage;
    private SpriteBatch batch;
    private TextureAtlas atlas;
    /**
     * currentPage is 1-based once a page is loaded; currentPanel counts the panels already
     * revealed on it.
     */
    private int currentPage = 0;
    private int currentPanel = 0;
    private int maxPanels = 1;
    /**
     * Set once the last page finishes, so that further taps cannot call advance during the screen
     * change.
     */
    private boolean transition;
    private static final int MAX_PAGES = 4;
    private PlatformerGame game;
    /**
     * One list per page of panel top-left corners in 1920 by 1080 page space; a page's atlas must
     * not hold more regions than its list has entries.
     */
    private Array<Array<Vector2>> panelPos = new Array<Array<Vector2>>();
    private Array<Image> panels = new Array<Image>();
    private boolean play;

    public ComicBookScreen(PlatformerGame game, boolean play) {
        this.game = game;
        this.play = play;
        this.loadPanelPositions();
        this.create();
    }

    private void loadPanelPositions() {
        Array<Vector2> page1 = new Array<Vector2>();
        // Page 1 has three panels, page 2 six, page 3 five and page 4 seven; entry i belongs to
        // region "p" + (i + 1).
        page1.add(new Vector2(70, 35));
        page1.add(new Vector2(60, 497));
        page1.add(new Vector2(616, 418));
        panelPos.add(page1);

        Array<Vector2> page2 = new Array<Vector2>();
        page2.add(new Vector2(60, 40));
        page2.add(new Vector2(480, 30));
        page2.add(new Vector2(781, 30));
        page2.add(new Vector2(681, 400));
        page2.add(new Vector2(1293, 456));
        page2.add(new Vector2(1564, 498));
        panelPos.add(page2);

        Array<Vector2> page3 = new Array<Vector2>();
        page3.add(new Vector2(60, 40));
        page3.add(new Vector2(466, 40));
        page3.add(new Vector2(891, 40));
        page3.add(new Vector2(53, 550));
        page3.add(new Vector2(1343, 30));
        panelPos.add(page3);

        Array<Vector2> page4 = new Array<Vector2>();
        page4.add(new Vector2(70, 40));
        page4.add(new Vector2(70, 127));
        page4.add(new Vector2(60, 539));
        page4.add(new Vector2(217, 541));
        page4.add(new Vector2(493, 538));
        page4.add(new Vector2(70, 779));
        page4.add(new Vector2(711, 40));
        panelPos.add(page4);
    }

    private void create() {

        stage = new Stage();
        // The fixed 1920 by 1080 world matches the coordinate space used for panel placement.
        stage.setViewport(new FitViewport(1920f, 1080f));

        System.out.println("stage size=" + stage.getWidth() + ", " + stage.getHeight());
        System.out.println("screen size=" + Gdx.graphics.getWidth() + ", " + Gdx.graphics.getHeight());
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();

    }

    public void advance() {
        if (panels.size > currentPanel) {
            System.out.println("Advance: new panel " + currentPanel);
            panels.get(currentPanel).setVisible(true);
            panels.get(currentPanel).setScale(0.6f);
            panels.get(currentPanel).setOrigin(Align.center);

            // Actions come from the pool and are given a reference to it, so each finished scale
            // action can be returned and reused instead of being allocated on every tap.
            ScaleToAction action = pool.obtain();
            action.setPool(pool);
            action.setScale(1f);
            action.setDuration(0.25f);

            panels.get(currentPanel).addAction(action);
            currentPanel++;
        } else if (currentPage < MAX_PAGES) {
            loadPage(currentPage, currentPage + 1);
        } else {
            transition = true;
            unloadPage(currentPage);
            // A launcher without a game (ComicTest) ends here.
            if (game == null)
                Gdx.app.exit();
            else if (play) {
                // When playing, load(1) is called on the game world before moving to it; otherwise
                // the comic returns to the main menu.
                game.gameWorld.load(1);
                game.screenTransition(this, game.gameWorldScreen, 0.5f, 0.5f);
            } else
                game.screenTransition(this, game.mainMenuScreen, 0.5f, 0.5f);

        }
    }

    private void unloadPage(int oldPage) {
        // remove panels
        for (Image img : panels) {
            img.remove();
        }
        panels.clear();

        // unload atlas
        try {
            // Unloading an atlas that is not loaded throws; the exception is caught and printed so
            // that leaving the page still completes.
            Assets.assetManager.unload("textures/comic_atlas_" + oldPage + ".atlas");
        } catch (GdxRuntimeException gre) {
            gre.printStackTrace();
        }
    }

    private void loadPage(int oldPage, int newPage) {
        System.out.println("load page");
        // remove panels
        for (Image img : panels) {
            img.remove();
        }
        panels.clear();

        // unload atlas
        if (oldPage != -1) {
            unloadPage(oldPage);
        }

        currentPage = newPage;
        currentPanel = 0;

        // load image
        Assets.assetManager.load("textures/comic_atlas_" + newPage + ".atlas", TextureAtlas.class);
        // finishLoading blocks until the atlas is ready, so get below can read it at once.
        Assets.assetManager.finishLoading();
        atlas = Assets.assetManager.get("textures/comic_atlas_" + newPage + ".atlas", TextureAtlas.class);

        // The panel count comes from the atlas regions, so it must match the region names p1 to
        // pN.
        maxPanels = atlas.getRegions().size;

        for (int i = 0; i < maxPanels; i++) {
            TextureAtlas.AtlasRegion region = atlas.findRegion("p" + (i + 1));
            Image img = new Image(region);
            img.setSize(region.getRegionWidth(), region.getRegionHeight());
            // panel positions are measured from the top-left corner of the page
            img.setPosition(panelPos.get(currentPage - 1).get(i).x, 1080f - panelPos.get(currentPage - 1).get(i).y - region.getRegionHeight());
            img.setVisible(false);
            panels.add(img);
            stage.addActor(img);
            System.out.println("Add panel:" + i + ", " + region.name);
        }

        // Reveals the first panel of the new page straight away.
        advance();
    }

    @Override
    public void show() {
        System.out.println("show");
        transition = false;
        loadPage(-1, 1);

    }

    @Override
    public void render(float delta) {
        // act with no argument uses the frame's delta time.
        stage.act();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();

        if (Gdx.input.justTouched()) {

            System.out.println("just touched");
            if (!transition) {
                advance();
            }
        }

    }

    @Override
    public void resize(int width, int height) {
        ((FitViewport) stage.getViewport()).update(width, height, true);
        System.out.println("resize: " + width + ", " + height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
        batch.dispose();
    }

    @Override
    public void load() {

    }

    @Override
    public void unload() {

    }

    Pool<ScaleToAction> pool = new Pool<ScaleToAction>() {
        protected ScaleToAction newObject() {
            return new ScaleToAction();
        }
    };
}
