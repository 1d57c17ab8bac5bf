package com.evvarel.game.platformer.screens;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.PlatformerGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Main menu: Play, Options, Settings and Exit, and icons for the gem shop, cash shop, quests and
 * gifts. The GUI is built on the first render or show after load(), whichever comes first, since a
 * screen transition renders this screen before show(). unload() drops it with the menu assets.
 */
public class MainMenuScreen implements MyScreen {
    private static final int ICON_SIZE = 140;

    private PlatformerGame game;
    private Skin skin;
    private Stage stage;
    private boolean inited = false;

    private GlowButton questButton;
    private GlowButton giftButton;
    private boolean questGlow;
    private boolean giftGlow;
    private SettingsWindow settingsWindow;
    private OptionsWindow optionsWindow;

    public MainMenuScreen(PlatformerGame game) {
        this.game = game;
        create();
    }

    /**
     * Standalone menu without a game (ShopTest): loads textures, fonts and the skin itself. The menu
     * assets must already be loaded, and buttons that act on the game do not work.
     */
    public MainMenuScreen() {
        Assets.loadPersistentTextures();
        Assets.loadFonts();
        Assets.loadSkin();
        create();
    }

    private void create() {
        skin = Assets.skin;
        stage = new Stage();
        // World height stays 1080 while width stretches from 1440 to 2400 with the aspect ratio.
        stage.setViewport(new ExtendViewport(1440, 1080, 2400, 1080));
    }

    private void init() {
        if (!inited) {
            createGUI();
            inited = true;
            updateButtonGlow();
        }
    }

