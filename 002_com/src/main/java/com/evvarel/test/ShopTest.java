/*
 * Desktop launcher for the platformer's main menu. main configures a 1920x1080 LWJGL window titled
 * "Game" and starts the application with a new ShopTest. The backend then calls create, which
 * loads the menu assets and makes a MainMenuScreen the active screen, so Game forwards render and
 * input to that screen.
 */
package com.evvarel.test;

import com.evvarel.game.platformer.Assets;
import com.evvarel.game.platformer.screens.MainMenuScreen;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;

public class ShopTest extends Game
{
	public AssetManager assets;
	public PerspectiveCamera cam;
	ModelInstance characterInstance;

	AnimationController animation;
	ModelBatch modelBatch;
	Environment lights;
	Model characterModel;

	float frameTime = 1 / 100f;
	private StudioCtrl ctrl;
	boolean animate = false;
	private Color clearColor = Color.WHITE;
	private String modelName = "book2";

	private DirectionalLight				sun;
	private MainMenuScreen					mainMenuScreen;


	@Override
	public void create ()
	{
	// Runs before the screen is constructed, so the menu assets are already loaded when
	// MainMenuScreen is built and first drawn.
	Assets.loadMainMenuAssets();

		mainMenuScreen = new MainMenuScreen();

		setScreen( mainMenuScreen );
	}
	
	public static void main(String[] args) throws Exception {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Game";
		config.width = 1920;
		config.height = 1080;
		// Starts the application loop; create is invoked later by the backend, not by this call.
		new LwjglApplication(new ShopTest(), config);
	}
}
