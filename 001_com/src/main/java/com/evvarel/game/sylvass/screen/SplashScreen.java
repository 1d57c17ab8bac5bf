/*
 * Shows the loading screen: a background image, an asset progress label and one random tip, plus a
 * launcher window. show loads its own background texture, builds a fresh stage, connects the data
 * client and waits for a version reply, then starts the game's asset loading. render advances the
 * asset manager only once the game reports launch, and calls game.load when loading completes.
 * hide unloads the background texture that show loaded.
 */
package com.evvarel.game.sylvass.screen;

import com.evvarel.game.sylvass.Assets;
import com.evvarel.game.sylvass.SylvassGame;
import com.evvarel.game.sylvass.netcode.DataNetwork;
import com.evvarel.game.sylvass.view.LaunchWindow;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.FillViewport;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * Splash screen used to load the Sylvass main assets.
 */
public class SplashScreen implements Screen {
    private Stage stage;
    private Image screenBg;
    public SylvassGame game;

	private Skin skin;
    private Label progressLabel;
    private Label tipsLabel;
    private Container<Label> progressCont;
    private Container<Label> tipsCont;
    /**
     * Formats progress with one decimal: 0.4567 × 100 becomes "45.7".
     */
    private DecimalFormat df = new DecimalFormat("#0.0");

    private LaunchWindow launchWindow;

    private String[] tips = {
        "Take time to prepare: Set up the Controls in the Options. You can change size and position of the Joypad.",
        "Take time to prepare: Set up the Camera in the Options. You can turn Automatic Camera movement ON/OFF.",
        "Game modes: All game modes are available once you get to Skellitown, click on one of the Skeleton Managers to start a game.",
        "Passive Skills: Don't forget about the Passive Skills, they can boost your Prowess by a large amount.",
        "Take time to prepare: If you use a keyboard you can set the Key Bindings in the Options."
    };

	public SplashScreen(SylvassGame game) {
		this.game = game;
		create();
	}

    private void create() {
	    skin = new Skin(Gdx.files.internal("data/uiskin.json"));

	    progressLabel = new Label("Progress: ", skin);
	    progressCont = new Container<Label>(progressLabel)
                            .size(640,64)
	    					.fill(true);
	    progressCont.setPosition(340, 600);

        Random rng = new Random();

        // The tip is chosen once, at construction, so re-showing the screen keeps the same tip.
        tipsLabel = new Label(tips[rng.nextInt(tips.length)], skin);
        tipsCont = new Container<Label>(tipsLabel);
        tipsCont.setPosition(500, 40);
    }

	@Override
	public void show() {

		Assets.assetManager.load("textures/Loadingscreen2.png", Texture.class);
		// Blocks until the background texture is loaded, so the get call below cannot fail for it.
		Assets.assetManager.finishLoading();

		// Each show builds a new stage; the containers made in create are moved onto it.
		if (stage != null) stage.dispose();
		stage = new Stage();
		stage.setViewport(new FillViewport(1000, 625, stage.getCamera()));

        Texture loadScreenTex = Assets.assetManager.get("textures/Loadingscreen2.png", Texture.class);
        loadScreenTex.setFilter(TextureFilter.Linear,TextureFilter.Linear);
        // Takes the top-left 597×399 region; x 201 roughly centres it in the 1000-wide world,
        // since (1000 − 597) / 2 = 201.5.
        screenBg = new Image(new TextureRegion(loadScreenTex,597,399));
        screenBg.setPosition(201,150);
        stage.addActor(screenBg);

        stage.addActor(progressCont);
        stage.addActor(tipsCont);


        // The launcher must exist before connectAndVerify, which hides and shows it, and it needs
        // the stage created above.
        createLaunchWindow();

        connectAndVerify();

        game.loadAssets();
	}

	public void connectAndVerify() {
	    launchWindow.setVisible(false);

        game.connectDataClient();
        performVersionCheck();

	    launchWindow.updateStatus();
        launchWindow.setVisible(true);
    }

    public void ping() {
        launchWindow.setVisible(false);

        // Clearing the stored version makes the poll wait for a fresh reply rather than pass at
        // once on the earlier one.
        game.setServerVersion(0);
        performVersionCheck();

        launchWindow.updateStatus();
        launchWindow.setVisible(true);
    }

    public void performVersionCheck() {
	    // Without a data client, no request is sent and no error dialog is shown.
	    if (game.dataClient == null) return;

        DataNetwork.VersionCheck msg = new DataNetwork.VersionCheck();
        msg.version = 0;
        msg.clientTime = System.currentTimeMillis();
        game.dataClient.getTcpQueue().addLast(msg);

        // Poll for the server's reply, giving up after 100 tries of 100 ms
        int cnt = 0;
        // The check comes before each sleep, so a timeout needs 100 sleeps of 100 ms. That blocks
        // the calling thread for about 10 s. An interrupt is only printed, and the loop goes on.
        while (true) {
            cnt++;
            if (game.getServerVersion() > 0) {
                Gdx.app.log("INF", "Server version retrived");
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (cnt >= 100) {
                Gdx.app.log("INF", "Version check timed out");
                // result is empty, so pressing OK only dismisses the dialog.
                Dialog dialog = new Dialog("Connection Error", skin, "dialog") {
                    @Override
                    public void result(Object obj) {
                    }
                };
                dialog.text(" Could not obtain version info from the Data Server.\n Please make sure you are connected to the Internet.\n\n");
                dialog.button("  OK  ", true);
                dialog.show(stage);
                break;
            }
        }
    }

    private void createLaunchWindow() {
        launchWindow = new LaunchWindow(this, stage);
        launchWindow.init(true, "Skellitown Launcher", new Rectangle(160, 60.5f, 680, 504), skin, stage);
    }

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		// Centres the camera on the 1000×625 world set in show.
		stage.getCamera().position.set(500, 312.5f, 0);
	}

	@Override
	public void render(float delta) {
		
		// Because && short-circuits, update() runs only after isLaunch() is true, so queued assets
		// do not advance before then.
		if (game.isLaunch() && Assets.assetManager.update()) {
            game.load();
        }
		
		progressLabel.setText("Progress: " + df.format(Assets.assetManager.getProgress()*100) + "%");
		stage.act();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();		
		
	}

	@Override
	public void hide() {
		Assets.assetManager.unload("textures/Loadingscreen2.png");
	}
	@Override
	public void pause() {}
	@Override
	public void resume() {}
	@Override
	public void dispose() {
		// The stage exists only if show has run; the skin always exists from the constructor.
		if (stage != null) stage.dispose();
		skin.dispose();
	}
}