    private void createGUI() {
        // loadMainMenuAssets also loads the loading atlas for this background.
        Image background = new Image(Assets.assetManager.get("textures/loading_atlas.atlas", TextureAtlas.class).findRegion("Loadingscreen2"));
        background.setScaling(Scaling.fill);
        background.setFillParent(true);
        stage.addActor(background);

        Table menu = new Table();
        menu.defaults().width(420).height(140).padTop(30);
        menu.add(createButton("Play", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                play();
            }
        })).row();
        menu.add(createButton("Options", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openOptions();
            }
        })).row();
        menu.add(createButton("Settings", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggleSettingsWindow();
            }
        })).row();
        menu.add(createButton("Exit", new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                exitGame();
            }
        }));

        Image gemShopButton = new Image(Assets.gemshopTex);
        gemShopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openGemShop();
            }
        });
        Image cashShopButton = new Image(Assets.cartTex);
        cashShopButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openCashShop();
            }
        });
        questButton = new GlowButton(Assets.questTex);
        questButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openQuests();
            }
        });
        giftButton = new GlowButton(Assets.giftTex);
        giftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                openGifts();
            }
        });
        questGlow = false;
        giftGlow = false;

        // The icons sit directly in the root table, which fills the stage from its origin, so their
        // positions are stage positions and the glow effects line up with them.
        Table root = new Table();
        root.setFillParent(true);
        root.add().expandX();
        root.add(gemShopButton).size(ICON_SIZE).pad(30, 15, 0, 15).top();
        root.add(cashShopButton).size(ICON_SIZE).pad(30, 15, 0, 15).top();
        root.add(questButton).size(ICON_SIZE).pad(30, 15, 0, 15).top();
        root.add(giftButton).size(ICON_SIZE).pad(30, 15, 0, 30).top();
        root.row();
        root.add(menu).colspan(5).expand();
        stage.addActor(root);
        root.validate();
    }

    private Label createButton(String text, ClickListener listener) {
        Label.LabelStyle style = new Label.LabelStyle();
        style.background = skin.getDrawable("label-button-green");
        style.font = Assets.smallTextFont;
        Label button = new Label(text, style);
        button.setAlignment(Align.center);
        button.setFontScale(1.35f);
        button.addListener(listener);
        return button;
    }

    /**
     * A profile that has finished no level starts with the comic, which leads into level 1; one
     * that played level 1 without finishing it goes straight to level 1; any other goes to level
     * select.
     */
    public void play() {
        if (game.progress.maxLevel > 0) {
            game.screenTransition(this, game.levelSelectScreen, 0.5f, 0.5f);
        } else if (game.progress.level == 0) {
            game.comicBookScreen = new ComicBookScreen(game, true);
            game.screenTransition(this, game.comicBookScreen, 0.5f, 0.5f);
        } else {
            game.gameWorld.load(1);
            game.screenTransition(this, game.gameWorldScreen, 0.5f, 0.5f);
        }
    }

    private void openOptions() {
        if (optionsWindow != null) optionsWindow.remove();
        optionsWindow = new OptionsWindow(game, "Options", skin);
        showCentered(optionsWindow);
    }

    /**
     * Opens a settings window built from the current settings, or hides the open one.
     */
    public void toggleSettingsWindow() {
        if (settingsWindow != null && settingsWindow.isVisible()) {
            settingsWindow.setVisible(false);
            return;
        }
        if (settingsWindow != null) settingsWindow.remove();
        settingsWindow = new SettingsWindow(game, "Settings", skin);
        showCentered(settingsWindow);
    }

    private void showCentered(Window window) {
        window.pack();
        window.setPosition((stage.getWidth() - window.getWidth()) * 0.5f, (stage.getHeight() - window.getHeight()) * 0.5f);
        stage.addActor(window);
    }

    private void showFullScreen(Window window) {
        window.setSize(stage.getWidth(), stage.getHeight());
        window.setPosition(0, 0);
        stage.addActor(window);
    }

    private void openGemShop() {
        if (game.gemShopWindow != null) game.gemShopWindow.remove();
        game.gemShopWindow = new GemShopWindow(game, "", skin, true);
        showFullScreen(game.gemShopWindow);
        game.session.updateGemShopVisits();
    }

    public void openCashShop() {
        if (game.cashShopWindow != null) game.cashShopWindow.remove();
        game.cashShopWindow = new CashShopWindow(game, "", skin);
        showFullScreen(game.cashShopWindow);
        game.session.updateCashShopVisits();
    }

    private void openQuests() {
        if (game.questWindow != null) game.questWindow.remove();
        game.questWindow = new QuestWindow(game, "", skin);
        showFullScreen(game.questWindow);
    }

    private void openGifts() {
        if (game.giftWindow != null) game.giftWindow.remove();
        game.giftWindow = new GiftWindow(game, "", skin);
        showFullScreen(game.giftWindow);
    }

    /**
     * Desktop platforms quit at once. Others show an interstitial ad first; the game quits when the
     * ad is closed. The standalone menu (ShopTest) just ends.
     */
    private void exitGame() {
        if (game == null) {
            Gdx.app.exit();
        } else if (game.getPlatform() == 1 || game.getPlatform() == 3) {
            game.quit();
        } else {
            game.setExitPending(true);
            game.adRequestHandler.showInterstitialAd();
        }
    }

    /**
     * The quest icon glows while a quest can be accepted, the gift icon while a completed quest can
     * be collected. GlowButton.showEffect grows the effect on every call, so it is called only when
     * a glow starts.
     */
    public void updateButtonGlow() {
        if (!inited || game == null) return;
        boolean quests = game.questManager.getNrAvailable() > 0;
        boolean gifts = game.questManager.getNrCompleted() > 0;
        if (quests && !questGlow) questButton.showEffect();
        else if (!quests) questButton.hideEffect();
        if (gifts && !giftGlow) giftButton.showEffect();
        else if (!gifts) giftButton.hideEffect();
        questGlow = quests;
        giftGlow = gifts;
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void show() {
        init();
        Gdx.input.setInputProcessor(stage);
        if (game == null) return;
        game.playMusic(Assets.MUSIC_MAIN_MENU);
        game.questManager.checkForNewQuests();
        updateButtonGlow();
    }

    @Override
    public void render(float delta) {
        init();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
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
    }

    @Override
    public void load() {
        Assets.loadMainMenuAssets();
    }

    /**
     * Drops the GUI with the assets it was built from; the next render or show builds it again.
     */
    @Override
    public void unload() {
        inited = false;
        stage.clear();
        settingsWindow = null;
        optionsWindow = null;
        Assets.unLoadMainMenuAssets();
    }
}
