/*
 * Shows the level picker: a horizontally paged scroll pane of level buttons over a backdrop that
 * changes as the user scrolls. load fetches the level atlas and builds the three backdrop images.
 * show rebuilds the pages from the game's progress and starts the menu music. The first render
 * call then builds the fixed GUI through init before anything is drawn. Each later frame draws the
 * backdrop stage, then the UI stage, then picks the backdrop from the scroll percentage. hide
 * resets the init flags and clears both stages, so the next showing starts over.
 */
package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class LevelSelectScreen implements MyScreen {
    /**
     * Backdrop ids are compared against currentBG, and getBGForScrollX maps a scroll position to
     * one of them.
     */
    private static final int BG_FOREST = 0;
    private static final int BG_ICE = 1;
    private static final int BG_CASTLE = 2;
    private int currentBG = BG_FOREST;

    private Skin skin;
    private Stage stage;
    private Stage bgStage;
    private Table container;
    private TextureAtlas fontAtlas;
    private BitmapFont smallTextFont;
    private TextureAtlas texAtlas;
    /**
     * inited limits createGUI to one run per showing, and firstRender defers that run to the first
     * frame; hide resets both flags.
     */
    private boolean inited = false;
    private boolean firstRender = true;
    private PlatformerGame game;

    private PagedScrollPane scroll;
    private Table dtLeft;
    private Table dtRight;
    private float actualHeight;
    private float actuaWidth;
    /**
     * Level cells are 128 wide and 160 tall (128 * 5 / 4), which leaves room under the icon for
     * the 32-unit star row.
     */
    private static final int LEVEL_CELL_SIZE = 128;
    private static final int STAR_CELL_SIZE = 32;

    public LevelSelectScreen(final PlatformerGame game) {
        this.game = game;
        skin = Assets.skin;
        stage = new Stage();
        // The world height stays 1080 while the width extends between 1440 and 2400 to follow the
        // aspect ratio; a 1920x1080 window gives a 1920x1080 world.
        stage.setViewport(new ExtendViewport(1440, 1080, 2400, 1080));
        bgStage = new Stage();
        // The backdrop stage works in screen pixels, matching the backdrop images that load sizes
        // from Gdx.graphics.
        bgStage.setViewport(new ScreenViewport());
    }

    public void init() {
        if (!inited) {
            createGUI();
            inited = true;
        }
    }

    public void createGUI() {
        Gdx.input.setInputProcessor(stage);

        // World size is read from the viewport's latest update so the back button can be placed
        // relative to the top of the current world.
        actualHeight = stage.getViewport().getWorldHeight();
        actuaWidth = stage.getViewport().getWorldWidth();

        // Forest matches currentBG's starting value, so render only swaps the backdrop once the
        // scroll leaves the forest range.
        bgStage.addActor(forestImg);
        container = new Table();
        stage.addActor(container);
        container.setFillParent(true);
        // Empty 512-wide spacer pages that createPanes puts before and after the level pages, so
        // the level pages are never the outermost pages.
        dtLeft = new Table();
        Label dLeft = new Label("", skin);
        dtLeft.row();
        dtLeft.add(dLeft).width(1024 / 2);
        dtRight = new Table();
        Label dRight = new Label("", skin);
        dtRight.row();
        dtRight.add(dRight).width(1024 / 2);
        scroll = new PagedScrollPane();
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(100);
        container.add(scroll).expand().fill();

        Image prevImage = new Image(Assets.prevTex);
        // The button sits at the top-left with a 50-unit margin: for a world height of 1080, the
        // 140x140 icon is placed at y = 890.
        prevImage.setPosition(50, actualHeight - 50 - 140);
        prevImage.setSize(140, 140);
        prevImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                prev();
            }
        });
        stage.addActor(prevImage);
    }

    public void prev() {
        game.screenTransition(game.levelSelectScreen, game.mainMenuScreen, 0.5f, 0.5f);
    }

    private void createPanes() {
        // Runs on every show, so the old pages are dropped first and the buttons reflect the
        // current unlock and star progress.
        scroll.removeAllPages();
        scroll.addPage(dtLeft);
        // c numbers the levels from 1 across pages: three pages of 3 rows by 4 columns give levels
        // 1 to 36, with page two starting at 13.
        int c = 0;
        for (int l = 0; l < 3; l++) {
            Table levels = new Table().pad(50);
            levels.defaults().pad(20, 40, 20, 40);
            for (int y = 0; y < 3; y++) {
                levels.row();
                for (int x = 0; x < 4; x++) {
                    c++;
                    levels.add(getLevelButton(c)).size(LEVEL_CELL_SIZE, LEVEL_CELL_SIZE * 5 / 4);
                }
            }
            scroll.addPage(levels);
        }
        scroll.addPage(dtRight);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // The first frame after showing only clears the screen and builds the GUI, then returns
        // without drawing; drawing starts on the next frame.
        if (firstRender) {
            System.out.println("first render took=" + delta);
            firstRender = false;
            init();
            return;
        }
        // The backdrop stage is drawn first so the UI stage draws over it.
        bgStage.act(delta);
        bgStage.draw();
        stage.act(delta);
        stage.draw();

        // The backdrop is swapped only when the id changes, so the background stage is not rebuilt
        // every frame.
        if (getBGForScrollX(scroll.getScrollPercentX()) != currentBG) {
            changeCurrentBG(getBGForScrollX(scroll.getScrollPercentX()));
        }
    }

    private void changeCurrentBG(int id) {
        // Removes the previous backdrop so that only one image stays on the background stage.
        bgStage.clear();
        if (id == BG_FOREST)
            bgStage.addActor(forestImg);
        else if (id == BG_ICE)
            bgStage.addActor(iceImg);
        else if (id == BG_CASTLE)
            bgStage.addActor(castleImg);

        currentBG = id;
    }

    /**
     * Maps the scroll fraction to a backdrop: below 0.3 gives forest, below 0.75 gives ice, up to
     * 1 gives castle, and anything else gives forest. For example, 0.5 gives ice and 0.9 gives
     * castle.
     */
    private int getBGForScrollX(float x) {
        if (x < 0.3f)
            return BG_FOREST;
        else if (x < 0.75)
            return BG_ICE;
        else if (x <= 1)
            return BG_CASTLE;
        else
            return BG_FOREST;
    }

    @Override
    public void resize(int width, int height) {
        System.out.println("Level resize");
        // Both viewports are updated with camera centring; the UI stage keeps its extend limits
        // while the backdrop stage follows the raw pixel size.
        bgStage.getViewport().update(width, height, true);
        ((ExtendViewport) stage.getViewport()).update(width, height, true);
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
    }

    public Button getLevelButton(int level) {
        // All drawables are null, so the button draws nothing itself; its look comes only from the
        // stacked image and label.
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.checked = null;
        style.down = null;
        style.up = null;
        Button button = new Button(style);
        // Levels up to the saved maximum are playable, and the actor name carries the level number
        // that levelClickListener parses back.
        if (level <= game.progress.maxLevel) {
            Label label = new Label(Integer.toString(level), skin);
            label.setFontScale(2.0f);
            label.setAlignment(Align.center);
            button.stack(new Image(skin.getDrawable("level")), label).expand().fill();
            button.setName("" + level);
            button.addListener(levelClickListener);
        } else {
            // Locked levels get an empty label and no listener, so clicking them does nothing.
            button.stack(new Image(skin.getDrawable("locked")), new Label("", skin)).expand().fill();
        }
        // A negative star count leaves the star table empty. Otherwise three slots are filled from
        // left to right, so 2 gives filled, filled, unfilled.
        int stars = game.progress.getStarsForLevel(level);
        Table starTable = new Table();
        starTable.defaults().pad(5f);
        if (stars >= 0) {
            for (int star = 0; star < 3; star++) {
                if (stars > star) {
                    starTable.add(new Image(skin.getDrawable("star-filled"))).width(STAR_CELL_SIZE).height(STAR_CELL_SIZE);
                } else {
                    starTable.add(new Image(skin.getDrawable("star-unfilled"))).width(STAR_CELL_SIZE).height(STAR_CELL_SIZE);
                }
            }
        }
        // Stars go on a new row below the icon stack, and that row is held at 32 units even when
        // it is empty.
        button.row();
        button.add(starTable).height(STAR_CELL_SIZE);
        return button;
    }

    /**
     * Shared by every unlocked button; the clicked actor's name is its level number as set in
     * getLevelButton.
     */
    public ClickListener levelClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            System.out.println("Click: " + event.getListenerActor().getName());
            startLevel(Integer.parseInt(event.getListenerActor().getName()));
        }
    };
    private Image forestImg;
    private Image iceImg;
    private Image castleImg;

    public void startLevel(int level) {
        // The world is loaded with level + 1 before the transition to the game world screen.
        game.gameWorld.load(level + 1);
        game.screenTransition(this, game.gameWorldScreen, 0.5f, 0.5f);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        createPanes();

        // Menu music is started only if nothing is playing, so an already running track carries
        // on.
        if (!game.isMusicPlaying())
            game.playMusic("snd/menu.mp3");

    }

    @Override
    public void hide() {
        // Resetting both flags makes the first render after the next show rebuild the GUI, since
        // both stages are cleared below.
        inited = false;
        firstRender = true;
        System.out.println("Level HIDE");
        // Level-select assets are released on every hide, so load must run again before the
        // backdrops can be used.
        Assets.unLoadLevelSelectAssets();
        stage.clear();
        bgStage.clear();
    }

    @Override
    public void load() {
        Assets.loadLevelSelectAssets();
        forestImg = new Image(Assets.assetManager.get("textures/level_atlas.atlas", TextureAtlas.class).findRegion("forest"));
        iceImg = new Image(Assets.assetManager.get("textures/level_atlas.atlas", TextureAtlas.class).findRegion("ice"));
        castleImg = new Image(Assets.assetManager.get("textures/level_atlas.atlas", TextureAtlas.class).findRegion("castle"));
        // Each backdrop is as tall as the window and 1.8917 times as wide; a 1080-pixel-high
        // window gives about 2043 pixels of width.
        forestImg.setSize(Gdx.graphics.getHeight() * 1.8917f, Gdx.graphics.getHeight());
        iceImg.setSize(Gdx.graphics.getHeight() * 1.8917f, Gdx.graphics.getHeight());
        castleImg.setSize(Gdx.graphics.getHeight() * 1.8917f, Gdx.graphics.getHeight());
    }

    @Override
    public void unload() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
